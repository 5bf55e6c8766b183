package de.galranex.vip.contentviewer.util;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * <b>JnlpAppletStub</b>: applet stub backed by a set of properties.
 */
public class JnlpAppletStub implements AppletStub {

	/**
	 * All applet parameters come from this object; a missing key yields null.
	 */
	private Properties props;

	private Applet applet;

	/**
	 * Constructor with properties and applet.
	 * 
	 * @param props
	 * @param applet
	 */
	public JnlpAppletStub(Properties props, Applet applet) {
		this.applet = applet;
		this.props = props;
	}

	/**
	 * @see java.applet.AppletStub#appletResize(int, int)
	 */
	public void appletResize(int width, int height) {
		// Resizes the applet itself, since no browser layout exists here.
		applet.resize(width, height);
	}

	/**
	 * @see java.applet.AppletStub#getAppletContext()
	 */
	public AppletContext getAppletContext() {
		// A fresh context is built on each call; it holds no state, so instances are
		// interchangeable.
		return (new JnlpAppletContext());
	}

	/**
	 * <b>getCodeBase</b>: file URL of the "host" parameter, or of the local
	 * host name if that parameter is missing.
	 * 
	 * @see java.applet.AppletStub#getCodeBase()
	 */
	public URL getCodeBase() {
		String host;
		host = getParameter("host");
		if (host == null) {
			try {
				host = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		URL url = null;
		try {
			// Any failure to build the URL is swallowed and null is returned.
			url = new URL("file://" + host);
		} catch (Exception e) {

		}
		return url;
	}

	/**
	 * @see java.applet.AppletStub#getDocumentBase()
	 */
	public URL getDocumentBase() {
		// Document base and code base are always the same URL here.
		return getCodeBase();
	}

	/**
	 * @see java.applet.AppletStub#getParameter(java.lang.String)
	 */
	public String getParameter(String name) {
		return (props.getProperty(name));
	}

	/**
	 * @see java.applet.AppletStub#isActive()
	 */
	public boolean isActive() {
		return (true);
	}
}
