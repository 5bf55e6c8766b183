package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

/**
 * Event describing a chosen option.
 *
 */
public class OptionEvent extends EventObject {
    protected String text = null;
    protected Object option = null;
    /**
     * Defaults to 0 until the constructor sets it.
     */
    protected int optionID = 0;

    /**
     * Constructor.
     *
     * @param source Object which was clicked.
     * @param menuOption Object of the chosen menu option.
     * @param id Id of the chosen menu option.
     * @param text Text of the menuoption/button which was clicked.
     */
    public OptionEvent(Object source, Object menuOption, int id, String text) {
        super(source);
    this.option = menuOption;
    this.optionID = id;
        this.text = text;
    }

    /**
     * Get the description text.
     *
     * @return Description text of used menuoption/button.
     */
    public String getText() {
        return text;
    }

  /**
     * Get the object of the menu option.
     *
     * @return The object, which describes the menu option.
     */
    public Object getOption() {
    return option;
  }

  /**
     * Get the id of the menu option.
     *
     * @return Id of the menu option.
     */
    public int getOptionID() {
    return optionID;
  }

    /**
     * Get a string representation of this instance.
     *
     * @return String, which displays various informations about the attributes
     *     of this instance.
     */
    public String toString() {
      StringBuffer sb = new StringBuffer();

      sb.append("[OptionEvent option=");
      sb.append(option);
    sb.append(",optionID=");
    sb.append(optionID);
    sb.append(",text=");
    sb.append(text);
    sb.append("]");
    
    return sb.toString();
    }

}
