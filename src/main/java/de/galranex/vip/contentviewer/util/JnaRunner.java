/*
 * Runs a native e-mail or print action through a helper class that is named only as a string and
 * resolved at run time by reflection. The constructor turns an action code into boolean flags and
 * keeps the argument array. run checks those flags and, for the e-mail code, calls doEmail.
 * doEmail instantiates the helper and invokes its single-String method with the stored arguments.
 * doPrint follows the same path for the print method. Each listed reflective exception is logged
 * and swallowed, and both methods return true.
 */
package de.galranex.vip.contentviewer.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JnaRunner implements Runnable {
	public static final int DO_PRINT = 1;
	public static final int DO_EMAIL = 2;
	public static final int DO_PAGE_PRINT = 3;
	public static final int SET_PRINTER_NAME = 4;

	private String args[] = null;

	private boolean doPrint = false;
	private boolean doPagePrint = false;
	private boolean doEmail = false;
	private boolean bSetPrinterName = false;

	/**
	 * <b>JnaRunner</b>: constructor of <code> JnaRunner</code>.
	 * 
	 * @param actionID
	 * @param argArray
	 */
	public JnaRunner(int actionID, String argArray[]) {
		Log.printTimestamp("JnaRunner:constructor()...");

		// Codes other than DO_PRINT, DO_EMAIL and SET_PRINTER_NAME, DO_PAGE_PRINT among them,
		// leave every flag false.
		if (actionID == DO_PRINT)
			doPrint = true;
		else if (actionID == DO_EMAIL)
			doEmail = true;
		else if (actionID == SET_PRINTER_NAME)
			bSetPrinterName = true;

		// The array is kept by reference, so changes the caller makes before run are seen by
		// doEmail.
		this.args = argArray;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		Log.printTimestamp("JnaRunner:run()...");
		// Only the e-mail flag leads to a call, and it runs synchronously on whichever thread
		// executes run.
		if (doEmail) {
			doEmail();
		} else if (doPrint || doPagePrint || bSetPrinterName) {
		}
	}

	/**
	 * <b>doEmail</b>: calls JnaHelper.doEmail via reflection.
	 * 
	 * @return always true
	 */
	public boolean doEmail() {
		boolean result = true;

		int nArgsLength;
		if (args == null) {
			nArgsLength = 0;
		} else {
			nArgsLength = args.length;
		}

		Object swtArgs[] = new Object[nArgsLength];
		if (args != null) {
			System.arraycopy(args, 0, swtArgs, 0, nArgsLength);
		}

		try {
			/**
			 * Call email function.
			 */
			Log.log("JnaRunner:doEmail() DO_EMAIL using reflection call to JNA");
			// A missing helper class shows up as ClassNotFoundException below instead of failing
			// when this class loads; newInstance needs an accessible no-argument constructor.
			Class swtHelperClass = Class
					.forName("com.opentext.vip.coex.JnaHelper");
			Object swtHelperInstance = swtHelperClass.newInstance();
			Method doEmailMethod = swtHelperClass.getMethod("doEmail",
					new Class[] { String.class });

			Object focusArgs[] = new Object[nArgsLength];
			if (args != null) {
				System.arraycopy(args, 0, focusArgs, 0, nArgsLength);
			}

			// invoke needs exactly one argument for the single String parameter: args {"a"} calls
			// doEmail("a"), while null args (zero-length array) or {"a","b"} raise
			// IllegalArgumentException, which is logged below while true is still returned.
			doEmailMethod.invoke(swtHelperInstance, focusArgs);

			Log.log("JnaRunner:doEmail() data set successfully on JnaHelper");
		} catch (SecurityException e) {
			Log.log("JnaRunner:doEmail() err = " + e.getMessage());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Log.log("JnaRunner:doEmail() err = " + e.getMessage());
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Log.log("JnaRunner:doEmail() err = " + e.getMessage());
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.log("JnaRunner:doEmail() err = " + e.getMessage());
			e.printStackTrace();
		} catch (InstantiationException e) {
			Log.log("JnaRunner:doEmail() err = " + e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.log("JnaRunner:doEmail() err = " + e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.log("JnaRunner:doEmail() err = " + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * <b>doPrint</b>: calls JnaHelper.doPrint via reflection.
	 * 
	 * @return always true
	 */
	public boolean doPrint() {

		boolean result = true;

		int nArgsLength;
		if (args == null) {
			nArgsLength = 0;
		} else {
			nArgsLength = args.length;
		}

		Object swtArgs[] = new Object[nArgsLength];
		if (args != null) {
			System.arraycopy(args, 0, swtArgs, 0, nArgsLength);
		}

		try {
			/**
			 * Call print function.
			 */
			Log.log("JnaRunner:doPrint() DO_PRINT using reflection call to JNA");
			Class swtHelperClass = Class
					.forName("com.opentext.vip.coex.JnaHelper");
			Object swtHelperInstance = swtHelperClass.newInstance();
			// Same lookup as in doEmail, but for doPrint(String); run never calls this method, so
			// it runs only on a direct call.
			Method doPrintMethod = swtHelperClass.getMethod("doPrint",
					new Class[] { String.class });

			Object focusArgs[] = new Object[nArgsLength];
			if (args != null) {
				System.arraycopy(args, 0, focusArgs, 0, nArgsLength);
			}

			doPrintMethod.invoke(swtHelperInstance, focusArgs);

			Log.log("JnaRunner:doPrint() data set successfully on JnaHelper");
		} catch (SecurityException e) {
			Log.log("JnaRunner:doPrint() err = " + e.getMessage());
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Log.log("JnaRunner:doPrint() err = " + e.getMessage());
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Log.log("JnaRunner:doPrint() err = " + e.getMessage());
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.log("JnaRunner:doPrint() err = " + e.getMessage());
			e.printStackTrace();
		} catch (InstantiationException e) {
			Log.log("JnaRunner:doPrint() err = " + e.getMessage());
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.log("JnaRunner:doPrint() err = " + e.getMessage());
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.log("JnaRunner:doPrint() err = " + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}
}
