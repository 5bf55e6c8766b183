/*
 * A dialog window that gathers a target path, a page selection and, when saving as an image, a
 * file format, then starts a background save. The constructor reads its defaults from the
 * Manager's parameters, builds the static format table once, prepares the controls and lays out
 * panels by mode; showFrame then sets the page checkboxes and shows the window. When OK is
 * pressed, SaveActionListener calls checkFileLocation, which checks or creates the directory or
 * asks before overwriting. saveFile then strips any known extension, parses and range-checks the
 * pages, appends the extension and hands a SaveFileEvent to a new thread through InvokerActions.
 * startPage/endPage, chosenBrowseFilePath and the shared format table tie these steps together.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.SaveFileEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViLocale;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.action.InvokerActions;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.CusFilenameFilter;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.IBrowserImpl;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;


/**
 * OK, Cancel and window close all hide the frame with setVisible(false) rather than disposing it,
 * so its controls and fields outlive a single use.
 */
public class SaveTypeChooser extends Frame {


	private static final long serialVersionUID = 1L;

	/**
	 * Filled once by prepareSaveTypes on the first construction and shared by every instance;
	 * prepareTypeChoice adds items in array order, so a Choice index is also an index into this
	 * array.
	 */
	static SaveType [] s_saveTypes = null;
    /**
     * Must match the number of slots prepareSaveTypes fills, because prepareTypeChoice reads every
     * slot and getExtension/getFormat use it as the upper bound.
     */
    static int s_nNumTypes = 10;
    static int s_nJpeg = 0;
    static int s_nTiffUncompressed = 0;
    /**
     * After prepareSaveTypes these hold fixed positions: PDF LZW 0, PDF 1, TIFF LZW 2 and TIFF
     * Uncompressed 9; prepareTypeChoice uses s_nTiffLZW and s_nPDF to preselect the default
     * format.
     */
    static int s_nTiffLZW = 0;
    static int s_nPDF = 0;
    static int s_nPDFLZW = 0;

    private Choice typeChoice = new Choice();
    private JLabel saveLabel = new JLabel();
    /**
     * Holds the path that OK acts on; the user can type it, or the file dialog can fill it in.
     */
    private JTextField fullpathField = new JTextField(30);
    private JButton okButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton browseChooseButton = new JButton();
    private JButton fileChooseButton = new JButton();
    private JLabel descLabel = new JLabel();
    /**
     * One object serves as the window listener for closing and as the action listener for OK and
     * Cancel.
     */
    private SaveActionListener listener = new SaveActionListener();
    /**
     * The frame and panel1 share this layout and the constraints object below; each add resets the
     * constraint fields it needs first, because values left over from the previous add would
     * otherwise carry into the next.
     */
    private GridBagLayout gbl = null;
    private GridBagConstraints cons = null;
    private Panel panel1 = new Panel();
    private Panel panel2 = new Panel();
    /**
     * These JPEG settings go unchanged into every SaveFileEvent; nothing in this class alters
     * them.
     */
    private int JPEGQaulity = 100;
    private int JPEGHorizontalInterleave = 1;
    private int JPEGVerticalInterleave = 1;

    private int appletKey = 0;
    /**
     * 3 builds the image layout with a format choice and 4 builds the text layout that saves .txt;
     * any other value builds no panels.
     */
    private int mode = 0;

    private Manager manager = null;

    public IBrowserImpl browser = null;
    /**
     * Exact path last picked in the file dialog; checkFileLocation skips the overwrite question
     * when the OK'd text equals it, and rebuild resets it to "".
     */
    public String chosenBrowseFilePath = "";
    /**
     * Last path passed to checkFileLocation, read back by the overwrite-confirmation callback,
     * which runs after checkFileLocation has returned.
     */
    public String fileName = null;
	/**
	 * "0" preselects TIFF LZW and "1" preselects PDF; any other value leaves the Choice on its
	 * first item.
	 */
	private String strDefaultSaveFileFormat = "0";
    /**
     * "0" selects All and "1" selects Current Page, applied only in activateCheckboxes when the
     * document has more than one page.
     */
    private String strDefaultSavePagesOption = "0";

    private JLabel printLabel = new JLabel("Choose print pages: 1-3 or 1,2,3");
    /**
     * Not placed in any panel; it only keeps the full "start-end" range that getPages returns when
     * All is selected.
     */
    private JTextField allTextField = new JTextField(5);
    private JTextField pagesTextField = new JTextField(5);

    private CheckboxGroup cbg = new CheckboxGroup();
    private Checkbox oneCheckbox = new Checkbox("All:", cbg, true);
    /**
     * Both this and oneCheckbox are built with state true in the same group, so the later one,
     * Current Page, ends up selected until activateCheckboxes changes it.
     */
    private Checkbox twoCheckbox = new Checkbox("Current Page:", cbg, true);
    private Checkbox threeCheckbox = new Checkbox("Pages:", cbg, false);

    /**
     * Bounds used by checkPageNumber; the constructor loads them from the parameters and
     * addPageChooserPanel recomputes them.
     */
    private int startPage = 0;
    private int endPage = 0;
    private Panel pagePanel1 = null;
    private Panel pagePanel2 = null;
    private Panel pageMainPanel = null;

