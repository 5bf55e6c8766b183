package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * <b>de.galranex.vip.contentviewer.gui.HighlightNoteDialog</b><br>
 * Graphical user interface to set the parameters for a HighlightNote.
 *
 * @see de.galranex.vip.contentviewer.gui.HighlightNoteDialogListener
 * @see de.galranex.vip.contentviewer.gui.HighlightNoteEvent
 */

public class HighlightNoteDialog extends Frame implements CVEventListener {

	private static final long serialVersionUID = 1L;
	private Button okayButton;
    private Button cancelButton;
    private Button backgroundColorButton = null;
    private Button textColorButton = null;
    private CheckboxGroup verticalAlign = null, horizontalAlign = null, opacityGroup = null;
    private Checkbox v_top = null, v_middle = null, v_bottom = null;
    private Checkbox h_left = null, h_center = null, h_right = null;
    private Checkbox o_opaque = null, o_transparent = null;
    private Checkbox display_text = null, stretch_to_fit = null,bookmark=null;
    private List fontList = null,fontStyleList=null,fontSizeList=null;
    private Panel messagePanel = null;
    private JLabel messageLabel = new JLabel(), verticalAlignmentLabel = new JLabel(), horizontalAlignmentLabel = new JLabel(),
            backgroundLabel = new JLabel(),fontNameLabel=new JLabel(),fontSizeLabel=new JLabel(),fontStyleLabel=new JLabel();
    private BorderedPanel verticalAlignmentPanel = null,
            horizontalAlignmentPanel = null,
            opacityPanel = null,fontNamePanel=null,fontStylePanel=null,fontSizePanel=null;
    private Panel backgroundColorPanel = null, fontColorPanel = null,fontPanel=null,
                  buttonPanel = null,colorButtonPanel=null,optionsPanel=null;
    private Panel contentPane = null;
    private TextArea textArea = null;
    private Panel textPanel=null;
    private EventHandler eventHandler = new EventHandler();
    private ItemHandler itemHandler=new ItemHandler();
    private Vector listeners = new Vector();
    private int horizontalAlignment = 0;
    private int verticalAlignment = 0;
    private int opacity = 0;
    private boolean showText=false;
    private boolean stretchText=false;
    private boolean isBookmark=false;
    private String fontName="";
    private int fontStyle=0;
    private int fontSize=12;
    private int appletKey;

    private Color highlightNoteBackgroundColor = null;
	private Color highlightNoteTextColor = null;
	private boolean isHighlight=false;
	private boolean isRedaction=false;
	public boolean debugM=false;


    /**
     * Constructor of the HighlightNoteDialog.
     * @param title Title as a <code>java.lang.String</code> to be used.
     * @param message Message as a <code>java.lang.String</code> to be used.
     * @param appletKey The associated applet key
     * @param horizontalAlignment The initial horizontal alignment: 0 for left, 1 for center,
     *                            any other value for right.
     * @param verticalAlignment The initial vertical alignment: 0 for top, 1 for middle,
     *                          any other value for bottom.
     * @param opacity The initial opacity: 0 for transparent, any other value for opaque.
     * @param backgroundColor The initial background color.
     * @param textColor The initial text color.
     * @param showText The initial value of the <code>Show Text</code>-flag.
     * @param stretchText The initial value of the <code>Stretch Text To Fit</code>-flag.
     * @param fontName The initial value of the name of the font for the text-area.
     * @param fontStyle The initial value of the style of the font for the text-area.
     * @param fontSize The initial value of the font-size for the text-area.
     * @param bookmark The initial value of the <code>Bookmark</code>-flag.
     */
    public HighlightNoteDialog(String title, String message, int appletKey, int horizontalAlignment, int verticalAlignment,
            int opacity, Color backgroundColor, Color textColor, boolean showText, boolean stretchText, String fontName,
            int fontStyle,int fontSize, boolean bookmark){
        super();
        this.appletKey = appletKey;
		// The icon image is decoded from the embedded string on every construction; both
		// constructors use the same data.
		setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
        this.setBackground(Color.lightGray);
        okayButton = new Button(CoViMessage.getString("&L#M_OK"));
        okayButton.setBackground(Constants.BUTTONS_BG_COLOR);
        cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
        cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
        this.addWindowListener(eventHandler);
        okayButton.addActionListener(eventHandler);
        cancelButton.addActionListener(eventHandler);
        backgroundColorButton = new Button(CoViMessage.getString("&L#M_BACKGROUND_COLOR"));
        backgroundColorButton.setBackground(Constants.BUTTONS_BG_COLOR);
        textColorButton = new Button(CoViMessage.getString("&L#M_TEXT_COLOR"));
        textColorButton.setBackground(Constants.BUTTONS_BG_COLOR);
        backgroundColorButton.addActionListener(eventHandler);
        textColorButton.addActionListener(eventHandler);
        // Creates the option checkboxes. This must run before setShowText, setStretchText and
        // setBookmark below, which call methods on them directly.
        getOptionsGroup();
        /*
         * Set the values from the constructor's parameters
         */
        setOpacity(opacity);
		setHighlightNoteBackgroundColor(backgroundColor);
		setHighlightNoteTextColor(textColor);
		setVerticalAlignment(verticalAlignment);
        setHorizontalAlignment(horizontalAlignment);
        // The listener is added after the checkbox exists. It reacts only to user clicks, because
        // setState calls such as the one in setShowText do not raise item events.
        display_text.addItemListener(itemHandler);
        // The font fields must be set before getFontGroup builds the lists, because the lists take
        // their initial selection from these fields.
        setFontName(fontName);
        setFontSize(fontSize);
        setFontStyle(fontStyle);
        // This must run before setShowText, which enables or disables the three font lists and
        // would fail on a null list.
        getFontGroup();
        if(debugM)
        {
            System.out.println(this.fontName+" - "+this.fontStyle+" - "+this.fontSize);
        }
        // setShowText only ever disables controls. A true value leaves them enabled, which is how
        // AWT creates them.
        setShowText(showText);
        setStretchText(stretchText);
        setBookmark(bookmark);
        /*
         * Insert the labels
         */
        verticalAlignmentLabel.setText(CoViMessage.getString("&L#M_VERTICAL_ALIGNMENT"));
        horizontalAlignmentLabel.setText(CoViMessage.getString("&L#M_HORIZONTAL_ALIGNEMENT"));
        backgroundLabel.setText(CoViMessage.getString("&L#M_BACKGROUND"));
        fontNameLabel.setText(CoViMessage.getString("&L#M_FONTNAMETEXT"));
        fontSizeLabel.setText(CoViMessage.getString("&L#M_FONTSIZETEXT"));
        fontStyleLabel.setText(CoViMessage.getString("&L#M_FONTSTYLETEXT"));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        this.setLayout(new GridBagLayout());
        this.setBackground(Constants.BG_COLOR);
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(10,10,10,10);
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        this.setTitle(title);
        messageLabel.setText(message);
        this.add(getContentPane(), gridBagConstraints1);
        this.setResizable(false);
        // Subscribes to events 708 and 709 under appletKey. windowClosing removes the subscription
        // again, and showFrame renews it.
        registerCVEvents();
    }

