package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.ColumnLayout;
import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.PageNote;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.awt.NoteTextArea;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;
import de.galranex.vip.contentviewer.security.Acl;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

/***************************************************************************************************************
 * This interactive frame represents notes text archive for the selected document. The frame displays notes text for
 * the selected page if any and allows users to add/delete any text notes on this page. 
 * </p>
 * Through drop box and scroll bar user can select another page of the document and add/delete notes there,
 * delete/add notes for currently selected page or cancel all operations. The frame keep tracks of all actions performed
 * by user and do all necessary actions for these actions if the OK button pushed by user or simply just closing frame
 * if Cancel button pushed or the close button clicked.
 *
 **************************************************************************************************************/

public class JournalNoteAllFrame extends Frame  {
    
private static final long serialVersionUID = 1L;

// GUI Components
private JLabel pagesDropBoxLabel;  // contains 'Pages with notes' string
private Choice pagesDropBox; // for pages with Journal Notes

private JButton okButton; // applies the note actions and closes this frame
private JButton cancelButton; // allows to close this frame
private JButton deleteButton; // deletes Marked text notes

private Panel pagesDropBoxLabelPanel;
private Panel pagesDropBoxPanel;

private ScrollPane existingNotesScrollPane;
private Panel existingNotesPanel; // holds all text areas with written notes text && a message text area if no notes exist

private Panel existingNotesButtonPanel; // holds ok and cancel buttons

private JLabel addNoteLabel; // 'add new note' label
private Panel addNoteLabelPanel; // holds addNoteLabel

private TextArea addNoteTextArea; // holds text for new note

private Panel addNoteButtonPanel; // panel for "Add" button
private JButton addButton; // add note on the selected page

private JournalNoteAllFrameListener listener = new JournalNoteAllFrameListener();
 
private int appletKey = 0;

private boolean isTextAddedForNewNote = false; // for activation of "add" button

private boolean isNoteAvailable = false; // signals if any notes exists

private int deletedMarkedNotesCounter = 0; // counts notes marked for deletion

private boolean persistentNotesMarkedDeleted = false; // true if any of persistent notes marked as dirty

private AbstractPage displayedAbstractPage = null; // references to parameters for this document

private Manager manager = null;

// holds new notes text(s)
private Vector vecNewNotes = new Vector();

private Vector vecPageNotes = null;

private int selectedPageNum = 1;  // holds current selection of the page nom in the pagesDropBox

private boolean debug  = true;


/*****************************************************************************************************************
 * Creates Journal Note All Notes frame.
 *
 * @param appletKey hold key of the current Applet instance for communication to it
 *
 */

public JournalNoteAllFrame(int appletKey, Manager documentManager) {
        
        super(CoViMessage.getString("&L#JOURNAL_NOTE_ALL_NOTES_TITLE"));
        
        // set keys and pointers
        this.appletKey = appletKey;
        manager = documentManager;
	try {
            // The manager must be a ContentManager. If the cast or page lookup fails, the error is
            // only logged and displayedAbstractPage stays null, so later calls to updateNotes and
            // cancelFrame throw.
            displayedAbstractPage = ((ContentManager)manager).getAbstractPage();
	    selectedPageNum =  displayedAbstractPage.getPage();
            Log.printTimestamp("JournalNoteAllFrame:constructor() sets selectedPageNum = " + selectedPageNum);
	} catch (Exception e) {
            Log.printTimestamp("JournalNoteAllFrame:constructor() cannot get abstruct page err = " + e.getMessage());
	}
	 
        setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
	
        setBackground(Constants.BG_COLOR);
        
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        setLayout(layout);
        setSize(600, 400);
        setResizable(true);
        
        // =============== Journal Notes Label, preparation for all Panels will be done in methods =
        pagesDropBoxLabel = new JLabel(CoViMessage.getString("&L#LABEL_PAGES_WITH_NOTES"));
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridwidth=1;
        cons.gridheight=1;
        cons.weightx=0.5D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.EAST;
        cons.gridx=0;
        cons.gridy=0;
        add(pagesDropBoxLabel, cons);
        
        // create dropbox with pages that holds notes
        prepareChoiceDropBox();
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridwidth=1;
        cons.gridheight=1;
        cons.weightx=0.5D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.WEST;
        cons.gridx=1;
        cons.gridy=0;
        add(pagesDropBox, cons);
        
        // separator
        JLabel separatorLabel = new JLabel("          ");
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridwidth=1;
        cons.gridheight=1;
        cons.weightx=0.5D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx=2;
        cons.gridy=0;
        add(separatorLabel, cons);        
        
        // separator       
        JLabel separatorLabel2 = new JLabel("          ");
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridwidth=1;
        cons.gridheight=1;
        cons.weightx=0.5D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx=3;
        cons.gridy=0;
        add(separatorLabel2, cons);
        
        // separator        
        JLabel separatorLabel3 = new JLabel("          ");
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridwidth=1;
        cons.gridheight=1;
        cons.weightx=0.5D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx=4;
        cons.gridy=0;
        add(separatorLabel3, cons);
        
        // separator: re-adding the first separator moves it to the last column
        new JLabel("          ");
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridwidth=1;
        cons.gridheight=1;
        cons.weightx=0.5D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx=5;
        cons.gridy=0;
        add(separatorLabel, cons);
        
        // ================ Existing notes panel inside ScrollPane ==========================
        
        existingNotesScrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        existingNotesScrollPane.setBackground(Constants.BG_COLOR);
        cons.insets = new Insets(5, 5, 5, 5);
        // The scroll pane spans all six header columns and rows 1 to 7. The button column at gridx
        // 6 sits beside it.
        cons.gridwidth=6;
        cons.gridheight=7;
        cons.weightx=1.0D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.CENTER;
        cons.gridx=0;
        cons.gridy=1;
        add(existingNotesScrollPane, cons);
        
        existingNotesPanel = new Panel();
        existingNotesPanel.setBackground(Constants.BG_COLOR);
        existingNotesPanel.setLayout(new GridBagLayout());
        // This panel is replaced whenever fillExistingNotesPanel runs, so the field must always be
        // read again rather than cached.
        existingNotesScrollPane.add(existingNotesPanel);
        
       // ============= Add New Note Label ======================================================
        prepareAddNoteLabelPanel();
        addNoteLabelPanel.setBackground(Constants.BG_COLOR);
        
        cons.gridwidth=6;
        cons.gridheight=1;
        cons.gridx=0;
        cons.gridy=8;
        add(addNoteLabelPanel, cons);
             
        // ============ TextArea for new written note ============================================
        addNoteTextArea = new TextArea("", 3, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
        addNoteTextArea.setBackground( Constants.BG_COLOR);
        
        cons.gridwidth=6;
        cons.gridheight=2;
        cons.gridx=0;
        cons.gridy=9;
        add(addNoteTextArea, cons);
             
        // ============ Buttons ===================================================================
        addButtons(cons);
       
        addWindowListener(listener);
        
        // The listener reacts only to this text area, which it tells apart by the event source.
        addNoteTextArea.addTextListener(listener); // for alerting add button activation
        
        if (debug == true) Log.printTimestamp("JournalNoteAllFrame:constructor() completed");
        
    } // end of constructor


//==================================================================================


public void showFrame() { 
    
        Log.printTimestamp("JournalNoteAllFrame:showFrame() ..." );
            
        pack();
        
        setLocation(GraphicToolkit.centerFrame(this));
        // signal to parent frame to switch on waiting mode
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
            new CursorEvent(this, 3));
        setVisible(true);
         
} // end of method showFrame()


//===================================================================================


// fills the pages drop box and the persistent notes from the given list of note properties
public void setJournalNotesForDocument(Vector jnList) {
    
    Log.printTimestamp("JournalNoteAllFrame:setJournalNotesForDocument() ...");
    
    try {
    
        int jnListSize = jnList.size();
        Log.printTimestamp("JournalNoteAllFrame:setJournalNotesForDocument() got jnList size = " +jnListSize);
    
        int currentPageNum = 0;
        // This array is never filled or read; the drop box is populated directly.
        String[] pagesWithNotes = new String[jnListSize];
      
        pagesDropBox.removeAll(); // clear selection
      
        // add a page to the drop box when its number is greater than the previous note's page
        for (int i = 0; i < jnListSize; i++) {
            Properties jnotesProps = (Properties)jnList.get(i);
            String pageNumStr = jnotesProps.getProperty("pageNum");
            // A missing or non-numeric "pageNum" throws here. The outer catch then logs the error,
            // leaves the list only partly built, and skips updateNotes.
            int pageNum =  (Integer.parseInt(pageNumStr));
            Log.printTimestamp("JournalNoteAllFrame:setJournalNotesForDocument() pageNum = " + pageNum);
            // A page is added only when its number is greater than the previous note's page. This
            // assumes jnList is sorted by page number: repeated pages give one entry, but a lower
            // page appearing after a higher one is skipped entirely.
            if (pageNum > currentPageNum) {
                Log.printTimestamp("JournalNoteAllFrame:setJournalNotesForDocument() add to dropbox page = " 
                         +pageNum);
                pagesDropBox.addItem(Integer.toString(pageNum));
                
            }
            currentPageNum = pageNum;
        }
           
        // With a single page there is nothing to switch to, so the box stays disabled as set in
        // prepareChoiceDropBox.
        if (pagesDropBox.getItemCount() > 1) {
            pagesDropBox.setEnabled(true); // if 1 item only no need to enable
        }
        
        // select first page in the page drop box
        if (jnListSize > 0) {
            pagesDropBox.select(0);
            String selectedPage = pagesDropBox.getItem(0);
            selectedPageNum = Integer.parseInt(selectedPage);
            if (debug == true) Log.printTimestamp("JournalNoteAllFrame:setJournalNotesForDocument() set selection to "
               + "first page in a list = " + selectedPageNum);
        }
                
        // create persistent notes vector of PageNote objects 
        PageNote pageNote = null;
        Properties props = null;
        // Each call replaces the whole persistent list, dropping dirty flags from earlier edits.
        vecPageNotes = new Vector();
                
        for (int i = 0; i < jnListSize; i++) {
            // wrap the properties of each Journal Note into a PageNote
            JournalNoteWrapper jnoteWrap = new JournalNoteWrapper();
            props = (Properties) jnList.get(i); 
            jnoteWrap.setProperties(props);
            String notesStr = props.getProperty("text");
            if (debug == true) Log.printTimestamp("JournalNoteAllFrame:setJournalNotesForDocument() text = " + notesStr);            
            pageNote = new PageNote(notesStr, getAppletKey());
            pageNote.setVeoID(jnoteWrap.getVeoID());
            pageNote.setAnnotationId(jnoteWrap.getAnnotId());
            pageNote.setAuthor(jnoteWrap.getOwner());
            pageNote.setLastModified(jnoteWrap.getLastMod());
            pageNote.setScope(jnoteWrap.getScope());
            pageNote.setAccess(jnoteWrap.getAccess());
            pageNote.setPageNum(jnoteWrap.getPageNumber());
            vecPageNotes.addElement(pageNote);
        } // end for
        
        if (debug == true) Log.printTimestamp("JournalNoteAllFrame:setJournalNotesForDocument() vecPageNotes created "
           + "with size = " + jnListSize);
        
        // Rebuilds the view for the newly selected page and resets the deletion marks.
        updateNotes();
    
    } catch (Exception ex) {
        Log.printTimestamp("JournalNoteAllFrame:setJournalNotesForDocument() err = " +ex.getMessage());
    }
   
} // end of method setJournalNotesForDocument


//=======================================================================================================


private void updateFrame() {
    
    Log.printTimestamp("JournalNoteAllFrame:updateFrame()...");
    
    pack();
    repaint();
    
} // end of method updateFrame()


//=======================================================================================================


public void updateNotes() {
    
   if (debug == true) Log.printTimestamp("JournalNoteAllFrame:updateNotes()...");
   
   // fill texts properly 
   addNoteTextArea.setText("");
   addButton.setEnabled(false);
   // The panel is emptied here and replaced again in fillExistingNotesPanel.
   existingNotesPanel.removeAll();
           
   isTextAddedForNewNote = false;
   isNoteAvailable = false;
   // The deletion marks of the shown areas are reset here. New notes and deletions not yet
   // confirmed with Ok are kept when the drop box page changes; cancelFrame discards them.
   deletedMarkedNotesCounter = 0;
   deleteButton.setEnabled(false);
   
   fillExistingNotesPanel();         
           
   // pack() only runs when the frame is showing; before showFrame the later pack() there lays the
   // frame out.
   if(this.isVisible()==true) updateFrame();
   
   // This must run after the resets above, because it overrides the text area with the permission
   // message and keeps Add disabled. It depends on displayedAbstractPage being set; if the
   // constructor failed to obtain it, this throws.
   if (!displayedAbstractPage.getAnnotationManager().getAcl().canPlaceTN()) {
        if (debug == true) Log.printTimestamp("JournalNoteAllFrame:updateNotes() ACL: cannot place JournalNote");
        addNoteTextArea.setText(CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION"));
        // Nothing re-enables the text area once it is disabled here.
        addNoteTextArea.setEnabled(false);
        addButton.setEnabled(false);
   }
   else {
        if (debug == true) Log.printTimestamp("JournalNoteAllFrame:updateNotes() ACL: can place JournalNote");
   }
          
} // end of method updateNotes()
    

//===================================================================================================================


// This method will refill existingNotesPanel with a NoteTextArea for each visible note of the selected page.
private void fillExistingNotesPanel() {
     
    Log.printTimestamp("JournalNoteAllFrame:fillExistingNotesPanel()...");
    
    Vector vecTemp =  prepareVectorForNotesToView();
   
    // The scroll pane holds a single child, so the old panel must be removed before the fresh one
    // is added.
    existingNotesScrollPane.removeAll(); // needed for updating mode
    
    existingNotesPanel = null;
    existingNotesPanel = new Panel();
    existingNotesPanel.setBackground(Constants.BG_COLOR);
    existingNotesPanel.setLayout(new GridBagLayout());
    existingNotesScrollPane.add(existingNotesPanel);
    
    GridBagConstraints cons = new GridBagConstraints();
    cons.insets = new Insets(0, 0, 1, 0);
    cons.gridwidth=1;
    cons.gridheight=1;
    cons.weightx=1.0D;
    cons.weighty=1.0D;
    cons.fill = GridBagConstraints.BOTH;
    cons.gridx=0;
    cons.gridy=0;
    
    // display notes if any
    if(!vecTemp.isEmpty()) {
        if (debug == true) {
            Log.printTimestamp("JournalNoteAllFrame:fillExistingNotesPanel() vecTemp size = " +vecTemp.size());
            Log.printTimestamp("JournalNoteAllFrame:fillExistingNotesPanel() selectedPageNum = "+selectedPageNum);
        }
        
         AnnotationManager annMang = displayedAbstractPage.getAnnotationManager();
         String userName = annMang.getUserName();
         Acl acl = annMang.getAcl();         
         PageNote pageNote;
       
        for (int i = 0; i < vecTemp.size(); i++) {
            pageNote = (PageNote) vecTemp.get(i);
            
            // apply ACL
            boolean isVisible = acl.canView(pageNote, userName);               
               
            if (!isVisible) {
                // don't add into existingNotesPanel
                continue;
            }
        
            if (debug == true) {
                Log.printTimestamp("JournalNoteAllFrame:fillExistingNotesPanel()"
                   + " found note for selectedPage = "+selectedPageNum);
            }
            NoteTextArea pageNoteArea  = new NoteTextArea(pageNote, 3, 40);
            pageNoteArea.setEditable(false);
            pageNoteArea.addMouseListener(listener);
            // add each note to the notes panel
            if (debug == true) Log.printTimestamp("JournalNoteAllFrame:fillExistingNotesPanel() add text area...");
            existingNotesPanel.add(pageNoteArea, cons);
            pageNoteArea.setBackground( Color.white); 
            if (debug == true) 
                Log.printTimestamp("JournalNoteAllFrame:fillExistingNotesPanel() cons.gridy = " +cons.gridy);
            cons.gridy++;
        } // end for
        
        // isNoteAvailable becomes true even when the ACL hid every note. In that case the panel
        // stays empty and shows no "no notes" message.
        isNoteAvailable = true;
        
       } else { // if notes vector is empty
            
          Log.printTimestamp("JournalNoteAllFrame:fillExistingNotesPanel() vecTemp size = 0");
          isNoteAvailable = false;
          TextArea messageTextArea = new TextArea(CoViMessage.getString("&M#NO_JOURNAL_NOTE_AVAILABLE"), 3, 40);
          messageTextArea.setEditable(false);
          existingNotesPanel.add(messageTextArea, cons);
     }
    
} // end of method fillExistingNotesPanel()


//===================================================================================================================


// used by the inner listener class
private int getAppletKey() {
    return appletKey;
}


//==================================================================================================================


private void addButtons(GridBagConstraints cons) {
    
    // ============= Journal Note OK and Cancel Buttons =========================
    existingNotesButtonPanel = new Panel();
    existingNotesButtonPanel.setLayout(new ColumnLayout(ColumnLayout.CENTER, ColumnLayout.TOP));
    existingNotesButtonPanel.setBackground(Constants.BG_COLOR);
    
    okButton = new JButton(CoViMessage.getString("&L#M_OK"));
    okButton.setActionCommand("Ok");
    okButton.setBackground(Constants.BUTTONS_BG_COLOR);
    okButton.addActionListener(listener);
    okButton.setEnabled(true);
    existingNotesButtonPanel.add(okButton);
    
    cancelButton = new JButton(CoViMessage.getString("&L#M_CANCEL"));
    cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
    cancelButton.setActionCommand("Cancel");
    cancelButton.addActionListener(listener);
    cancelButton.setEnabled(true);
    existingNotesButtonPanel.add(cancelButton);

    JLabel empty1 = new JLabel("  ");
    existingNotesButtonPanel.add(empty1);
    JLabel empty2 = new JLabel("  ");
    existingNotesButtonPanel.add(empty2);
    JLabel empty3 = new JLabel("  ");
    existingNotesButtonPanel.add(empty3);
    JLabel empty4 = new JLabel("  ");
    existingNotesButtonPanel.add(empty4);
    
    // the delete button is enabled by the mouse listener while notes are marked
    deleteButton = new JButton(CoViMessage.getString("&L#M_DELETE"));
    deleteButton.setActionCommand("Delete");
    deleteButton.addActionListener(listener);
    deleteButton.setEnabled(false);
    deleteButton.setBackground(Constants.BUTTONS_BG_COLOR);
    existingNotesButtonPanel.add(deleteButton);
     
     // holds journal note OK && Cancel buttons
    cons.gridwidth=1;
    cons.gridheight=7;
    cons.gridx=6;
    cons.gridy=1;
    add(existingNotesButtonPanel, cons);
     
    // set separator 
    JLabel separator = new JLabel("  ");
    cons.gridwidth=1;
    cons.gridheight=1;
    cons.gridx=6;
    cons.gridy=8;
    add(separator, cons);
     
    // Add Note Button ========================================================
    addNoteButtonPanel = new Panel();
    addNoteButtonPanel.setLayout(new ColumnLayout(ColumnLayout.CENTER, ColumnLayout.BOTTOM));
    addNoteButtonPanel.setBackground(Constants.BG_COLOR);
    
    // set empty string as a separator
    JLabel separator2 = new JLabel("  ");
    addNoteButtonPanel.add(separator2);
        
    addButton = new JButton(CoViMessage.getString("&L#M_ADD"));
    addButton.setActionCommand("Add");
    addButton.setBackground(Constants.BUTTONS_BG_COLOR);
    addButton.addActionListener(listener);
    // Add stays disabled until textValueChanged sees typed text, and again after each added note
    // or updateNotes.
    addButton.setEnabled(false); // will be enabled by listener if text typed
    addNoteButtonPanel.add(addButton);
    
    cons.gridwidth=1;
    cons.gridheight=2;
    cons.gridx=6;
    cons.gridy=10;
    add(addNoteButtonPanel, cons);
 
} // end of method addButtons


//==========================================================================================================


// for dropbox pages selection for journal notes        
private void preparePagesDropBoxLabelPanel() {
        
        if (debug == true) Log.printTimestamp("JournalNoteAllFrame:preparePagesDropBoxLabelPanel() ..."); 
        
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        
        pagesDropBoxLabelPanel = new Panel();
        pagesDropBoxLabelPanel.setLayout(layout);
        
        // === set label with text for pages dropbox
        pagesDropBoxLabel = new JLabel(CoViMessage.getString("&L#LABEL_PAGES_WITH_NOTES"));
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridwidth=1;
        cons.gridheight=1;
        cons.weightx=1.0D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx=0;
        cons.gridy=0;
        pagesDropBoxLabelPanel.add(pagesDropBoxLabel, cons);
        
        // === separator
         JLabel empty = new JLabel("  ");
         cons.gridx=1;
         cons.gridy=0;
         pagesDropBoxLabelPanel.add(empty, cons);
       
} // end of method preparePagesDropBoxLabelPanel()


//==========================================================================================================


// panel holding the pages drop box
private void preparePagesDropBoxPanel() {
        
        if (debug == true) Log.printTimestamp("JournalNoteAllFrame:preparePagesDropBoxPanel() ...");
               
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        
        pagesDropBoxPanel = new Panel();
        pagesDropBoxPanel.setLayout(layout);
        
        // create dropbox with pages that holds notes
        prepareChoiceDropBox();
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridwidth=1;
        cons.gridheight=1;
        cons.weightx=1.0D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx=0;
        cons.gridy=0;
        pagesDropBoxPanel.add(pagesDropBox, cons);
        
        // === separator
         JLabel empty = new JLabel("  ");
         cons.gridx=1;
         cons.gridy=0;
         pagesDropBoxPanel.add(empty, cons);
       
    } // end of method preparePagesDropBoxPanel()


//===========================================================================================


private void prepareChoiceDropBox() {
    
    if (debug == true) Log.printTimestamp("JournalNoteAllFrame:prepareChoiceDropBox() ...");
                
    pagesDropBox = new Choice();
    pagesDropBox.setBackground(Constants.BUTTONS_BG_COLOR);
    
    pagesDropBox.addItemListener(new ItemListener() {
            
            @Override
            public void itemStateChanged(ItemEvent ie) {
                        
                Log.printTimestamp("JournalNotesAllFrame:prepareChoiceDropBox()  selected index = "
                   +pagesDropBox.getSelectedIndex() + " selected item = " 
                       +pagesDropBox.getSelectedItem());     
                        
                // The box is enabled on any selection change, even when it holds one item.
                pagesDropBox.setEnabled(true);
                
                // set the selected page as selectedPageNum
                String selectedItem = pagesDropBox.getSelectedItem();
                // Items are always page numbers written by setJournalNotesForDocument, so parsing
                // them cannot fail.
                selectedPageNum = Integer.parseInt(selectedItem);
                Log.printTimestamp("JournalNotesAllFrame:prepareChoiceDropBox() new selectedPageNum = "+selectedPageNum); 
                        
                // update existingNotesPanel with new page notes                 
                updateNotes();
            }
        }
    );
        
    // The box starts disabled until notes for more than one page are loaded.
    pagesDropBox.setEnabled(false); // will be enanled by setJournalNotesForDocument() method
    
} // end of method prepareChoiceDropBox()


//===============================================================================================


private void cancelFrame() {
      
      // no any changes in dropbox will be set back to initial selection
      
      vecNewNotes = new Vector();
      persistentNotesMarkedDeleted = false;
      selectedPageNum =  displayedAbstractPage.getPage();
      Log.printTimestamp("JournalNoteAllFrame:cancelFrame() set selection to current page "+selectedPageNum);
              
      try {
        // Choice.select(String) does nothing when no item matches, so the earlier selection stays
        // in the drop box. selectedPageNum still points to the displayed page.
        pagesDropBox.select(Integer.toString(selectedPageNum));
      } catch (Exception e) {
          // if no item with this selectedPageNum in the pagesDropBox
          Log.printTimestamp("JournalNoteAllFrame:cancelFrame() no item with this number "
              +selectedPageNum+" in the pagesDropBox");
      }
      
      Log.printTimestamp("JournalNotesAllFrame:cancelFrame()  selected index = "
                   +pagesDropBox.getSelectedIndex() + " selected item = " 
                       +pagesDropBox.getSelectedItem()); 
      
      updateNotes();  // fills with notes if needed     
      setVisible(false);  // un-show this all notes frame
      // updateFrame packs the frame again after it is hidden, so the next showFrame starts from
      // the current layout.
      updateFrame();
        
 } // end of method cancelFrame()


//================================================================================================


@Override
protected void finalize() {
    
    displayedAbstractPage = null;
   
} // end of method finalize()


//================================================================================================


 // triggered by Delete button if any notes was marked by mouseListener
 private void deleteTextNotes() {
     
        // This runs only when at least one note is marked.
        if (deletedMarkedNotesCounter > 0) {
            
            PageNote pageNote = null;
       
            // will delete any selected notes ONLY marked by mouseListener
            // will delete notes if they present in a persistent notes vector or NewNotes vector
            // will check if permissions to delete
            
            Vector persistentDeletedNotes = new Vector();
           
            // set local vars and pointers
            AnnotationManager annMang = displayedAbstractPage.getAnnotationManager();
            Acl acl = annMang.getAcl();                
            String userName = annMang.getUserName();
            
            Vector pageNotes = vecPageNotes;
            Component components[] = existingNotesPanel.getComponents();
            
            // first iterate thru encapsulated components 
            for (int i = 0; i < components.length; i++) {
                
                if (components[i] instanceof NoteTextArea) {
                    NoteTextArea ntArea = (NoteTextArea) components[i];
                    if (ntArea.isMarkedForDeletion()) {
                        
                        // check new notes, if present remove matching element 
                        // from vector with New PageNotes
                        pageNote = ntArea.getPageNote();
                        // A null veoID marks a note created in this frame and not yet stored. Such
                        // notes are matched back to vecNewNotes by page and text, so when two new
                        // notes of the page have equal text, the first match is the one removed.
                        if (pageNote.getVeoID() == null) { // for newly created notes only !
                            for (int k = 0; k < vecNewNotes.size(); k++) {
                                if (((PageNote) vecNewNotes.get(k)).getPageNum() == pageNote.getPageNum() &&
                                     ((PageNote) vecNewNotes.get(k)).getText().equals(pageNote.getText())) {
                                    if (debug == true) {
                                        Log.printTimestamp("JournalNoteAllFrame:deleteTextNotes:new note ("
                                            +pageNote.getText() + ") will be deleted !");
                                    }
                                    vecNewNotes.removeElementAt(k);
                                    break; 
                                }
                            }
                        
                        // for PersistentPageNotes, check user permissions && set dirty
                        } else { 
                            
                            // find the persistent note matching the marked component and set it dirty
                             if (!pageNotes.isEmpty()) {
                                 for (int k = 0; k < pageNotes.size(); k++) {
                                     PageNote pn = (PageNote) pageNotes.elementAt(k);
                                     // Persistent notes are matched by veoID, so every note in
                                     // vecPageNotes is expected to carry a non-null veoID.
                                     if (pn.getVeoID().equals(pageNote.getVeoID())) {
                                            String author = pn.getAuthor();
                                            Log.printTimestamp("JournalNoteAllFrame:deletePageNote() userName = "
                                                 +userName+", author = "+author);
                                            if (acl.canDelete(pn, userName) == true) {
                                                Log.printTimestamp("JournalNoteAllFrame:deletePageNote() ACL: CAN DELETE");
                                
                                                Log.printTimestamp("JournalNoteAllFrame:deleteTextNotes:persistent note ("
                                                        +pageNote.getText() + ") will be deleted !"); 
                                                // For persistent notes, the dirty flag means "marked
                                                // for deletion". prepareVectorForNotesToView hides
                                                // dirty notes, and checkForNoteActions passes them
                                                // to the annotation manager on Ok.
                                                pn.setDirty(true);
                                                if (persistentNotesMarkedDeleted == false) {
                                                    persistentNotesMarkedDeleted = true; 
                                                }
                                                break;
                                            }
                                            else {
                                                // When the user may not delete the note, a message
                                                // is shown and the note stays as it is. The loop
                                                // then continues with the other marked notes.
                                                UserMessageEvent um = new UserMessageEvent(
                                                    this, CoViMessage.getString("&M#NO_PERMISSION_TO_DELETE_ANNOTATION"), 1);
                                                CVEventDispatcher.getInstance().generateAction(getAppletKey(), um);
                                                break;
                                            }
                                        }
                                }
                            } // if
                        } // else
                    } // if
                 }// end if
            } // end for
           
            // The counter is reset because fillExistingNotesPanel below recreates every area
            // unmarked.
            deletedMarkedNotesCounter = 0;
            deleteButton.setEnabled(false);
           
            // clear isNoteAvailable if no new notes and no undeleted persistent notes are left
            if (vecNewNotes.isEmpty()) {
                boolean persistentPresent = false;
                // This checks persistent notes across all pages, not only the selected one.
                for (int k = 0; k < vecPageNotes.size(); k++) {
                    boolean isDirty = ((PageNote) vecPageNotes.elementAt(k)).getDirty();
                    if (isDirty == false) { // only if there are undeleted notes 
                        persistentPresent = true;
                        break;
                    }
                } // end for
                if (persistentPresent == false) isNoteAvailable = false; // if no notes left in vectors
            }
        
            // remove components for RE-creating of all notes panel
            fillExistingNotesPanel();
       
            // repaint frame
            updateFrame();
        }        
 } // end of method deleteTextNotes()


//=====================================================================================


private void checkForNoteActions() {
    
    // With no new notes and no persistent note marked for deletion, Ok behaves exactly like
    // Cancel, including resetting the cursor.
    if (persistentNotesMarkedDeleted == false && vecNewNotes.size() == 0) {
        
        // just close this frame
        cancelFrame();
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));
       
    } else { // do other notes operations
        
        // == reference to annotation manager
        AnnotationManager annMang = displayedAbstractPage.getAnnotationManager();
        
        if (annMang != null) {
            
            // try to add all new notes if any
            if (vecNewNotes.size() > 0) {
                // Only new notes still in vecNewNotes reach the annotation manager; notes removed
                // by deleteTextNotes are dropped without any call.
                for (int a = 0; a < vecNewNotes.size(); a++) {
                    PageNote pn = (PageNote) vecNewNotes.get(a);
                    if (debug == true) Log.printTimestamp("JournalNoteAllFrame:checkForNoteActions() add new note to annotationManager");
                    annMang.addJournalNote(pn);
                }
            }
            // try to process any persistent dirty notes if any
            if (!vecPageNotes.isEmpty()) {                   
                // Dirty persistent notes are handed to the annotation manager when notes were
                // marked for deletion or the page selected in the drop box differs from the
                // displayed page.
                if (persistentNotesMarkedDeleted || displayedAbstractPage.getPage() != selectedPageNum) { 
                    // pass on the persistent notes marked as dirty
                    for (int i = 0; i < vecPageNotes.size(); i++) {
                        if (debug == true) 
                            Log.printTimestamp("JournalNoteAllFrame:checkForNoteActions() check persistent notes for dirty flag");
                                                        
                        PageNote pn = (PageNote) vecPageNotes.get(i);
                        if (pn.getDirty() == true) {
                            if (debug == true) 
                                Log.printTimestamp("JournalNoteAllFrame:checkForNoteActions() fount persistent dirty note. Add to annotationManager.");
                            annMang.addJournalNote(pn); 
                        }
                    }
                }
            }
        }
    
        // and publish event
        UserMessageEvent um = new UserMessageEvent(this, CoViMessage.getString("&M#PROCESS_DATA"));
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), um);
    
        // and close frame
        setVisible(false);
        // The frame is hidden before the 819 event is sent. On this path the cursor event 0 is not
        // sent here, unlike the Cancel path.
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
           new CVEventImpl(this, 819));
    }
    
} // end of method checkForNoteActions()


