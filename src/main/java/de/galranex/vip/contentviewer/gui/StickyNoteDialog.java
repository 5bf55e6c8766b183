/*
 * Shows a note window with an icon, a message line, a multi-line text area and a bookmark
 * checkbox. OK, Cancel and the close box are reported to StickyNoteDialogListener objects as
 * StickyNoteEvent instances. Unlike the search dialog, construction does not show the frame:
 * callers can set text, editability and message first and then call showFrame, which packs,
 * centers and shows it. Components come from lazy getters that cache them in fields. getText hands
 * the text back with CR+LF line ends, and neither handler closes the window, so closing is left to
 * listeners.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.ImageCanvas;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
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

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class StickyNoteDialog extends Frame
{
	private static final long serialVersionUID = 1L;
	private Button okayButton;
	private Button cancelButton;
	private Panel messagePanel = null;
	private ImageCanvas iconCanvas = null;
	private JLabel messageLabel = new JLabel();
	private Panel buttonPanel = null;
	private Panel contentPane = null;
	private Image iconImage = null;
	private TextArea textArea = null;
	private Panel textPanel = null;
	private JCheckBox bookmark = null;
	Panel checkboxPanel = null;


	private EventHandler eventHandler = new EventHandler();
	private Vector listeners = new Vector();

	/**
	 * Private, so every instance comes through the three-argument constructor, which runs this one
	 * and then sets the bookmark state. The title goes to the frame and the message to the label
	 * beside the icon.
	 */
	private StickyNoteDialog(String title, String message)
	{
		setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
		setBackground(Constants.BG_COLOR);

		iconImage = GraphicToolkit.decodeImage("R0lGODlhFAAUAOYAAP7zcO7AD56GWnFxcfvXJs6bANGnHP//sf7zbtOyWamHNu28APDCFP/TFf//rfzkTv//qum2ANOyYffKEuSwAN2qAPPCAKeHQeOyANOyXea6EuCuAP//t///tNqnAKiNVfrZLtOyV+y5AOK1E+W1AOKwAebGOubCJ/TAAPC+ANOyUu67AOS1EeezANOyVOe0AOSvAPbCAP77nv3JAPbAAPjdPreid//4fNW+fPvRGPrkUf3ZKtnEhqWDO//1bfjKDvjIAKSLVvPRL7J/Af/iR5x6NdSgANOxTPjoacKjR+DBQ+zQRvPbUfnNE//yZPDDFta4aKyfisqwYf/TCv/xfv/YH/fjVdGwWv/tV9CuQf/eLN7KlrKpmuvXkaiIO/vHAO3JLP/3kqiOW9q8Z/nICLycR/jODvPGDv/PBPvMCtOsLtOvPf//xNqqCOGwApp+S+KzAv/qZf/oS6x/D8uYANvOqP/kQOu6CP/jN9OlDOi8E/rYLOfJPejEKPrkUGZmZiH5BAEAAH8ALAAAAAAUABQAAAf/gH9QVxKFGRkJCSEhLi4qKlk4f39jXWwdHB2aBwcOnhCgMko8f1ccPggIAKusrQA3SGV/GWFYSyZ8ubq6JkxOVhd/IVR2D37HyMk6D3I1wUdxWmAnfdXW1idCeARef2tEDXvi4+R7IARVZt1qO2gBevDx8hpnU0AKfwYNXz8T/v//muRIMyMGvjxkUGgYwaKhQxYj7tBAESPFQQsRAjxhwLEjxwAiQq7AZwBFBAowKKiE0aJlixcRXqSg0OPPljYrFliA4aHCAhIlMAjFAMfDnCiT6khJQmKDkQV0igT5QJWqGC6Tsv4pSqLAG61gw7pJQUdA2LNZSxQwixbtELZtCM/aiEu37qRAADs=");
		iconCanvas = new ImageCanvas(iconImage);

		okayButton = new Button(CoViMessage.getString("&L#M_OK"));
		okayButton.setBackground(Constants.BG_COLOR);
		cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
		cancelButton.setBackground(Constants.BG_COLOR);
		addWindowListener(eventHandler);
		okayButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);

		GridBagConstraints gbc = new GridBagConstraints();

		setLayout(new GridBagLayout());
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.gridx = 0;
		gbc.gridy = 0;

		setTitle(title);
		messageLabel.setText(message);


		// Building the content pane here creates the text area and the bookmark checkbox, so
		// getTextArea and getCheckbox afterwards return these same instances.
		add(getContentPane(), gbc);
		setResizable(false);

	}

	public StickyNoteDialog(String title, String message, boolean bookmark)
	{
		// By this point this(...) has already created the checkbox while building the content
		// pane, so the call sets the state of the box already placed in the layout instead of
		// creating a new one.
		this(title, message);
		getCheckbox().setSelected(bookmark);
	}

	public void showFrame()
	{
		pack();
		setLocation(GraphicToolkit.centerFrame(this));
		setVisible(true);
	}

	/**
	 * Replaces the whole content of the text area; the area exists once construction is done, so
	 * this can be called before showFrame.
	 */
	public void setText(String message)
	{
		getTextArea().setText(message);
	}

	public void setEditable(boolean enabled)
	{
		getTextArea().setEditable(enabled);
	}

	public String getText()
	{
		String text = getTextArea().getText();
		// normalizes all line breaks to CR+LF: every \r is dropped, every \n becomes \r\n
		String outStr = "";
		// With returnDelims set to true, each CR and LF arrives as its own one-character token.
		// Example: "a\rb" comes back as "ab" because a lone CR leaves no line break behind, while
		// "a\nb" and "a\r\nb" both become "a\r\nb"; an empty text area yields an empty string.
		StringTokenizer st
			= new StringTokenizer(text, "\r\n", true);
		String prevStr = "";
		while (st.hasMoreTokens())
		{
			String str = st.nextToken();
			if (str.equals("\n"))
			{ // end of line
				outStr += "\r\n";       // append a CR to the LF
			} else if (str.equals("\r"))
			{ // end of line
				// as we add it to the LF we do not need to append another
			} else
			{
				// no end of line - simply append the string
				outStr = outStr + str;
			}
		}
		return outStr;
	}

	public void setMessage(String message)
	{
		messageLabel.setText(message);
	}

	public void addStickyNoteDialogListener(StickyNoteDialogListener l)
	{
		listeners.addElement(l);
	}

	public void removeStickyNoteDialogListener(StickyNoteDialogListener l)
	{
		listeners.removeElement(l);
	}

	public void removeAllStickyNoteDialogListener()
	{
		listeners.removeAllElements();
	}

	/**
	 * OKAY calls okay, CANCEL calls cancel, and other ids are ignored. Listeners run from the last
	 * registered to the first, over a snapshot cloned under the dialog's monitor.
	 */
	public void processStickyNoteEvent(StickyNoteEvent event)
	{
		Vector targets;
		synchronized (this)
		{
			targets = (Vector) listeners.clone();
		}

		int id = event.getID();
		int count = targets.size();
		StickyNoteDialogListener listener;

		while (--count >= 0)
		{
			// Reads from the copy, not from the live listener Vector; a listener that removes
			// itself during the call cannot shift later indexes.
			listener = (StickyNoteDialogListener) targets.elementAt(count);
			switch (id)
			{
				case StickyNoteEvent.OKAY:
					listener.okay(event);
					break;
				case StickyNoteEvent.CANCEL:
					listener.cancel(event);
					break;
			}
		}
	}

	/**
	 * Icon at column 0 and message label at column 1 of row 0; the text area, checkbox panel and
	 * button panel each span both columns in rows 1 to 3. Insets widen from 2 to 10 pixels from
	 * the checkbox row on.
	 */
	private Panel getContentPane()
	{
		if (contentPane == null)
		{
			contentPane = new Panel();
			contentPane.setBackground(Constants.BG_COLOR);
			GridBagConstraints gbc = new GridBagConstraints();
			GridBagLayout gbl = new GridBagLayout();
			contentPane.setLayout(gbl);
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(2, 2, 2, 2);

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			contentPane.add(iconCanvas, gbc);

			gbc.gridx = 1;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			contentPane.add(messageLabel, gbc);


			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = 2;
			contentPane.add(getTextArea(), gbc);

			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 2;
			gbc.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getCheckboxPanel(), gbc);

			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = 2;
			gbc.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getButtonPanel(), gbc);
		}
		return contentPane;
	}

	private TextArea getTextArea()
	{
		if (textArea == null)
		{
			// Empty initial text, 5 rows by 15 columns, with a vertical scrollbar only.
			textArea = new TextArea("", 5, 15, TextArea.SCROLLBARS_VERTICAL_ONLY);
		}
		return textArea;
	}

	private Panel getButtonPanel()
	{
		if (buttonPanel == null)
		{
			buttonPanel = new Panel();
			buttonPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
			buttonPanel.add(okayButton);
			buttonPanel.add(cancelButton);
		}
		return buttonPanel;
	}


	private Panel getCheckboxPanel()
	{
		if (checkboxPanel == null)
		{
			checkboxPanel = new Panel();
			checkboxPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
			checkboxPanel.add(getCheckbox());
		}
		return checkboxPanel;
	}

	/**
	 * Public and lazily created, so callers can read or change the bookmark state, for example
	 * after receiving OKAY.
	 */
	public JCheckBox getCheckbox()
	{
		if (bookmark == null)
		{
			bookmark = new JCheckBox(CoViMessage.getString("&L#BOOKMARK"));
			bookmark.setEnabled(true);
		}
		return bookmark;
	}


	private class EventHandler extends WindowAdapter implements ActionListener
	{
		/**
		 * The close box sends CANCEL, the same id as the Cancel button.
		 */
		public void windowClosing(WindowEvent event)
		{
			if (event.getSource() == StickyNoteDialog.this)
			{
				StickyNoteEvent e = new StickyNoteEvent(StickyNoteDialog.this, StickyNoteEvent.CANCEL);
				processStickyNoteEvent(e);
			}
		}

		public void actionPerformed(ActionEvent event)
		{
			Object source = event.getSource();
			if (source == okayButton)
			{
				StickyNoteEvent e = new StickyNoteEvent(StickyNoteDialog.this, StickyNoteEvent.OKAY);
				processStickyNoteEvent(e);
			}
			else if (source == cancelButton)
			{
				StickyNoteEvent e = new StickyNoteEvent(StickyNoteDialog.this, StickyNoteEvent.CANCEL);
				processStickyNoteEvent(e);
			}
		}
	}

}
