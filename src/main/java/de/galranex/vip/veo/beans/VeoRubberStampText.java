package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * the class VeoRubberStampText represents a text element in a VeoRubberStamp
 */

public class VeoRubberStampText extends VeoObject {

	static final long serialVersionUID = 6947402857787052422L;

	private static final String K_ID = "ID";
	private static final String K_X_ONE = "xOne";
	private static final String K_Y_ONE = "yOne";
	private static final String K_X_TWO = "xTwo";
	private static final String K_Y_TWO = "yTwo";
	private static final String K_BG_RED = "bgRed";
	private static final String K_BG_GREEN = "bgGreen";
	private static final String K_BG_BLUE = "bgBlue";
	private static final String K_FG_RED = "fgRed";
	private static final String K_FG_GREEN = "fgGreen";
	private static final String K_FG_BLUE = "fgBlue";
	private static final String K_TEXT_FONT_NAME = "textFontName";
	private static final String K_V_ALIGNMENT = "vAlignment";
	private static final String K_H_ALIGNMENT = "hAlignment";
	private static final String K_TXT_BG_MODE = "txtBgMode";
	private static final String K_IS_ITALIC = "isItalic";
	private static final String K_IS_BOLD = "isBold";
    private static final String K_TEXT_STRETCH = "textStretch";
    private static final String K_TEXT_HEIGHT = "textHeight";
    private static final String K_TEXT = "text";

	private Properties attrProp = null;
	private VeoSession veoSession = null;

    /**
     * the constructor, just creates internal structures
     *
     */
	public VeoRubberStampText() {
        attrProp = new Properties();
	}

    /**
      * init
      * initialize object from attribute names and attribute values
      * @param s Session
      * @param attrNames attribute names
      * @param attrValues attribute values
      */

	public void init(VeoSession s, ArrayValue attrNames, ArrayValue attrValues)
			throws ExpandableException {
		Trace trace = enter("init(s,attrNames,attrValues)");
        veoSession = s;
		try {
			// attrValues must hold at least as many entries as attrNames. Every entry is stored
			// with toString, so a null entry fails and is wrapped in CANNOT_INIT_ANNOTATION.
			for (int i = 0; i < attrNames.size(); i++) {
				attrProp.setProperty(attrNames.get(i).toString(), attrValues
						.get(i).toString());
			}
			// The second init replaces attrProp with the same instance, so keys filled here stay
			// in place and earlier keys are not cleared.
			init(s, attrProp);
		}
		catch (Exception e)
		{
		    if (trace.isActive()) {
		        trace.alert("Cannot initiate annotation class");
		    }
		    throw new WrappedException(e, new VeoErrorMessage(
		            "&X#CANNOT_INIT_ANNOTATION"));
		}
		trace.leave();
	}

    /**
      * init
      * initialize object from attributes
      *
      * @param s VeoSession
      * @param attrProp native attributes
      */

	public void init(VeoSession s, Properties attrProp)
			throws ExpandableException {
		Trace trace = enter("init(VeoSession veoSession, Properties attrProp)");
		// The caller's Properties object is kept rather than copied, so later setters change the
		// caller's map too. A null argument is accepted here, but later getters would then throw.
		this.attrProp = attrProp;
        veoSession = s;
		if (trace.isActive() && attrProp != null) {
			Enumeration en = attrProp.keys();
			// The loop runs size() times over the key enumeration. It assumes every key is a
			// String; a non-String key would throw ClassCastException while tracing is active.
			for (int i = 0; i < attrProp.size(); i++) {
				String key = (String) en.nextElement();
				trace.inform(key + " = " + attrProp.getProperty(key, ""));
			}
		}
		trace.leave();
	}

    /**
     * init
     * initialize object from the attributes read from the server
     * @param s VeoSession for communication
     * @param ID object ID
     */

