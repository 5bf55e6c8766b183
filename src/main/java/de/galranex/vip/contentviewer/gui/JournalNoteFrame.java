/*
 * Shows one page's journal notes in a resizable AWT window where the user marks notes for deletion
 * by clicking them, types new notes with an optional bookmark flag, and then confirms or cancels.
 * New notes stay in vecNewNotes until Ok hands them to the page's annotation manager. Deleting a
 * stored note only sets its dirty flag, which hides it from the list, and Cancel clears those
 * flags again. One inner listener handles the buttons, the input text, clicks on note areas and
 * window closing. updateNotes must be given a non-null page before notes are listed, added or
 * deleted, because those paths read displayedAbstractPage.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.ColumnLayout;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.PageNote;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.awt.NoteTextArea;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.security.Acl;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Log;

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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class JournalNoteFrame extends Frame
{

	private static final long serialVersionUID = 1L;

	private ScrollPane existingNotesScrollPane;
	private TextArea addNoteTextArea;
	private JLabel addNoteLabel;
	private JButton okButton, cancelButton, addButton, deleteButton;
	private Panel existingNotesPanel;
	private Panel addNoteLabelPanel;
	private Panel existingNotesButtonPanel, addNoteButtonPanel;
	/**
	 * The single listener is registered on the window, the input area, every button and every
	 * displayed note area.
	 */
	private JournalNoteFrameListener listener = new JournalNoteFrameListener();
	/**
	 * Passed with every event sent through CVEventDispatcher, so receivers can tell which applet
	 * the frame belongs to.
	 */
	private int appletKey = 0;
	/**
	 * True while the input area holds text, so Add and the bookmark box are switched only on the
	 * empty/non-empty transitions.
	 */
	private boolean isTextAddedForNewNote = false;
	/**
	 * mouseClicked ignores clicks while this is false, so the placeholder area shown for an empty
	 * list cannot be marked.
	 */
	private boolean isNoteAvailable = false;
	/**
	 * Number of note areas currently marked for deletion; the Delete button is enabled only while
	 * it is above zero.
	 */
	private int deletedMarkedNotesCounter = 0;
	/**
	 * Set once a stored note has been marked dirty by Delete; cancelFrame uses it to undo those
	 * marks, and Ok uses it to tell that there is work to report.
	 */
	private boolean persistentNotesMarkedDeleted = false;
	/**
	 * Notes added in this session and not yet passed to the annotation manager, kept in insertion
	 * order.
	 */
	private Vector vecNewNotes = new Vector();
	private AbstractPage displayedAbstractPage = null;
	private JCheckBox	bookmark	= null;
	private Panel checkboxPanel = null;
	/**
	 * Always true here, so the console traces below are printed.
	 */
	private boolean debug = true;

	/**
	 * Builds the layout on one GridBagLayout: column 0 spans six grid columns holding the note
	 * list (rows 0 to 6), the caption (row 7), the input area (rows 8 and 9) and the bookmark box
	 * (row 10), while addButtons fills grid column 6. The real title is set later by updateNotes.
	 */
	public JournalNoteFrame(int appletDescriptor)
	{
		super(CoViMessage.getString("the title is set latter in init"));
		appletKey = appletDescriptor;
		setIconImage(GraphicToolkit.decodeImage(
			"R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
		setBackground(Constants.BG_COLOR);
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gbl);
		setSize(600,400);
		setResizable(true);

		existingNotesScrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		existingNotesScrollPane.setBackground(Constants.BG_COLOR);
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridwidth = 6;
		gbc.gridheight = 7;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbl.setConstraints(existingNotesScrollPane,gbc);
		add(existingNotesScrollPane);

		existingNotesPanel = new Panel();
		existingNotesPanel.setBackground(Constants.BG_COLOR);
		existingNotesPanel.setLayout(new GridBagLayout());
		// This inner panel is replaced, not reused, each time the list is rebuilt, so other code
		// must always read the field rather than keep a reference.
		existingNotesScrollPane.add(existingNotesPanel);
		prepareAddNoteLabelPanel();
		addNoteLabelPanel.setBackground(Constants.BG_COLOR);
		gbc.gridwidth = 6;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbl.setConstraints(addNoteLabelPanel,gbc);
		add(addNoteLabelPanel);
		addNoteTextArea = new TextArea("",3,40,TextArea.SCROLLBARS_VERTICAL_ONLY);
		addNoteTextArea.setBackground(Constants.BG_COLOR);
		gbc.gridwidth = 6;
		gbc.gridheight = 2;
		gbc.gridx = 0;
		gbc.gridy = 8;
		gbl.setConstraints(addNoteTextArea,gbc);
		add(addNoteTextArea);
		gbc.gridwidth = 6;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbl.setConstraints(getCheckboxPanel(),gbc);
		// getCheckboxPanel is lazy, so this second call returns the same panel the constraints
		// were set on.
		add(getCheckboxPanel());
		addButtons(gbc);
		addWindowListener(listener);
		addNoteTextArea.addTextListener(listener);
	}


	/**
	 * Packs and centers the frame and sends a wait-cursor event before showing it. Cancel, window
	 * close and an Ok with nothing pending send the matching default-cursor event.
	 */
	public void showFrame()
	{
		pack();
		setLocation(GraphicToolkit.centerFrame(this));
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this,
            Frame.WAIT_CURSOR));
		setVisible(true);
	}

	/**
	 * Created on first call and cached, so repeated calls add no duplicate panels.
	 */
	private Panel getCheckboxPanel()
	{
		if (checkboxPanel == null)
		{
			checkboxPanel = new Panel();
			checkboxPanel.setBackground(Constants.BG_COLOR);
			checkboxPanel.setLayout(new RowLayout(RowLayout.CENTER,RowLayout.CENTER));
			checkboxPanel.add(getCheckbox());
		}
		return checkboxPanel;
	}

	/**
	 * Created lazily and shared by the panel, addNewTextNote, updateNotes and the text listener.
	 */
	public JCheckBox getCheckbox()
	{
		if (bookmark == null)
		{
			bookmark= new JCheckBox(CoViMessage.getString("&L#BOOKMARK"));
		}
		return bookmark;
	}

	/**
	 * Resets all session state (input text, buttons, marks, counters, pending new notes) and, for
	 * a non-null page, rebuilds the list and applies the add permission. With a null page, the
	 * list is left empty and the previous page reference and title are kept.
	 */
	public void updateNotes(AbstractPage displayedAbstractPage)
	{
		addNoteTextArea.setText("");
		addButton.setEnabled(false);
		getCheckbox().setSelected(false);
		getCheckbox().setEnabled(false);
		deleteButton.setEnabled(false);
		existingNotesPanel.removeAll();
		isTextAddedForNewNote = false;
		isNoteAvailable = false;
		deletedMarkedNotesCounter = 0;
		vecNewNotes = new Vector();
		persistentNotesMarkedDeleted = false;
		if(displayedAbstractPage != null)
		{
			this.displayedAbstractPage = displayedAbstractPage;
			Integer displayedPageNumber = new Integer(this.displayedAbstractPage.getPage());
			setTitle(new CoViMessage("&L#JOURNAL_NOTE_TITLE_{0}",
								displayedPageNumber).toString());
			fillExistingNotesPanel();
			// Without add permission the input area shows a message and is disabled;
			// textValueChanged enables Add only for an enabled area, so the message text cannot
			// turn Add on.
			if(!this.displayedAbstractPage.getAnnotationManager().getAcl().canPlaceTN())
			{
				if(debug)
				{
					System.out.println("JournalNoteFrame:updateNotes() ACL: cannot place JournalNote");
				}
				addNoteTextArea.setText(CoViMessage.getString("&M#NO_PERMISSION_TO_CREATE_ANNOTATION"));
				addNoteTextArea.setEnabled(false);
				addButton.setEnabled(false);
			}
			else
			{
				if(debug)
				{
					System.out.println("JournalNoteFrame:updateNotes() ACL: can place JournalNote");
				}
				addNoteTextArea.setEnabled(true);
			}
		}
	}

	/**
	 * pack re-sizes the window to the rebuilt contents before repaint.
	 */
	private void updateFrame()
	{
		pack();
		repaint();
	}


	/**
	 * Rebuilds the list from prepareVectorForNotesToView: the old inner panel is dropped and a
	 * fresh one is placed in the scroll pane, holding one read-only white NoteTextArea per note
	 * the ACL lets the user view, one grid row each. For example, with two new notes and three
	 * clean stored notes, five areas fill rows 0 to 4, and the newest new note is on row 0.
	 */
	private void fillExistingNotesPanel()
	{
		if(debug)
		{
			System.out.println("JournalNoteFrame:fillExistingNotesPanel()...");
		}
		existingNotesPanel.removeAll();
		Vector vecNotes = prepareVectorForNotesToView();
		existingNotesScrollPane.removeAll();
		existingNotesPanel = null;
		existingNotesPanel = new Panel();
		existingNotesPanel.setBackground(Constants.BG_COLOR);
		existingNotesPanel.setLayout(new GridBagLayout());
		existingNotesScrollPane.add(existingNotesPanel);
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.insets = new Insets(0,0, 1, 0);
		gbc1.gridwidth = 1;
		gbc1.gridheight = 1;
		gbc1.weightx = 1.0;
		gbc1.weighty = 1.0;
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		// isNoteAvailable follows whether the list is empty, counted before the view check.
		if (!vecNotes.isEmpty())
		{
			if(debug)
			{
				System.out.println("JournalNoteFrame:fillExistingNotesPanel:notes available");
			}
			AnnotationManager annotationManager=displayedAbstractPage.getAnnotationManager();
			String user=annotationManager.getUserName();
			Acl acl=annotationManager.getAcl();
			for(int i = 0; i < vecNotes.size(); i++)
			{
				PageNote tmpNote = (PageNote)vecNotes.elementAt(i);
				if (acl.canView(tmpNote,user))
				{
				NoteTextArea tmpNoteTextArea = new NoteTextArea(tmpNote,3,40);
				tmpNoteTextArea.setEditable(false);
				tmpNoteTextArea.addMouseListener(listener);
				if(debug)
				{
					System.out.println("JournalNoteFrame:fillExistingNotesPanel:add text area...");
				}
				existingNotesPanel.add(tmpNoteTextArea,gbc1);
				tmpNoteTextArea.setBackground(Color.white);
				gbc1.gridy++;
				}
			}
			isNoteAvailable = true;
		}
		else
		{
			isNoteAvailable = false;
			// Shown when nothing is listed; as a plain TextArea it is skipped by the NoteTextArea
			// checks in mouseClicked and deleteTextNotes.
			TextArea jlInfo1 = new TextArea(CoViMessage.getString("&M#NO_JOURNAL_NOTE_AVAILABLE"),3,40);
			jlInfo1.setEditable(false);
			existingNotesPanel.add(jlInfo1,gbc1);
		}
	}


	/**
	 * Appends only the newest note, without rebuilding the whole list. It is called right after
	 * addNewTextNote appends to vecNewNotes, so the list is never empty there.
	 */
	private void addNewNoteToExistingNotesPanel()
	{
		Vector vecNotes = prepareVectorForNotesToView();
		// A size of 1 means the just-added note is the only one, so the panel held only the
		// placeholder and is replaced by an empty one.
		if (vecNotes.size() == 1)
		{
			existingNotesPanel.removeAll();
			existingNotesScrollPane.removeAll();
			existingNotesPanel = null;
			existingNotesPanel = new Panel();
			existingNotesPanel.setBackground(Constants.BG_COLOR);
			existingNotesPanel.setLayout(new GridBagLayout());
			existingNotesScrollPane.add(existingNotesPanel);
		}
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.insets = new Insets(0,0, 1, 0);
		gbc1.gridwidth = 1;
		gbc1.gridheight = 1;
		gbc1.weightx = 1.0;
		gbc1.weighty = 1.0;
		gbc1.fill = GridBagConstraints.BOTH;
		gbc1.gridx = 0;
		gbc1.gridy = 0;
		if (!vecNotes.isEmpty())
		{
			if(debug)
			{
				System.out.println("JournalNoteFrame:fillExistingNotesPanel:notes available");
			}
			// Element 0 is the newest note, since new notes come first in reverse order. It goes
			// on the row after the existing ones, for example row 3 when the list now has four
			// notes. A later full rebuild moves it to the top.
			gbc1.gridy = vecNotes.size()-1;
			PageNote tmpNote = (PageNote)vecNotes.elementAt(0);
			NoteTextArea tmpNoteTextArea = new NoteTextArea(tmpNote,3,40);
			tmpNoteTextArea.setEditable(false);
			tmpNoteTextArea.addMouseListener(listener);
			if(debug)
			{
				System.out.println("JournalNoteFrame:fillExistingNotesPanel:add text area...");
			}
			existingNotesPanel.add(tmpNoteTextArea,gbc1);
			tmpNoteTextArea.setBackground(Color.white);
			isNoteAvailable = true;
		}
		else
		{
			isNoteAvailable = false;
			TextArea jlInfo1 = new TextArea(CoViMessage.getString("&M#NO_JOURNAL_NOTE_AVAILABLE"),3,40);
			jlInfo1.setEditable(false);
			existingNotesPanel.add(jlInfo1,gbc1);
		}
	}

	/**
	 * Returns the notes to display: new notes newest first, then the manager's stored journal
	 * notes whose dirty flag is false. For example, new [A, B] and stored [P clean, Q dirty] give
	 * [B, A, P]. With no annotation manager, only new notes are returned.
	 */
	private Vector prepareVectorForNotesToView()
	{
		Vector vectorForNotes = new Vector();
		Vector vecVeoJournalNotes = new Vector();
		AnnotationManager tmpAnnMng = displayedAbstractPage.getAnnotationManager();
		if(tmpAnnMng != null)
		{
			vecVeoJournalNotes = tmpAnnMng.getJournalNotes();
		}
		if (!vecNewNotes.isEmpty())
		{
			// newest unsaved notes first
			int sizeNewVec = vecNewNotes.size();
			while (--sizeNewVec >= 0)
			{
				vectorForNotes.addElement(((PageNote)vecNewNotes.elementAt(sizeNewVec)));
			}
		}
		if (!vecVeoJournalNotes.isEmpty())
		{
			for (int i = 0; i < vecVeoJournalNotes.size(); i++)
			{
				PageNote tmppn = (PageNote) vecVeoJournalNotes.elementAt(i);
				if (!tmppn.getDirty())
				{
					vectorForNotes.addElement(tmppn);
				}
			}
		}
		return vectorForNotes;
	}

	private int getAppletKey()
	{
		return appletKey;
	}

	/**
	 * Fills grid column 6: Ok, Cancel, four spacer labels and Delete are stacked from the top
	 * beside the list (rows 0 to 6), a spacer takes row 7, and Add sits at the bottom of rows 9
	 * and 10 next to the input area. The action commands set here are the strings matched in
	 * actionPerformed.
	 */
	private void addButtons(GridBagConstraints gbc)
	{
		existingNotesButtonPanel = new Panel();
		existingNotesButtonPanel.setLayout(new ColumnLayout(ColumnLayout.CENTER,ColumnLayout.TOP));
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
		JLabel jlSpace1 = new JLabel("  ");
		existingNotesButtonPanel.add(jlSpace1);
		JLabel jlSpace2 = new JLabel("  ");
		existingNotesButtonPanel.add(jlSpace2);
		JLabel jlSpace3 = new JLabel("  ");
		existingNotesButtonPanel.add(jlSpace3);
		JLabel jlSpace4 = new JLabel("  ");
		existingNotesButtonPanel.add(jlSpace4);
		deleteButton = new JButton(CoViMessage.getString("&L#M_DELETE"));
		deleteButton.setActionCommand("Delete");
		deleteButton.addActionListener(listener);
		deleteButton.setEnabled(false);
		deleteButton.setBackground(Constants.BUTTONS_BG_COLOR);
		existingNotesButtonPanel.add(deleteButton);
		gbc.gridwidth = 1;
		gbc.gridheight = 7;
		gbc.gridx = 6;
		gbc.gridy = 0;
		add(existingNotesButtonPanel,gbc);

		JLabel jlSpace8 = new JLabel("  ");
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridx = 6;
		gbc.gridy = 7;
		add(jlSpace8,gbc);

		addNoteButtonPanel = new Panel();
		addNoteButtonPanel.setLayout(new ColumnLayout(ColumnLayout.CENTER, ColumnLayout.BOTTOM));
		addNoteButtonPanel.setBackground(Constants.BG_COLOR);
		JLabel jlSpaceOnTopOfAddButton = new JLabel("  ");
		addNoteButtonPanel.add(jlSpaceOnTopOfAddButton);
		addButton = new JButton(CoViMessage.getString("&L#M_ADD"));
		addButton.setActionCommand("Add");
		addButton.setBackground(Constants.BUTTONS_BG_COLOR);
		addButton.addActionListener(listener);
		// Add starts disabled and is enabled only by textValueChanged once text is typed.
		addButton.setEnabled(false);
		addNoteButtonPanel.add(addButton);
		gbc.gridwidth = 1;
		gbc.gridheight = 2;
		gbc.gridx = 6;
		gbc.gridy = 9;
		add(addNoteButtonPanel,gbc);
	}

	/**
	 * Places the caption in grid column 0 and five spacer labels in columns 1 to 5, all with equal
	 * weight, so the caption takes roughly the leftmost share of the row.
	 */
	private void prepareAddNoteLabelPanel()
	{
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		addNoteLabelPanel = new Panel();
		addNoteLabelPanel.setLayout(gbl);
		addNoteLabel =  new JLabel(CoViMessage.getString("&L#JOURNAL_NOTE_ADD_NEW_NOTE"));
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbl.setConstraints(addNoteLabel,gbc);
		addNoteLabelPanel.add(addNoteLabel);
		JLabel jlSpace = new JLabel("  ");
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbl.setConstraints(jlSpace,gbc);
		addNoteLabelPanel.add(jlSpace);
		jlSpace = new JLabel("  ");
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbl.setConstraints(jlSpace,gbc);
		addNoteLabelPanel.add(jlSpace);
		jlSpace = new JLabel("  ");
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbl.setConstraints(jlSpace,gbc);
		addNoteLabelPanel.add(jlSpace);
		jlSpace = new JLabel("  ");
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbl.setConstraints(jlSpace,gbc);
		addNoteLabelPanel.add(jlSpace);
		jlSpace = new JLabel("  ");
		gbc.gridx = 5;
		gbc.gridy = 0;
		gbl.setConstraints(jlSpace,gbc);
		addNoteLabelPanel.add(jlSpace);
	}

	/**
	 * Turns the input text into a dirty PageNote for the displayed page, carrying the bookmark
	 * choice and the applet key, and queues it in vecNewNotes. It then clears the input and resets
	 * Add, the bookmark box and the deletion counter.
	 */
	private void addNewTextNote()
	{
		String text = addNoteTextArea.getText();
		PageNote tmpNote = new PageNote(text, getAppletKey());
		tmpNote.setBookmark(getCheckbox().isSelected());
		tmpNote.setDirty(true);
		tmpNote.setPageNum(displayedAbstractPage.getPage());

		vecNewNotes.addElement(tmpNote);
		addNewNoteToExistingNotesPanel();
		addNoteTextArea.setText("");
		isTextAddedForNewNote = false;
		addButton.setEnabled(false);
		getCheckbox().setSelected(false);
		getCheckbox().setEnabled(false);
		// The counter restarts at zero and Delete is disabled, but areas already marked keep their
		// mark.
		deletedMarkedNotesCounter = 0;
		deleteButton.setEnabled(false);
		updateFrame();
	}

	/**
	 * Walks the displayed note areas and handles each one marked for deletion. An unsaved note (no
	 * stored ID) is removed from vecNewNotes. A stored note, found by ID, is marked dirty when the
	 * ACL allows it, and otherwise a no-permission message is sent. The list is then rebuilt, so
	 * handled notes disappear.
	 */
	private void deleteTextNotes()
	{
		Log.log("JournalNoteFrame:deleteTextNotes()...");
		if(deletedMarkedNotesCounter > 0)
		{
			Log.log("JournalNoteFrame:deleteTextNotes() deletedMarkedNotesCounter > 0");
			Vector veoNotes = new Vector();
			AnnotationManager annotationManager=displayedAbstractPage.getAnnotationManager();
			Acl acl=annotationManager.getAcl();
			String user=annotationManager.getUserName();
			if(annotationManager != null)
			{
				veoNotes = annotationManager.getJournalNotes();
			}
			Component[] compArr = existingNotesPanel.getComponents();
			for(int i = 0; i < compArr.length; i++)
			{
				if(compArr[i] instanceof NoteTextArea)
				{
					NoteTextArea noteTextArea = (NoteTextArea)compArr[i];
					if(noteTextArea.isMarkedForDeletion())
					{
						Log.log("JournalNoteFrame:deleteTextNotes() isMarkedForDeletion() == true");
						PageNote tmpPageNote = noteTextArea.getPageNote();
						// Unsaved notes are matched by text, so when two new notes have the same
						// text, the earliest added one is removed.
						if (tmpPageNote.getVeoID() == null)
						{
							Log.log("JournalNoteFrame:deleteTextNotes() a new one");
							for(int p = 0; p < vecNewNotes.size(); p++)
							{
								PageNote dbgPageNote = (PageNote)vecNewNotes.elementAt(p);
								if(dbgPageNote.getText().equals(tmpPageNote.getText()))
								{
									if(debug)
									{
										System.out.println("JournalNoteFrame:deleteTextNotes:new note (" +
										tmpPageNote.getText() + ") will be deleted !");
									}
									vecNewNotes.removeElementAt(p);
									break;
								}
							}
						}
						else
						{
							if(!veoNotes.isEmpty())
							{
								for(int p = 0; p < veoNotes.size(); p++)
								{
									PageNote dbgPageNote = (PageNote)veoNotes.elementAt(p);
									if(dbgPageNote.getVeoID().equals(tmpPageNote.getVeoID()))
									{
										String author=dbgPageNote.getAuthor();
										System.out.println("JournalNoteFrame:deletePageNote() userName = "+user+", author = "+author);
										if (acl.canDelete(dbgPageNote,user))
										{
											System.out.println("JournalNoteFrame:deletePageNote() ACL: CAN DELETE");
											System.out.println("JournalNoteFrame:deleteTextNotes:persistent note (" +
												tmpPageNote.getText() + ") will be deleted !");
											// Marking dirty, rather than removing from the
											// manager, keeps the note recoverable:
											// prepareVectorForNotesToView hides it, and
											// cancelFrame can clear the flag.
											dbgPageNote.setDirty(true);
											if(!persistentNotesMarkedDeleted)
											{
												persistentNotesMarkedDeleted = true;
											}
										}
										else
										{
											UserMessageEvent me=new UserMessageEvent(this,CoViMessage.getString("&M#NO_PERMISSION_TO_DELETE_ANNOTATION"),1);
                            				CVEventDispatcher.getInstance().generateAction(getAppletKey(),me);
										}
										break;
									}
								}
							}
						}
					}
				}
			}
			deletedMarkedNotesCounter = 0;
			deleteButton.setEnabled(false);
			// When no new notes remain and every stored note is dirty, the list holds nothing to
			// click.
			if(vecNewNotes.isEmpty())
			{
				boolean isAnyPersistentNotMarkedVector = false;
				for(int j = 0; j < veoNotes.size(); j++)
				{
					PageNote veoNote = (PageNote)veoNotes.elementAt(j);
					if(!veoNote.getDirty())
					{
						isAnyPersistentNotMarkedVector = true;
						break;
					}
				}
				if(isAnyPersistentNotMarkedVector == false)
				{
					isNoteAvailable = false;
				}
			}
			fillExistingNotesPanel();
			updateFrame();
		}
	}

	/**
	 * Discards the session: if stored notes were marked for deletion, every dirty journal note in
	 * the manager gets its dirty flag cleared. updateNotes with the same page then drops unsaved
	 * new notes and resets the controls before the frame is hidden.
	 */
	private void cancelFrame()
	{
		if(persistentNotesMarkedDeleted)
		{
			Vector veoNotes = new Vector();
			AnnotationManager annotationManager=displayedAbstractPage.getAnnotationManager();
			if(annotationManager != null)
			{
				veoNotes = annotationManager.getJournalNotes();
			}
			if(!veoNotes.isEmpty())
			{
				for(int i = 0; i < veoNotes.size(); i++)
				{
					PageNote pageNote = (PageNote)veoNotes.elementAt(i);
					if(pageNote.getDirty())
					{
						pageNote.setDirty(false);
					}
				}
			}
		}
		updateNotes(displayedAbstractPage);
		setVisible(false);
		updateFrame();
	}

	/**
	 * Handles Ok. With no new notes and no deletions it behaves like Cancel plus a default-cursor
	 * event. Otherwise it passes new notes to the manager in insertion order, leaves deleted
	 * stored notes dirty, posts a processing message, hides the frame and dispatches a CVEventImpl
	 * with code 819. Frame state is not reset here; the next updateNotes clears it.
	 */
	private void checkForNoteActions()
	{
		if(persistentNotesMarkedDeleted == false && vecNewNotes.size() == 0)
		{
			cancelFrame();
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this,
					Frame.DEFAULT_CURSOR));
		}
		else
		{
			if(vecNewNotes.size() > 0)
			{
				AnnotationManager annotationManager = displayedAbstractPage.getAnnotationManager();
				if(annotationManager != null)
				{
					for(int i=0;i < vecNewNotes.size(); i++)
					{
						annotationManager.addJournalNote((PageNote)(vecNewNotes.elementAt(i)));
					}
				}
			}
			UserMessageEvent me = new UserMessageEvent(this,
						CoViMessage.getString("&M#PROCESS_DATA"));
    		CVEventDispatcher.getInstance().generateAction(getAppletKey(),me);
			setVisible(false);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(),new CVEventImpl(this, 819));
		}
	}

	@Override
	protected void finalize()
	{
		this.displayedAbstractPage = null;
	}

	private class JournalNoteFrameListener extends WindowAdapter implements
		ActionListener, TextListener, MouseListener
	{
	/**
	 * The Add button and bookmark box are enabled on the first change that leaves text in the
	 * enabled input area. They are disabled again only when the text becomes empty.
	 */
	public void textValueChanged(TextEvent te)
		{
			if(debug)
			{
				System.out.println("JournalNoteFrame:JournalNoteFrameListener:textValueChanged...");
			}
			// Only the input area is registered for text events, but the source check keeps other
			// sources from toggling Add.
			if(te.getSource() == addNoteTextArea)
			{
				if(!isTextAddedForNewNote)
				{
					if(addNoteTextArea.getText().length() > 0 && addNoteTextArea.isEnabled())
					{
						isTextAddedForNewNote = true;
						addButton.setEnabled(true);
						getCheckbox().setEnabled(true);
					}
				}
				else
				{
					if(addNoteTextArea.getText().length() == 0)
					{
						isTextAddedForNewNote = false;
						addButton.setEnabled(false);
						getCheckbox().setEnabled(false);
					}
				}
			}
		}
		/**
		 * Toggles the deletion mark of the clicked note area and keeps Delete enabled exactly
		 * while the counter is positive. For example, clicking A then B gives 2, clicking A again
		 * gives 1 and Delete stays on, and clicking B again gives 0 and Delete turns off.
		 */
		public void mouseClicked(MouseEvent me)
		{
			if(debug)
			{
				System.out.println("JournalNoteFrame:JournalNoteFrameListener:mouseClicked on existingNotesPanel...");
			}
			if(!isNoteAvailable)
			{
				return;
			}
			Object meSource = me.getSource();
			// The click source is looked up among the current panel's components, so clicks from
			// areas of a replaced panel are ignored.
			Component[] compArr = existingNotesPanel.getComponents();
			for(int i = 0; i < compArr.length; i++)
			{
				if(compArr[i] instanceof NoteTextArea)
				{
					Component tmpComp = compArr[i];
					if(tmpComp == meSource)
					{
						if(debug)
						{
							System.out.println("JournalNoteFrame:JournalNoteFrameListener:mouseClicked -- source found...");
						}
						NoteTextArea noteTextArea = (NoteTextArea)tmpComp;
						if(noteTextArea.isMarkedForDeletion())
						{
							noteTextArea.setMarkedForDeletion(false);
							deletedMarkedNotesCounter--;
						}
						else
						{
							noteTextArea.setMarkedForDeletion(true);
							deletedMarkedNotesCounter++;
						}
						if(deletedMarkedNotesCounter > 0)
						{
							if(!deleteButton.isEnabled())
							{
								deleteButton.setEnabled(true);
							}
						}
						else
						{
							if(deleteButton.isEnabled())
							{
								deleteButton.setEnabled(false);
							}
						}
						updateFrame();
						break;
					}
				}
			}
		}
		public void mouseEntered(MouseEvent me){}
		public void mouseExited(MouseEvent me){}
		public void mousePressed(MouseEvent me){}
		public void mouseReleased(MouseEvent me){}

		/**
		 * Closing the window is handled like Cancel. The cursor event here carries the listener,
		 * not the frame, as its source.
		 */
		public void windowClosing(WindowEvent we)
		{
			if (we.getSource() == JournalNoteFrame.this)
			{
				cancelFrame();
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this,
					Frame.DEFAULT_CURSOR));
			}
		}

		/**
		 * Routes the button commands set in addButtons. Cancel also restores the default cursor,
		 * while Ok leaves that to checkForNoteActions.
		 */
		public void actionPerformed(ActionEvent ae)
		{
			String command = ae.getActionCommand();
			if(command.equals("Ok"))
			{
				checkForNoteActions();
			}
			else if(command.equals("Add"))
			{
				addNewTextNote();
			}
			else if(command.equals("Delete"))
			{
				Log.log("JournalNoteFrame:actionPerformed() delete text note event");
				deleteTextNotes();
			}
			else if(command.equals("Cancel"))
			{
				cancelFrame();
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this,
					Frame.DEFAULT_CURSOR));
			}
		}
	}
}