    /**
     * Reduced variant. Opacity is fixed to transparent, alignment to top/left, text color to
     * black, and show-text to off. The user cannot change opacity or show-text here.
     */
    public HighlightNoteDialog(String title, String message, int appletKey, Color backgroundColor, boolean bookmark){
        super();
        this.appletKey = appletKey;
		setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
        this.setBackground(Color.lightGray);
        okayButton = new Button(CoViMessage.getString("&L#M_OK"));
        cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
        this.addWindowListener(eventHandler);
        okayButton.addActionListener(eventHandler);
        cancelButton.addActionListener(eventHandler);
        backgroundColorButton = new Button(CoViMessage.getString("&L#M_BACKGROUND_COLOR"));
        textColorButton = new Button(CoViMessage.getString("&L#M_TEXT_COLOR"));
        backgroundColorButton.addActionListener(eventHandler);
        textColorButton.addActionListener(eventHandler);
        getOptionsGroup();
        /*
         * Set the values from the constructor's parameters
         */
        setOpacity(0);
        o_opaque.setEnabled(false);
        o_transparent.setEnabled(false);
		setHighlightNoteBackgroundColor(backgroundColor);
		setHighlightNoteTextColor(Color.black);
		setVerticalAlignment(0);
        setHorizontalAlignment(0);
		setHighlightNoteBackgroundColor(backgroundColor);
        display_text.addItemListener(itemHandler);
        // These pass the fields to themselves, so the defaults apply: empty font name (first font
        // in the list), size 12 and style 0 (plain).
        setFontName(fontName);
        setFontSize(fontSize);
        setFontStyle(fontStyle);
        getFontGroup();
        if(debugM)
        {
            System.out.println(this.fontName+" - "+this.fontStyle+" - "+this.fontSize);
        }
        // display_text is disabled before setShowText(false). The text options therefore stay off
        // and cannot be re-enabled through the item listener.
        display_text.setEnabled(false);
        setShowText(false);
        setStretchText(false);
        setBookmark(bookmark);
        /*
         * Insert the labels
         */
        verticalAlignmentLabel.setText(CoViMessage.getString("&L#M_VERTICAL_ALIGNMENT"));
        horizontalAlignmentLabel.setText(CoViMessage.getString("&L#M_HORIZONTAL_ALIGNEMENT"));
        backgroundLabel.setText(CoViMessage.getString("&L#M_BACKGROUND"));
        fontNameLabel.setText(CoViMessage.getString("&L#M_FONTNAMETEXT"));
        fontSizeLabel.setText(CoViMessage.getString("&L#M_FONTSIZETEXT"));
        fontStyleLabel.setText(CoViMessage.getString("&L#M_FONTSTYLETEXT"));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        this.setLayout(new GridBagLayout());
        this.setBackground(Color.lightGray);
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new Insets(10,10,10,10);
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        this.setTitle(title);
        messageLabel.setText(message);
        this.add(getContentPane(), gridBagConstraints1);
        this.setResizable(false);
        registerCVEvents();
    }


    /**
     * Show the dialog.
     */
    public void showFrame(){
       // pack must run before centering, because centerFrame works from the packed frame size.
       this.pack();
       this.setLocation(GraphicToolkit.centerFrame(this));
       // Subscribes again after windowClosing removed the subscription; a repeated add has no effect.
       registerCVEvents();
        this.setVisible(true);
    }

    /**
     * set the dialogs textfield-content to text.
     * @param text The text to be set.
     */
    public void setText(String text){
        this.getTextArea().setText(text);
    }

