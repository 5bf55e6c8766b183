package de.galranex.vip.contentviewer.localization;

import java.util.Locale;

/**
 * <en>
 * A "singleton"-class for storing locale information. <BR>
 * This class is used with the CoViMessage class.
 * </en>
 */

public class CoViLocale  {

    /**
     * These two strings are public but not read by the methods shown; setLocale does not update
     * them.
     */
    public static String language	= null;
    public static String country	= null;
    public static Object mutex	= new Object();
	
	/**
	 * Stays null until setLocale is called; readers then fall back to the JVM default.
	 */
	static Locale locale = null;

	/**
	 * <en>
	 * Gets the static Locale.
	 * </en>
	 */
	static public Locale getLocale() {
		// Read without the mutex, so only the write side is synchronised.
		return locale;
	}

	/**
	 * <en>
	 * Sets the static Locale.
	 * </en>
	 */
	static public void setLocale(Locale _locale) {
        synchronized(mutex) {
		    locale = _locale;
        }
	}

	/**
	 * <en>
	 * Sets the static Locale by language and country strings. <BR>
	 * This method can be used in applets to give the applet some hints about
	 * which Locale should be used.
	 * </en>
	 */
	static public void setLocale(String language, String country) {
		// set default locale
		setLocale(java.util.Locale.getDefault());
		
		// try to set locale from string
		try {
			// Empty or null language keeps the JVM default set just above; country is used only
			// when language is given too.
			if ( (language != null) && (!language.equals("")) ) {
				if ( (country != null) && (!country.equals("")) ) {
					setLocale(new java.util.Locale(language, country));
				} else {
					setLocale(new java.util.Locale(language));
				}
			}			
         // if illegal strings are given use the <code>Locale</code>, 
         // that the JVM provides to us.
		} catch (Exception exception) {
			// Any exception while building the Locale falls back to the JVM default locale.
			setLocale(java.util.Locale.getDefault());
		}
	}
}
