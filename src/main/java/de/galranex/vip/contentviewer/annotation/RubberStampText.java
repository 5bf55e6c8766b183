/*
 * Holds one text field of a rubber stamp: colors, alignment, corner coordinates, font style,
 * height, stretch and text. The constructor reads all of these from a Properties object by the key
 * constants below and keeps that object. setText writes the new text back into it, while the other
 * setters change only the fields.
 */
package de.galranex.vip.contentviewer.annotation;

import java.io.Serializable;
import java.util.Properties;

public class RubberStampText implements Serializable {
  /**
   * RGB components are stored as separate ints, in whatever range the properties give; no bounds
   * are checked.
   */
  public int backgroundRed = 0;
  public int foregroundRed = 0;
  public int backgroundGreen = 0;
  public int foregroundGreen = 0;
  public int backgroundBlue = 0;
  public int foregroundBlue = 0;
  public int horizontalAlignment = 0;
  public int verticalAlignment = 0;
  public int x1 = 0;
  public int x2 = 0;
  public int y1 = 0;
  public int y2 = 0;
  /**
   * bold and italics are kept as the parsed ints, not as booleans.
   */
  public int bold = 0;
  public int italics = 0;
  public int fontHeight = 0;
  public String text = "";
  public String textFontName = "";
  public int textStretch = 0;
  public int txtBgMode = 0;
  /**
   * backgroundMode has no property key and is not set by the constructor, so it stays 0 until
   * setBackgroundMode is called. txtBgMode is the value read from the txtBgMode key.
   */
  public int backgroundMode = 0;
  public Properties properties = null;

  // Konstanten Properties
  private static final String H_ID = "ID";
  private static final String H_X_ONE = "xOne";
  private static final String H_Y_ONE = "yOne";
  private static final String H_X_TWO = "xTwo";
  private static final String H_Y_TWO = "yTwo";
  private static final String H_BG_RED = "bgRed";
  private static final String H_BG_GREEN = "bgGreen";
  private static final String H_BG_BLUE = "bgBlue";
  private static final String H_FG_RED = "fgRed";
  private static final String H_FG_GREEN = "fgGreen";
  private static final String H_FG_BLUE = "fgBlue";
  private static final String H_TEXT_FONT_NAME = "textFontName";
  private static final String H_V_ALIGNMENT = "vAlignment";
  private static final String H_H_ALIGNMENT = "hAlignment";
  private static final String H_TXT_BG_MODE = "txtBgMode";
  private static final String H_IS_ITALIC = "isItalic";
  private static final String H_IS_BOLD = "isBold";
  private static final String H_TEXT_STRETCH = "textStretch";
  private static final String H_TEXT_HEIGHT = "textHeight";
  private static final String H_TEXT = "text";

  public int getBackgroundBlue() {
    return backgroundBlue;
  }

  public int getBackgroundGreen() {
    return backgroundGreen;
  }

  public int getBackgroundMode() {
    return backgroundMode;
  }

  public int getBackgroundRed() {
    return backgroundRed;
  }

  public int getBold() {
    return bold;
  }

  public int getFontHeight() {
    return fontHeight;
  }

  public int getForegroundBlue() {
    return foregroundBlue;
  }

  public int getForegroundGreen() {
    return foregroundGreen;
  }

  public int getForegroundRed() {
    return foregroundRed;
  }

  public int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public int getItalics() {
    return italics;
  }

  public int getVerticalAlignment() {
    return verticalAlignment;
  }

  public int getX1() {
    return x1;
  }

  public int getX2() {
    return x2;
  }

  public int getY1() {
    return y1;
  }

  public int getY2() {
    return y2;
  }

  public void setBackgroundBlue(int i) {
    backgroundBlue = i;
  }

  public void setBackgroundGreen(int i) {
    backgroundGreen = i;
  }

  public void setBackgroundMode(int i) {
    backgroundMode = i;
  }

  public void setBackgroundRed(int i) {
    backgroundRed = i;
  }

  public void setBold(int i) {
    bold = i;
  }

  public void setFontHeight(int i) {
    fontHeight = i;
  }

  public void setForegroundBlue(int i) {
    foregroundBlue = i;
  }

  public void setForegroundGreen(int i) {
    foregroundGreen = i;
  }

  public void setForegroundRed(int i) {
    foregroundRed = i;
  }

  public void setHorizontalAlignment(int i) {
    horizontalAlignment = i;
  }

  public void setItalics(int i) {
    italics = i;
  }

  public void setVerticalAlignment(int i) {
    verticalAlignment = i;
  }

  public void setX1(int i) {
    x1 = i;
  }

  public void setX2(int i) {
    x2 = i;
  }

  public void setY1(int i) {
    y1 = i;
  }

  public void setY2(int i) {
    y2 = i;
  }

  /**
   * Every numeric key must be present and hold a decimal integer. Integer.parseInt throws
   * NumberFormatException for a missing key (null) or for text like "12pt", and the object is not
   * created. text and textFontName may be null when their keys are absent.
   */
  public RubberStampText(Properties props) {
    backgroundRed = Integer.parseInt(props.getProperty(H_BG_RED));
    foregroundRed = Integer.parseInt(props.getProperty(H_FG_RED));
    backgroundGreen = Integer.parseInt(props.getProperty(H_BG_GREEN));
    foregroundGreen = Integer.parseInt(props.getProperty(H_FG_GREEN));
    backgroundBlue = Integer.parseInt(props.getProperty(H_BG_BLUE));
    foregroundBlue = Integer.parseInt(props.getProperty(H_FG_BLUE));
    horizontalAlignment = Integer.parseInt(props.getProperty(H_H_ALIGNMENT));
    verticalAlignment = Integer.parseInt(props.getProperty(H_V_ALIGNMENT));
    // Example: xOne=10, xTwo=200, yOne=5, yTwo=40 gives x1=10, x2=200, y1=5, y2=40; the
    // constructor does not reorder or check them.
    x1 = Integer.parseInt(props.getProperty(H_X_ONE));
    x2 = Integer.parseInt(props.getProperty(H_X_TWO));
    y1 = Integer.parseInt(props.getProperty(H_Y_ONE));
    y2 = Integer.parseInt(props.getProperty(H_Y_TWO));
    bold = Integer.parseInt(props.getProperty(H_IS_BOLD));
    italics = Integer.parseInt(props.getProperty(H_IS_ITALIC));
    fontHeight = Integer.parseInt(props.getProperty(H_TEXT_HEIGHT));
    text = props.getProperty(H_TEXT);
    textFontName = props.getProperty(H_TEXT_FONT_NAME);
    textStretch = Integer.parseInt(props.getProperty(H_TEXT_STRETCH));
    txtBgMode = Integer.parseInt(props.getProperty(H_TXT_BG_MODE));
    properties = props;
  }

  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties props) {
    properties = props;
  }

  public String getText() {
    return text;
  }

  public String getTextFontName() {
    return textFontName;
  }

  /**
   * Keeps the stored properties in step with the field. Properties is a Hashtable, so a null s
   * throws NullPointerException after text has already been set, as does a null properties object.
   */
  public void setText(String s) {
    text = s;
    properties.put(H_TEXT, s);
  }

  /**
   * Unlike setText, this does not update the stored properties, so the textFontName entry there
   * keeps its old value.
   */
  public void setTextFontName(String s) {
    textFontName = s;
  }
}
