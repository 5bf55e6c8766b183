package de.galranex.vip.contentviewer.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <b>Log</b>: console logging helpers with timestamps.
 */
public class Log {
	/**
	 * <b>getTimestamp</b>: current time as HH:mm:ss.SSS.
	 * 
	 * @return String
	 */
	public static String getTimestamp() {
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe, so
		// instances are not shared between calls.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
		Calendar calendar = Calendar.getInstance();
		return formatter.format(calendar.getTime());
	}

	/**
	 * Prints only the time, with no message.
	 */
	public static void printTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
		Calendar calendar = Calendar.getInstance();
		String timestamp = formatter.format(calendar.getTime());
		System.out.println(timestamp);
	}

	/**
	 * @param s
	 *          void
	 */
	public static void log(String s) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
		Calendar calendar = Calendar.getInstance();
		String timestamp = formatter.format(calendar.getTime());
		System.out.println(timestamp + " --- " + s);
	}

	/**
	 * @param s
	 */
	public static void printTimestamp(String s) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
		Calendar calendar = Calendar.getInstance();
		String timestamp = formatter.format(calendar.getTime());
		System.out.println(timestamp + " --- " + s);
	}

	/**
	 * @param pattern
	 * @param s
	 */
	public static void printTimestamp(String pattern, String s) {
		// The pattern is passed straight to SimpleDateFormat; an invalid one throws
		// IllegalArgumentException to the caller.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		String timestamp = formatter.format(calendar.getTime());
		System.out.println(timestamp + " --- " + s);
	}

	/**
	 * @param debug
	 *          boolean
	 * @param name
	 *          String
	 * @param r
	 *          Rectangle
	 */
	public static void logRectangle(boolean debug, String name, Rectangle r) {
		// The object is only dereferenced when debug is set, so a null argument throws only then.
		if (debug) {
			System.out.println(name + " x,y,w,h = " + r.x + "," + r.y + "," + r.width + "," + r.height);
		}
	}

	/**
	 * @param debug
	 *          boolean
	 * @param name
	 *          String
	 * @param d
	 *          Dimension
	 */
	public static void logDimension(boolean debug, String name, Dimension d) {
		if (debug) {
			System.out.println(name + " w,h = " + d.width + "," + d.height);
		}
	}

	/**
	 * @param debug
	 *          boolean
	 * @param name
	 *          String
	 * @param p
	 *          Point
	 */
	public static void logPoint(boolean debug, String name, Point p) {
		if (debug) {
			System.out.println(name + " x,y = " + p.x + "," + p.y);
		}
	}

	/**
	 * @param debug
	 *          boolean
	 * @param name
	 *          String
	 * @param b
	 *          boolean
	 */
	public static void logBoolean(boolean debug, String name, boolean b) {
		if (debug) {
			System.out.println(name + " = " + Boolean.toString(b));
		}
	}

	/**
	 * @param debug
	 *          boolean
	 * @param s
	 *          String
	 */
	public static void logComment(boolean debug, String s) {
		if (debug) {
			System.out.println(s);
		}
	}

	/**
	 * @param debug
	 *          boolean
	 * @param name
	 *          String
	 * @param i
	 *          int
	 */
	public static void logInt(boolean debug, String name, int i) {
		if (debug) {
			System.out.println(name + " = " + Integer.toString(i));
		}
	}

	/**
	 * @param debug
	 *          boolean
	 * @param name
	 *          String
	 * @param c
	 *          Color
	 */
	public static void logColor(boolean debug, String name, Color c) {
		if (debug) {
			System.out.println(name + " rgb = " + c.getRed() + "," + c.getGreen() + "," + c.getBlue());
		}
	}
}