    private java.util.Locale locale = null;
    private boolean debug = true;

    /**
     * Mode, manager and defaults are stored before any layout work, because the build methods and
     * addPageChooserPanel read them; a null targetManager fails at the next statement.
     */
    public SaveTypeChooser(String title, int appletKey, int operationMode,
    						Manager targetManager, String strDefaultSaveFileFormat) {

    	super(title);

    	setMode(operationMode);
    	this.appletKey = appletKey;
    	this.manager = targetManager;
   	    this.strDefaultSaveFileFormat = strDefaultSaveFileFormat;
    	this.strDefaultSavePagesOption = targetManager.getContentViewerParameters().getDefaultSavePagesOption();

    	this.startPage = targetManager.getContentViewerParameters().getStartPage();
    	this.endPage = targetManager.getContentViewerParameters().getEndPage();
   	    Log.printTimestamp("SaveTypeChooser:c() mode = " + operationMode + " where 3 - SaveAsImage,4 - SaveAsText");
   	    Log.printTimestamp("SaveTypeChooser:c() strDefaultSaveFileFormat = " + strDefaultSaveFileFormat);
   	    Log.printTimestamp("SaveTypeChooser:c() strDefaultSavePagesOption = " + strDefaultSavePagesOption);


    	// The application's locale is used when set, otherwise the component's own locale; only
    	// the browse button receives it.
    	this.locale = CoViLocale.getLocale();
    	if (this.locale != null) {
    		if (debug) Log.printTimestamp("SaveTypeChooser() locale set to = " + locale.toString());
    	} else {
    		this.locale = getLocale();
    		if (debug) Log.printTimestamp("SaveTypeChooser() locale is " + getLocale().toString());
    	}



    	// Window icon decoded from an inline encoded image.
    	setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
    	setBackground(Constants.BG_COLOR);
    	gbl = new GridBagLayout();
    	cons = new GridBagConstraints();
    	setLayout(gbl);
    	// Placeholder size only; showFrame calls pack, which replaces it with the preferred size.
    	setSize(200, 200);
    	setResizable(false);
    	addWindowListener(listener);
    	// The format table must exist before prepareTypeChoice reads it, and the buttons must be
    	// labelled before the build methods add them.
    	prepareSaveTypes();
    	prepareFileChooseButton();
    	prepareBrowseChooseButton();
    	prepareTypeChoice();
    	prepareButtons();


    	if(getMode() == 3) {
    		buildSaveImagePanels();
    	} else if(getMode() == 4) {
    		buildSaveTextPanels();
    	}
    }

