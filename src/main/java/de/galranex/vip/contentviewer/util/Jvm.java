/*
 * Warns the user that the JVM lacks memory, with a message chosen by the running Java version.
 * Both methods read "java.version" from the browser returned by Browser.getBrowser and test it for
 * version substrings in a fixed order to pick a localized text key. They then show a titled OK
 * dialog through OptionPane.
 */
package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.OptionPane;
import de.galranex.vip.contentviewer.localization.CoViMessage;

public class Jvm
{
	/**
	 * Debug flag.
	 */
	private static boolean debug = true;

	/**
	 * <b>showMemoryIncreaseWarning</b>: shows a version specific hint that
	 * the JVM needs more memory.
	 */
	public static void showMemoryIncreaseWarning()
	{
		IBrowserImpl mainHtmlBrowser = Browser.getBrowser();
		String jvm = mainHtmlBrowser.getProperty("java.version");
		// Replacing null with an empty string keeps the indexOf tests below from throwing.
		if (jvm == null) jvm = "";
		if (debug) System.out.println("SK:setImageJava2 jvm = " + jvm);

		String msgTitle = CoViMessage.getString("&M#JVM_NEED_MEMORY_TITLE");
		String msgContentNEDMEM = "";

		// The first match wins: a version such as "1.8.0_202" matches none of the tests, so the
		// content stays empty and the dialog shows only the title.
		if (jvm.indexOf("1.3") > -1 || jvm.indexOf("1.4") > -1)
		{
			msgContentNEDMEM = CoViMessage.getString("&M#JVM14_NEED_MEMORY");
		}
		else if (jvm.indexOf("1.5") > -1)
		{
			msgContentNEDMEM = CoViMessage.getString("&M#JVM15_NEED_MEMORY");
		}
		else if (jvm.indexOf("1.6") > -1)
		{
			msgContentNEDMEM = CoViMessage.getString("&M#JVM16_NEED_MEMORY");
		}
		OptionPane.showOKOptionPane(msgTitle, msgContentNEDMEM, 104);
	}
		
	/**
	 * <b>showOutOfMemoryError</b>: shows a version specific out of memory
	 * message.
	 */

	public static void showOutOfMemoryError()
	{
		IBrowserImpl mainHtmlBrowser = Browser.getBrowser();
		String jvm = mainHtmlBrowser.getProperty("java.version");
		if (jvm == null) jvm = "";
		if (debug) System.out.println("SK:setImageJava2 jvm = " + jvm);

		String msgTitle = CoViMessage.getString("&M#JVM_OUT_OF_MEMORY_TITLE");
		String msgContentME = "";

		if (jvm.indexOf("1.3") > -1 || jvm.indexOf("1.4") > -1)
		{
			msgContentME = CoViMessage.getString("&M#JVM14_OUT_OF_MEMORY");
		}
		else if (jvm.indexOf("1.5") > -1)
		{
			msgContentME = CoViMessage.getString("&M#JVM15_OUT_OF_MEMORY");
		}
		else if (jvm.indexOf("1.6") > -1)
		{
			msgContentME = CoViMessage.getString("&M#JVM16_OUT_OF_MEMORY");
		}
		OptionPane.showOKOptionPane(msgTitle, msgContentME, 64);
	}
}
