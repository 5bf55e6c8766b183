/*
 * Builds a sticky-note annotation bean from name/value attributes, either passed in or fetched
 * from the server. The constructor prepares empty containers and a facade. The name/value init and
 * the ID init both fill a Properties object and then hand it to init(VeoSession, Properties),
 * which is the only place that parses attributes into the annotation fields. Any failure during
 * parsing is reported as a WrappedException carrying CANNOT_INIT_ANNOTATION.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Properties;

/**
 * VeoStickyNote.java
 *
 * VeoStickyNote - VeoBean for sticky note annotations
 *
 */

public class VeoStickyNote extends VeoAnnotation {

    /**
     * VeoStickyNote
     *
     * @throws ExpandableException
     */

    public VeoStickyNote() throws ExpandableException {
        // The containers are created here so that the name/value init can add to attrProp without
        // a null check.
        facade = VeoFacadeFactory.getFacade("1_0");
        attrNames = new ArrayValue();
        attrValues = new ArrayValue();
        attrProp = new Properties();
    }

    /**
     * initialize object from attribute names and attribute values
     *
     * @param s
     * @param attrNames
     * @param attrValues
     * @throws de.galranex.base.exception.ExpandableException
     */

    @Override
    protected void init(VeoSession s, ArrayValue attrNames, ArrayValue attrValues)
            throws ExpandableException {
        Trace trace = enter("init(s,attrNames,attrValues)");
        try {
            this.veoSession = s;
            this.attrNames = attrNames;
            this.attrValues = attrValues;
            // attrValues must have at least as many entries as attrNames, or get(i) fails and the
            // error is wrapped below. A repeated name keeps its last value, and pairs are added on
            // top of whatever attrProp already holds.
            for (int i = 0; i < attrNames.size(); i++) {
                attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());
            }
            // Hands the filled attrProp to the Properties init, which stores the same object again
            // and parses it.
            init(s, attrProp);
        } catch (Exception e) {
            if (trace.isActive()) {
                trace.alert("Cannot initiate annotation class");
            }
            // Every exception is wrapped, including one already wrapped by the nested init, so a
            // parse error arrives wrapped twice.
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_ANNOTATION"));
        }
        trace.leave();
    }

    /**
     * initialize object from attributes
     *
     * @param s
     * @param attrProp
     * @throws de.galranex.base.exception.ExpandableException
     */

    @Override
    public void init(VeoSession s, Properties attrProp)
            throws ExpandableException {
        Trace trace = enter("init(s,attrProp)");
        try {
            this.veoSession = s;
            this.attrProp = attrProp;
            if (trace.isActive()) {
                // The loop is bounded by size() rather than hasMoreElements(). A key that is not a
                // String throws ClassCastException, which is then wrapped.
                Enumeration en = attrProp.keys();
                for (int i = 0; i < attrProp.size(); i++) {
                    String key = (String) en.nextElement();
                    trace.inform(key + " = " + attrProp.getProperty(key));
                }
            }

            // An ID already held by the object takes precedence, so re-initialising with other
            // attributes never changes a non-empty ID.
            if (ID == null || ID.equals("")) {
                // set ID if not already set
                ID = attrProp.getProperty("ID", "");
            }
            access = attrProp.getProperty("access", "");
            annotationType = attrProp.getProperty("annotationType", "");
            CObjId = attrProp.getProperty("CObjId", "");
            // Missing numeric attributes default to 0. A non-numeric value such as "abc" throws
            // NumberFormatException, which is reported as CANNOT_INIT_ANNOTATION.
            revId = Integer.parseInt(attrProp.getProperty("revId", "0"));
            dataLength = Integer.parseInt(attrProp.getProperty("dataLength", "0"));
            dispState = Integer.parseInt(attrProp.getProperty("dispState", "0"));
            lastMod = attrProp.getProperty("lastMod", "");
            opacity = Integer.parseInt(attrProp.getProperty("opacity", "0"));
            owner = attrProp.getProperty("owner", "");
            pageNumber = Integer.parseInt(attrProp.getProperty("pageNum", "0"));
            scope = attrProp.getProperty("scope", "");
            subject = attrProp.getProperty("subject", "");
            text = attrProp.getProperty("text", "");
            aclID = attrProp.getProperty("acl", "");
            xx1 = Integer.parseInt(attrProp.getProperty("xOne", "0"));
            yy1 = Integer.parseInt(attrProp.getProperty("yOne", "0"));
            xx2 = Integer.parseInt(attrProp.getProperty("xTwo", "0"));
            yy2 = Integer.parseInt(attrProp.getProperty("yTwo", "0"));
            // Missing colour parts default to a white background (255,255,255) and a black
            // foreground (0,0,0). A part outside 0 to 255, such as redBg "300", makes the Color
            // constructor throw, and that error is wrapped too.
            int redBg = Integer.parseInt(attrProp.getProperty("redBg", "255"));
            int greenBg = Integer.parseInt(attrProp.getProperty("greenBg", "255"));
            int blueBg = Integer.parseInt(attrProp.getProperty("blueBg", "255"));
            int redFg = Integer.parseInt(attrProp.getProperty("redFg", "0"));
            int greenFg = Integer.parseInt(attrProp.getProperty("greenFg", "0"));
            int blueFg = Integer.parseInt(attrProp.getProperty("blueFg", "0"));
            colorBg = new Color(redBg, greenBg, blueBg);
            colorFg = new Color(redFg, greenFg, blueFg);
            annotId = attrProp.getProperty("annotId", "");
            // Only "1" or "0" changes isBookmark. Any other value, or no bookmark key at all,
            // leaves the previous value untouched.
            if (attrProp.containsKey("bookmark")) {
                if (attrProp.getProperty("bookmark").equals("1")) {
                    isBookmark = true;
                }
                if (attrProp.getProperty("bookmark").equals("0")) {
                    isBookmark = false;
                }
            }
        } catch (Exception e) {
            if (trace.isActive()) {
                trace.alert("Cannot initiate annotation class");
            }
            throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_ANNOTATION"));
        }
        trace.leave();
    }


    /**
     * initialize object from the attributes read from the server.
     *
     * @param s VeoSession for communication
     * @param ID String ID of the instance to manipulate
     * @throws ExpandableException
     */

    public void init(VeoSession s, String ID) throws ExpandableException {
        Trace trace = enter("init(s,ID)");
        try {
            // veoSession is not set before this fetch; the nested init stores it only after the
            // server call succeeds.
            attrProp = getObjectAttrsFromServer(s, ID, new String[]{"*"});
            init(s, attrProp);
        } catch (ExpandableException e) {
            if (trace.isActive()) {
                trace.alert("Cannot do expensive initiation");
            }
            // Server errors keep their original exception, with CANNOT_DO_EXPENSIVE_INIT added to
            // its messages.
            throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT"));
        }
        trace.leave();
    }


}
