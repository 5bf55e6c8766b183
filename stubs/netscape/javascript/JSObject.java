/*
 * STAND-IN for the browser page's script (the Java plug-in's LiveConnect bridge,
 * netscape.javascript.JSObject.getWindow(Applet), which Java 17 no longer has).
 * There is no browser page here: the "window" of the applet receives the calls the
 * viewer makes on it (DoEmail, SetPrinterName, updateFirefoxExtension, DoPrint,
 * StartPrint, DoPagePrint, EndPrint, test) and prints each one with its arguments
 * to standard output, so the viewer's own code on those paths runs.
 * This class on the class path needs --limit-modules java.se,... (without jdk.jsobject),
 * otherwise the JDK's own netscape.javascript.JSObject shadows it.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;

public class JSObject {

    /** the window of the page that holds the applet */
    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    /** calls a function of the page: prints "JSObject: name(args)" and returns no value */
    public Object call(String methodName, Object... args) {
        String list = (args == null) ? "" : Arrays.toString(args);
        if (list.startsWith("[")) {
            list = list.substring(1, list.length() - 1);
        }
        System.out.println("JSObject: " + methodName + "(" + list + ")");
        // Always null; the real call returns what the page's function returns.
        return null;
    }
}
