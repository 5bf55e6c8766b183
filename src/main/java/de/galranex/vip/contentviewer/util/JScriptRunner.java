/*
 * Calls JavaScript functions on the browser window that holds the applet, through JSObject. The
 * three-argument constructor picks one action by id and stores the string arguments, and run()
 * then performs that action, which lets the object be handed to a Thread. The two-argument
 * constructor calls StartPrint at once and caches the window object, which doPagePrint and
 * endProcess then reuse. Each action copies the arguments into an Object array and returns false
 * when the call throws.
 */
package de.galranex.vip.contentviewer.util;

import java.applet.Applet;

import netscape.javascript.JSObject;

/**
 * Calls JavaScript functions of the browser window containing the applet.
 *
 */
public class JScriptRunner implements Runnable
{
  /**
   * The three-argument constructor maps DO_PRINT, DO_EMAIL, DO_TEST, SET_PRINTER_NAME and
   * UPDATE_FIREFOX_EXTENSION, while DO_PAGE_PRINT takes effect only through the two-argument
   * constructor.
   */
  public static final int DO_PRINT = 1;
  public static final int DO_EMAIL = 2;
  public static final int DO_TEST = 0;
  public static final int DO_PAGE_PRINT = 3;
  public static final int SET_PRINTER_NAME = 4;
  public static final int UPDATE_FIREFOX_EXTENSION = 5;
  /**
   * Strings passed as the JavaScript arguments; null is treated as an empty argument list.
   */
  private String[] args = null;
  private boolean doPrint = false;
  private boolean doPagePrint = false;
  private boolean doEmail = false;
  private boolean doTest = false;
  private boolean bSetPrinterName = false;
  private boolean bUpdateFirefoxExtension = false;
  private Applet applet;
  /**
   * Set by startProcess; doPagePrint and endProcess fetch the window themselves only while this is
   * still null.
   */
  private JSObject jsPrintObject = null;

  /**
   * Constructor for the JScriptRunner.
   *   
   */
  public JScriptRunner(Applet applet,int id,String[] args) 
  {
    // At most one flag is set. An id matching none of these, DO_PAGE_PRINT included, leaves every
    // flag false, so run() then calls nothing.
    if(id == DO_PRINT)
    {
      doPrint = true;
    }
    else if(id == DO_EMAIL)
    {
      doEmail = true;
    }
    else if(id == DO_TEST)
    {
      doTest = true;
    }
    else if(id == SET_PRINTER_NAME)
    {
      bSetPrinterName = true;
    }
    else if(id == UPDATE_FIREFOX_EXTENSION)
    {
      bUpdateFirefoxExtension = true;
    }
    this.applet = applet;
    this.args = args;
  }

  /**
   * args is still null at this point, so StartPrint receives an empty array; any other id than
   * DO_PAGE_PRINT leaves run() with nothing to do.
   */
  public JScriptRunner(Applet applet, int id)
  {
    if(id == DO_PAGE_PRINT)
    {
      doPagePrint = true;
    }
    this.applet = applet;
    startProcess();
  }

  /**
   * Flags are checked in a fixed order (test, print, email, page print, printer name, extension
   * update) and only the first one set is run.
   */
  public void run()
  {
    Log.printTimestamp("JScriptRunner::run()...");
    if(doTest)
    {
      doTest();
    }
    else if(doPrint)
    {
      doPrint();
    }
    else if(doEmail)
    {
      doEmail();
    }
    else if(doPagePrint)
    {
      doPagePrint();
    }
    else if(bSetPrinterName)
    {
      setPrinterName();
    }
    else if(bUpdateFirefoxExtension)
    {
      updateFirefoxExtension();
    }
  }

  public boolean updateFirefoxExtension()
  {
    boolean success = true;

    try
    {
      Log.printTimestamp("JScriptRunner::updateFirefoxExtension()...");
      // Passes null rather than an argument array, unlike the other actions.
      JSObject.getWindow(applet).call("updateFirefoxExtension",null);
    }
    catch(Exception exception)
    {
      System.out.println(exception);
      success = false;
    }
    return success;
  }

