package de.galranex.vip.contentviewer.manager.wrapper;

import de.galranex.vip.contentviewer.util.Convert;

import java.awt.Color;
import java.util.Properties;

/**
 * Holds one search hit. Line and column values live as entries in the properties map, while color,
 * page number and search mode are plain fields.
 */
public class HitHighlightWrapper {

    protected Properties properties = new Properties();
    private Color color  = null;
    private int pageNumber = 0;
    private int searchMode = 1;

    public int getPageNumber() {
      return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
      this.pageNumber = pageNumber;
    }

    public Color getColor() {
      return color;
    }

    public void setColor(Color color) {
      this.color = color;
    }

    public int getSearchMode() {
      return searchMode;
    }

    public void setSearchMode(int searchMode) {
      this.searchMode = searchMode;
    }


   /**
     * Holt LineNumber
     *
     * @return int lineNumber
     */
    public int getLineNumber() {
        return getDoubleProperty("lineNumber");
    }

    /**
     * Setzt LineNumber
     *
     * @param _lineNumber LineNumber
     */
    public void setLineNumber(String _lineNumber) {
        setProperty("lineNumber", _lineNumber);
    }

    /**
     * Holt EndColumn
     *
     * @return int endColumn
     */
    public int getEndColumn() {
        return getDoubleProperty("endColumn");
    }

    /**
     * Setzt  EndColumn
     *
     * @param endColumn EndColumn
     */
    public void setEndColumn(String endColumn) {
        setProperty("endColumn", endColumn);
    }

    /**
     * Holt StartColumn
     *
     * @return int startColumn
     */
    public int getStartColumn() {
        return getDoubleProperty("startColumn");
    }

    /**
     * Setzt  startColumn
     *
     * @param startColumn StartColumn
     */
    public void setStartColumn(String startColumn) {
        setProperty("startColumn", startColumn);
      }

    /**
     * Holt Properties
     *
     * @return Properties
     */
    public Properties getProperties() {
        return this.properties;
    }

    /**
     * Setzt  Properties
     *
     * @param _properties properties
     */
    public void setProperties(Properties _properties) {
        this.properties = _properties;
    }
    /**
     * retourniert property (key) as a String
     *
     * @param key the key for this property
     * @return String value of the property
     */
    protected String getStringProperty(Object key) {
        return Convert.toString(getProperty(key));
    }
    /**
     * retourniert property (key) as an int
     *
     * @param key the key for this property
     * @return int value of the property
     */
    protected int getDoubleProperty(Object key) {
        // The result is an int converted by Convert.toInteger, despite the method name.
        return Convert.toInteger(getProperty(key));
    }

    /**
     * Setzt die in den container geschickten user properties
     *
     * @param key the key for this property
     * @param value value of the property
     */
    protected void setProperty(Object key, Object value) {
        // A null value removes the key rather than storing null, since Properties, being a
        // Hashtable, rejects null values.
        if (value == null) {
            this.properties.remove(key);
        } else {
            this.properties.put(key, value);
        }
    }

    /**
     * retourniert property (key) as an Object
     *
     * @param key the key for this property
     * @return Object value of the property
     */
    protected Object getProperty(Object key) {
        return this.properties.get(key);
    }
    /**
     * Setzt die in den container geschickten user properties
     *
     * @param key the key for this property
     * @param value value of the property
     */
    protected void setProperty(Object key, int value) {
        // The int is stored as its decimal string, for example 12 becomes "12", so values stay
        // strings like the rest of the map.
        setProperty(key, String.valueOf(value));
    }

}