    /**
     * get the content of the textfield.
     * @return text The text from the textarea.
     */
    public String getText(){
        return this.getTextArea().getText();
    }

    /**
     * set the message for the dialog.
     * @param message The message.
     */
    public void setMessage(String message){
        this.messageLabel.setText(message);
    }

    /**
     * Register a HighlightNoteDialogListener.
     * @param listener An object which implements the <code>HighlightNoteDialogListener</code>
     *                 Interface.
     */
    public void addHighlightNoteDialogListener(HighlightNoteDialogListener listener){
        listeners.addElement(listener);
    }

    /**
     * Remove a HighlightNoteDialogListener.
     * @param listener An object which implements the <code>HighlightNoteDialogListener</code>
     *                 Interface.
     */
    public void removeHighlightNoteDialogListener(HighlightNoteDialogListener listener){
        listeners.removeElement(listener);
    }

    /**
     * Removes all registered HighlightNoteDialogListeners.
     */
    public void removeAllHighlightNoteDialogListener() {
        listeners.removeAllElements();
    }

    /**
     * This method is used by the HighlightNoteDialog itself to send HighlightNoteEvents
     * whenever it happens.
     * @param e The HighlightNoteEvent that has been processed.
     */
    public void processHighlightNoteEvent(HighlightNoteEvent e) {
        // Listeners are copied under the lock, so a listener may add or remove listeners during
        // its callback without disturbing this loop.
        Vector l;
        synchronized(this){
            l = (Vector)listeners.clone();
        }
        int id = e.getID();
        int i = l.size();
        // Listeners are notified from the last one registered to the first.
        while(--i >= 0){
            HighlightNoteDialogListener listener = (HighlightNoteDialogListener)l.elementAt(i);
            // ID 1 means okay and ID 2 means cancel. Any other ID is ignored.
            switch(id){
                case 1: // okay
                    listener.okay(e);
                break;
                case 2: // cancel
                    listener.cancel(e);
                break;
            }
        }
    }


    /**
     * Create and return the dialogs content pane.
     * @return contentPane The content pane.
     */
    private Panel getContentPane(){
        // The pane is built once. Later calls return the same instance and do not rebuild the
        // components.
        if(contentPane == null){
            contentPane = new Panel();
            contentPane.setBackground(Constants.BG_COLOR);
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            GridBagLayout gridBagLayout = new GridBagLayout();
            contentPane.setLayout(gridBagLayout);
            gridBagConstraints1.fill = GridBagConstraints.BOTH;
            gridBagConstraints1.insets = new Insets(2,2,2,2);
            /*
             * The message label
             */
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.gridwidth = 3;
            contentPane.add(messageLabel, gridBagConstraints1);
            /*
             * The text area
             */
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.gridwidth = 3;
            contentPane.add(getTextArea(), gridBagConstraints1);
            /*
             * Horizontal alignment
             */
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.gridwidth = 1;
            contentPane.add(getHorizontalAlignmentPanel(), gridBagConstraints1);
            /*
             * Vertical alignment
             */
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.gridwidth = 1;
            contentPane.add(getVerticalAlignmentPanel(), gridBagConstraints1);
                                /*
                                 * Background
                                 */
            gridBagConstraints1.gridx = 2;
            gridBagConstraints1.gridy = 2;
            gridBagConstraints1.gridwidth = 1;
            contentPane.add(getOpacityPanel(), gridBagConstraints1);
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 3;
            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the font panel spans the rest
            // of the row.
            gridBagConstraints1.gridwidth = 0;
            contentPane.add(getFontPanel(), gridBagConstraints1);
			/*
			 * the buttons
			 */
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 5;
            gridBagConstraints1.gridwidth = 1;
            contentPane.add(getColorButtonPanel(),gridBagConstraints1);
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 5;
            // REMAINDER again, so the options panel takes every column right of the color buttons.
            gridBagConstraints1.gridwidth = 0;
            contentPane.add(getOptionsPanel(),gridBagConstraints1);
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 6;
            gridBagConstraints1.gridwidth = 3;
            gridBagConstraints1.insets = new Insets(10,10,10,10);
            contentPane.add(getButtonPanel(), gridBagConstraints1);
        }
        return contentPane;
    }

    /**
     * Return the dialogs textarea. If it does no exist yet it will be created.
     * @return textArea The textArea.
     */
    private TextArea getTextArea(){
        if(textArea == null){
            textArea = new TextArea("", 5, 15, TextArea.SCROLLBARS_VERTICAL_ONLY);
        }
        return textArea;
    }

    /**
     * Return the dialogs Button's panel. If it does no exist yet it will be created.
     * @return buttonPanel The buttons' panel.
     */
    private Panel getButtonPanel(){
        if(buttonPanel == null){
            buttonPanel = new Panel();
            buttonPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
            buttonPanel.add(okayButton);
            buttonPanel.add(cancelButton);
        }
        return buttonPanel;
    }

    /**
     * Builds the panel that stacks the background and text color buttons. Both buttons are created
     * in the constructor and must exist before this runs.
     */
    private Panel getColorButtonPanel(){
        if(colorButtonPanel==null){
            colorButtonPanel=new Panel();
            colorButtonPanel.setLayout(new GridLayout(2,1,10,10));
            colorButtonPanel.add(backgroundColorButton);
            colorButtonPanel.add(textColorButton);
        }
        return colorButtonPanel;
    }

