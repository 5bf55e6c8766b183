/*
 * Keeps an annotation's attributes as entries in one Properties map plus an optional raw byte
 * array. Typed getters and setters map each attribute to a fixed key; setters store int values as
 * their String form, and getters turn the stored object back through the Convert helpers, so
 * setRevId(3) puts "3" under "revision" and getRevId reads that entry back. Subclasses add their
 * own keys through the same protected setProperty and get*Property methods, and setProperties lets
 * a map filled elsewhere take the place of the current one.
 */
package de.galranex.vip.contentviewer.manager.wrapper;

import de.galranex.vip.contentviewer.util.Convert;

import java.util.Properties;

/**
 * AbstractAnnotationWrapper holds the properties and data
 * of an annotation.
 * 
 * To fill the object, use setProperties() and setData().
 * Use get() functions or getData() to fetch the data. 
 */
public abstract class AbstractAnnotationWrapper {
	
	/**
	 * Every getter and setter goes through this map, so it must stay non-null or each access
	 * throws NullPointerException.
	 */
	protected Properties properties = new Properties();
	/**
	 * Payload held apart from the map; setData does not update the separate "dataLength" entry
	 * that getDataLength reads.
	 */
	protected byte[] data = null;
	protected String userName = "";
	
	public String getVeoID() {
        return getStringProperty("ID");
    }
    
    public String getCObjId() {
        return getStringProperty("CObjId");
    }
    
    public String getAnnotId() {
        return getStringProperty("annotId");
    }
    
    public Integer getRevId() {
        return getIntegerProperty("revision");
    }
    
    public Integer getPageNumber() {
        return getIntegerProperty("pageNum");
    }
    
    public String getOwner() {
        return getStringProperty("owner");
    }
    
    public String getLastMod() {
        return getStringProperty("lastMod");
    }
    
    public String getAccess() {
        return getStringProperty("access");
    }

    public String getScope() {
        return getStringProperty("scope");
    }
    
    public Integer getRedFg() {
        return getIntegerProperty("redFg");
    }
    
    public Integer getGreenFg() {
        return getIntegerProperty("greenFg");
    }
    
    public Integer getBlueFg() {
        return getIntegerProperty("blueFg");
    }
    
    public Integer getRedBg() {
        return getIntegerProperty("redBg");
    }
    
    public Integer getGreenBg() {
        return getIntegerProperty("greenBg");
    }
    
    public Integer getBlueBg() {
        return getIntegerProperty("blueBg");
    }
    
    public Integer getDataLength() {
        return getIntegerProperty("dataLength");
    }
    
    public Integer getBookmark() {
        return getIntegerProperty("bookmark");
    }
    
    /**
     * Returns the held array itself, so changes the caller makes to it show up here.
     */
    public byte[] getData() {
        return data;
    }
    
    /**
     * Returns the live map, not a copy; entries changed through it are seen by every getter.
     */
    public Properties getProperties() {
        return properties;
    }

    protected Object getProperty(Object key) {
        return properties.get(key);
    }
    
    protected String getStringProperty(Object key) {
        return Convert.toString(getProperty(key));
    }
    
    protected Integer getIntegerProperty(Object key) {
        return Convert.toIntegerObject(getProperty(key));
    }
	
    protected Boolean getBooleanProperty(Object key) {
	    return Convert.toBooleanObject(getProperty(key));
	}
	    
	/**
	 * Entries written by the int or boolean setters are Strings, so the cast fails for them and
	 * null comes back; an absent key also yields null.
	 */
	protected byte[] getByteArrayProperty(Object key) {
	    try {
	        return (byte[]) getProperty(key);
	    }catch (ClassCastException e) {
	        return null;
	    }
	}
    
    public void setVeoID(String value) {
        setProperty("ID", value);
    }
    
    public void setCObjId(String value) {
        setProperty("CObjId", value);
    }
    
    public void setAnnotId(String value) {
        setProperty("annotId", value);
    }
    
    public void setRevId(int revision) {
        setProperty("revision", revision);
    }
    
    public void setPageNumber(int pageNumber) {
        setProperty("pageNum", pageNumber);
    }
    
    public void setOwner(String owner) {
        setProperty("owner", owner);
    }
    
    public void setLastMod(String lastMod) {
        setProperty("lastMod", lastMod);
    }
    
    public void setAccess(String access) {
        setProperty("access", access);
    }
    
    public void setScope(String scope) {
        setProperty("scope", scope);
    }
    
    public void setRedFg(int red) {
        setProperty("redFg", red);
    }
    
    public void setGreenFg(int green) {
        setProperty("greenFg", green);
    }
    
    public void setBlueFg(int blue) {
        setProperty("blueFg", blue);
    }
    
    public void setRedBg(int red) {
        setProperty("redBg", red);
    }
    
    public void setGreenBg(int green) {
        setProperty("greenBg", green);
    }
    
    public void setBlueBg(int blue) {
        setProperty("blueBg", blue);
    }
    
    public void setDataLength(int dataLength) {
        setProperty("dataLength", dataLength);
    }
    
    public void setBookmark(int bookmark) {
        setProperty("bookmark", bookmark);
    }
    
    public void setData(byte[] data) {
        this.data = data;
    }
    
    /**
     * Takes the given map by reference, so later setters write into the caller's object and the
     * old entries are dropped.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Properties rejects null values, so a null value removes the key instead; this is how calls
     * such as setOwner(null) clear an attribute.
     */
    protected void setProperty(Object key, Object value) {
        if (value == null) {
            properties.remove(key);
        }
        else {
          properties.put(key, value);
        }
    }
    
    /**
     * Stores the decimal text, e.g. 255 becomes "255", so numbers sit in the map as Strings and
     * the Integer getters convert them back.
     */
    protected void setProperty(Object key, int value) {
        setProperty(key, String.valueOf(value));
    }
    
    protected void setProperty(Object key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    protected void finalize() {
        properties = null;
        data = null;
        userName = null;
    }
	
}