//============================================================================================


private void prepareAddNoteLabelPanel() {
        
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        
        addNoteLabelPanel = new Panel();
        addNoteLabelPanel.setLayout(layout);
        
        // === set label
        addNoteLabel = new JLabel(CoViMessage.getString("&L#JOURNAL_NOTE_ADD_NEW_NOTE"));
        cons.insets = new Insets(5, 5, 5, 5);
        cons.gridwidth=1;
        cons.gridheight=1;
        cons.weightx=1.0D;
        cons.weighty=1.0D;
        cons.fill = GridBagConstraints.BOTH;
        cons.gridx=0;
        cons.gridy=0;
        addNoteLabelPanel.add(addNoteLabel, cons);
        
        // === separator
         JLabel empty1 = new JLabel("  ");
         cons.gridx=1;
         cons.gridy=0;
         addNoteLabelPanel.add(empty1, cons);
        
       // === separator
         JLabel empty2 = new JLabel("  ");
         cons.gridx=2;
         cons.gridy=0;
         addNoteLabelPanel.add(empty2, cons);
        
       // === separator
         JLabel empty3 = new JLabel("  ");
         cons.gridx=3;
         cons.gridy=0;
         addNoteLabelPanel.add(empty3, cons);
        
       // === separator
         JLabel empty4 = new JLabel("  ");
         cons.gridx=4;
         cons.gridy=0;
         addNoteLabelPanel.add(empty4, cons);
        
       // === separator
         JLabel empty5 = new JLabel("  ");
         cons.gridx=5;
         cons.gridy=0;
         addNoteLabelPanel.add(empty5, cons);
          
} // end of method prepareAddNoteLabelPanel()