    /**
     * Return the dialogs HorizontalAlign checkboxgroup. If it does no exist yet it will be created.
     * @return CheckboxGroup The HorizontalAlign group.
     */
    public CheckboxGroup getHorizontalAlignmentGroup(){
        if(horizontalAlign == null){
            horizontalAlign = new CheckboxGroup();
            h_left = new Checkbox(CoViMessage.getString("&L#M_H_LEFT"), horizontalAlign, true);
            h_center = new Checkbox(CoViMessage.getString("&L#M_H_CENTER"), horizontalAlign, false);
            h_right = new Checkbox(CoViMessage.getString("&L#M_H_RIGHT"), horizontalAlign, false);
        }
        return horizontalAlign;
    }

    /**
     * Return the dialogs VerticalAlign checkboxgroup. If it does no exist yet it will be created.
     * @return CheckboxGroup The VerticalAlign group.
     */
    public CheckboxGroup getVerticalAlignmentGroup(){
        if(verticalAlign == null){
            verticalAlign = new CheckboxGroup();
            v_top = new Checkbox(CoViMessage.getString("&L#M_VTOP"), verticalAlign, true);
            v_middle = new Checkbox(CoViMessage.getString("&L#M_V_MIDDLE"), verticalAlign, false);
            v_bottom = new Checkbox(CoViMessage.getString("&L#M_V_BOTTOM"), verticalAlign, false);
        }
        return verticalAlign;
    }

    /**
     * Return the dialogs background checkboxgroup. If it does no exist yet it will be created.
     * @return CheckboxGroup The background group.
     */
    public CheckboxGroup getOpacityGroup(){
        if(opacityGroup == null){
            opacityGroup = new CheckboxGroup();
            o_transparent = new Checkbox(CoViMessage.getString("&L#M_O_TRANSPARENT"), opacityGroup, true);
            o_opaque = new Checkbox(CoViMessage.getString("&L#M_O_OPAQUE"), opacityGroup, false);
        }
        return opacityGroup;
    }

    /**
     * Despite its name, this returns nothing. It only creates whichever option checkboxes are
     * still null, so repeated calls are harmless.
     */
    public void getOptionsGroup(){
        if(display_text==null){
            display_text=new Checkbox(CoViMessage.getString("&L#M_DISPLAY_TEXT"));
        }
        if(stretch_to_fit==null){
            stretch_to_fit=new Checkbox(CoViMessage.getString("&L#M_STRETCH_TO_FIT"));
        }
        if(bookmark==null){
            bookmark=new Checkbox(CoViMessage.getString("&L#BOOKMARK"));
                bookmark.setEnabled(true);
        }
    }

    /**
     * Builds the font name, style and size lists once, selecting entries from the current
     * fontName, fontStyle and fontSize fields. If a field matches no entry, a fallback entry is
     * selected.
     */
    public void getFontGroup(){
        boolean tmpBoolean=false;
        if(fontList==null){
            fontList=new List();
            String[] tmpAvailableFonts=this.getToolkit().getFontList();
            // Fonts are sorted in place before they are added, so the list order and the index
            // used by select(i) are the same.
            sortStringArray(tmpAvailableFonts);
            for(int i=0;i<tmpAvailableFonts.length;i++){
                fontList.add(tmpAvailableFonts[i]);
                if(fontName.equals(tmpAvailableFonts[i])){
                    fontList.select(i);
                    fontList.makeVisible(i);
                    tmpBoolean=true;
                }
            }
            // If the name is empty or missing from the list, the first font is selected.
            if(fontName.equals("")||!tmpBoolean){//ITS NOT AVAILABLE
                fontList.select(0);
                fontList.makeVisible(0);
                tmpBoolean=false;
            }
        }
        // The flag is reset so the font-size search below is not affected by the font-name match.
        tmpBoolean=false;
        if(fontStyleList==null){
            fontStyleList=new List();
            fontStyleList.setSize(30 ,50);
            fontStyleList.add(CoViMessage.getString("&L#M_PLAIN"));
            fontStyleList.add(CoViMessage.getString("&L#M_BOLD"));
            fontStyleList.add(CoViMessage.getString("&L#M_ITALIC"));
            if(debugM)
            {
                System.out.println(fontStyle);
            }
        // Style 0 selects plain and 1 selects bold. Any other value, including 2 or a negative
        // number, selects italic.
        if(fontStyle==0)//it's plain
            {
                fontStyleList.select(0);
                fontStyleList.makeVisible(0);
            }
            else if(fontStyle==1)//it's bold
            {
                fontStyleList.select(1);
                fontStyleList.makeVisible(1);
            }
            else // It's italic
            {
                fontStyleList.select(2);
                fontStyleList.makeVisible(2);
            }
        }
        if(fontSizeList==null)
        {
            fontSizeList=new List();
            fontSizeList.setSize(20 ,50);
            int tmpInt=-1;
            // Entries run from 8 to 72 points, so an entry's index is size minus 8. For example,
            // 12 pt is at index 4.
            for(int i=8;i<=72;i++) //fontsizes from 8 to 72
            {
                tmpInt++;
                fontSizeList.add(""+i);
                if(fontSize==i)
                {
                    fontSizeList.select(tmpInt);
                    fontSizeList.makeVisible(tmpInt);
                    tmpBoolean=true;
                }
            }
            if(!tmpBoolean)//ITS NOT AVAILABLE
            {//choose fontsize 12pt
                // Index 4 is 12 pt (8 + 4). This fallback is used for any size outside 8 to 72.
                fontSizeList.select(4);
                fontSizeList.makeVisible(4);
                tmpBoolean=false;
            }
        }
    }