    /**
     * Checkbox states are fixed before pack so the layout reflects them; a CursorEvent goes out
     * through the dispatcher for this applet key before the frame becomes visible.
     */
    public void showFrame() {

    	activateCheckboxes();

    	pack();
    	setLocation(GraphicToolkit.centerFrame(this));

    	CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 3));

    	setVisible(true);
    }

   	public void setSaveLabel(String strLabel) {
   		saveLabel.setText(strLabel);
   	}

   	public void setFrameTitle(String frameTitle) {
   		this.setTitle(frameTitle);
   	}

    /**
     * Only stores the value; panels follow the new mode after rebuild is called.
     */
    public void setMode(int newMode) {
    	this.mode = newMode;
    }

    /**
     * Rebuilds the panels for the current mode and clears the remembered dialog path, so an
     * earlier dialog pick no longer skips the overwrite question.
     */
    public void rebuild() {

		if(getMode() == 3) {
			buildSaveImagePanels();
		} else if(getMode() == 4) {
			buildSaveTextPanels();
		}
		this.chosenBrowseFilePath = "";
    }

    /**
     * Returns "" for an out-of-range index, for example -1 when the Choice has no selection.
     */
    private String getExtension(int nIndex) {

        String strExtension = "";
        if ((0 <= nIndex) && (nIndex < s_nNumTypes)) {
            strExtension = s_saveTypes[nIndex].strExt;
        }
        return strExtension;
    }

    /**
     * Returns -1 for an out-of-range index; saveFile treats -1 as an unknown format and shows a
     * message.
     */
    private int getFormat(int nIndex) {

        int nType = -1;
        if ((0 <= nIndex) && (nIndex < s_nNumTypes)) {
            nType = s_saveTypes[nIndex].nSbType;
        }
        return nType;
    }

    private int getAppletKey() {
    	return this.appletKey;
    }

    private int getMode() {
    	return this.mode;
    }

    /**
     * The dialog is modal, so show() blocks until the user closes it; the filter uses the
     * extension of the currently selected format, and cancelling returns a null file and leaves
     * the path field unchanged.
     */
    private void prepareFileChooseButton() {

    	CoViMessage messageBrowse = new CoViMessage("&L#M_BROWSE");
        fileChooseButton.setLocale(this.locale);
        fileChooseButton.setLabel(messageBrowse.toString());
        fileChooseButton.setBackground(Constants.BUTTONS_BG_COLOR);

        fileChooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

	           	CoViMessage messageImageFileDialogLabel = new CoViMessage("&L#M_FILE_DIALOGE_SAVE_IMAGE_LABEL");
        	   	FileDialog chooseDialog = new FileDialog(SaveTypeChooser.this, messageImageFileDialogLabel.toString(), FileDialog.SAVE);
                int nItem = typeChoice.getSelectedIndex();
                String strExt = getExtension(nItem);
                chooseDialog.setFilenameFilter(new CusFilenameFilter(strExt));
                chooseDialog.setLocation(GraphicToolkit.centerFrame(SaveTypeChooser.this));
                chooseDialog.show();

                String file = chooseDialog.getFile();
                if (file != null) {
                    String fileName = chooseDialog.getDirectory() + file;
                    fullpathField.setText(fileName);
                    // Remembers the exact string so checkFileLocation treats this path as already
                    // confirmed.
                    chosenBrowseFilePath = new String(fileName);
                    if (debug) System.out.println("SaveTypeChooser:prepareFileChooseButton() File Browse button has been used for Save As Image");
                }
            }
        });
    }

    /**
     * Same flow as the browse button above but with no file-name filter and with the text-save
     * dialog title.
     */
    private void prepareBrowseChooseButton() {

        browseChooseButton.setLabel("...");
        browseChooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

	    	   	CoViMessage messageBrowseLabel = new CoViMessage("&L#M_FILE_DIALOGE_SAVE_TEXT_LABEL");
        	   	FileDialog chooseDialog = new FileDialog(SaveTypeChooser.this, messageBrowseLabel.toString(), FileDialog.SAVE);
	    	   	chooseDialog.setLocation(GraphicToolkit.centerFrame(SaveTypeChooser.this));
                chooseDialog.show();

                String file = chooseDialog.getFile();
                if (file != null) {
                	String fileName = chooseDialog.getDirectory() + file;
                	if ((fileName != null) && (fileName.length() > 0)) {
                		fullpathField.setText(fileName);
                    	chosenBrowseFilePath = new String(fileName);
                    	if (debug) System.out.println("SaveTypeChooser:prepareBrowseChooseButton() File Browse button has been used for Save As Text");
                	}
                }
            }
        });
    }

    /**
     * The null check makes this run only once per class load; nType advances after each slot, so
     * the table order below is also the Choice order, and the numeric code in each entry is what
     * getFormat later passes to SaveFileEvent.
     */
    private void prepareSaveTypes() {

        if (s_saveTypes == null) {

            int nType = 0;
            s_saveTypes = new SaveType[s_nNumTypes];
            s_nPDFLZW = nType++;
            s_saveTypes[s_nPDFLZW] =
                new SaveType("PDF LZW(*.pdf)",".pdf",88);

            s_nPDF = nType++;
            s_saveTypes[s_nPDF] =
                new SaveType("PDF (*.pdf)",".pdf",59);

            s_nTiffLZW = nType++;
            s_saveTypes[s_nTiffLZW] =
                new SaveType("TIFF LZW (*.tif)",".tif",9);

            s_saveTypes[nType++] =
                new SaveType("TIFF Group 3 (*.tif)",".tif",8);

            s_saveTypes[nType++] =
                new SaveType("TIFF Group 4 FO (*.tif)",".tif",51);

            s_saveTypes[nType++] =
                new SaveType("TIFF Group 4 (*.tif)",".tif",10);

            s_saveTypes[nType++] =
                new SaveType("TIFF Packbits (*.tif)",".tif",16);

            s_saveTypes[nType++] =
                new SaveType("TIFF Huffman (*.tif)",".tif",7);

            s_saveTypes[nType++] =
                new SaveType("TIFF Jpeg (*.tif)",".tif",40);

            s_nTiffUncompressed = nType++;
            s_saveTypes[s_nTiffUncompressed] =
                new SaveType("TIFF Uncompressed (*.tif)",".tif",0);
        }
    }

    /**
     * Items are added in table order so that the selected index maps straight back to s_saveTypes;
     * if select rejects an index, the message is printed and the first item stays selected.
     */
    private void prepareTypeChoice() {

    	typeChoice.setBackground(Constants.BUTTONS_BG_COLOR);
        for (int i = 0; i < s_nNumTypes; ++i)
            typeChoice.addItem(s_saveTypes[i].strDisplay);
	    try {
	    	if((this.strDefaultSaveFileFormat != null) && (this.strDefaultSaveFileFormat.equals("0")) ) {
	    		typeChoice.select(s_nTiffLZW);
	    	} else if ((this.strDefaultSaveFileFormat != null) && (this.strDefaultSaveFileFormat.equals("1"))) {
	        	typeChoice.select(s_nPDF);
	        }
        } catch (IllegalArgumentException e) {
       		System.out.println("Could not set default selection type");
       }
    }

    /**
     * SaveActionListener matches the fixed action commands "OK" and "Cancel", not the localized
     * labels, so translations do not affect dispatch.
     */
    private void prepareButtons() {

    	Font fRetrTextFont = null;
    	CoViMessage messageOk = new CoViMessage("&L#M_OK");
    	okButton.setLabel(messageOk.toString());
        okButton.setBackground(Constants.BUTTONS_BG_COLOR);
        okButton.setActionCommand("OK");
        okButton.addActionListener(listener);

        CoViMessage messageCancel = new CoViMessage("&L#M_CANCEL");
        cancelButton.setLabel(messageCancel.toString());
        cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(listener);

    }

    /**
     * removeAll on both panels and the frame comes first so that rebuild can call this again
     * without adding components twice. Within panel1, columns 0 to 1 hold the label, path,
     * description and format choice, and column 2 holds the browse button and blank spacer labels.
     * The frame then stacks panel1, the page chooser and the button row in rows 0, 1 and 2.
     */
    private void buildSaveImagePanels() {

    	panel1.removeAll();
    	panel2.removeAll();
    	removeAll();

 	   	// panel1 uses the same GridBagLayout instance as the frame; the layout keeps constraints
 	   	// per component, so sharing the instance does not mix the two grids.
 	   	panel1.setLayout(gbl);
 	   	panel1.setBackground(Constants.BG_COLOR);
       	cons.gridx = 	0;
       	cons.gridy = 0;
       	cons.gridwidth = 2;
       	cons.gridheight = 1;
       	cons.weightx = 1;
       	cons.weighty = 1;
       	cons.fill = GridBagConstraints.BOTH;
       	cons.insets = new Insets(2, 2, 2, 2);
       	panel1.add(saveLabel, cons);

       	JLabel temp1 = new JLabel("  ");
       	cons.gridwidth = 1;
       	cons.gridx = 2;
       	cons.gridy = 0;
       	panel1.add(temp1, cons);

       	cons.gridwidth = 2;
       	cons.gridx = 0;
       	cons.gridy = 1;
        panel1.add(fullpathField, cons);
        fullpathField.getCursor();

       	cons.gridwidth = 1;
       	cons.gridx = 2;
       	cons.gridy = 1;
       	panel1.add(fileChooseButton, cons);

    	CoViMessage messageSaveImageChooserMessage = new CoViMessage("&L#M_SAVE_AS_IMAGE_CHOOSER_LABEL");
    	descLabel.setText(messageSaveImageChooserMessage.toString());
    	cons.gridwidth = 2;
       	cons.gridx = 0;
       	cons.gridy = 2;
       	panel1.add(descLabel, cons);

    	JLabel temp2 = new JLabel("  ");
       	cons.gridwidth = 1;
       	cons.gridx = 2;
       	cons.gridy = 2;
       	panel1.add(temp2, cons);

       	cons.gridwidth = 2;
       	cons.gridx = 0;
       	cons.gridy = 3;
       	panel1.add(typeChoice, cons);

    	JLabel temp3 = new JLabel("  ");
       	cons.gridwidth = 1;
       	cons.gridx = 2;
       	cons.gridy = 3;
       	panel1.add(temp3, cons);

    	panel2.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
    	panel2.setBackground(Constants.BG_COLOR);
    	panel2.add(okButton);
    	panel2.add(cancelButton);

    	setLayout(gbl);
    	setBackground(Constants.BG_COLOR);

    	// Frame-level rows get wider insets than the rows inside panel1; every field is set again
    	// here because cons still holds panel1's last values.
    	cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.NORTH;
        cons.insets = new Insets(10, 10, 10, 10);
        add(panel1, cons);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.CENTER;
        // The page chooser takes row 1 with the constraints prepared just above.
        addPageChooserPanel(startPage, endPage, cons);

    	// Only the fields set here change; width, height, weights and insets carry over from the
    	// page chooser row.
    	cons.gridx = 0;
        cons.gridy = 2;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.SOUTH;
        add(panel2, cons);
    }

 	/**
 	 * Same grid as the image layout without the description label and format choice, since text
 	 * saves always use .txt.
 	 */
 	private void buildSaveTextPanels() {

    	panel1.removeAll();
    	panel2.removeAll();
    	removeAll();

 	   	panel1.setLayout(gbl);
 	   	panel1.setBackground(Constants.BG_COLOR);
       	cons.gridx = 	0;
       	cons.gridy = 0;
       	cons.gridwidth = 2;
       	cons.gridheight = 1;
       	cons.weightx = 1;
       	cons.weighty = 1;
       	cons.fill = GridBagConstraints.BOTH;
       	cons.insets = new Insets(2, 2, 2, 2);
       	panel1.add(saveLabel, cons);

       	JLabel temp4 = new JLabel("  ");
       	cons.gridwidth = 1;
       	cons.gridx = 2;
       	cons.gridy = 0;
       	panel1.add(temp4, cons);

       	cons.gridwidth = 2;
       	cons.gridx = 0;
       	cons.gridy = 1;
        panel1.add(fullpathField, cons);
        fullpathField.getCursor();

       	cons.gridwidth = 1;
       	cons.gridx = 2;
       	cons.gridy = 1;
       	panel1.add(fileChooseButton, cons);

    	panel2.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
    	panel2.setBackground(Constants.BG_COLOR);
    	panel2.add(okButton);
    	panel2.add(cancelButton);

    	setLayout(gbl);
    	setBackground(Constants.BG_COLOR);

    	cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.NORTH;
        cons.insets = new Insets(10, 10, 10, 10);
        add(panel1, cons);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.CENTER;
        this.addPageChooserPanel(startPage, endPage, cons);

    	cons.gridx = 0;
        cons.gridy = 2;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.SOUTH;
        add(panel2, cons);
    }


    /**
     * One row of the format table: the text shown in the Choice, the extension appended to the
     * saved name and stripped by removeFileExtension, and the numeric format code passed on in
     * SaveFileEvent.
     */
    class SaveType {

        public String strDisplay;
        public String strExt;
        public int nSbType;

        public SaveType(String strDisplay, String strExt, int nSbType) {
            this.strDisplay = strDisplay;
            this.strExt = strExt;
            this.nSbType = nSbType;
        }
    }

    private class SaveActionListener extends WindowAdapter
                                    implements ActionListener {

        /**
         * Closing the window posts the same dispatcher event as Cancel and then hides the frame.
         */
        public void windowClosing(WindowEvent windowEvent) {
        	System.out.println("SaveTypeChooser:SaveActionListener:windowClosing() got window event");
            Object target = windowEvent.getSource();
            if (target == SaveTypeChooser.this) {
            	CVEventDispatcher.getInstance().generateAction(getAppletKey(),	new CVEventImpl(this, 110));
                SaveTypeChooser.this.setVisible(false);
            }
        }

        /**
         * On OK, saving goes ahead at once only when checkFileLocation returns true; when an
         * existing file is found, the save happens later from the confirmation callback, and on
         * any failure the frame stays open.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            String strCommand = actionEvent.getActionCommand();
  	    	if(strCommand.equals("OK")) {
  	    		String fileNameToSave = fullpathField.getText();
  	    		if(checkFileLocation(fileNameToSave)) {
  	    			saveFile(fileNameToSave);
  	    		}
  	    	} else if(strCommand.equals("Cancel")) {
            	CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, 110));
               	SaveTypeChooser.this.setVisible(false);
            }
       }
    }

    /**
     * Both overloads resolve the title and message keys through CoViMessage; the second fills in
     * two arguments, as used for the page-range message.
     */
    private void showMessage(int messageType, String titleTokenID, String messageTokenID) {

    	OptionPane.showOKOptionPane(new CoViMessage(titleTokenID).toString(), new CoViMessage(messageTokenID).toString(), messageType);
    }

    private void showMessage(int messageType, String titleTokenID, String messageTokenID, Object o1, Object o2) {
    	OptionPane.showOKOptionPane(new CoViMessage(titleTokenID).toString(), new CoViMessage(messageTokenID, o1, o2).toString(), messageType);
    }

    /**
     * Example in image mode with TIFF LZW selected: "C:\out\scan.tif" becomes "C:\out\scan" and
     * then "C:\out\scan.tif" again. The frame is hidden only after the page checks pass, and the
     * save runs on a new thread, so this method returns right away.
     */
    private void saveFile(String fileNameToSave) {
    	fileNameToSave = removeFileExtension(fileNameToSave);
    	if(fileNameToSave != null && fileNameToSave.length() > 0) {
    		String txtFileNameToSave = null;
    		String imageFileNameToSave = null;
    		SaveFileEvent event = null;
    		// A null vector means Current Page, or that no page text was produced, and is passed
    		// on as is. An empty vector stops the save only when Pages is selected, since
    		// checkPageNumber accepts an empty vector.
    		Vector pageNumbers = getSelectedPages();
    		// A page outside the document shows a message and keeps the frame open.
    		if(pageNumbers != null && ((pageNumbers.isEmpty() && cbg.getSelectedCheckbox() == threeCheckbox)
    				|| !checkPageNumber(pageNumbers))) {
    			return;
    		}
    		if(this.getMode() == 4) {
    			// Text mode always appends ".txt", whatever format is selected in the Choice.
    			txtFileNameToSave = fileNameToSave + ".txt";
    			UserMessageEvent userMessageEvent = new UserMessageEvent(this, CoViMessage.getString("&M#PROCESS_DATA"));
    			CVEventDispatcher.getInstance().generateAction(getAppletKey(), userMessageEvent);
            	this.setVisible(false);
    			// Text saves pass format code 0 rather than a table code.
    			event = new SaveFileEvent(this, txtFileNameToSave, 0,
    					this.JPEGQaulity, this.JPEGHorizontalInterleave, this.JPEGVerticalInterleave, 111);

    			event.setPageNumbers(pageNumbers);
    			InvokerActions invoker = new InvokerActions("invokerSaveFile", event, this.manager);
    			(new Thread(invoker)).start();

    		} else if (this.getMode() == 3) {
    			// The selected Choice index picks both the extension and the format code from the
    			// same table row.
    			int nSaveFormatIndex = typeChoice.getSelectedIndex();
    			imageFileNameToSave = fileNameToSave + getExtension(nSaveFormatIndex);
        		if(getFormat(nSaveFormatIndex) != -1) {
        			UserMessageEvent userMessageEvent = new UserMessageEvent(this, CoViMessage.getString("&M#PROCESS_DATA"));
        			CVEventDispatcher.getInstance().generateAction(getAppletKey(), userMessageEvent);
            	    this.setVisible(false);
            		event = new SaveFileEvent(this, imageFileNameToSave, getFormat(nSaveFormatIndex),
						this.JPEGQaulity, this.JPEGHorizontalInterleave, this.JPEGVerticalInterleave, 111);
    				event.setPageNumbers(pageNumbers);
        			InvokerActions invoker = new InvokerActions("invokerSaveFile", event, this.manager);
        			(new Thread(invoker)).start();
        		} else {
        			showMessage(102, "&L#M_INVALID_SAVE_FORMAT", "&L#M_FORMAT_UNKNOWN");
        		}
    		}
    	}
    }

    /**
     * ".txt" is checked first, then each table extension in table order, and the first match cuts
     * the name at that extension's last occurrence and trims it. For example, "x.tif.pdf" matches
     * ".pdf" at position 5 and becomes "x.tif", and "report" with no match is returned unchanged.
     * The match can fall anywhere in the name, not only at the end.
     */
    private String removeFileExtension(String fileNameToPrepare) {

    	int nTypeIndex = 0;
    	boolean bExists = false;
    	int nIndex = -1;

    	String strRes = fileNameToPrepare;
    	nIndex = strRes.lastIndexOf(".txt");
    	if(nIndex != -1) {
    		bExists = true;
    	}
    	while((bExists == false) && (nTypeIndex < s_nNumTypes)) {
    		nIndex = strRes.lastIndexOf(getExtension(nTypeIndex));
    		if(nIndex != -1) {
    			bExists = true;
    		}
    		++nTypeIndex;
    	}
    	if(bExists) {
    		strRes = strRes.substring(0, nIndex).trim();
    	}
    	return strRes;
    }

    public String getFileName() {
    	return this.fileName;
    }

    public void setFileName(String fileName) {
    	this.fileName = fileName;
    }

    /**
     * Returns true only when the target file does not yet exist, or matches the dialog pick, and
     * its directory exists or could be created. The existing-file branch returns false and leaves
     * saving to the confirmation callback. The checked name is the stripped name plus the
     * extension the save would add, so "scan" and "scan.tif" both test "scan.tif" in TIFF mode.
     */
    private boolean checkFileLocation(String fileNameToCheck) {

    	boolean bRes = false;

    	System.out.println("SaveTypeChooser:checkFileLocation() fileName = " + fileNameToCheck);

    	// Stored here because the anonymous callback below runs after this method has returned and
    	// needs the path.
    	setFileName(fileNameToCheck);

		if((fileNameToCheck == null) || (fileNameToCheck.length() == 0)) {
			showMessage(102, "&L#M_INVALID_PATH", "&L#M_PROVIDE_VALID_PATH");
		} else {
	   		// Two cases:
			/* 1. File exists and it was not chosen via Browse button OR it was changed manually so it is different from chosen browse file
			   2. File not exists and need to create one or it was chosen via Browse button
			*/
	   		File checkedFile = new File(removeFileExtension(fileNameToCheck)
	   				+ ((getMode() == 4) ? ".txt" : getExtension(typeChoice.getSelectedIndex())));
	   		if((checkedFile.exists() == true) && (!fileNameToCheck.equals(chosenBrowseFilePath))) {

	   			if(debug) System.out.println("SaveTypeChooser:checkFileLocation() case: file exists AND it was not chosen via Browse button OR it was changed manually so it is different from chosen browse file");

	   			CoViMessage messageBrowse = new CoViMessage("&L#M_FILE_ALREADY_EXISTS_REPLACE_OR_NOT");
			   	OptionPane op = new OptionPane(messageBrowse.toString(), 105, 12);
			    op.addOptionListener( new OptionAdapter() {
			    	public void optionChosen(OptionEvent event) {
			    		((OptionPane) event.getSource()).setVisible(false);
			    		// Only option ID -3 triggers the save; any other choice just closes the
			    		// pane. The callback goes straight to saveFile, since the existing file
			    		// shows that its directory is there.
			    		switch (event.getOptionID()) {
			    			case -3:
			    				String fileNameToSave = getFileName();
			    				if(debug) System.out.println("SaveTypeChooser:checkFileLocation() adapter OptionChosen() fileNameToSave = " + fileNameToSave);
								saveFile(fileNameToSave);
								break;
			    		}
			    	}
				});
				op.showFrame();
	   		} else {
	   			if(debug) System.out.println("SaveTypeChooser:checkFileLocation() case: file not exists, need to create one");
				String fileName = fileNameToCheck;
				// A path without a separator, such as "scan.tif", has no directory part and is
				// rejected; otherwise the directory part is created through the browser helper and
				// accepted only if the result is a directory.
				int nIndex = fileName.lastIndexOf(File.separator);
				if(nIndex != -1) {
					String dirName = fileName.substring(0, nIndex).trim();
					browser = Browser.getBrowser();
					File f = browser.createDirectory(dirName);
					if(!browser.isDirectory(f)) {
						showMessage(102, "&L#M_INVALID_PATH", "&L#M_PROVIDE_VALID_PATH");
					} else {
						bRes= true;
					}
				} else {
					showMessage(102, "&L#M_INVALID_PATH", "&L#M_PROVIDE_VALID_PATH");
				}
	   		}
	   	}
    	return bRes;
    }

    /**
     * For PDF files the incoming end value is treated as a page count: start 3 with 4 gives end 6,
     * and start 1 with 5 gives 5. Other types only raise end to start when it is smaller. Both
     * range fields receive "start-end", and new panels are built on each call.
     */
    public void addPageChooserPanel(int startPageNumber, int endPageNumber, GridBagConstraints consMain) {

    	this.startPage = startPageNumber;

	    //	check the fileType and set correct endPage number
	    String fileType = manager.getContentViewerParameters().getFileType();
	    if ((fileType != null) && (fileType.equalsIgnoreCase("pdf"))) {
	    	 endPageNumber = startPageNumber + endPageNumber - 1;
	     } else if (endPageNumber < startPageNumber) {
	    		 endPageNumber = startPageNumber;
	     }
	     this.endPage = endPageNumber;
    	 allTextField.setText(startPage + "-" + endPage);
    	 pagesTextField.setText(startPage + "-" + endPage);

    	 // These locals shadow the frame's gbl and cons, so the frame's constraints, which the
    	 // caller still uses for the button row, are left untouched.
    	 GridBagLayout gbl = new GridBagLayout();
    	 GridBagConstraints cons = new GridBagConstraints();

    	 pagePanel1 = new Panel();
      	 pagePanel1.setLayout(new BorderLayout());
      	 pagePanel1.setBackground(Constants.BG_COLOR);
      	 pagePanel1.add(printLabel, BorderLayout.WEST);

      	 pagePanel2 = new Panel();
      	 pagePanel2.setLayout(gbl);
      	 pagePanel2.setBackground(Constants.BG_COLOR);

      	 cons.gridx = 0;
      	 cons.gridy = 0;
      	 cons.gridwidth = 1;
      	 cons.gridheight = 1;
      	 cons.weightx = 1;
      	 cons.weighty = 1;
      	 cons.fill = GridBagConstraints.NONE;
      	 cons.anchor = GridBagConstraints.WEST;
      	 cons.insets = new Insets(5, 5, 5, 5);
      	 pagePanel2.add(oneCheckbox, cons);

    	 cons.gridx = 0;
      	 cons.gridy = 1;
      	 pagePanel2.add(twoCheckbox, cons);

    	 cons.gridx = 0;
      	 cons.gridy = 2;
      	 pagePanel2.add(threeCheckbox, cons);

      	 cons.gridx = 1;
      	 cons.gridy = 2;
      	 pagePanel2.add(pagesTextField, cons);

       	 pageMainPanel = new Panel();
       	 pageMainPanel.setLayout(gbl);
       	 pageMainPanel.setBackground(Constants.BG_COLOR);

       	 cons.gridx = 0;
       	 cons.gridy = 0;
       	 cons.gridwidth = 1;
       	 cons.gridheight = 1;
       	 cons.weightx = 1;
       	 cons.weighty = 1;
       	 cons.fill = GridBagConstraints.NONE;
       	 cons.anchor = GridBagConstraints.WEST;
       	 cons.insets = new Insets(5, 5, 5, 5);
       	 pageMainPanel.add(pagePanel1, cons);

    	 cons.gridx = 0;
       	 cons.gridy = 1;
       	 pageMainPanel.add(pagePanel2, cons);

    	 add(pageMainPanel, consMain);

    	 // Checkbox labels are localized after they are placed; the constructor texts are only
    	 // defaults.
    	 CoViMessage messageLabel = new CoViMessage("&L#M_ALL");
    	 oneCheckbox.setLabel(messageLabel.toString());
    	 messageLabel = new CoViMessage("&L#M_CURRENT_PAGE");
    	 twoCheckbox.setLabel(messageLabel.toString());
    	 messageLabel = new CoViMessage("&L#M_PAGES");
    	 threeCheckbox.setLabel(messageLabel.toString());
    }

    public void setPrintLabel(String strLabel) {
   		printLabel.setText(strLabel);
   	}

    /**
     * When end equals start, there is a single page: All and Pages are disabled and Current Page
     * is forced. Otherwise everything is enabled and the default option is applied, and an unknown
     * option leaves the group's current selection.
     */
    private void activateCheckboxes() {

    	int pagesNumber = endPage - startPage;
    	if(pagesNumber == 0) {
    		oneCheckbox.setEnabled(false);
    		threeCheckbox.setEnabled(false);
    		pagesTextField.setEnabled(false);
    		twoCheckbox.setState(true);
    	} else {
    		Log.printTimestamp("SaveTypeChooser:activateCheckboxes() multipage docs startPage = " + startPage + ", endPage = " + endPage );
    		oneCheckbox.setEnabled(true);
    		twoCheckbox.setEnabled(true);
    		threeCheckbox.setEnabled(true);
    		pagesTextField.setEnabled(true);
    	    if ((strDefaultSavePagesOption != null) && (strDefaultSavePagesOption.equals("0"))) {
    	    	oneCheckbox.setState(true);
    	    } else if ((strDefaultSavePagesOption != null) && (strDefaultSavePagesOption.equals("1"))) {
    	    	twoCheckbox.setState(true);
    	    }
    	}
    }

    // Returns text typed in the selected checkbox
    private String getPages() {
    	// With All selected this returns the stored "start-end" range; with Current Page it
    	// returns null. Empty Pages text shows a message but still returns "", which later parses
    	// to an empty vector.
    	String returnedValue = null;
       	if(cbg.getSelectedCheckbox() == oneCheckbox) {
       		returnedValue = allTextField.getText();
       	} else if(cbg.getSelectedCheckbox() == threeCheckbox) {
       		returnedValue = pagesTextField.getText();
       		if(returnedValue == null) {
       			showMessage(102, "&L#M_NO_INPUT_NUMBER", "&L#M_PROVIDE_VALID_INPUT");
       		} else if(returnedValue.length() <= 0) {
       			showMessage(102, "&L#M_NO_INPUT_NUMBER", "&L#M_PROVIDE_VALID_INPUT");
       		}
       	}
        return returnedValue;
    }

    // Builds a vector of page numbers to be printed
    private Vector processPagesRequest(String selectedPagesString) {

        // Example: "1-3, 5" gives [1, 2, 3, 5]. A reversed range such as "5-3" adds nothing,
        // duplicates are kept, and "" yields an empty vector with no message. Any unparsable
        // number clears everything gathered so far and shows a message.
        Vector pagesVector = new Vector();
       	try {
       		StringTokenizer pagesTokener = new StringTokenizer(selectedPagesString, ",");
       		while(pagesTokener.hasMoreElements()) {
       			String token = pagesTokener.nextToken().trim();
       			int nIndex = token.indexOf("-");
       			if(nIndex == -1) {
       				pagesVector.addElement(new Integer(token));
       			} else {
       				String tempStartPage = token.substring(0, nIndex).trim();
       				String tempEndPage = token.substring(nIndex+1).trim();
       				int tempStartPageNum = Integer.parseInt(tempStartPage);
       		        int tempEndPageNum = Integer.parseInt(tempEndPage);
       		        for(int i = tempStartPageNum; i <= tempEndPageNum; i++) {
       		        	pagesVector.addElement(new Integer(i));
       		        }
       			}
       		}
       	} catch(NumberFormatException nfe) {
       		pagesVector.removeAllElements();
       		showMessage(102, "&L#M_INVALID_INPUT", "&L#M_NO_VALID_PAGE_NUMBER");
       	} catch(Exception e) {
       		Log.printTimestamp("SaveTypeChooser:processPAgesRequest()Error during preparing the page range: " + e.toString());
       	}

     	return pagesVector;
    }

    // Checks if pages numbers exceed minPage and/or maxPage values
    private boolean checkPageNumber(Vector pagesVector){

    	// Stops at the first page outside startPage..endPage and reports the bounds. For example,
    	// with bounds 1 to 5, [2, 7] fails at 7; an empty vector passes.
    	boolean returnedValue = true;
    	Integer pageNumber = null;
       	for (int i = 0; i < pagesVector.size(); i++) {
       		pageNumber = (Integer) pagesVector.elementAt(i);
       	    int pageNum = pageNumber.intValue();
       	    if((pageNum > endPage) || (pageNum < startPage)) {
       	    	returnedValue = false;
       	    	showMessage(102, "&L#M_INVALID_MAX_PAGE", "&L#M_THE_PAGE_RANGE_SHOULD_BE", new Integer(startPage), new Integer(endPage));
       	    	break;
       	    }
       	}
       	return returnedValue;
    }

    /**
     * Returns null for Current Page, otherwise the parsed vector. An exception is logged and
     * whatever had been assigned so far is returned.
     */
    public Vector getSelectedPages() {

        Vector pagesVector = null;
        String selectedPagesString = null;

        try {


   	    	if((cbg.getSelectedCheckbox() == oneCheckbox) || ((cbg.getSelectedCheckbox() == threeCheckbox))) {
   	    		selectedPagesString = getPages();
   	    	} else {
   	    		return pagesVector;
   	    	}

   	    	Log.printTimestamp("SaveTypeChooser:getSelectedPages() selected pages string = " + selectedPagesString);
   			if(selectedPagesString != null) {
   				pagesVector = processPagesRequest(selectedPagesString);
   				Log.printTimestamp("SaveTypeChooser:getSelectedPages() pagesVector = " + ((pagesVector == null ) ? "null" : pagesVector.toString()));
            }
       } catch(Exception e) {
       		Log.printTimestamp("SaveTypeChooser:getSelectedPages()error = " + e.getMessage());
        }

        return pagesVector;
    }

}
