/*
 * A frame that lets the user pick one entry from a sorted list of template names and type a search
 * value for it, then reports OK or Cancel to registered listeners. The constructor builds the
 * widgets, and getContentPane assembles them through getFontPanel, getCriteriaPanel and
 * getButtonPanel, each of which creates its panel on the first call only. The search-value label
 * and field start disabled; ItemHandler or EventHandler enables them once the list has a
 * selection. OK, Cancel and closing the window become IndexedSearchCriteriaSelectEvent objects
 * with id 1 or 2, which processIndexedSearchCriteriaSelectEvent dispatches to the listeners.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.IndexedSearchCriteriaSelectEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JLabel;

// class
public class IndexedSearchCriteriaSelect extends Frame implements CVEventListener
{
	// panels
	private java.awt.Panel buttonPanel;
	private java.awt.Panel contentPane;
	private java.awt.Panel templatePanel;

	// labels
	private javax.swing.JLabel templateNameLabel;
	private javax.swing.JLabel messageLabel;

	// buttons
	private java.awt.Button okayButton;
	private java.awt.Button cancelButton;

	// list
	private java.awt.List templateList = null;

	// search value input
	private java.awt.TextField criteriaField = null;

	// panel with the search value label and input
	BorderedPanel criteriaPanel = null;

	// search value label
	JLabel criteriaLabel = null;

	// names shown in the template list
	private String[] templateNames;

	// template name to preselect
	private String templateName = "";

	private int appletKey;

	// panel that contains the template name
	private BorderedPanel templateNamePanel;

	// register listeners
	private EventHandler eventHandler = new EventHandler();

	// register listeners
	private ItemHandler itemHandler = new ItemHandler();

	// register listeners
	private java.util.Vector listeners = new java.util.Vector();

	///////////////////////////////////////////////////////////////
	//
	// Constructor
	//
	///////////////////////////////////////////////////////////////
	public IndexedSearchCriteriaSelect(String frameTitle, String criteriaListString, int appletKey, String[] templateNames)
	{
		templateNameLabel = new javax.swing.JLabel();
		buttonPanel = null;
		contentPane = null;

		// definitions for template 
		templatePanel = null;

		// default list, used when no names are given
		this.templateNames = new String[] { "Template 1", "Template 2", "Template 3", "bang" };

		templateNamePanel = null;
		messageLabel = new javax.swing.JLabel();

		this.appletKey = appletKey;

		// set application icon
		setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));

		setBackground(java.awt.Color.lightGray);

		// Buttons
		okayButton = new java.awt.Button(CoViMessage.getString("&L#M_OK"));
		cancelButton = new java.awt.Button(CoViMessage.getString("&L#M_CANCEL"));

		// One EventHandler is the window listener for the close box and the action listener for
		// both buttons and for the list, and it tells them apart by event source.
		addWindowListener(eventHandler);

		okayButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);

		// A null array keeps the default names. Otherwise the caller's array is used without
		// copying, so the in-place sort in getTemplateList also reorders the caller's array. This
		// must run before getTemplateList, which reads templateNames only when it first builds the
		// list.
		if (templateNames != null)
		{
			this.templateNames = templateNames;

		}

		// template list
		getTemplateList();

		// template names
		templateNameLabel.setText(CoViMessage.getString("&L#M_CRITERIA_LIST"));

		// setup layout manager
		GridBagConstraints gbcTemp = new GridBagConstraints();

		GridBagLayout gblTemp = new GridBagLayout();

		setLayout(gblTemp);

		setBackground(java.awt.Color.lightGray);

		gbcTemp.fill = GridBagConstraints.BOTH;
		// The single content panel sits in cell 0,0 with a 10-pixel margin on every side of the
		// frame.
		gbcTemp.insets = new Insets(10, 10, 10, 10);

		gbcTemp.gridx = 0;
		gbcTemp.gridy = 0;

		setTitle(frameTitle);

		messageLabel.setText(criteriaListString);

		add(getContentPane(), gbcTemp);

		setResizable(false);
		registerCVEvents();

	}

	///////////////////////////////////////////////////////////////
	//
	// Show the frame centered
	//
	///////////////////////////////////////////////////////////////
	public void showFrame()
	{
		// pack must run first so the frame has its final size when centerFrame computes the
		// location from it.
		pack();
		setLocation(GraphicToolkit.centerFrame(this));
		setVisible(true);

	}

	///////////////////////////////////////////////////////////////
	//
	// Set message string
	//
	///////////////////////////////////////////////////////////////
	public void setMessage(String criteriaListString)
	{
		messageLabel.setText(criteriaListString);
	}

	///////////////////////////////////////////////////////////////
	//
	// Listener
	//
	///////////////////////////////////////////////////////////////
	public void addIndexedSearchCriteriaSelectListener(IndexedSearchCriteriaSelectListener l)
	{
		listeners.addElement(l);
	}

	public void removeIndexedSearchCriteriaSelectListener(IndexedSearchCriteriaSelectListener l)
	{
		listeners.removeElement(l);
	}

	public void removeAllIndexedSearchCriteriaSelectListener()
	{
		listeners.removeAllElements();
	}

	public void processIndexedSearchCriteriaSelectEvent(IndexedSearchCriteriaSelectEvent e)
	{
		java.util.Vector targets;

		// The listener vector is copied under the frame's lock, so listeners that add or remove
		// themselves during dispatch do not disturb the loop below.
		synchronized (this)
		{
			targets = (java.util.Vector) listeners.clone();
		}

		int id = e.getID();
		int i = targets.size();

		IndexedSearchCriteriaSelectListener l;
		// Listeners are called from the last registered to the first. Id 1 calls okay, id 2 calls
		// cancel, and any other id is ignored.
		while (--i >= 0)
		{
			l = (IndexedSearchCriteriaSelectListener) targets.elementAt(i);
			switch (id)
			{
				case 1 :
					l.okay(e);
					break;
				case 2 :
					l.cancel(e);
					break;
			}
		}
	}

	private Panel getContentPane()
	{
		if (contentPane == null)
		{
			contentPane = new Panel();

			contentPane.setBackground(java.awt.Color.lightGray);

			// setup layout manager
			GridBagConstraints gbcTemp = new GridBagConstraints();
			GridBagLayout gblTemp = new GridBagLayout();

			contentPane.setLayout(gblTemp);
			gbcTemp.fill = GridBagConstraints.BOTH;
			gbcTemp.insets = new Insets(2, 2, 2, 2);

			gbcTemp.gridx = 0;
			gbcTemp.gridy = 0;
			// Row 0 spans three columns for the message label. Rows 1 and 2 use gridwidth 0, which
			// is GridBagConstraints.REMAINDER, so the list panel and the criteria panel each take
			// the rest of their row.
			gbcTemp.gridwidth = 3;
			contentPane.add(messageLabel, gbcTemp);

			// place template list
			gbcTemp.gridx = 0;
			gbcTemp.gridy = 1;
			gbcTemp.gridwidth = 0;
			contentPane.add(getFontPanel(), gbcTemp);

			// place search criteria parameter
			gbcTemp.gridx = 0;
			gbcTemp.gridy = 2;
			gbcTemp.gridwidth = 0;
			contentPane.add(getCriteriaPanel(), gbcTemp);

			// place default buttons
			gbcTemp.gridx = 0;
			gbcTemp.gridy = 3;
			gbcTemp.gridwidth = 3;
			// The button row gets a 10-pixel inset, larger than the 2-pixel inset of the rows
			// above.
			gbcTemp.insets = new Insets(10, 10, 10, 10);
			contentPane.add(getButtonPanel(), gbcTemp);

		}

		return contentPane;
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

	//////////////////////////////////////////////////////////
	//
	// gets the template list
	//
	//////////////////////////////////////////////////////////
	public java.awt.List getTemplateList()
	{
		boolean found = false;

		// The list is built once; later calls return the same instance, so changing templateNames
		// afterwards has no effect on it.
		if (templateList == null)
		{

			templateList = new java.awt.List();
			templateList.addActionListener(eventHandler);
			templateList.addItemListener(itemHandler);

			String[] tmpList = null;

			tmpList = templateNames;
			// tmpList is the same array as templateNames, so this sorts templateNames in place
			// before the names are added in that order.
			sortStringArray(tmpList);

			for (int i = 0; i < tmpList.length; i++)
			{
				templateList.add(tmpList[i]);
				// Selects the entry equal to templateName. templateName stays empty in this class,
				// so no row is preselected and the branch below scrolls to the first entry.
				if (templateName.equals(tmpList[i]))
				{
					templateList.select(i);
					templateList.makeVisible(i);
					found = true;
				}
			}
			if (templateName.equals("") || found == false)
			{
				templateList.makeVisible(0);
				int index = 0;
			}
		}

		return templateList;
	}

	//////////////////////////////////////////////////////////
	//
	// place template name list
	//
	//////////////////////////////////////////////////////////
	private Panel getFontPanel()
	{
		if (templatePanel == null)
		{
			templatePanel = new Panel();

			// update template list
			getTemplateList();

			// place template list
			java.awt.GridLayout gblTemp = new java.awt.GridLayout(1, 3);
			gblTemp.setHgap(2);
			gblTemp.setVgap(10);

			templatePanel.setLayout(gblTemp);

			GridBagConstraints gbc = new GridBagConstraints();
			GridBagLayout gbl = new GridBagLayout();
			gbc.fill = GridBagConstraints.BOTH;

			gbc.insets = new Insets(2, 2, 2, 2);
			// REMAINDER ends the row after each component, so the label and the list stack
			// vertically.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			templateNamePanel = new BorderedPanel();
			templateNamePanel.setLayout(gbl);
			gbl.setConstraints(templateNameLabel, gbc);
			gbl.setConstraints(templateList, gbc);
			templateNamePanel.add(templateNameLabel);
			templateNamePanel.add(templateList);

			templatePanel.add(templateNamePanel);

		}

		return templatePanel;
	}

	///////////////////////////////////////////////////////////////
	////
	////    CV event handling
	////
	///////////////////////////////////////////////////////////////
	public void processCVEvent(CVEvent evt)
	{
		evt.getID();

	}

	///////////////////////////////////////////////////////
	//
	// registerEvents
	//
	///////////////////////////////////////////////////////
	public void registerCVEvents()
	{
	}

	///////////////////////////////////////////////////////
	//
	// deregisterEvents
	//
	///////////////////////////////////////////////////////
	public void deregisterCVEvents()
	{
	}

	///////////////////////////////////////////////////////////
	//
	// sorts a array of strings
	//
	///////////////////////////////////////////////////////////
	public void sortStringArray(String a[])
	{
		// Bubble sort by String.compareTo, which orders by UTF-16 code, so uppercase letters sort
		// before lowercase ones. Passes repeat until one makes no swap. With the default names,
		// 'T' (84) is less than 'b' (98), so Template 1, Template 2, Template 3, bang keep their
		// order.
		boolean swapped = true;

		int i = 0, limit = a.length;
		String tmp;

		while (swapped)
		{
			swapped = false;

			// Example with main's data {invoice, name, date}: pass one swaps name and date, giving
			// {invoice, date, name}; pass two swaps invoice and date, giving {date, invoice,
			// name}; pass three makes no swap and the loop ends. An empty array runs no
			// comparisons, and a null element throws NullPointerException.
			for (i = 0; i < limit - 1; i++)
			{
				if (a[i].compareTo(a[i + 1]) > 0)
				{
					tmp = a[i];
					a[i] = a[i + 1];
					a[i + 1] = tmp;

					swapped = true;
				}
			}
		}
	}

	///////////////////////////////////////////////////////////
	//
	// DEBUG
	//
	///////////////////////////////////////////////////////////
	public static void main(String args[])
	{
		String[] str = new String[] { "invoice", "name", "date" };
		// Test entry point: builds the frame with three sample names and shows it without the
		// centering that showFrame does.
		IndexedSearchCriteriaSelect test = new IndexedSearchCriteriaSelect("test", "select criteria", 10, str);

		test.pack();
		test.show();
	}

	///////////////////////////////////////////////////////////
	//
	// Getter a setter
	//
	///////////////////////////////////////////////////////////
	public TextField getCriteriaField() {
				
		if (criteriaField == null)
		{
			criteriaField = new TextField(15);
			// Field and label start disabled. Only a list selection or a list action enables them,
			// and nothing in this class disables them again.
			criteriaField.setEnabled(false);
		}

		return criteriaField;
	}

	public JLabel getCriteriaLabel() {
		
		if (criteriaLabel == null)
		{
			criteriaLabel = new JLabel(CoViMessage.getString("&L#M_SEARCH_VALUE"));
			criteriaLabel.setEnabled(false);
		}
		
		return criteriaLabel;
	}

	public BorderedPanel getCriteriaPanel() {
		
		if (criteriaPanel == null)
		{
			criteriaPanel = new BorderedPanel();
			
			GridBagConstraints gbc = new GridBagConstraints();
			GridBagLayout gbl = new GridBagLayout();
			gbc.fill = GridBagConstraints.BOTH;

			gbc.insets = new Insets(2, 2, 2, 2);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			criteriaPanel.setLayout(gbl);
			// getCriteriaLabel and getCriteriaField create their components only once, so the same
			// instances receive the constraints and are added to the panel.
			gbl.setConstraints(getCriteriaLabel(), gbc);
			gbl.setConstraints(getCriteriaField(), gbc);
			criteriaPanel.add(getCriteriaLabel());
			criteriaPanel.add(getCriteriaField());

		}

		
		return criteriaPanel;
	}

	///////////////////////////////////////////////////////////
	//
	// list handler
	//
	///////////////////////////////////////////////////////////
	private class ItemHandler implements ItemListener {

		public void itemStateChanged(ItemEvent e)
		{
			Object source = e.getSource();

			// Only selections matter, and a deselection leaves the field state unchanged. The
			// index check keeps the inputs disabled if no row is actually selected.
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				if (getTemplateList().getSelectedIndex() >= 0)
				{
					getCriteriaField().setEnabled(true);
					getCriteriaLabel().setEnabled(true);
				}
			}
		}
	}

	///////////////////////////////////////////////////////////
	//
	// button handler
	//
	///////////////////////////////////////////////////////////
	private class EventHandler extends java.awt.event.WindowAdapter implements java.awt.event.ActionListener {
		public void windowClosing(java.awt.event.WindowEvent e)
		{
			Object source = e.getSource();
			// Closing the window sends the cancel event (id 2), the same as the Cancel button. The
			// frame is not hidden or disposed here.
			if (source == IndexedSearchCriteriaSelect.this)
			{
				IndexedSearchCriteriaSelectEvent myEvent = new IndexedSearchCriteriaSelectEvent(IndexedSearchCriteriaSelect.this, 2);
				deregisterCVEvents();
				processIndexedSearchCriteriaSelectEvent(myEvent);

			}

		}

		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			IndexedSearchCriteriaSelectEvent myEvent = null;

			// ok button
			if (source == okayButton)
			{
				myEvent = new IndexedSearchCriteriaSelectEvent(IndexedSearchCriteriaSelect.this, 1);
				processIndexedSearchCriteriaSelectEvent(myEvent);

			}
			else if (source == cancelButton)  // Cancel button
			{
				myEvent = new IndexedSearchCriteriaSelectEvent(IndexedSearchCriteriaSelect.this, 2);
				processIndexedSearchCriteriaSelectEvent(myEvent);
			}
			else if (source == templateList)
			{
				// An action on the list, such as a double-click or Enter on an item, enables the
				// search-value inputs the same way ItemHandler does.
				if (getTemplateList().getSelectedIndex() >= 0)
				{
					getCriteriaField().setEnabled(true);
					getCriteriaLabel().setEnabled(true);
				}
			}
		}
	}
}