//=========================================================================================================


private void addNewTextNote() {
        
        Log.printTimestamp("JournalNoteAllFrame:addNewTextNote() ...");
        
        // add new note to vector + new text area inside existingNotesPanel
        
        // get text from addNoteTextArea
        String textToAdd = addNoteTextArea.getText();
        PageNote pageNote = new PageNote(textToAdd, getAppletKey());
        // New notes are created dirty, but they live only in vecNewNotes and are never filtered by
        // that flag.
        pageNote.setDirty(true);
        Log.printTimestamp("JournalNoteAllFrame:addNewTextNote() set pageNum = "+selectedPageNum+" on new PageNote");
        pageNote.setPageNum(selectedPageNum);
        
        // add new note to the list
        vecNewNotes.addElement(pageNote);
        
        // add new note to existing note panel as NoteTextArea object
        addNewNoteToExistingNotesPanel();
        
        // prepare for new note
        addNoteTextArea.setText("");
        isTextAddedForNewNote = false;
        addButton.setEnabled(false);     
        
        // A new note does not clear the marks on areas already shown; only the counter is zeroed.
        // As a result, later unmark clicks can drive the counter below zero.
        deletedMarkedNotesCounter = 0;
       
        updateFrame();
        
} // end of method addNewTextNote()


//====================================================================================================