    /**
     * Return the dialogs VerticalAlignment panel's. If it does no exist yet it will be created.
     * @return BorderedPanel The VerticalAlignment panel.
     * @see de.galranex.vip.contentviewer.gui.BorderedPanel
     */
    private BorderedPanel getVerticalAlignmentPanel(){
        if(verticalAlignmentPanel == null){
            verticalAlignmentPanel = new BorderedPanel();
            getVerticalAlignmentGroup();
            verticalAlignmentPanel.setLayout(new GridLayout(4,1));
            verticalAlignmentPanel.setBackground(Constants.BG_COLOR);
            verticalAlignmentPanel.add(verticalAlignmentLabel);
            verticalAlignmentPanel.add(v_top);
            verticalAlignmentPanel.add(v_middle);
            verticalAlignmentPanel.add(v_bottom);
        }
        return verticalAlignmentPanel;
    }

    /**
     * Return the dialogs HorizontalAlignment panel's. If it does no exist yet it will be created.
     * @return BorderedPanel The HorizontalAlignment panel.
     * @see de.galranex.vip.contentviewer.gui.BorderedPanel
     */
    private BorderedPanel getHorizontalAlignmentPanel(){
        if(horizontalAlignmentPanel == null){
            horizontalAlignmentPanel = new BorderedPanel();
            getHorizontalAlignmentGroup();
            horizontalAlignmentPanel.setLayout(new GridLayout(4,1));
            horizontalAlignmentPanel.setBackground(Constants.BG_COLOR);
            horizontalAlignmentPanel.add(horizontalAlignmentLabel);
            horizontalAlignmentPanel.add(h_left);
            horizontalAlignmentPanel.add(h_center);
            horizontalAlignmentPanel.add(h_right);
        }
        return horizontalAlignmentPanel;
    }

    /**
     * Return the dialogs Opacity panel's. If it does no exist yet it will be created.
     * @return BorderedPanel The Opacity panel.
     * @see de.galranex.vip.contentviewer.gui.BorderedPanel
     */
    private BorderedPanel getOpacityPanel(){
        if(opacityPanel == null){
            opacityPanel = new BorderedPanel();
            getOpacityGroup();
            opacityPanel.setBackground(Constants.BG_COLOR);
            opacityPanel.setLayout(new GridLayout(3,1));
            opacityPanel.add(backgroundLabel);
            opacityPanel.add(o_transparent);
            opacityPanel.add(o_opaque);
        }
        return opacityPanel;
    }

    private Panel getOptionsPanel(){
        if(optionsPanel==null){
            optionsPanel=new Panel();
            getOptionsGroup();
            // With a nonzero row count, GridLayout adds columns as needed, so these three
            // checkboxes fill a 2 by 2 grid.
            optionsPanel.setLayout(new GridLayout(2,1,10,10));
            optionsPanel.add(display_text);
            optionsPanel.add(stretch_to_fit);
            optionsPanel.add(bookmark);
        }
        return optionsPanel;
    }

    private Panel getFontPanel(){
        if(fontPanel==null){
            fontPanel=new Panel();
            fontPanel.setBackground(Constants.BG_COLOR);
            getFontGroup();
            GridLayout gridLayout=new GridLayout(1,3);
            gridLayout.setHgap(2);
            gridLayout.setVgap(10);
            fontPanel.setLayout(gridLayout);
            GridBagConstraints constraints=new GridBagConstraints();
            // One GridBagLayout is shared by all three sub-panels. This works because the
            // constraints are stored per component.
            GridBagLayout gridBagLayout=new GridBagLayout();
            constraints.fill=GridBagConstraints.BOTH;
            constraints.insets=new Insets(2,2,2,2);
            // A gridwidth of 0 (REMAINDER) puts each label above its list.
            constraints.gridwidth=0;
            fontNamePanel=new BorderedPanel();
            fontNamePanel.setBackground(Constants.BG_COLOR);
            fontNamePanel.setLayout(gridBagLayout);
            gridBagLayout.setConstraints(fontNameLabel,constraints);
            gridBagLayout.setConstraints(fontList,constraints);
            fontNamePanel.add(fontNameLabel);
            fontNamePanel.add(fontList);
            fontStylePanel=new BorderedPanel();
            fontStylePanel.setBackground(Constants.BG_COLOR);
            fontStylePanel.setLayout(gridBagLayout);
            gridBagLayout.setConstraints(fontStyleLabel,constraints);
            gridBagLayout.setConstraints(fontStyleList,constraints);
            fontStylePanel.add(fontStyleLabel);
            fontStylePanel.add(fontStyleList);
            fontSizePanel=new BorderedPanel();
            fontSizePanel.setBackground(Constants.BG_COLOR);
            fontSizePanel.setLayout(gridBagLayout);
            gridBagLayout.setConstraints(fontSizeLabel,constraints);
            gridBagLayout.setConstraints(fontSizeList,constraints);
            fontSizePanel.add(fontSizeLabel);
            fontSizePanel.add(fontSizeList);
            fontPanel.add(fontNamePanel);
            fontPanel.add(fontStylePanel);
            fontPanel.add(fontSizePanel);
        }
        return fontPanel;
    }

