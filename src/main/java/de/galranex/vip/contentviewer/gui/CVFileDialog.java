/*
 * Shows a file-picking window: the "..." button opens a native AWT FileDialog, and the chosen
 * directory and file name are stored and shown joined in a read-only text field. OK stays disabled
 * until such a choice is made. OK, Cancel and closing the window each send a CVFileDialogEvent to
 * every registered CVFileDialogListener, and each of them disables OK again. The constructor
 * creates the buttons before calling getContentPane, which builds the whole layout once, including
 * the bookmark checkbox that callers read through getCheckbox.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.ImageCanvas;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * The <code>CVFileDialog</code> implements a simple message dialog with an
 * icon, a message field and a textfield. A call to <code>showFrame()</code> pops
 * up the dialog.
 * 
 * Generates <code>CVFileDialogEvent</code> for <code>"OK"</code> and
 * <code>"Cancel"</code> that will be transmitted to CVFileDialogListener's
 * 
 * @see CVFileDialogEvent
 * @see CVFileDialogListener
 */
public class CVFileDialog extends Frame {
	/**
	 * A single handler serves as the window listener and as the action listener for all three
	 * buttons, telling them apart by event source.
	 */
	EventHandler eventHandler = new EventHandler();

	private Button fileButton;

	private Button okayButton;

	private Button cancelButton;

	private ImageCanvas iconCanvas = null;

	/**
	 * Holds 30 columns and is never editable, so its content changes only through a file choice or
	 * setText.
	 */
	private TextField text = new TextField(30);

	/**
	 * The file and directory fields stay null until a file is chosen or a setter is called, and a
	 * cancelled choice leaves them as they were.
	 */
	private String file = null;

	private String directory = null;

	private JLabel messageLabel = new JLabel();

	private Panel buttonPanel = null;

	private Panel contentPane = null;

	Image iconImage = null;

	JCheckBox bookmark = null;

	Panel checkboxPanel = null;

	// vector of CVFileDialogListeners
	private Vector listeners = new Vector();

	public CVFileDialog(String title, String message) {
		super();

		setIconImage(GraphicToolkit
				.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
		iconImage = GraphicToolkit
				.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAHhQTFRFaGp8YWN0bG6Aamx+b3GFcXSIbG6CcXWIYmV2gIOYa25/cHKGb3GEaGt8iY2ib3KFf4KXcnWJdnmOW15thomggoSYmJq0aWt8dXeKXmBwgISYY2V3ZWl5Zmp6iIqien2SbW+CZml6YGJ0homdgoSZsLLHnqG5////cQugNAAAACh0Uk5T////////////////////////////////////////////////////AL6qLhgAAACDSURBVHjaXM7nDsMwCEZRJ3bSrO69J9z3f8PaijNafiBxJOAz/JUJ7bY4VWPY3HdszQCyQkqetoeJ8pEDadJBor5LRr2OoBanyJJM41Gtw5o6co1vC8dcUBOm9tslp/Fy7oLB1GCF5tUD1Z4rWgzgY/iLjxGQHkVnY6B8Kz/Q1leAAQBvLCEj506PRAAAAABJRU5ErkJggg==");
		// This canvas takes the top-left grid cell, beside the message label.
		iconCanvas = new ImageCanvas(iconImage);

		okayButton = new Button(CoViMessage.getString("&L#M_OK"));
		okayButton.setBackground(Constants.BUTTONS_BG_COLOR);
		cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
		cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
		fileButton = new Button("...");
		fileButton.setBackground(Constants.BUTTONS_BG_COLOR);

		// OK is enabled only after a non-blank file choice, so listeners get OKAY only once a path
		// has been filled in by the chooser.
		okayButton.setEnabled(false);
		text.setEditable(false);
		text.setBackground(Color.white);

		addWindowListener(eventHandler);
		okayButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);
		fileButton.addActionListener(eventHandler);

		GridBagConstraints gbc = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		this.setBackground(Constants.BG_COLOR);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.gridx = 0;
		gbc.gridy = 0;

		this.setTitle(title);
		messageLabel.setText(message);

		// getContentPane adds the buttons, the text field and the label, so it must run after they
		// are created above.
		add(getContentPane(), gbc);

		setResizable(false);
	}

