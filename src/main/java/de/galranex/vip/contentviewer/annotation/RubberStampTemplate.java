/*
 * Holds one rubber stamp template: the Properties it was built from, text field definitions, image
 * bytes and DIB data, signature data, and image placement read from a second Properties set.
 * addRubberStampText builds a RubberStampText from each field's properties and appends it.
 * setImageProperties parses the image corners and stretch value into int fields that the image
 * getters return. Most other members are plain getters and setters.
 */
package de.galranex.vip.contentviewer.annotation;

import de.galranex.vip.contentviewer.util.Convert;

import java.util.Properties;
import java.util.Vector;

public class RubberStampTemplate {
  private String name = "";
  private String ID = "";
  private byte[] image = null;
  private Vector rubberStampTextData = null;
  private byte[] textDIB = null;
  private byte[] imageDIB = null;
  private Signature[] signatureData = null;
  /**
   * These counts change only through their setters; they are not derived from the size of the text
   * list or the signature array.
   */
  private int numberOfTextFields = 0;
  private int numberOfSignatureFields = 0;
  private int textFieldPosition = 0;
  private boolean expensiveAttributes = false;
  private Properties properties = null;
  private Properties imageProperties = null;
  private String userName = "";
  // images
  private int imageXOne = 0;
  private int imageXTwo = 0;
  private int imageYOne = 0;
  private int imageYTwo = 0;
  private int imageStretch = 0;

  /**
   * name and ID come from the properties' name and ID keys. A missing key leaves the field null,
   * which replaces the empty-string default.
   */
  public RubberStampTemplate(Properties props) {
    properties = props;
    name = properties.getProperty("name");
    ID = properties.getProperty("ID");
  }

  public void setTextData(Object o) {

  }

  /**
   * The list is created on the first call, which also sets textFieldPosition to 0. If the
   * RubberStampText constructor fails, for example on a missing numeric key, the exception
   * propagates and nothing is appended.
   */
  public void addRubberStampText(Properties props) {
    RubberStampText nt = new RubberStampText(props);
    if (rubberStampTextData == null) {
      rubberStampTextData = new Vector();
      textFieldPosition = 0;
    }
    rubberStampTextData.addElement(nt);
  }

  public byte[] getImage() {
    return image;
  }

  public byte[] getImageDIB() {
    return imageDIB;
  }

  public String getName() {
    return name;
  }

  public Vector getRubberStampTextData() {
    return rubberStampTextData;
  }

  public Signature[] getSignatureData() {
    return signatureData;
  }

  public byte[] getTextDIB() {
    return textDIB;
  }

  public void setImage(byte[] i) {
    image = i;
  }

  public void setImageDIB(byte[] i) {
    imageDIB = i;
  }

  public void setName(String s) {
    name = s;
  }

  public void setRubberStampTextData(Vector v) {
    rubberStampTextData = v;
  }

  public void setSignatureData(Signature[] s) {
    signatureData = s;
  }

  public void setTextDIB(byte[] t) {
    textDIB = t;
  }

  public int getNumberOfSignatureFields() {
    return numberOfSignatureFields;
  }

  public int getNumberOfTextFields() {
    return numberOfTextFields;
  }

  public void setNumberOfSignatureFields(int i) {
    numberOfSignatureFields = i;
  }

  public void setNumberOfTextFields(int i) {
    numberOfTextFields = i;
  }

  public boolean hasExpensiveAttributes() {
    return (expensiveAttributes);
  }

  public void setExpensiveAttributes(boolean b) {
    expensiveAttributes = b;
  }

  public String getID() {
    return ID;
  }

  public void setID(String s) {
    ID = s;
  }

  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties p) {
    properties = p;
  }

  public Properties getImageProperties() {
    return imageProperties;
  }

  /**
   * Passing null stores null but keeps the previously parsed coordinates and stretch. Otherwise
   * all five keys are converted with Convert.toInteger and stored.
   */
  public void setImageProperties(Properties props) {
    imageProperties = props;
    if (imageProperties != null) {
      int xOne = Convert.toInteger(imageProperties.getProperty("xOne"));
      int yOne = Convert.toInteger(imageProperties.getProperty("yOne"));
      int xTwo = Convert.toInteger(imageProperties.getProperty("xTwo"));
      int yTwo = Convert.toInteger(imageProperties.getProperty("yTwo"));
      int stretch = Convert.toInteger(imageProperties.getProperty("stretch"));
      imageXOne = xOne;
      imageXTwo = xTwo;
      imageYOne = yOne;
      imageYTwo = yTwo;
      imageStretch = stretch;
    }
  }

  public int getImageXOne() {
    return imageXOne;
  }

  public int getImageXTwo() {
    return imageXTwo;
  }

  public int getImageYOne() {
    return imageYOne;
  }

  public int getImageYTwo() {
    return imageYTwo;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String user) {
    userName = user;
  }
}
