package de.galranex.vip.contentviewer.util;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * <b>JnlpAppletContext</b>: minimal applet context for running an applet
 * outside a browser.
 */
public class JnlpAppletContext implements AppletContext {

	/**
	 * @see java.applet.AppletContext#getApplet(java.lang.String)
	 */
	public Applet getApplet(String arg0) {
		// No other applets are reachable from this context, so lookups always yield null.
		return null;
	}

	/**
	 * @see java.applet.AppletContext#getApplets()
	 */
	public Enumeration<Applet> getApplets() {
		return null;
	}

	/**
	 * @see java.applet.AppletContext#getAudioClip(java.net.URL)
	 */
	public AudioClip getAudioClip(URL arg0) {
		// Loads the clip directly, without going through a browser.
		return Applet.newAudioClip(arg0);
	}

	/**
	 * @see java.applet.AppletContext#getImage(java.net.URL)
	 */
	public Image getImage(URL arg0) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		return toolkit.getImage(arg0);
	}

	/**
	 * @see java.applet.AppletContext#getStream(java.lang.String)
	 */
	public InputStream getStream(String arg0) {
		// Streams are not stored, so getStream and getStreamKeys return null and setStream keeps
		// nothing.
		return null;
	}

	/**
	 * @see java.applet.AppletContext#getStreamKeys()
	 */
	public Iterator<String> getStreamKeys() {
		return null;
	}

	/**
	 * @see java.applet.AppletContext#setStream(java.lang.String,
	 *      java.io.InputStream)
	 */
	public void setStream(String arg0, InputStream arg1) throws IOException {
	}

	/**
	 * @see java.applet.AppletContext#showDocument(java.net.URL)
	 */
	public void showDocument(URL arg0) {
		// Only logs the URL; use the two-argument form to actually open it.
		System.out.println("show document url" + arg0);

	}

	/**
	 * <b>showDocument</b>: opens the URL with the Windows "start" command.
	 * 
	 * @see java.applet.AppletContext#showDocument(java.net.URL,
	 *      java.lang.String)
	 */
	public void showDocument(URL url, String target) {

		System.out.println("show document  url target" + url);
		Runtime rt = Runtime.getRuntime();
		// The empty quoted string becomes the window title for "start", so the quoted URL is taken
		// as the thing to open.
		try {
			// quotes in the URL would end the quoted argument of cmd
			rt.exec("cmd /c start \"\" \"" + String.valueOf(url).replace("\"", "%22") + "\"");
		} catch (IOException e) {
			// ignore....
		}
	}

	/**
	 * @see java.applet.AppletContext#showStatus(java.lang.String)
	 */
	public void showStatus(String arg0) {
		System.out.println(arg0); 

	}

}