private void addNewNoteToExistingNotesPanel() {
    
    if (debug == true) Log.printTimestamp("JournalNoteAllFrame:addNewNoteToExistingNotesPanel() ...");
    
    // only add new note to existingNotesPanel 
        
    Vector vecTemp =  prepareVectorForNotesToView();
       
    // A size of one means the added note is the only note on the page, so the panel still holds
    // the "no notes" message area and is rebuilt before the note is placed.
    if (vecTemp.size() == 1) {
        if (debug == true) 
            Log.printTimestamp("JournalNoteAllFrame:addNewNoteToExistingNotesPanel() exist only 1 new note, no old notes");        
        // no notes for current page and this first added note
        // needed also for reset the earlier used existingNotesPanel layout
        
        existingNotesPanel.removeAll(); // remove all components
        existingNotesScrollPane.removeAll(); // needed for updating mode
    
        existingNotesPanel = null;
        existingNotesPanel = new Panel();
        existingNotesPanel.setBackground(Constants.BG_COLOR);
        existingNotesPanel.setLayout(new GridBagLayout());
        existingNotesScrollPane.add(existingNotesPanel);
    }
    
       GridBagConstraints cons = new GridBagConstraints();
       cons.insets = new Insets(0, 0, 1, 0);
       cons.gridwidth=1;
       cons.gridheight=1;
       cons.weightx=1.0D;
       cons.weighty=1.0D;
       cons.fill = GridBagConstraints.BOTH;
       cons.gridx=0;
       cons.gridy=0;
    
    if (!vecTemp.isEmpty()) {
    
        // adjust y position to place new note on bottom
        
        if (debug == true) Log.printTimestamp("JournalNoteAllFrame:addNewNoteToExistingNotesPanel()"
                 +" notes available");
        
        // The new note is placed in the row after the ones already shown. With two persistent
        // notes and one new note, vecTemp has size 3 and the new area goes to gridy 2. This
        // assumes every note in vecTemp already occupies a row, so notes hidden by the ACL in
        // fillExistingNotesPanel can leave gaps or overlap.
        cons.gridy = vecTemp.size()-1; 
        
        // the newest note is the first element of the vector
        PageNote pageNote = (PageNote) vecTemp.firstElement();
        
        NoteTextArea pageNoteArea  = new NoteTextArea(pageNote, 3, 40);
        pageNoteArea.setEditable(false);
        pageNoteArea.addMouseListener(listener);
        
        // add each note to a notesPanel
        if (debug == true) Log.printTimestamp("JournalNoteAllFrame:addNewNoteToExistingNotesPanel() add text area...");
        existingNotesPanel.add(pageNoteArea, cons);
        pageNoteArea.setBackground(Color.white); 
        
        isNoteAvailable = true;
        
    } else { // if notes vector vecTemp is still empty
    
        // shouldn't happen as we deal here with a new note only
        isNoteAvailable = false;
       
        TextArea messageTextArea = new TextArea(CoViMessage.getString("&M#NO_JOURNAL_NOTE_AVAILABLE"), 3, 40);
    
        messageTextArea.setEditable(false);
        existingNotesPanel.add(messageTextArea, cons);
    }
    
} // end of method addNewNoteToExistingNotesPanel()