    /**
     * Implements the CVEventlistener interface.
     */
    @Override
    public void processCVEvent(CVEvent event) {

           int eventID=event.getID();

           //notify user about event
           if(debugM)
           {
               System.out.println("Entering the processCVEvent"+eventID);
          }

           switch(eventID)
           {
			   // Event 708 sets the background color and 709 sets the text color. Both are ignored
			   // unless they carry a TextReportColorEvent and this dialog is showing: a hidden dialog
			   // stays registered, and the color was chosen for the one on screen.
			   case 708: // background color chosen
										if(event instanceof de.galranex.vip.contentviewer.event.TextReportColorEvent && isShowing()) {
											this.setHighlightNoteBackgroundColor(((de.galranex.vip.contentviewer.event.TextReportColorEvent)event).getColor());
										}
										break;
					case 709: // text color chosen
										if(event instanceof de.galranex.vip.contentviewer.event.TextReportColorEvent && isShowing()) {
											this.setHighlightNoteTextColor(((de.galranex.vip.contentviewer.event.TextReportColorEvent)event).getColor());
										}
										break;
			   default:
					break;
				  }
    }

    /**
    * Implements the CVEventListener interface.
    */
   @Override
   public void registerCVEvents() {
       // These IDs must match the cases handled in processCVEvent.
       CVEventDispatcher.getInstance().
        addListener(appletKey, 709, this);
	    CVEventDispatcher.getInstance().
        addListener(appletKey, 708, this); 
   }

   /**
    * Implements the CVEventListener interface.
    */
   @Override
   public void deregisterCVEvents() {
          CVEventDispatcher.getInstance().
        removeListener(appletKey, 709, this);
	   CVEventDispatcher.getInstance().
        removeListener(appletKey, 708, this);
   }

   
	/**
	 * Get the background color of the highlight note
	 * @return the background color as a <code>Color</code>
	 * object
	 */
	public Color getHighlightNoteBackgroundColor() {
		return highlightNoteBackgroundColor;
	}
	
	/**
	 * Get the highlight note's text color
	 * @return the text color as a <code>Color</code>
	 * object.
	 */
	public Color getHighlightNoteTextColor() {
		return highlightNoteTextColor;
	}
	
	/**
	 * Set the background color of the highlight note
	 * @param color background color as a <code>Color</code>
	 * object
	 */
	public void setHighlightNoteBackgroundColor(Color color) {
		highlightNoteBackgroundColor = color;
	}
	
	/**
	 * Set the highlight note's text color
	 * @param color new text color as a <code>Color</code>
	 * object
	 */
	public void setHighlightNoteTextColor(Color color) {
		highlightNoteTextColor = color;
	}
	/**
     * Return the currently selected horizontal aligment of the textarea.
     * @return algn The alignment.
     */
    public int getHorizontalAlignment(){
        // A null selection falls through to 2 (right). The getter also refreshes the cached field.
        Checkbox cb = getHorizontalAlignmentGroup().getSelectedCheckbox();
        if(cb == h_left){
            horizontalAlignment = 0;
        }else if(cb == h_center){
            horizontalAlignment = 1;
        }else{
            horizontalAlignment = 2;
        }
        return horizontalAlignment;
    }

    /**
     * Return the currently selected vertical aligment of the textarea.
     * @return algn The alignment.
     */
    public int getVerticalAlignment(){
        Checkbox cb = getVerticalAlignmentGroup().getSelectedCheckbox();
        if(cb == v_top){
            verticalAlignment = 0;
        }else if(cb == v_middle){
            verticalAlignment = 1;
        }else{
            verticalAlignment = 2;
        }
        return verticalAlignment;
    }

    /**
     * Set the textarea's horizontal alignment.
     * @param horizontalAlignment 0 for left, 1 for center, any other value for right.
     */
    public void setHorizontalAlignment(int horizontalAlignment){
        // Any value other than 0 or 1 is stored unchanged but shown as right. The getter will then
        // return 2.
        this.horizontalAlignment = horizontalAlignment;
        if(this.horizontalAlignment == 0){
            getHorizontalAlignmentGroup().setSelectedCheckbox(h_left);
        }else if(this.horizontalAlignment == 1){
            getHorizontalAlignmentGroup().setSelectedCheckbox(h_center);
        }else{
            getHorizontalAlignmentGroup().setSelectedCheckbox(h_right);
        }
    }

    /**
     * Set the textarea's vertical alignment.
     * @param verticalAlignment 0 for top, 1 for middle, any other value for bottom.
     */
    public void setVerticalAlignment(int verticalAlignment){
        // Any value other than 0 or 1 is stored unchanged but shown as bottom. The getter will
        // then return 2.
        this.verticalAlignment = verticalAlignment;
        if(this.verticalAlignment == 0){
            getVerticalAlignmentGroup().setSelectedCheckbox(v_top);
        }else if(this.verticalAlignment == 1){
            getVerticalAlignmentGroup().setSelectedCheckbox(v_middle);
        }else{
            getVerticalAlignmentGroup().setSelectedCheckbox(v_bottom);
        }
    }

    /**
     * Return the currently selected background of the textarea as a float.
     * @return 1 if the background is opaque, otherwise 0.
     */
    @Override
    public float getOpacity(){
        // The result is always 0 or 1, returned as a float even though the field is an int.
        Checkbox cb = getOpacityGroup().getSelectedCheckbox();
        if(cb == o_opaque){
            opacity=1;
        }else{
            opacity=0;
        }
        return opacity;
    }

