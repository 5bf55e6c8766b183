/*
 * Builds and immediately shows a search window with a text field, three option checkboxes and an
 * up/down direction choice. OK, Cancel and the window's close box are reported to registered
 * listeners as SequentialSearchCriteriaSelectEvent objects with id 1 or 2. The constructor
 * assembles the component tree through lazy getters and only then calls showFrame; each getter
 * creates its part once and caches it in a field. Listeners can then read the typed value through
 * getSearchCriteriaValue and the option bits through getSearchOptions. The dialog never hides or
 * disposes itself in its handlers, so closing it is left to the listeners.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.event.SequentialSearchCriteriaSelectEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SequentialSearchDialog extends Frame
{
	private static final long serialVersionUID = 882136537698878482L;
	private Button okayButton;
	private Button cancelButton;
	private List templateList = null;
	private TextField criteriaField = null;
	private JPanel criteriaPanel = null;
	private JLabel criteriaLabel = null;
	private JLabel templateNameLabel = new JLabel();
	private BorderedPanel templateNamePanel = null;
	private JPanel optionPanel = null;
	private JPanel directionPanel = null;

	/**
	 * One handler instance is both the window listener and the action listener for the two
	 * buttons, and it tells them apart by event source.
	 */
	private EventHandler eventHandler = new EventHandler();
	/**
	 * Registered listeners, notified from a cloned snapshot in
	 * processSequentialSearchCriteriaSelectEvent.
	 */
	private Vector listeners = new Vector();

	private String templateName = "";
	private int appletKey;

	private JLabel searchLabel = new JLabel();
	private Panel contentPane = null;
	private Panel buttonPanel = null;
	private String[] templateNames = {"Template 1", "Template 2", "Template 3", "bang"};

	private JCheckBox matchCaseCheckbox = new JCheckBox(CoViMessage.getString("&L#M_MATCH_CASE"), true);
	private JCheckBox matchWordCheckbox = new JCheckBox(CoViMessage.getString("&L#M_MATCH_WHOLE_WORD"), true);
	private JCheckBox wrapCheckbox = new JCheckBox(CoViMessage.getString("&L#M_WRAP_AROUND_SEARCH"), true);
	private ButtonGroup directionOptions = new ButtonGroup();
	private JRadioButton directionUpRadioButton = new JRadioButton(CoViMessage.getString("&L#M_UP"), false);
	private JRadioButton directionDownRadioButton = new JRadioButton(CoViMessage.getString("&L#M_DOWN"), true);

	/**
	 * The window is visible before the constructor returns, so callers register listeners on an
	 * already shown dialog; events only arise from later user actions.
	 */
	public SequentialSearchDialog(int appletKey, String[] templateNames)
	{
		this.appletKey = appletKey;
		setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
		setBackground(Color.lightGray);

		okayButton = new Button(CoViMessage.getString("&L#M_OK"));
		cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
		addWindowListener(eventHandler);
		okayButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);

		GridBagConstraints gbc = new GridBagConstraints();

		setLayout(new GridBagLayout());
		// Overrides the light gray set just above, so the frame ends up in Constants.BG_COLOR.
		setBackground(Constants.BG_COLOR);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.gridx = 0;
		gbc.gridy = 0;

		setTitle(CoViMessage.getString("&L#M_SEQUENTIAL_SEARCH"));
		searchLabel.setText(CoViMessage.getString("&L#M_SEARCH_VALUE"));

		// Must come before showFrame. Building the content pane is what creates criteriaField
		// through getCriteriaPanel, and showFrame calls requestFocus on that field directly; if it
		// were still null, that call would throw a NullPointerException.
		add(getContentPane(), gbc);
		setResizable(false);
		showFrame();

	}

	/**
	 * Lays out five rows in one column: the label at row 0, the criteria, option and direction
	 * panels at rows 1 to 3 taking the rest of their row, and the buttons at row 4. The one
	 * constraints object is changed between adds, which works because GridBagLayout copies the
	 * constraints when a component is added.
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
			gbc.gridwidth = 3;
			contentPane.add(searchLabel, gbc);

			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			contentPane.add(getCriteriaPanel(), gbc);

			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			contentPane.add(getOptionPanel(), gbc);

			gbc.gridx = 0;
			gbc.gridy = 3;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			contentPane.add(getDirectionPanel(), gbc);

			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.gridwidth = 3;
			// Only the button row gets the wider 10-pixel margin; it is set last so the rows above
			// keep 2 pixels.
			gbc.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getButtonPanel(), gbc);
		}
		return contentPane;
	}

	public JPanel getCriteriaPanel()
	{
		if (criteriaPanel == null)
		{
			criteriaPanel = new JPanel();
			criteriaPanel.setBackground(Constants.BG_COLOR);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(2, 2, 2, 2);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			GridBagLayout layout = new GridBagLayout();
			criteriaPanel.setLayout(layout);
			// The field is later added with the one-argument add, which passes no constraints, so
			// its full-row constraints are registered on the layout first.
			layout.setConstraints(getCriteriaField(), gbc);
			criteriaPanel.add(getCriteriaField());
		}
		return criteriaPanel;
	}

	/**
	 * Stacks the three checkboxes vertically, left aligned and unstretched. All three start
	 * selected, so with no user changes getSearchOptions sets bits 1, 2 and 4.
	 */
	private JPanel getOptionPanel()
	{
		if (optionPanel == null)
		{
			optionPanel = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			optionPanel.setLayout(gbl);
			optionPanel.setBackground(Constants.BG_COLOR);

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(5, 5, 5, 5);
			optionPanel.add(matchCaseCheckbox, gbc);

			gbc.gridx = 0;
			gbc.gridy = 1;
			optionPanel.add(matchWordCheckbox, gbc);

			gbc.gridx = 0;
			gbc.gridy = 2;
			optionPanel.add(wrapCheckbox, gbc);
		}
		return optionPanel;
	}


	private JPanel getDirectionPanel()
	{
		if (directionPanel == null)
		{
			directionPanel = new JPanel();
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			directionPanel.setLayout(gbl);
			directionPanel.setBackground(Constants.BG_COLOR);

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(5, 5, 5, 5);
			// The group makes the two radio buttons exclusive; Down starts selected, so the
			// default direction sets bit 8.
			directionOptions.add(directionUpRadioButton);
			directionOptions.add(directionDownRadioButton);
			directionPanel.add(directionUpRadioButton, gbc);

			gbc.gridx = 0;
			gbc.gridy = 1;
			directionPanel.add(directionDownRadioButton, gbc);
		}
		return directionPanel;
	}


	private Panel getButtonPanel()
	{
		if (buttonPanel == null)
		{
			buttonPanel = new Panel();
			buttonPanel.add(okayButton);
			buttonPanel.add(cancelButton);
		}
		return buttonPanel;
	}

	/**
	 * Created once with a width of 20 columns and reused. The constructor reaches it through
	 * getCriteriaPanel, and showFrame relies on it existing.
	 */
	public TextField getCriteriaField()
	{
		if (criteriaField == null)
		{
			criteriaField = new TextField(20);
			criteriaField.setEnabled(true);
		}
		return criteriaField;
	}

	/**
	 * pack runs first so the frame has its final size when its location is set; focus then goes to
	 * the criteria field so the user can type at once.
	 */
	public void showFrame()
	{
		pack();
		setLocation(GraphicToolkit.centerFrame(this));
		setVisible(true);
		criteriaField.requestFocus();
	}

	public void addSequentialSearchCriteriaSelectListener(SequentialSearchCriteriaSelectListener l)
	{
		listeners.add(l);
	}

	public void removeSequentialSearchCriteriaSelectListener(SequentialSearchCriteriaSelectListener l)
	{
		listeners.remove(l);
	}

	public void removeAllSequentialSearchCriteriaSelectListener()
	{
		listeners.removeAllElements();
	}

	/**
	 * Dispatches by event id: 1 calls okay, 2 calls cancel, and any other id is ignored. Listeners
	 * run in reverse order of registration because count is decremented before each read; with A,
	 * B and C registered in that order, the calls go C, B, A. The snapshot is cloned while holding
	 * the dialog's monitor.
	 */
	public void processSequentialSearchCriteriaSelectEvent(SequentialSearchCriteriaSelectEvent event)
	{
		Log.printTimestamp("SequentialSearchDialog:processSequentialSearchCriteriaSelectEvent() called");
		Vector targets;
		synchronized (this)
		{
			targets = (Vector) listeners.clone();
		}

		int id = event.getID();
		int count = targets.size();
		SequentialSearchCriteriaSelectListener listener;

		while (--count >= 0)
		{
			// Elements are read from the copy, not from the live listener Vector; a listener that
			// removes itself during okay or cancel cannot shift later indexes.
			listener = (SequentialSearchCriteriaSelectListener) targets.elementAt(count);
			switch (id)
			{
				case 1:
					listener.okay(event);
					break;
				case 2:
					listener.cancel(event);
					break;
			}
		}
	}

	// bit flags: 1 = match case, 2 = whole word, 4 = wrap around, 8 = search downwards
	public int getSearchOptions()
	{
		// Example: with match case and wrap checked, whole word cleared and Up selected, the
		// result is 1 + 4 = 5. With every control in its initial state it is 1 + 2 + 4 + 8 = 15.
		// Each bit is added at most once, so the result stays between 0 and 15.
		int flag = 0;
		if (matchCaseCheckbox.isSelected())
		{
			flag = flag + 1;
		}
		if (matchWordCheckbox.isSelected())
		{
			flag = flag + 2;
		}
		if (wrapCheckbox.isSelected())
		{
			flag = flag + 4;
		}
		if (directionDownRadioButton.isSelected())
		{
			flag = flag + 8;
		}
		Log.printTimestamp("SequentialSearchDialog:getSearchOptions flag = " + flag);
		return flag;
	}

	/**
	 * Returns the field text as typed, with no trimming or validation.
	 */
	public String getSearchCriteriaValue()
	{
		String value = criteriaField.getText();
		Log.printTimestamp("SequentialSearchDialog:getSearchOptions value = " + value);
		return value;
	}

	/**
	 * Sends id 2 for both the Cancel button and the close box, so listeners cannot tell the two
	 * apart by id.
	 */
	private class EventHandler extends WindowAdapter implements ActionListener
	{
		public void windowClosing(WindowEvent event)
		{
			Log.printTimestamp("SequebntialSearchDialog.EventHandler:windowClosing() called");
			// Checks that the closing window is this dialog, the only window this handler is
			// registered on.
			if (event.getSource() == SequentialSearchDialog.this)
			{
				SequentialSearchCriteriaSelectEvent e = new SequentialSearchCriteriaSelectEvent(SequentialSearchDialog.this, 2);
				processSequentialSearchCriteriaSelectEvent(e);
			}
		}

		public void actionPerformed(ActionEvent event)
		{
			Object source = event.getSource();
			// Buttons are matched by identity against the instances created in the constructor.
			if (source == okayButton)
			{
				Log.printTimestamp("SequentialSearchDialog.EventHandler:windowClosing() OK called");
				SequentialSearchCriteriaSelectEvent e = new SequentialSearchCriteriaSelectEvent(SequentialSearchDialog.this, 1);
				processSequentialSearchCriteriaSelectEvent(e);
			}

			else if (source == cancelButton)
			{
				Log.printTimestamp("SequentialSearchDialog.EventHandler:windowClosing() CANCEL called");
				SequentialSearchCriteriaSelectEvent e = new SequentialSearchCriteriaSelectEvent(SequentialSearchDialog.this, 2);
				processSequentialSearchCriteriaSelectEvent(e);
			}

			else if (source == templateList)
			{
				Log.printTimestamp("SequentialSearchDialog.EventHandler:windowClosing() templateList called");
				if (templateList.getSelectedIndex() >= 0)
				{
					getCriteriaField().setEnabled(true);
				}
			}

		}

	}

}
