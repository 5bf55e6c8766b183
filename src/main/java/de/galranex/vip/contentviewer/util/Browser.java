/*
 * Picks the browser implementation: a generic one, wrapped in a Netscape-specific one when OS
 * reports Netscape.
 */
package de.galranex.vip.contentviewer.util;

public class Browser {
		
	public static boolean debug = false;
	
	public static IBrowserImpl getBrowser() {		
		// Built first because the Netscape variant takes it as its delegate.
		GenericBrowser browser = new GenericBrowser();
		
		if (OS.isNetscape()) {
			if (debug) System.out.println("BROWSER::new NetscapeBrowser()");
			return new NetscapeBrowser(browser);
		} 
		
		return browser;
	}
	
	public static final boolean initPermission() {
		boolean bRet = false;
		if (OS.isNetscape() || OS.isExplorer()) {
		}
		return bRet;
	}

}
