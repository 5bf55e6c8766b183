/*
 * Works as a drop-down: callers size it with setItemCount, fill it with addItem, and an action
 * whose command is "popup" toggles a borderless window that shows the items stacked in one column.
 * The window is built on the first toggle after each setItemCount. It is owned by the enclosing
 * JFrame, or by a new JFrame when none is found, and is placed just below this panel on screen.
 * ComboListener hides it when the owner frame or this panel moves, resizes, hides, closes or is
 * iconified, and PopupWindowListener hides it when it loses activation. Registered ActionListeners
 * receive events carrying the configured command string through fireActionEvent.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.annotation.Bookmark;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class CoviComboBox extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1L;

    private Vector          panels = new Vector ();
    public  int             appletKey   = -1;
    protected ComboPopup    popup  = null;
    protected int           listSize = 0;
    protected JFrame        frame  = null;
    protected ComboListener comboListener = null;
    protected PopupWindowListener popupWindowListener = null;
    transient ActionListener actionListener;
    /**
     * Command string placed in every event from fireActionEvent; it stays empty until
     * setActionCommand is called.
     */
    private   String        command = "";
    protected GoodPanel     panel = null;
    /**
     * Popup size built up by addItem: the width is the widest item and the height is the sum of
     * item heights, so items of 80x20 and 120x20 give 120x40.
     */
    public    int           windowWidth  = 0;
    public    int           windowHeight = 0;
    private   int           itemCount   = 0;
    private   boolean       debug    = false;

    public CoviComboBox (int key){
        this.appletKey = key;
    }

    /**
     * Hides and drops the current popup so that the next performComboAction builds a new window
     * around the new panel, and resets the size totals that addItem accumulates; it must run
     * before addItem, because panel starts as null.
     */
    public void setItemCount (int count){
        hidePopup ();
        popup = null;
        panel = null;
        panel = new GoodPanel (this);
        this.itemCount = count;
        // Clears the panel and gives it a grid of count rows and one column, so each added item
        // takes one row.
        this.panel.setCanvasCount (this.itemCount); // Create the Layout as well
        panel.removeAll ();
        this.windowWidth  = 0;
        this.windowHeight = 0;
    }   // public void setItemCount (int count)

    /**
     * Appends one row to the current panel and grows the popup size from the size the new item
     * reports right after construction.
     */
    public void addItem (Bookmark bm, Color c, int type,
                         String label, int keyCode
                        ){
        ChoiceItem ch = new ChoiceItem (this, bm, c, type, label, keyCode);
        this.panel.addPanel (ch);
        if (ch.getSize ().width > this.windowWidth){
            this.windowWidth = ch.getSize().width;
        }
        this.windowHeight += ch.getSize ().height;
    }   // public void addItem (Bookmark bm, Color c, int type,

    public void setActionCommand (String command){
        this.command = command;
    }

    public String getActionCommand (){
        return (this.command);
    }

    /**
     *
     * method: addActionListener
     *
     * @params:
     *          ActionListener l: the ActionListener to add.
     * @return:
     *          void.
     *
     */

    public synchronized void addActionListener(ActionListener l) {
        // AWTEventMulticaster.add returns l itself when no listener is held yet, so a single
        // listener is stored directly and further ones are chained.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }   // public synchronized void addActionListener(ActionListener l)

    /**
     *
     * method: removeActionListener
     *
     * @params:
     *          ActionListener l: the ActionListener to remove.
     * @return:
     *          void.
     *
     */

   public synchronized void removeActionListener(ActionListener l) {
        // When the last listener is removed the field returns to null, which fireActionEvent
        // treats as having no listeners.
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }   // public synchronized void removeActionListener(ActionListener l)

    /**
     *
     * method: fireActionEvent
     * Dispatch the ActionEvent to the registered listeners
     *
     */

    protected void fireActionEvent (){
        // No event object is built when nobody listens.
        if (actionListener != null){
            if (debug){
                Log.log ("CoviComboBox:fireActionEvent() command = "+this.command);
            }
            ActionEvent action = new ActionEvent (this, ActionEvent.ACTION_PERFORMED,
                                                  this.command
                                                 );
            actionListener.actionPerformed (action);
        }
    }   // protected void fireActionEvent()

    /**
     * Walks up the parent chain to the enclosing JFrame, or returns null if there is none.
     */

    JFrame getJFrame (){
        Container p = this;
        try {
            // A null parent fails the instanceof test, so the loop calls getParent on null at the
            // top of a chain without a JFrame; the resulting NullPointerException is turned into
            // the null result.
            while (!(p instanceof JFrame)){
                p = p.getParent ();
            }
            return ((JFrame) p);
        } catch (NullPointerException npe){
            return (null);
        }
    }   // JFrame getJFrame ()

    /**
     * Shared by the owner frame and this panel. It hides the popup on any change that would leave
     * the popup detached from the panel, and stop() turns every later event into a no-op.
     */
    class ComboListener implements ComponentListener, WindowListener {
        CoviComboBox combo = null;
        boolean stopped    = false;

        ComboListener (CoviComboBox combo){
            this.combo = combo;
            this.stopped = false;
        }

        public void stop (){
            this.stopped = true;
            // Clearing the reference matters because every handler below dereferences combo only
            // behind the stopped check.
            this.combo   = null;
        }

        public void componentResized (ComponentEvent c){
            if (debug){
                Log.log ("CoviComboBox::componentResized ");
            }
            if (!this.stopped){
                combo.hidePopup ();
            }
            return;
        }

        public void componentMoved (ComponentEvent c){
            if (debug){
                Log.log ("CoviComboBox::componentMoved ");
            }
            if (!this.stopped){
                combo.hidePopup ();
                // popup is set to null by setItemCount while this listener may still be
                // registered, so it is checked here.
                if (combo.popup != null){
                    // Recomputes the position of the now hidden popup, so the next show places it
                    // under the panel's new spot.
                    combo.popup.updateLocation (combo);
                }
            }
            return;
        }   // public void componentMoved (ComponentEvent c)

        public void componentShown (ComponentEvent c){
            if (debug){
                Log.log ("CoviComboBox::componentShown ");
            }
            return;
        }   // public void componentShown (ComponentEvent c)

        public void componentHidden (ComponentEvent c){
            if (debug){
                Log.log ("CoviComboBox::componentHidden ");
            }
            if (!this.stopped){
                combo.hidePopup ();
            }
            return;
        }   // public void componentHidden (ComponentEvent e)

        public void windowOpened (WindowEvent c){
            return;
        }   // public void windowOpened (WindowEvent c)

        public void windowClosing(WindowEvent c){
            if (!this.stopped){
                combo.hidePopup ();
            }
            return;
        }   // public void windowClosing(WindowEvent c)

        public void windowClosed(WindowEvent c){
            if (!this.stopped){
                combo.hidePopup ();
            }
            return;
        }   // public void windowClosed(WindowEvent c)

        public void windowIconified(WindowEvent c){
            if (!this.stopped){
                combo.hidePopup ();
            }
            return;
        }   // public void windowIconified(WindowEvent c)

        public void windowDeiconified(WindowEvent c){
            return;
        }   // public void windowDeiconified(WindowEvent c)

        public void windowActivated(WindowEvent e){
            if (debug){
                Log.log ("CoviComboBox::windowActivated ");
            }
            return;
        }

        public void windowDeactivated(WindowEvent e){
            if (debug){
                Log.log ("CoviComboBox::windowDeActivated ");
            }
            return;
        }
    }   // class ComboListener implements ComponentListener, WindowListener

    /**
    *
    * class: ComboPopup
    *
    */

    class ComboPopup extends JWindow {
        private static final long serialVersionUID = 1L;
        protected GoodPanel   newPanel = null;
        protected CoviComboBox combo  = null;
        JPanel p = new JPanel ();

        public ComboPopup (GoodPanel p0, JFrame f, CoviComboBox j){
            // Passing the frame makes it the window's owner.
            super (f);
            this.combo = j;
            // Replaces the empty default JPanel with the item panel, so the window shows the items
            // that addItem collected.
            this.p     = p0;
            this.p.setVisible (true);
            this.getContentPane ().add (this.p);
            // pack() below then resizes the window to the panel's preferred size, so this size is
            // only the starting value.
            this.setSize (combo.windowWidth, combo.windowHeight);
            if (debug){
                Log.log ("CoviComboBox:ComboPopup() do validate");
            }
            validate ();
            if (debug){
                Log.log ("CoviComboBox:ComboPopup() after validate tree");
            }
            updateLocation (j);
            pack ();
        }   // public ComboPopup (GoodPanel p0, JFrame f, CoviComboBox j)

        /**
         * Places the popup 5 pixels right of the panel's left edge and 6 pixels below its bottom;
         * a panel at screen (100, 200) with height 30 puts it at (105, 236). The isShowing check
         * avoids asking for the screen location of a component that is not on screen, and any
         * exception is only logged.
         */
        public void updateLocation (CoviComboBox co){
            try {
                if (co.isShowing ()){
                    Log.log ("CoviComboBox:ComboPopup() popup is showing");
                    int x = co.getLocationOnScreen ().x + 5;
                    int y = co.getLocationOnScreen ().y + co.getSize ().height + 6;
                    setLocation (x, y);
                    Log.log ("CoviComboBox:ComboPopup() after set new location");
                }
            } catch (Exception e){
                Log.log ("CoviComboBox:ComboPopup() exception during "+
                    "updateLocation e = "+e.getMessage ());
            }
        }   // public void updateLocation(){
    }
    /**
     * Attached to the popup window itself; it hides the popup when that window closes, is
     * iconified or loses activation, so clicking outside the list closes it.
     */
    class PopupWindowListener implements WindowListener {
        CoviComboBox combo = null;
        boolean stopped    = false;

        PopupWindowListener (CoviComboBox combo){
            this.combo = combo;
            this.stopped = false;
        }

        public void stop (){
            this.stopped = true;
            this.combo   = null;
        }

        public void windowOpened (WindowEvent c){
            return;
        }   // public void windowOpened (WindowEvent c)

        public void windowClosing(WindowEvent c){
            if (!this.stopped){
                combo.hidePopup ();
            }
            return;
        }   // public void windowClosing(WindowEvent c)

        public void windowClosed(WindowEvent c){
            if (!this.stopped){
                combo.hidePopup ();
            }
            return;
        }

        public void windowIconified(WindowEvent c){
            if (!this.stopped){
                combo.hidePopup ();
            }
            return;
        }   // public void windowIconified(WindowEvent c)

        public void windowDeiconified(WindowEvent c){
            return;
        }   // public void windowDeiconified(WindowEvent c)

        public void windowActivated(WindowEvent e){
            if (debug){
                Log.log ("CoviComboBox::windowActivated ");
            }
            return;
        }

        public void windowDeactivated(WindowEvent e){
            if (debug){
                Log.log ("CoviComboBox::windowDeActivated ");
            }
            this.combo.hidePopup ();
            return;
        }

    }   // class PopupWindowListener implements WindowListener

    /**
     * Does nothing when no popup has been built yet or when it is already hidden, so listeners may
     * call it freely.
     */
    protected void hidePopup (){
        if (debug){
            Log.log ("CoviComboBox:hidePopup()...");
        }
        if (this.popup != null){
            if (popup.isShowing ()) {
                popup.setVisible (false);
            }
        }
        return;
    }   // protected void hidePopup ()

    /**
     * Acts only on a built, hidden popup; toFront raises it above its owner frame.
     */
    protected void showPopup (){
        if (debug){
            Log.log ("CoviComboBox:showPopup()...");
        }
        if (this.popup != null && ! this.popup.isShowing ()){
            if (debug){
                Log.log ("CoviComboBox:showPopup() do validate");
            }
            this.validate ();
            if (debug){
                Log.log ("CoviComboBox:showPopup() after validate tree");
            }
            this.popup.setVisible (true);
            this.popup.toFront ();
        }
        return;
    }   // protected void showPopup ()

    /**
     * Creates the popup on first use and toggles its visibility.
     */

    public void performComboAction (){
        if (debug){
            Log.log ("CoviComboBox:performComboAction()...");
        }
        // A null popup means this is the first toggle since construction or since setItemCount, so
        // the owner frame, both listeners and the window are created here.
        if (this.popup == null){
            this.frame = getJFrame ();
            this.comboListener = new ComboListener (this);
            this.popupWindowListener = new PopupWindowListener (this);
            if (this.frame == null){
                if (debug){
                    Log.log ("CoviComboBox:performComboAction() no top JFrame - create one");
                }
                this.frame = new JFrame ();
            } else {
                if (debug){
                    Log.log ("CoviComboBox:performComboAction() top JFrame found");
                }
                frame.addComponentListener (comboListener);
                frame.addWindowListener (comboListener);
            }
            this.popup = new ComboPopup (this.panel, this.frame, this);
            this.popup.addWindowListener (this.popupWindowListener);
            // The panel's own moves, resizes and hiding also hide the popup.
            addComponentListener (comboListener);
            if (debug){
                Log.log ("CoviComboBox:performComboAction() listeners added after creating popup");
            }
        }
        if (debug){
            Log.log ("CoviComboBox:performComboAction() do validate");
        }
        validate ();
        // The position is recomputed on every toggle, so the popup follows the panel even when no
        // move event arrived.
        popup.updateLocation (this);
        validate ();
        if (debug){
            Log.log ("CoviComboBox:performComboAction()  after updateLocation");
        }
        // Toggle: a second "popup" action closes the open list.
        if (this.popup.isShowing ()){
            if (debug){
                Log.log ("CoviComboBox:performComboAction() - hide Popup");
            }
            this.hidePopup ();
        } else {
            if (debug){
                Log.log ("CoviComboBox:performComboAction() - show Popup");
            }
            this.showPopup ();
        }
    }   // public void performComboAction ()

    /**
     * Expects to be registered as listener on a control that sends the "popup" command; every
     * other command is only logged.
     */
    public void actionPerformed (ActionEvent e){
        String command = e.getActionCommand ();
        if (command.equals ("popup")){
            if (debug){
                Log.log ("CoviComboBox::actionPerformed Got command popup");
            }
            performComboAction ();
        } else {
            if (debug){
                Log.log ("CoviComboBox::actionPerformed Got command but NOT popup command = "+command);
            }
        }
    }   // public void actionPerformed (ActionEvent e)

    /**
    *
    * class: GoodPanel
    *
    */

    class GoodPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        CoviComboBox parent = null;
        /**
         * Row count last given to setCanvasCount.
         */
        int count     = 0;

        GoodPanel (CoviComboBox c){
            this.parent = c;
        }

        int max (int a, int b){
            return (a < b ? b : a);
        }

        /**
         * removeAll drops items from any earlier fill before the new one-column grid layout is
         * set, so count 3 gives three rows of one column.
         */
        public void setCanvasCount (int count){
            this.count = count;
            this.removeAll ();
            this.setLayout (new GridLayout (count, 1));
        }

        /**
         * Items are added as AWT Canvas components and fill grid rows in the order of the calls.
         */
        public void addPanel (Canvas c){
            this.add (c);
        }
    }   // class GoodPanel extends JPanel

}   // public class CoviComboBox extends JPanel