    /**
     * Set the opacity of the textarea's background.
     * @param bgff 0 for transparent, any other value for opaque.
     */
    public void setOpacity(int bgff){
        // Any nonzero value selects opaque. For example, setOpacity(5) followed by getOpacity()
        // returns 1.
        opacity=bgff;
        if(opacity==0){
            getOpacityGroup().setSelectedCheckbox(o_transparent);
        }else{
            getOpacityGroup().setSelectedCheckbox(o_opaque);
        }
    }

    /**
         * Get the setting of the <code>Show Text</code>-flag.
         * @return <code>true</code> if text should always be displayed, otherwise <code>false</code>
         */
    public boolean isShowText(){
        // The value is read from the checkbox, so it reflects user changes, not only what
        // setShowText stored.
        showText=display_text.getState();
        return showText;
    }

    /**
         * Get the setting of the <code>Stretch Text To Fit</code>-flag.
         * @return <code>true</code> if the text should have a size that exactly fits into the
         *         text-area, otherwise <code>false</code>
         */
    public boolean isStretchText(){
        stretchText=stretch_to_fit.getState();
        return stretchText;
    }

    /**
		 * Get the setting of the <code>Bookmark</code>-flag.
		 * @return <code>true</code> if the Highlight should have a bookmark, otherwise <code>false</code>
		 */
    public boolean isBookmark(){
        isBookmark=bookmark.getState();
        return isBookmark;
    }

    /**
     * Set the <code>Show Text</code>-flag.
     * @param showText <code>true</code> if text should always be displayed, otherwise <code>false</code>
     */
    public void setShowText(boolean showText){
        // The false branch disables the alignment, text color, stretch and font controls. Calling
        // this with true does not re-enable controls that were disabled earlier.
        this.showText=showText;
        if(!showText){
            v_top.setEnabled(false);
            v_middle.setEnabled(false);
            v_bottom.setEnabled(false);
            h_left.setEnabled(false);
            h_center.setEnabled(false);
            h_right.setEnabled(false);
            textColorButton.setEnabled(false);
            stretch_to_fit.setEnabled(false);
            fontList.setEnabled(showText);
            fontSizeList.setEnabled(showText);
            fontStyleList.setEnabled(showText);
        }
        display_text.setState(showText);
    }

    /**
     * Set the <code>Strech Text To Fit</code>-flag.
     * @param stretchText <code>true</code> if the text should have a size that exactly fits into the
     *         text-area, otherwise <code>false</code>
     */
    public void setStretchText(boolean stretchText){
        stretch_to_fit.setState(stretchText);
        this.stretchText=stretchText;
    }

    /**
		 * Set the <code>BookMark</code>-flag.
		 * @param isBookmark <code>true</code> if highlights should have a bookmark set, otherwise <code>false</code>
		 */
    public void setBookmark(boolean isBookmark){
        bookmark.setState(isBookmark);
        this.isBookmark=isBookmark;
    }

    /**
     * Get the name of the font, which should be used to show the alternative text, if any found.
     * @return<code>String</code> FontName
     */
    public String getFontName(){
        // Returns null if no font is selected.
        fontName=fontList.getSelectedItem();
        return fontName;
    }

    /**
     * Get the size of the font to be used to show the alternative text, if any.
     * @return<code>int</code> FontSize
     */
    public int getFontSize(){
        // With no selection this is null, and Integer.parseInt(null) throws NumberFormatException.
        // The fallback of 8 applies in that case.
        String tmpString=fontSizeList.getSelectedItem();
        try
        {
            fontSize=Integer.parseInt(tmpString);
        }
        catch(NumberFormatException e)
        {//default size 8
            fontSize=8;
        }
        return fontSize;
    }
    /**
         * Get the style of the font to be used to show the alternative Text, if any.
         * @return<code>int</code> Fontstyle
         */
    public int getFontStyle(){
        // The list index is the style code: 0 plain, 1 bold, 2 italic. With no selection it is -1.
        fontStyle=fontStyleList.getSelectedIndex();
    return fontStyle;
    }
    /**
         * Set the name of the font, which should be used to show the alternative text, if any found.
         * @param fontName <code>String</code> fontName
         */
    public void setFontName(String fontName){
        // This only updates the field. The list already built does not change its selection.
        this.fontName=fontName;
    }
    /**
         * Set the size of the font to be used to show the alternative text, if any.
         * @param fontSize <code>int</code> size
         */
    public void setFontSize(int fontSize){
        this.fontSize=fontSize;
    }
    /**
         * Set the style of the font to be used to show the alternative text, if any.
         * @param fontStyle <code>int</code> fontStyle
         */
    public void setFontStyle(int fontStyle){
        this.fontStyle=fontStyle;
    }

    /**
     * Called by the toolkit if the dialog shall repaint itself.
     */
    @Override
    public void paint(Graphics g){
        // Draws white outlines around the two alignment panels. This requires that getContentPane
        // has already created them, which both constructors do.
        super.paint(g);
        g.setColor(Color.white);
        verticalAlignmentPanel.getGraphics().drawRect(verticalAlignmentPanel.bounds().x,
                                                  verticalAlignmentPanel.bounds().y,
                                                  verticalAlignmentPanel.bounds().width,
                                                  verticalAlignmentPanel.bounds().height);
        horizontalAlignmentPanel.getGraphics().drawRect(horizontalAlignmentPanel.bounds().x,
                                                  horizontalAlignmentPanel.bounds().y,
                                                  horizontalAlignmentPanel.bounds().width,
                                                  horizontalAlignmentPanel.bounds().height);

    }

