/*
 * Collects a multi-line check-in comment in a text area shown under a message label, with a single
 * OK button. OK notifies each registered CheckinCommentsDialogListener with an OKAY
 * CheckinCommentsEvent. It then sends a CVEventImpl through the CVEventDispatcher singleton for
 * the key set by setAppletKey, which is 0 unless set first. getText returns the comment with line
 * ends rewritten as CR LF.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;

public class CheckinCommentsDialog extends Frame {

	private static final long serialVersionUID = 1L;

	/**
	 * This light grey is used for the frame and the content pane.
	 */
	private Color bgColor = new Color(238, 238, 238);

	private Button okayButton;

	private Button cancelButton;

	private Panel messagePanel = null;

	private JLabel messageLabel = new JLabel();

	private Panel buttonPanel = null;

	private Panel contentPane = null;

	private Image iconImage = null;

	private TextArea textArea = null;

	private Panel textPanel = null;

	/**
	 * Passed to CVEventDispatcher.generateAction when OK is pressed; stays 0 until setAppletKey is
	 * called.
	 */
	private int appletKey = 0;

	private EventHandler eventHandler = new EventHandler();

	private Vector listeners = new Vector();

	public CheckinCommentsDialog(String title, String message) {
		super();

		setIconImage(GraphicToolkit
				.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
		setBackground(bgColor);
		iconImage = GraphicToolkit
				.decodeImage("R0lGODlhFAAUAOYAAP7zcO7AD56GWnFxcfvXJs6bANGnHP//sf7zbtOyWamHNu28APDCFP/TFf//rfzkTv//qum2ANOyYffKEuSwAN2qAPPCAKeHQeOyANOyXea6EuCuAP//t///tNqnAKiNVfrZLtOyV+y5AOK1E+W1AOKwAebGOubCJ/TAAPC+ANOyUu67AOS1EeezANOyVOe0AOSvAPbCAP77nv3JAPbAAPjdPreid//4fNW+fPvRGPrkUf3ZKtnEhqWDO//1bfjKDvjIAKSLVvPRL7J/Af/iR5x6NdSgANOxTPjoacKjR+DBQ+zQRvPbUfnNE//yZPDDFta4aKyfisqwYf/TCv/xfv/YH/fjVdGwWv/tV9CuQf/eLN7KlrKpmuvXkaiIO/vHAO3JLP/3kqiOW9q8Z/nICLycR/jODvPGDv/PBPvMCtOsLtOvPf//xNqqCOGwApp+S+KzAv/qZf/oS6x/D8uYANvOqP/kQOu6CP/jN9OlDOi8E/rYLOfJPejEKPrkUGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH9QVxKFGRkJCSEhLi4qKlk4f39jXWwdHB2aBwcOnhCgMko8f1ccPggIAKusrQA3SGV/GWFYSyZ8ubq6JkxOVhd/IVR2D37HyMk6D3I1wUdxWmAnfdXW1idCeARef2tEDXvi4+R7IARVZt1qO2gBevDx8hpnU0AKfwYNXz8T/v//muRIMyMGvjxkUGgYwaKhQxYj7tBAESPFQQsRAjxhwLEjxwAiQq7AZwBFBAowKKiE0aJlixcRXqSg0OPPljYrFliA4aHCAhIlMAjFAMfDnCiT6khJQmKDkQV0igT5QJWqGC6Tsv4pSqLAG61gw7pJQUdA2LNZSxQwixbtELZtCM/aiEu37qRAADs=");

		// Only the OK button is created and placed in the button panel.
		okayButton = new Button(CoViMessage.getString("&L#M_OK"));

		addWindowListener(eventHandler);
		okayButton.addActionListener(eventHandler);

		GridBagConstraints gbc = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		this.setBackground(bgColor);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.gridx = 0;
		gbc.gridy = 0;

		this.setTitle(title);
		messageLabel.setText(message);

		// getContentPane builds the layout once, stacking the message label, the text area and the
		// button panel in rows 0 to 2, each two columns wide.
		this.add(getContentPane(), gbc);

		setResizable(false);
	}

	public void showFrame() {
		pack();
		setLocation(GraphicToolkit.centerFrame(this));
		setVisible(true);
	}

	public void setText(String text) {
		// getTextArea creates the area on demand, so this works even before the layout is built.
		getTextArea().setText(text);
	}

	/**
	 * Returns the text with every line feed (0A) written as CR LF (0D 0A);
	 * carriage returns of the input are dropped.
	 * 
	 * @return String
	 */
	public String getText() {
		String strDecoded = getTextArea().getText();
		String strEncoded = "";
		// With returnDelims true, each "\r" and "\n" comes back as its own token, so line breaks
		// can be handled one character at a time.
		StringTokenizer st = new StringTokenizer(strDecoded, "\r\n", true);
		String token = "";
		// Worked example: "a\r\nb" gives tokens "a", "\r", "\n", "b" and results in "a\r\nb";
		// "a\rb" results in "ab"; an empty area returns "".
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			if (token.equals("\n")) {
				strEncoded = strEncoded + "\r\n";
			} else if (token.equals("\r")) {
				continue;
			} else {
				strEncoded = strEncoded + token;
			}
		}
		return strEncoded;
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	public void addCheckinCommentsDialogListener(CheckinCommentsDialogListener listener) {
		listeners.addElement(listener);
	}

	public void removeCheckinCommentsDialogListener(CheckinCommentsDialogListener listener) {
		listeners.removeElement(listener);
	}

	public void removeAllCheckinCommentsDialogListener() {
		listeners.removeAllElements();
	}

	public void processCheckinCommentsEvent(CheckinCommentsEvent event) {
		Vector v;
		synchronized (this) {
			// Dispatch iterates a copy taken under the lock, so listener changes made during a
			// callback take effect only from the next event.
			v = (Vector) listeners.clone();
		}
		int eventID = event.getID();

		int i = v.size();

		// Listeners are called from last added to first; an ID other than OKAY or CANCEL reaches
		// none of them.
		while (--i >= 0) {
			CheckinCommentsDialogListener listener = (CheckinCommentsDialogListener) v
					.elementAt(i);

			switch (eventID) {
			case CheckinCommentsEvent.OKAY:
				listener.okay(event);
				break;
			case CheckinCommentsEvent.CANCEL:
				listener.cancel(event);
				break;
			}
		}
	}

	private Panel getContentPane() {
		if (contentPane == null) {
			contentPane = new Panel();
			contentPane.setBackground(bgColor);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagLayout layout = new GridBagLayout();
			contentPane.setLayout(layout);

			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 2;
			contentPane.add(messageLabel, gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 2;
			contentPane.add(getTextArea(), gridBagConstraints);

			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getButtonPanel(), gridBagConstraints);
		}
		return contentPane;
	}

	private TextArea getTextArea() {
		if (textArea == null) {
			// The area is 5 rows by 15 columns; without a horizontal scrollbar an AWT TextArea
			// wraps long lines.
			textArea = new TextArea("", 5, 15, TextArea.SCROLLBARS_VERTICAL_ONLY);
		}
		return textArea;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return java.awt.Panel
	 */
	private Panel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new Panel();
			buttonPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
			buttonPanel.add(okayButton);
		}
		return buttonPanel;
	}

	/**
	 * @return Returns the appletKey.
	 */
	public int getAppletKey() {
		return appletKey;
	}

	/**
	 * @param appletKey
	 *            The appletKey to set.
	 */
	public void setAppletKey(int appletKey) {
		this.appletKey = appletKey;
	}

	/**
	 * EventHandler class handles all events that occur in a CheckinCommentsDialog.
	 */
	private class EventHandler extends WindowAdapter implements ActionListener {
		@Override
		public void windowClosing(WindowEvent event) {
			if (event.getSource() == CheckinCommentsDialog.this) {
			}
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			Object source = event.getSource();
			if (source == okayButton) {
				// okay button was hit
				CheckinCommentsEvent dialogEvent = new CheckinCommentsEvent(CheckinCommentsDialog.this,
						CheckinCommentsEvent.OKAY);
				// Listeners are notified first, and only then is the dispatcher event sent.
				processCheckinCommentsEvent(dialogEvent);
				// The event's source is this inner handler object, not the dialog, and the number
				// 350 is passed through unchanged. The OK button stays enabled and the frame stays
				// visible after the call.
				CVEventDispatcher.getInstance().generateAction(CheckinCommentsDialog.this.getAppletKey(),
						new CVEventImpl(this, 350));
			} else if (source == cancelButton) {
				// cancel button was hit
				CheckinCommentsEvent dialogEvent = new CheckinCommentsEvent(CheckinCommentsDialog.this,
						CheckinCommentsEvent.CANCEL);
				processCheckinCommentsEvent(dialogEvent);
			}
		}
	}
}