//==================================================================================================


/*************************************************************************************************
 * This method will collect the new notes (newest first) and the not deleted persistent notes
 * of the selected page for viewing.
 * 
 * @return the Vector holding the PageNote objects to view
*/

private Vector prepareVectorForNotesToView() {
    
        Vector vecTemp =  new Vector();
      
        Vector vecPersistent = new Vector();
          
        vecPersistent = getPersistentNotesForGivenPage(selectedPageNum);
           
        // first check/add any notes texts from vecNewNotes vector
        if (!vecNewNotes.isEmpty()) {
            
            // New notes are copied in reverse, so the most recently added note comes first in the
            // view; addNewNoteToExistingNotesPanel relies on this by taking firstElement() as the
            // note just added.
            for (int i = vecNewNotes.size(); --i >=0;) {
                PageNote pageNote  = (PageNote) vecNewNotes.get(i);
                if (pageNote.getPageNum() == selectedPageNum) { // only new notes of the selected page
                    vecTemp.addElement(pageNote);
                }
            }
        }
       
        // then add any notes text for this page from vecPersistent vector
        // but only not marked as deleted
        if (!vecPersistent.isEmpty()) {
            
            Log.printTimestamp("JournalNoteAllFrame:prepareVectorForNotesToView() vecPersistent size = "
                 +vecPersistent.size());
            
            for (int i = 0; i < vecPersistent.size(); i++) {
                PageNote pageNote  = (PageNote) vecPersistent.get(i);
                if (pageNote.getDirty() == false) { // skip notes marked as deleted
                    vecTemp.addElement(pageNote);
                }
            }
        } else {
            Log.printTimestamp("JournalNoteAllFrame:prepareVectorForNotesToView() vecPersistent size = 0");
        }
        
        return vecTemp;
            
} // end of method prepareVectorForNotesToView()


