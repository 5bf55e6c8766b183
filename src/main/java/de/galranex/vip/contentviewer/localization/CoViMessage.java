package de.galranex.vip.contentviewer.localization;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <en>
 * A class for localized text messages. <BR>
 * The CoViLocale class is used for keeping the current locale settings. Take a
 * look at the constructor to see what to do to localize your text strings.
 * </en>
 */
public class CoViMessage {
	/**
	 * This <CODE>ResourceBundle</CODE> contains all localized text messages.
	 */
	private static ResourceBundle resourceBundle = null;

	/**
	 * <en>
         * The name of the <CODE>ResourceBundle</CODE> file. <BR>
         * <B>WARNING:</B> This value must match the property file name.
         * </en>
	 */
	private static final String BUNDLE_NAME = "de.galranex.vip.contentviewer.localization.CoViMessageText";

	/**
	 * the generated message
	 */
	private String message;
	/**
	 * the key for the desired text message in the resource bundle
	 */
	public static String key2 = null;

	/**
	 * an array of arguments
	 */
	private Object[] args = null;

	/**
	 * <en>
         * Used to toggle debug messages.
         * </en>
	 */
	private static boolean m_debug = false;

	/**
	 * loads the resource bundle
	 */
	static {
		try {
			// The bundle is loaded once when the class is initialised, with the locale current at
			// that moment; a later setLocale does not reload it.
			AccessController.doPrivileged(new PrivilegedAction() {
				public Object run() {
					
					// With no locale set yet the JVM default is used.
					Locale locale = CoViLocale.getLocale();
					if (locale != null)
						resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
					else 
						resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME, getLocale());
					return null;
				}
			});
		} catch (MissingResourceException missingResourceException) {
			// Only a missing bundle is caught; resourceBundle stays null and getString then
			// returns each key unchanged.
			System.err.println("Error loading resource bundle '" + BUNDLE_NAME + "'. The UI will have no language support at all !");
		}
	}

	/**
	 * <en>
	 * This is a constructor for localized text messages. <BR>
	 * This constructor is for Strings that are not parameterized at this time.
	 * It simply takes a localization key and looks up the corresponding text
	 * string in the resource bundle. This can be used for messages in the user
	 * interface. Keys that are not found in the resource bundle will be
	 * returned with an "(R)" appended to the key. You can easily find your not
	 * localized key strings by searching for "(R)".
	 * </en>
	 * 
	 * @param key
	 *            <en>
	 *            the localization key. Take a look at the resource bundles for
	 *            possible keys.
	 *            </en>
	 */
	public CoViMessage(String key) {
		message = getString(key);
	}

	/**
	 * This constructor is for Strings that are parameterized at this time.
	 * 
	 * @param key
	 *            <en>
	 *            the key into the resource bundle
	 *            </en>
	 * @param arg
	 *            <en>
	 *            the argument
	 *            </en>
	 */
	public CoViMessage(String key, Object arg) {
		// Unlike the other argument constructors, a null single argument is kept as null rather
		// than replaced by "NULL".
		args = new Object[] { arg };
		message = getString(key);
	}

	/**
	 * This constructor is for Strings that are parameterized at this time.
	 * 
	 * @param key
	 *            <en>
	 *            the key into the resource bundle
	 *            </en>
	 * @param arg1
	 *            <en>
	 *            the first argument
	 *            </en>
	 * @param arg2
	 *            <en>
	 *            the second argument
	 *            </en>
	 */
	public CoViMessage(String key, Object arg1, Object arg2) {
		message = getString(key);
		// Null arguments become the text "NULL" so the formatted message shows them explicitly.
		if (arg1 == null)
			arg1 = "NULL";
		if (arg2 == null)
			arg2 = "NULL";
		args = new Object[] { arg1, arg2 };
	}

	/**
	 * This constructor is for Strings that are parameterized at this time.
	 * 
	 * @param key
	 *            <en>
	 *            the key into the resource bundle
	 *            </en>
	 * @param arg1
	 *            <en>
	 *            the first argument
	 *            </en>
	 * @param arg2
	 *            <en>
	 *            the second argument
	 *            </en>
	 * @param arg3
	 *            <en>
	 *            the third argument
	 *            </en>
	 */
	public CoViMessage(String key, Object arg1, Object arg2, Object arg3) {
		message = getString(key);
		if (arg1 == null)
			arg1 = "NULL";
		if (arg2 == null)
			arg2 = "NULL";
		if (arg3 == null)
			arg3 = "NULL";
		args = new Object[] { arg1, arg2, arg3 };
	}

	/**
	 * This constructor is for Strings that are parameterized at this time.
	 * 
	 * @param key
	 *            <en>
	 *            the key into the resource bundle
	 *            </en>
	 * @param arg1
	 *            <en>
	 *            the first argument
	 *            </en>
	 * @param arg2
	 *            <en>
	 *            the second argument
	 *            </en>
	 * @param arg3
	 *            <en>
	 *            the third argument
	 *            </en>
	 * @param arg4
	 *            <en>
	 *            the fourth argument
	 *            </en>
	 */
	public CoViMessage(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
		message = getString(key);
		if (arg1 == null)
			arg1 = "NULL";
		if (arg2 == null)
			arg2 = "NULL";
		if (arg3 == null)
			arg3 = "NULL";
		if (arg4 == null)
			arg4 = "NULL";
		args = new Object[] { arg1, arg2, arg3, arg4 };
	}

	/**
	 * This constructor is for Strings that are parameterized at this time.
	 * 
	 * @param key
	 *            <en>
	 *            the key into the resource bundle
	 *            </en>
	 * @param args
	 *            <en>
	 *            an array of arguments
	 *            </en>
	 */
	public CoViMessage(String key, Object[] args) {
		// The array is stored as given, without null substitution.
		message = getString(key);
		this.args = args;
	}

	/**
	 * Gets the string for the given key from this resource bundle or one of its
	 * parents. This is a replacement for
	 * <CODE>ResourceBundle.getString(String key)</CODE>, which uses the
	 * global Locale to define which ResourceBundle to use. This method can now
	 * be called without changing the global Locale and is therefore suited for
	 * use in an applet.
	 */
	public static String getString(String key) {	
		String result = key;
		// A null key yields the literal text "null" instead of an exception.
		if (key != null)
		    try {
		        // With no bundle loaded the key itself is returned, without the " (R)" marker.
		        if (resourceBundle != null) {
		        	key2 = key;
	                result = AccessController.doPrivileged(new PrivilegedAction<String>() {
	                    public String run() {
	                	    return resourceBundle.getString(key);
	                    }
	        	    });
		        }
		    } catch(MissingResourceException missingResourceException) {
	               // A missing key comes back as the key plus " (R)", for example "FOO" becomes
	               // "FOO (R)".
	               result = result + " (R)";
	        }
	    else 
	       result = "null";
		return result; 
    }

	/**
	 * returns the formatted message.
	 * 
	 * @return the formatted message
	 */
	public String toString() {
		return getMessage();
	}

	/**
	 * Returns the formatted message.
	 * 
	 * @return <en>
	 *         The formatted message
	 *         </en>
	 */
	public String getMessage() {
		// Without arguments the message is returned raw, so MessageFormat quoting and braces are
		// not processed.
		String result = "";
		if (args != null) {			
			// Formatting uses the locale at call time, which can differ from the one the bundle
			// was loaded with.
			Locale loc = CoViLocale.getLocale();
			// perform parameterized String formatting
			if (loc != null)
				result = new MessageFormat(message, loc).format(
					args, new StringBuffer(), null).toString();
			else 
				result = new MessageFormat(message, getLocale()).format(
					args, new StringBuffer(), null).toString();

		} else {			
			// No parameterized String formatting is done here
			result = message;
		}
		return result;
	}

	/**
	 * <en>
     * Returns the default Locale of the JVM. <BR>
     * This is used in the case that no Locale has been set by the user.
     * </en>
	 */
	private static Locale getLocale() {
		// Fallback when CoViLocale has no locale set.
		return Locale.getDefault();
	}
}
