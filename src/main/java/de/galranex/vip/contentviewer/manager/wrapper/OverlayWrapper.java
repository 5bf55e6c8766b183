/*
 * Holds an overlay's attributes as entries in a Properties map, plus a separate raw byte array.
 * Each public getter and setter maps one attribute to a fixed string key. Setters go through
 * setProperty, which removes the key when the value is null. Getters read back through getProperty
 * and convert with Convert, so the edge coordinates, which are set as strings, are read as
 * doubles. The protected fields and helpers are open to subclasses.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

import de.galranex.vip.contentviewer.util.Convert;

import java.util.Properties;

/**
 * This class wraps the properties and data of an overlay.
 */
public class OverlayWrapper {

    protected Properties properties = new Properties();
    protected byte[] data = null;

    public OverlayWrapper() {
    }

    protected String getStringProperty(Object key) {
        return Convert.toString(getProperty(key));
    }

    protected double getDoubleProperty(Object key) {
        return Convert.toDouble(getProperty(key));
    }

    /**
     * Sets a property and its value.
     * Null values are recognized and
     * properties with null value are removed.
     * @param key
     * @param value
     */
    protected void setProperty(Object key, Object value) {

        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    protected Object getProperty(Object key) {
        return properties.get(key);
    }

    /**
     * Stores the decimal string of the int, so 5 is kept as "5". Java picks this overload for int
     * arguments, and it never removes a key.
     */
    protected void setProperty(Object key, int value){
        setProperty(key, String.valueOf(value));
    }


    /**
     * Returns the ID.
     *
     * @return ID
     */
    public String getID() {
        return getStringProperty("ID");
    }

    public void setID(String iD) {
        setProperty("ID", iD);
    }

    public String getOverlayId() {
        return getStringProperty("overlayId");
    }

    public void setOverlayId(String overlayId) {
        setProperty("overlayId", overlayId);
    }

    public String getContentClassName() {
        return getStringProperty("CCName");
    }

    public void setContentClassName(String overlayType) {
        setProperty("CCName", overlayType);
    }

    public String getStreamID() {
        return getStringProperty("stream");
    }

    public void setStreamID(String streamID) {
        setProperty("stream", streamID);
    }

    public double getTop() {
        return getDoubleProperty("top");
    }

    public void setTop(String topValue) {
        setProperty("top", topValue);
    }

    public double getRight() {
        return getDoubleProperty("right");
    }

    public void setRight(String rightValue) {
        setProperty("right", rightValue);
    }

    public double getBottom() {
        return getDoubleProperty("bottom");
    }

    public void setBottom(String bottomValue) {
        setProperty("bottom", bottomValue);
    }

    public double getLeft() {
        return getDoubleProperty("left");
    }

    public void setLeft(String leftValue) {
        setProperty("left", leftValue);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Replaces the whole map with the caller's object. Later setters write into that same object,
     * and getProperties returns it, not a copy.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    @Override
    protected void finalize() {
        data = null;
        properties = null;
    }


}