//=======================================================================================================


 private Vector getPersistentNotesForGivenPage(int givenPageNum) {
    
    PageNote pageNote;
    Vector pageNotes = new Vector();
    
    // Before setJournalNotesForDocument runs there are no persistent notes, so an empty list is
    // returned.
    if (vecPageNotes == null) return pageNotes;
    
    vecPageNotes.size();
    
    // collect all found and existed page notes in pageNotes vector        
    for (int i = 0; i < vecPageNotes.size(); i++) {
        pageNote = (PageNote) vecPageNotes.get(i);
        int pageNum = pageNote.getPageNum();
            
        if (pageNum == givenPageNum) {
            pageNotes.add(pageNote);
        }                
    }
    
    return pageNotes;
    
} // end of method getPersistentNotesForGivenPage()
    
    
//==================================================================================================================
//=========================================INNER LISTENER===========================================================
//==================================================================================================================


private class JournalNoteAllFrameListener extends WindowAdapter implements ActionListener, TextListener, 
   MouseListener  {
    
     // ========= WINDOW LISTENER ===========================================
    
      @Override
      public void windowClosing(WindowEvent e) {
         
         // The listener is attached only to this frame, so the check always passes here. A window
         // close counts as Cancel.
         if ((e.getSource()) == JournalNoteAllFrame.this) {
               JournalNoteAllFrame.this.cancelFrame();
               CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                   new CursorEvent(this, 0));
            }
        } // end of method windowClosing
 
    
    //======================================================================================
    // mouse listener
        
    @Override
    public void mouseClicked(MouseEvent me) {
      
        if (debug == true) 
            Log.printTimestamp("JournalNoteAllFrame:JournalNoteFrameListener:mouseClicked on existingNotesPanel...");
      
      // mark/unmark the clicked note for deletion
      
      if (isNoteAvailable) {
          // Clicks are ignored while the panel shows only the "no notes" message.
          Object source = me.getSource();
          Component[] components = existingNotesPanel.getComponents();
          for (int i = 0; i < components.length; i++) {
              if (components[i] instanceof NoteTextArea) {
                  Component editedNote = components[i];
              
                  if (editedNote == source) {
                      if (debug == true) 
                          Log.printTimestamp("JournalNoteAllFrame:JournalNoteFrameListener:mouseClicked"
                              + " -- source found...");
                   
                      NoteTextArea ta = (NoteTextArea) editedNote;
                      boolean isDeleted = ta.isMarkedForDeletion();
                  
                      if (isDeleted) {
                          ta.setMarkedForDeletion(false);
                          // The counter tracks how many shown notes are currently marked. Each
                          // click toggles one note, so the counter stays equal to the number of
                          // marked areas until a rebuild resets it to zero.
                          deletedMarkedNotesCounter--;
                      } else {
                          ta.setMarkedForDeletion(true);
                          deletedMarkedNotesCounter++;
                      }
                      deleteButton.setEnabled(deletedMarkedNotesCounter > 0);
                  
                      updateFrame();
                      // A component appears at most once in the panel, so the search stops at the
                      // first match.
                      break; // for only 1 click for selected note at the time
                  }
              }
          }
       }
    } // end of method mouseClicked()
        
    @Override
    public void mouseEntered(MouseEvent e) { }
    @Override
    public void mouseExited(MouseEvent e) { }
    @Override
    public void mousePressed(MouseEvent e) { }
    @Override
    public void mouseReleased(MouseEvent e) { }
        
        
    //================================================================================
    // text listener
        
    /**
     * Activates/Deactivates the add button if text typed or removed from addNoteTextArea
     */
    @Override
    public void textValueChanged(TextEvent e) {
            
        if (debug == true) System.out.println("JournalNoteFrame:JournalNoteFrameListener:textValueChanged...");
        
        if (e.getSource() == addNoteTextArea) { 
                
            // The first text event with text in the enabled text area enables Add. The button is disabled
            // again only once the text is cleared while the flag is set.
            if (isTextAddedForNewNote == false) {
                if (addNoteTextArea.getText().length() > 0 && addNoteTextArea.isEnabled()) {
                    isTextAddedForNewNote = true;
                    addButton.setEnabled(true);
                }
            } else {
                if (addNoteTextArea.getText().length() == 0) {
                    isTextAddedForNewNote = false;
                    addButton.setEnabled(false);
                }
            }
        }
    } // end of method textValueChanged()
                
        
    //=================================================================================
    // button actions
        
    @Override
    public void actionPerformed(ActionEvent e)  {
            
        String command = e.getActionCommand();
            
        if (command.equals("Ok")) {
                                
            Log.printTimestamp("JournalNoteAllFrame:listener:actionPerformed() button Ok clicked");
            checkForNoteActions();
            
        } else if (command.equals("Add")) { 
                Log.printTimestamp("JournalNoteAllFrame:listener:actionPerformed() button Add clicked");
                addNewTextNote();
        
        } else if (command.equals("Delete")) { 
                Log.printTimestamp("JournalNoteAllFrame:listener:actionPerformed() button Delete clicked");
                deleteTextNotes();
            
        } else if (command.equals("Cancel")) {
                Log.printTimestamp("JournalNoteAllFrame:listener:actionPerformed() button Cancel clicked");
                cancelFrame(); // closes frame
                CVEventDispatcher.getInstance().generateAction(getAppletKey(), 
                    new CursorEvent(this, 0));
                
            }
            
        } // end of method actionPerformed()
   
    } // end of inner class JournalNoteAllFrameListener
    
    
} // end of JournalNoteAllFrame.java
