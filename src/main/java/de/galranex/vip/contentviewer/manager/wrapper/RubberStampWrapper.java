/*
 * Adds stamp parts kept outside the inherited property map: a second Properties for image
 * attributes, a Vector of Properties for text entries, and a byte array for text image data.
 * setTemplateID writes into the inherited map through setProperty.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

import java.util.Properties;
import java.util.Vector;

/**
 * RubberStamp content class
 */
public class RubberStampWrapper extends AbstractRectangleWrapper{

    private Properties imageProperties = new Properties();

    private Vector textPropertyVector = new Vector();

    private byte[] textDIB = null;

    public Properties getImageProperties() {
        return imageProperties;
    }

    public byte[] getTextDIB() {
        return textDIB;
    }

    public void setImageProperties(Properties imageProperties) {
        this.imageProperties = imageProperties;
    }

    public void setTextDIB(byte[] textDIB) {
        this.textDIB = textDIB;
    }

    @Override
    protected void finalize() {

        properties = null;
        data = null;
        imageProperties = null;
    }

    public void setTemplateID(String templateID) {
        setProperty("templateID", templateID);
    }

    /**
     * Each call appends one entry in call order. Duplicates are kept.
     */
    public void addTextProperties(Properties textProperties) {

        textPropertyVector.addElement(textProperties);
    }

    public Vector getTextPropertyVector() {
        return textPropertyVector;
    }
}