	public void showFrame() {
		// pack sizes the frame to its contents before the location is computed and the frame is
		// shown.
		pack();
		setLocation(GraphicToolkit.centerFrame(this));
		setVisible(true);
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	public String getText() {
		return text.getText();
	}

	/**
	 * Changing the text does not touch file or directory and does not enable OK.
	 */
	public void setText(String aText) {

		text.setText(aText);
	}

	public String getFile() {
		return file;
	}

	public String getDirectory() {
		return directory;
	}

	/**
	 * Setting file or directory does not update the text field or the OK button.
	 */
	public void setFile(String file) {
		this.file = file;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	/**
	 * Vector.addElement does not check for duplicates, so a listener added twice is notified twice
	 * per event.
	 */
	public void addCVFileDialogListener(CVFileDialogListener listener) {
		listeners.addElement(listener);
	}

	public void removeCVFileDialogListener(CVFileDialogListener listener) {
		listeners.removeElement(listener);
	}

	public void removeAllCVFileDialogListeners() {
		listeners.removeAllElements();
	}

	public void processCVFileDialogEvent(CVFileDialogEvent event) {
		Vector v;
		synchronized (this) {
			// Dispatch works on a copy, so a listener that adds or removes listeners during a
			// callback does not change who is notified this time.
			v = (Vector) listeners.clone();
		}
		int eventID = event.getID();

		int i = v.size();

		// Listeners are walked from last to first, so the most recently added one is called first;
		// an ID other than OKAY or CANCEL reaches no one.
		while (--i >= 0) {
			CVFileDialogListener listener = (CVFileDialogListener) v
					.elementAt(i);

			switch (eventID) {
			case CVFileDialogEvent.OKAY:
				listener.okay(event);
				break;
			case CVFileDialogEvent.CANCEL:
				listener.cancel(event);
				break;
			}
		}
	}

	/**
	 * This method initializes contentPane
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getContentPane() {
		// Built only on the first call. Row 0 holds icon, message and a spacer; row 1 holds the
		// text field over two columns and the "..." button; rows 2 and 3 each span all three
		// columns.
		if (contentPane == null) {
			contentPane = new Panel();
			contentPane.setBackground(Constants.BG_COLOR);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagLayout layout = new GridBagLayout();
			contentPane.setLayout(layout);

			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(iconCanvas, gridBagConstraints);

			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(messageLabel, gridBagConstraints);

			// This blank label fills column 2 of row 0, above the "..." button.
			JLabel label = new JLabel("   ");
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(label, gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 2;
			contentPane.add(text, gridBagConstraints);

			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 1;
			contentPane.add(fileButton, gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 3;
			// The same constraints object is reused, so these wider insets also carry into row 3.
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getCheckboxPanel(), gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getButtonPanel(), gridBagConstraints);
		}
		return contentPane;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new Panel();
			buttonPanel.setLayout(new RowLayout(RowLayout.CENTER,
					RowLayout.CENTER));
			buttonPanel.setBackground(Constants.BG_COLOR);
			buttonPanel.add(okayButton);
			buttonPanel.add(cancelButton);
		}
		return buttonPanel;
	}

	/**
	 * This method initializes checkboxPanel
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getCheckboxPanel() {
		if (checkboxPanel == null) {
			checkboxPanel = new Panel();
			checkboxPanel.setLayout(new RowLayout(RowLayout.CENTER,
					RowLayout.CENTER));
			checkboxPanel.add(getCheckbox());
		}
		return checkboxPanel;
	}

	/**
	 * Created once and then returned as the same instance, so callers can read its selected state
	 * after OK.
	 */
	public JCheckBox getCheckbox() {
		if(bookmark==null) {
			bookmark = new JCheckBox(CoViMessage.getString("&L#BOOKMARK"));
			bookmark.setEnabled(true);
		}
		return bookmark;
	}
	/**
	 * EventHandler class handles all events that occur in a CVFileDialog.
	 */
	private class EventHandler extends WindowAdapter implements ActionListener {
		@Override
		public void windowClosing(WindowEvent event) {
			// Only the dialog's own close sends CANCEL; the handler does not hide or dispose the
			// frame.
			if (event.getSource() == CVFileDialog.this) {
				// manual close - generate cancel event
				CVFileDialogEvent dialogEvent = new CVFileDialogEvent(
						CVFileDialog.this,
						CVFileDialogEvent.CANCEL);
				processCVFileDialogEvent(dialogEvent);

				// ensure that okay button is disabled
				okayButton.setEnabled(false);
			}
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			Object source = event.getSource();
			if (source == okayButton) {
				// okay button was hit
				CVFileDialogEvent dialogEvent = new CVFileDialogEvent(
						CVFileDialog.this,
						CVFileDialogEvent.OKAY);
				// Listeners run before OK is disabled, so during okay() the button is still
				// enabled.
				processCVFileDialogEvent(dialogEvent);

				// disable okay button
				okayButton.setEnabled(false);
			} else if (source == cancelButton) {
				// cancel button was hit
				CVFileDialogEvent dialogEvent = new CVFileDialogEvent(
						CVFileDialog.this,
						CVFileDialogEvent.CANCEL);
				processCVFileDialogEvent(dialogEvent);

				// disable okay button
				okayButton.setEnabled(false);
			} else if (source == fileButton) {
				// file button was hit
				FileDialog fd = new FileDialog(CVFileDialog.this,
						messageLabel.getText(),
						FileDialog.LOAD);
				fd.setLocation(GraphicToolkit.centerFrame(CVFileDialog.this));
				fd.setVisible(true);

				// FileDialog.getFile returns null when the user cancels, and then the earlier
				// selection, text and button state are kept.
				if (fd.getFile() != null) {
					StringBuffer fileBuffer = new StringBuffer();
					CVFileDialog.this.directory = fd.getDirectory();
					CVFileDialog.this.file = fd.getFile();
					// Directory and file name are joined with no separator added, e.g. "/data/"
					// and "a.txt" give "/data/a.txt".
					fileBuffer.append(CVFileDialog.this.directory);
					fileBuffer.append(CVFileDialog.this.file);

					// OK is enabled only when the joined path is not blank after trimming.
					if (!fileBuffer.toString().trim().equals("")) {
						text.setText(fileBuffer.toString());
						okayButton.setEnabled(true);
					}
				}
			}
		}
	}
}