  public boolean doPrint()
  {
    boolean success = true;
    // Builds the argument array for JSObject.call: args {"a","b"} gives a two-element array, and
    // null gives an empty one.
    int size = 0;
    if(args != null)
    {
      size = args.length;
    }
    Object jsArgs[] = new Object[size];
    if(size > 0)
    {
      System.arraycopy(args,0,jsArgs,0,size);
    }
    try
    {
      JSObject.getWindow(applet).call("DoPrint",jsArgs);
    }
    catch(Exception exception)
    {
      // Any exception, such as a missing window or function, is printed and reported as false
      // instead of being thrown.
      System.out.println(exception);
      success = false;
    }
    return success;
  }

  public boolean setPrinterName()
  {
    boolean success = true;
    int size = 0;
    if(args != null)
    {
      size = args.length;
    }
    Object jsArgs[] = new Object[size];
    if(size > 0)
    {
      System.arraycopy(args,0,jsArgs,0,size);
    }
    try
    {
      JSObject.getWindow(applet).call("SetPrinterName",jsArgs);
    }
    catch(Exception exception)
    {
      System.out.println(exception);
      success = false;
    }
    return success;
  }


  public boolean startProcess()
  {
    System.out.println("\t\tStartProcess ");
    boolean success = true;
    int size = 0;
    if(args != null)
    {
      size = args.length;
    }
    Object jsArgs[] = new Object[size];
    if(size > 0)
    {
      System.arraycopy(args,0,jsArgs,0,size);
    }
    try
    {
      jsPrintObject=JSObject.getWindow(applet);
      jsPrintObject.call("StartPrint",jsArgs);
    }
    catch(Exception exception)
    {
      System.out.println(exception);
      success = false;
    }
    return success;
  }

  /**
   * Replaces the arguments for later calls, which is how an instance from the two-argument
   * constructor gets arguments for doPagePrint or endProcess.
   */
  public void setArgs(String args[])
  {
    this.args = args;
  }

  public boolean doPagePrint()
  {
    System.out.println("\t\tPagePrint");
    boolean success = true;
    int size = 0;
    if(args != null)
    {
      size = args.length;
    }
    Object jsArgs[] = new Object[size];
    if(size > 0)
    {
      System.arraycopy(args,0,jsArgs,0,size);
    }
    try
    {
      // Still null when getWindow failed inside startProcess; the window is looked up here and
      // kept for endProcess.
      if(jsPrintObject == null)
      {
        System.out.println("\t\t\tJSPRINTOBJECT == NULL ");
        jsPrintObject =JSObject.getWindow(applet);
      }
      jsPrintObject.call("DoPagePrint",jsArgs);  
    }
    catch(Exception exception)
    {
      System.out.println(exception);
      success = false;
    }
    return success;
  }

  /**
   * run() never reaches this method, so callers must invoke it directly to call EndPrint after
   * page printing.
   */
  public boolean endProcess()
  {
    System.out.println("\t\tEndPrint");
    boolean success = true;
    int size = 0;
    if(args != null)
    {
      size = args.length;
    }
    Object jsArgs[] = new Object[size];
    if(size > 0)
    {
      System.arraycopy(args,0,jsArgs,0,size);
    }
    try
    {
      if(jsPrintObject == null)
      {
        System.out.println("\t\t\tJSPRINTOBJECT == NULL ");
        jsPrintObject =JSObject.getWindow(applet);
      }
      jsPrintObject.call("EndPrint",jsArgs);
    }
    catch(Exception exception)
    {
      System.out.println(exception);
      success = false;
    }
    return success;
  }

  public boolean doEmail()
  {
    boolean success = true;
    int size = 0;
    if(args != null)
    {
      size = args.length;
    }
    Object jsArgs[] = new Object[size];
    if(size > 0)
    {
      System.arraycopy(args,0,jsArgs,0,size);
    }
    try
    {
      JSObject.getWindow(applet).call("DoEmail",jsArgs);
    }
    catch(Exception exception)
    {
      System.out.println(exception);
      success = false;
    }
    return success;
  }

  public boolean doTest()
  {
    boolean success = true;
    int size = 0;
    if(args != null)
    {
      size = args.length;
    }
    Object jsArgs[] = new Object[size];
    if(size > 0)
    {
      System.arraycopy(args,0,jsArgs,0,size);
    }
    try
    {
      JSObject.getWindow(applet).call("test",jsArgs);
    }
    catch(Exception exception)
    {
      System.out.println(exception);
      success = false;
    }
    return success;
  }
}