	public void init(VeoSession s, String ID) throws ExpandableException {
		Trace trace = enter("init(VeoSession veoSession, String ID)");
		veoSession = s;
		try {
			// Requests all attributes ("*"). Only ExpandableException is caught and given the
			// extra message; runtime exceptions pass through unchanged.
			attrProp = getObjectAttrsFromServer(s, ID, new String[] { "*" });
			init(s, attrProp);
		}
        catch (ExpandableException e) {
		    if (trace.isActive()) {
		        trace.alert("Cannot do expensive initiation");
		    }
		    throw e.addMessage(
                new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT"));
		}
        trace.leave();
	}

    /**
     * getBgBlue
     *
     * @return the color value of the background (blue)
     */

	public int getBgBlue() {
		// Numeric getters parse the stored string; a missing key or a non-integer value throws
		// NumberFormatException. Setters store the decimal string, so a value written by a setter
		// always reads back.
		return Integer.parseInt(attrProp.getProperty(K_BG_BLUE));
	}

    /**
     * setBgBlue
     *
     * @param p_bgBlue the color value of the background (blue)
     */

  	public void setBgBlue(int p_bgBlue) {
		String bgBlue = Integer.toString(p_bgBlue);
        attrProp.setProperty(K_BG_BLUE, bgBlue);
	}

  	/**
  	 * getBgGreen
  	 *
  	 * @return the color value of the background (green)
  	 */

 	public int getBgGreen() {
 		return Integer.parseInt(attrProp.getProperty(K_BG_GREEN));
 	}

     /**
      * setBgGreen
      *
      * @param p_bgGreen the color value of the background (green)
      */

   	public void setBgGreen(int p_bgGreen) {
		String bgGreen = Integer.toString(p_bgGreen);
        attrProp.setProperty(K_BG_GREEN, bgGreen);
 	}

   	/**
   	 * getBgRed
   	 *
   	 * @return the color value of the background (red)
   	 */

  	public int getBgRed() {
  		return Integer.parseInt(attrProp.getProperty(K_BG_RED));
  	}

    /**
     * setBgRed
     *
     * @param p_bgRed the color value of the background (red)
     */

    public void setBgRed(int p_bgRed) {
      	String bgRed = Integer.toString(p_bgRed);
        attrProp.setProperty(K_BG_RED, bgRed);
    }

    /**
     * getFgBlue
     *
     * @return the color value of the foreground (blue)
     */

	public int getFgBlue() {
		return Integer.parseInt(attrProp.getProperty(K_FG_BLUE));
	}

    /**
     * setFgBlue
     *
     * @param p_fgBlue the color value of the foreground (blue)
     */

  	public void setFgBlue(int p_fgBlue) {
		String fgBlue = Integer.toString(p_fgBlue);
        attrProp.setProperty(K_FG_BLUE, fgBlue);
	}

  	/**
  	 * getFgGreen
  	 *
  	 * @return the color value of the foreground (green)
  	 */

 	public int getFgGreen() {
 		return Integer.parseInt(attrProp.getProperty(K_FG_GREEN));
 	}

     /**
      * setFgGreen
      *
      * @param p_fgGreen the color value of the foreground (green)
      */

   	public void setFgGreen(int p_fgGreen) {
		String fgGreen = Integer.toString(p_fgGreen);
        attrProp.setProperty(K_FG_GREEN, fgGreen);
 	}

   	/**
   	 * getFgRed
   	 *
   	 * @return the color value of the foreground (red)
   	 */

  	public int getFgRed() {
  		return Integer.parseInt(attrProp.getProperty(K_FG_RED));
  	}

    /**
     * setFgRed
     *
     * @param p_fgRed the color value of the foreground (red)
     */

    public void setFgRed(int p_fgRed) {
      	String fgRed = Integer.toString(p_fgRed);
        attrProp.setProperty(K_FG_RED, fgRed);
    }

    /**
     * getID
     *
     * @return the ID of the rubber stamp text
     */

	public String getID() {
		return attrProp.getProperty(K_ID);
	}

    /**
     * isStretch
     *
     * @return true if the rubber stamp text is stretched
     */

	public boolean isStretch() {
        boolean result = false;
		// A missing textStretch key makes getProperty return null and this throws
		// NullPointerException. Any stored value other than "1" or "0" yields false.
		if (attrProp.getProperty(K_TEXT_STRETCH).equals("1")) {
			result = true;
		}
		if (attrProp.getProperty(K_TEXT_STRETCH).equals("0")) {
			result = false;
		}
        return result;
	}

    /**
     * setStretch
     *
     * @param p_stretch set to true if the rubber stamp text is stretched, otherwise set to false
     */

    public void setStretch(boolean p_stretch) {
        if (p_stretch) {
            attrProp.setProperty(K_TEXT_STRETCH, "1");
        } else {
            attrProp.setProperty(K_TEXT_STRETCH, "0");
        }
    }

    /**
     * getText
     *
     * @return the text of the rubber stamp text
     */

	public String getText() {
		return attrProp.getProperty(K_TEXT);
	}

    /**
     * setText
     *
     * @param p_text the text of the rubber stamp text
     */

    public void setText(String p_text) {
        attrProp.setProperty(K_TEXT, p_text);
    }

    /**
     * getTextFontName
     *
     * @return the name of the font used for the rubber stamp text
     */

	public String getTextFontName() {
		return attrProp.getProperty(K_TEXT_FONT_NAME);
	}

    /**
     * setTextFontName
     *
     * @param p_textFontName the name of the font used for the rubber stamp text
     */

    public void setTextFontName(String p_textFontName) {
        attrProp.setProperty(K_TEXT_FONT_NAME, p_textFontName);
    }

    /**
     * getTextHeight
     *
     * @return the height of the rubber stamp text
     */

	public int getTextHeight() {
		return Integer.parseInt(attrProp.getProperty(K_TEXT_HEIGHT));
	}

    /**
     * setTextHeight
     *
     * @param p_textHeight the height of the rubber stamp text
     */

  	public void setTextHeight(int p_textHeight) {
		String textHeight = Integer.toString(p_textHeight);
        attrProp.setProperty(K_TEXT_HEIGHT, textHeight);
	}

    /**
     * getTxtBgMode
     *
     * @return the background mode of the text rubber stamp annotation
     */

    public int getTxtBgMode() {
		return Integer.parseInt(attrProp.getProperty(K_TXT_BG_MODE));
	}

    /**
     * setTxtBgMode
     *
     * @param p_txtBgMode the background mode of the text rubber stamp annotation
     */

  	public void setTxtBgMode(int p_txtBgMode) {
		String txtBgMode = Integer.toString(p_txtBgMode);
        attrProp.setProperty(K_TXT_BG_MODE, txtBgMode);
	}

    /**
     * getHAlignment
     *
     * @return the horizontal alignment of the text rubber stamp annotation
     */

    public int getHAlignment() {
		return Integer.parseInt(attrProp.getProperty(K_H_ALIGNMENT));
	}

    /**
     * setHAlignment
     *
     * @param p_hAlignment the horizontal alignment of the text rubber stamp annotation
     */

  	public void setHAlignment(int p_hAlignment) {
		String hAlignment = Integer.toString(p_hAlignment);
        attrProp.setProperty(K_H_ALIGNMENT, hAlignment);
	}

    /**
     * getVAlignment
     *
     * @return the vertical alignment of the text rubber stamp annotation
     */

    public int getVAlignment() {
        return Integer.parseInt(attrProp.getProperty(K_V_ALIGNMENT));
    }

    /**
     * setVAlignment
     *
     * @param p_vAlignment the vertical alignment of the text rubber stamp annotation
     */

    public void setVAlignment(int p_vAlignment) {
        String vAlignment = Integer.toString(p_vAlignment);
        attrProp.setProperty(K_V_ALIGNMENT, vAlignment);
    }

	/**
	 * getX1
	 * 
	 * @return the first x coordinate
	 */

	public int getX1() {
		return Integer.parseInt(attrProp.getProperty(K_X_ONE));
	}

	/**
	 * setX1
	 * 
	 * @param p_x1
	 *            the first x coordinate
	 */

	public void setX1(int p_x1) {
		String x1 = Integer.toString(p_x1);
		attrProp.setProperty(K_X_ONE, x1);
	}

   	/**
   	 * getX2
   	 * 
   	 * @return the second x coordinate
   	 */

  	public int getX2() {
  		return Integer.parseInt(attrProp.getProperty(K_X_TWO));
  	}

    /**
     * setX2
     * 
     * @param p_x2 the second x coordinate
     */

    public void setX2(int p_x2) {
      	String x2 = Integer.toString(p_x2);
        attrProp.setProperty(K_X_TWO, x2);
    }

	/**
	 * getY1
	 * 
	 * @return the first y coordinate
	 */

	public int getY1() {
		return Integer.parseInt(attrProp.getProperty(K_Y_ONE));
	}

	/**
	 * setY1
	 * 
	 * @param p_y1
	 *            the first y coordinate
	 */

    public void setY1(int p_y1) {
      	String y1 = Integer.toString(p_y1);
        attrProp.setProperty(K_Y_ONE, y1);
    }

    /**
     * getY2
     * 
     * @return the second y coordinate
     */

    public int getY2() {
        return Integer.parseInt(attrProp.getProperty(K_Y_TWO));
    }

    /**
     * setY2
     * 
     * @param p_y2 the second y coordinate
     */

    public void setY2(int p_y2) {
        String y2 = Integer.toString(p_y2);
        attrProp.setProperty(K_Y_TWO, y2);
    }

   	/**
   	 * isBold
   	 * 
   	 * @return true if the text is bold, otherwise false
   	 */

  	public boolean isBold() {
        boolean result = false;
		// Same rule as isStretch: missing key throws, "1" means true, anything else false.
		if (attrProp.getProperty(K_IS_BOLD).equals("1")) {
			result = true;
		}
		if (attrProp.getProperty(K_IS_BOLD).equals("0")) {
			result = false;
		}
		return result;
  	}

    /**
     * setBold
     * 
     * @param p_bold set to true if the text is bold, otherwise set to false
     */

    public void setBold(boolean p_bold) {
        if (p_bold) {
            attrProp.setProperty(K_IS_BOLD, "1");
        } else {
            attrProp.setProperty(K_IS_BOLD, "0");
        }
    }

    /**
     * isItalic
     * 
     * @return true if the text is italic, otherwise false
     */

    public boolean isItalic() {
        boolean result = false;
        // Same rule as isStretch: missing key throws, "1" means true, anything else false.
        if (attrProp.getProperty(K_IS_ITALIC).equals("1")) {
            result = true;
        }
        if (attrProp.getProperty(K_IS_ITALIC).equals("0")) {
            result = false;
        }
        return result;
    }

    /**
     * setItalic
     * 
     * @param p_italic set to true if the text is italic, otherwise set to false
     */

    public void setItalic(boolean p_italic) {
        if (p_italic) {
            attrProp.setProperty(K_IS_ITALIC, "1");
        } else {
            attrProp.setProperty(K_IS_ITALIC, "0");
        }
    }

	/**
	 * updateTextOnServer
	 * 
	 * @param userName
	 *            the user name
	 * @throws ExpandableException
	 */

	public void updateTextOnServer(String userName) throws ExpandableException {
		Trace trace = enter("updateTextOnServer(" + userName + ")");

        // The local text is replaced in the properties before the server call, so if the server
        // update fails the local copy already holds the substituted text.
        String text = attrProp.getProperty(K_TEXT);
		if (text == null || text.equals("")) {
		    // nothing to replace in a missing or empty text
            trace.leave();
            return;
		}
		String newText = text;
		try {
			newText = replaceSpecialCharacters(text, userName);

			attrProp.setProperty(K_TEXT, newText);

			if (trace.isActive()) {
				trace
						.inform("VeoRubberStampText:updateTextOnServer" + " newText ="
								+ newText + ", " + "objectID = " + getID());
			}

			// Uses the session stored by the last init; a call before any init passes a null
			// session.
			setObjectAttrOnServer(veoSession, getID(), K_TEXT, newText);
            if (trace.isActive()) {
            	trace.alert("VeoRubberStampText:updateTextOnServer After update RubberStampText");
            }
		}
		catch (ExpandableException e) {
            if (trace.isActive()) {
            	trace.alert("VeoRubberStampText:updateTextOnServer Cannot update RubberStampText");
            }
			throw e.addMessage(
                    new VeoErrorMessage("&X#CANNOT_UPDATE_RUBBER_STAMP_TEXT"));
		}

        trace.leave();
	}

	/**
	 * replaceSpecialCharacters
	 * 
	 * @param texts
	 *            (with %t %d %u)
	 * @param name
	 *            the user name
	 * @return the text with special characters replaced
	 */

	public String replaceSpecialCharacters(String texts, String name) {
		Trace trace = enter("replaceSpecialCharacters(" + texts + "," + name
				+ ")");
        try {
            // if the text is null or empty, just return it
            if (texts == null || texts.equals("")) {
                trace.leave();
                return texts;
            }
            Date now = new Date();
            // Date and time come from one Date instance, so both fields describe the same moment;
            // both use the default locale's SHORT style.
            String date = DateFormat.getDateInstance(DateFormat.SHORT).format(now);
            String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(now);
            if (trace.isActive()) {
                trace.inform("RubberStamp:replaceSpecialCharacters dateString = "
                        + date);
                trace.inform("RubberStamp:replaceSpecialCharacters timeString = "
                        + time);
                trace.inform("RubberStamp:replaceSpecialCharacters userName = "
                        + name);
            }
            // replace all occurrences of %d,%t,%u
            String dayOfToday = "%d";
            // Each pass replaces the first remaining "%d" and searches again from the start, so
            // every occurrence is replaced; j is never read. If the formatted date itself
            // contained "%d" this would loop without end, which a SHORT date format does not
            // produce.
            for (int i = -1, j = -1; (i = texts.indexOf(dayOfToday)) != -1; j++) {
                String startString = texts.substring(0,i);
                String endString = texts.substring(
                        i + dayOfToday.length(), texts.length());
                texts = startString + date + endString;
            }
            String timeOfToday = "%t";
            // Runs after the date pass, so a "%t" produced by the date replacement would also be
            // substituted; the order of the three passes matters for such overlaps.
            for (int i = -1, j = -1; (i = texts.indexOf(timeOfToday)) != -1; j++) {
                String startString = texts.substring(0,i);
                String endString = texts.substring(
                        i + timeOfToday.length(), texts.length());
                texts = startString + time + endString;
            }
            String userNameOfToday = "%u";
            // A null name is concatenated as the text "null". The search resumes after each
            // inserted name, so a "%u" within the user name is kept as it is.
            for (int i = -1, j = 0; (i = texts.indexOf(userNameOfToday, j)) != -1; ) {
                String startString = texts.substring(0,i);
                String endString = texts.substring(
                        i + userNameOfToday.length(), texts.length());
                texts = startString + name + endString;
                j = texts.length() - endString.length();
            }
	}
		catch (RuntimeException e) {
	        if (trace.isActive()) {
				trace.inform("VeoRubberStampText:replaceSpecialCharacters"
						+ " got exception " + e.getMessage());
			}
		}
		if (trace.isActive()) {
			trace.inform("VeoRubberStampText:replaceSpecialCharacters"
					+ " newText = " + texts);
		}
		trace.leave();
		return texts;
	}

}
