package netscape.javascript;
public class JSObject { public static JSObject getWindow(java.applet.Applet a){ return new JSObject(); } }