    /**
     * Sorts the array in place in ascending order, repeating passes until a pass makes no swap.
     * compareTo is case-sensitive, so uppercase names sort before lowercase ones. Empty and
     * single-element arrays need no pass work.
     */
    public void sortStringArray(String[] toBeSorted)
    {
        String temp="";
        boolean doItAgain=true;
        int length=toBeSorted.length;
        while(doItAgain)
        {
            doItAgain=false;
            for(int i=0;i<length-1;i++)
            {
                if(toBeSorted[i].compareTo(toBeSorted[i+1])>0)
                {
                    temp=toBeSorted[i];
                    toBeSorted[i]=toBeSorted[i+1];
                    toBeSorted[i+1]=temp;
                    doItAgain=true;
                }
            }
        }
    }

    /**
     * Exposes the bookmark checkbox so callers can change it, for example to enable or disable it.
     */
    public Checkbox getBookmarkCheckBox(){
        return bookmark;
    }
	
	/**
	 * Checks if highlight mode selected.
	 */
	public boolean isHighlight() {
		return isHighlight;
	}
	/**
	 * Sets highlight mode.
	 */
	public void setHighlight(boolean state) {
		// Highlight and redaction are kept mutually exclusive when set to true. Setting false
		// leaves the other flag unchanged.
		isHighlight = state;
		if(isHighlight){
			isRedaction = false;
		}
	}

	/**
	 * Checks if redaction mode selected.
	 */
	public boolean isRedaction() {
		return isRedaction;
	}
	/**
	 * Sets redaction mode.
	 */
	public void setRedaction(boolean state) {
		// Setting redaction on clears highlight. actionPerformed relies on at most one of the two
		// being true.
		isRedaction = state;
		if(isRedaction){
			isHighlight = false;
		}
	}
	
    /*
     * EventHandler for the HighlightNoteDialog
     */
    private class EventHandler extends WindowAdapter implements ActionListener{
        /**
         * Handle window closing event.
         * @param e WindowEvent object.
         */
        @Override
        public void windowClosing(WindowEvent e){
            // Only closing this frame counts. It unsubscribes from color events before the cancel
            // event (ID 2) is sent to listeners.
            if(e.getSource() == HighlightNoteDialog.this){
                HighlightNoteEvent ev = new HighlightNoteEvent(HighlightNoteDialog.this, 2);
				deregisterCVEvents();
                processHighlightNoteEvent(ev);
            }
        }

        /**
         * Handle action event.
         * @param e ActionEvent object.
         */
        @Override
        public void actionPerformed(ActionEvent e){
            Object source = e.getSource();
            // Okay sends ID 1 and cancel sends ID 2. These IDs select the listener method in
            // processHighlightNoteEvent.
            if(source == okayButton){
                HighlightNoteEvent ev = new HighlightNoteEvent(HighlightNoteDialog.this, 1);
                processHighlightNoteEvent(ev);
            }else if(source == cancelButton){
                HighlightNoteEvent ev = new HighlightNoteEvent(HighlightNoteDialog.this, 2);
                processHighlightNoteEvent(ev);
            }
            else if(source == backgroundColorButton && isRedaction==true){
				// The background button raises 838 in redaction mode and 836 in highlight mode. It
				// does nothing when neither mode is set.
				CVEventDispatcher.getInstance().
					generateAction(appletKey, new CVEventImpl(source, 838));
			}else if(source == backgroundColorButton && isHighlight==true){
				CVEventDispatcher.getInstance().
					generateAction(appletKey, new CVEventImpl(source, 836));
			}else if(source == textColorButton){
				// The text color button always raises 837, whatever the mode.
				CVEventDispatcher.getInstance().
					generateAction(appletKey, new CVEventImpl(source, 837));
			}
        }
    }
    /*
     * EventHandler for the HighlightNoteDialog's checkboxes for the options-panel
     */
    private class ItemHandler implements ItemListener{
        @Override
        public void itemStateChanged(ItemEvent e){
            if(e.getSource()==display_text){
                // Selecting show-text enables every control that depends on it, and clearing it
                // disables them again. This keeps the controls in step with the checkbox after
                // each user click.
                if(e.getStateChange() == ItemEvent.SELECTED){
                    v_top.setEnabled(true);
                    v_middle.setEnabled(true);
                    v_bottom.setEnabled(true);
                    h_left.setEnabled(true);
                    h_center.setEnabled(true);
                    h_right.setEnabled(true);
                    textColorButton.setEnabled(true);
                    stretch_to_fit.setEnabled(true);
                    fontList.setEnabled(true);
                    fontSizeList.setEnabled(true);
                    fontStyleList.setEnabled(true);
                }
                else {
                    v_top.setEnabled(false);
                    v_middle.setEnabled(false);
                    v_bottom.setEnabled(false);
                    h_left.setEnabled(false);
                    h_center.setEnabled(false);
                    h_right.setEnabled(false);
                    textColorButton.setEnabled(false);
                    stretch_to_fit.setEnabled(false);
                    fontList.setEnabled(false);
                    fontSizeList.setEnabled(false);
                    fontStyleList.setEnabled(false);
                }
            }
        }
    }
}
