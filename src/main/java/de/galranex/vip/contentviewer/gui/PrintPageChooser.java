package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.action.InvokerActions;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Dialog which allows to select the printer pages
 */

public class PrintPageChooser extends Frame
{

	private static final long serialVersionUID = -4594033974544734795L;

	/**
	 * Label for the print dialog
	 */
	private JLabel printLabel = new JLabel("Choose print pages: 1-3 or 1,2,3"); //$NON-NLS-1$

	/**
	 * Holds the range of all pages
	 */
	private TextField allTextField = new TextField(5);

	/**
	 * TextField for the page range input
	 */
	private TextField pagesTextField = new TextField(5);

	/**
	 * Handle the selection of the checkboxes one, two and three
	 */
	private CheckboxGroup cbg = new CheckboxGroup();

	/**
	 * First option: all pages
	 */
	private Checkbox oneCheckbox = new Checkbox("All:", cbg, true); //$NON-NLS-1$

	/**
	 * Second option: current page
	 */
	private Checkbox twoCheckbox = new Checkbox("Current Page:", cbg, true); //$NON-NLS-1$

	/**
	 * Third option: page range
	 */
	private Checkbox threeCheckbox = new Checkbox("Pages:", cbg, false); //$NON-NLS-1$

	private CheckboxGroup saveOptions = new CheckboxGroup();
	
	/**
	 * Options to select the saving format 
	 */
	private Checkbox monochrome = new Checkbox("Monochrome", saveOptions, true); //$NON-NLS-1$

	/**
	 * Options to select the saving format 
	 */
	private Checkbox color = new Checkbox("True Color", saveOptions, true); //$NON-NLS-1$

	/**
	 * Options to select the saving format 
	 */
	private Checkbox auto = new Checkbox("Auto", saveOptions, true); //$NON-NLS-1$

	private Checkbox monochromePDF = new Checkbox("PDF Monochrome", saveOptions, true); //$NON-NLS-1$

	/**
	 * Options to select the saving format 
	 */
	private Checkbox colorPDF = new Checkbox("PDF True Color", saveOptions, true); //$NON-NLS-1$

	/**
	 * Options to select the saving format 
	 */
	private Checkbox autoPDF = new Checkbox("PDF Auto", saveOptions, true); //$NON-NLS-1$

	
	/**
	 * Label above the saving format options
	 */
	private JLabel formatLabel = new JLabel();

	private Button okButton = new Button("  OK  "); //$NON-NLS-1$

	private Button cancelButton = new Button("Cancel"); //$NON-NLS-1$

	/**
	 * We listen for all events corresponding to print chooser frame
	 */
	private PrintPageListener listener = new PrintPageListener();

	/**
	 * Start page for the print request
	 */
	private int startPage = 0;

	/**
	 * End page for the print request
	 */
	private int endPage = 0;

	/**
	 * Key for generating events in the event dispatcher
	 */
	private int appletKey = 0;

	/**
	 * Mode of the invoker: printing or saving
	 */
	private int mode = 0;

	/**
	 * Access to all services necessary for the printing
	 */
	private Manager manager = null;

	/**
	 * Printing is invoked from the multi doc template.
	 */
	private boolean isMultidoc = false;

	Panel panel1 = null;

	Panel panel2 = null;

	Panel panel3 = null;
	
	BorderedPanel optionsPanel = null;

	Panel mainPanel = null;

	private boolean debug = true;

	public PrintPageChooser(String title, int startPage, int endPage, int appletKey, int mode, Manager manager)
	{
		super(title);

		setMode(mode);

		this.appletKey = appletKey;

		this.manager = manager;

		this.startPage = startPage;

		String ft = this.manager.getContentViewerParameters().getFileType();

		// for pdf the end page parameter holds the page count
		if (ft != null && ft.equalsIgnoreCase("pdf")) //$NON-NLS-1$
		{
			// PDF end page is a page count, so it becomes the last page number: start 3 with count
			// 4 gives pages 3 to 6.
			endPage = startPage + endPage - 1;
		}
		else
		{

			// For other file types an end before the start collapses to a single page, so the
			// range is never negative.
			if (endPage < startPage)
			{
				endPage = startPage;
			}

		}

		this.endPage = endPage;

		// The "All" field holds the whole range as a "start-end" string, and getPages passes it
		// through processPagesRequest unchanged, so it must stay in that format.
		allTextField.setText(this.startPage + "-" + this.endPage); //$NON-NLS-1$

		pagesTextField.setText(this.startPage + "-" + this.endPage); //$NON-NLS-1$

		// application icon..
		setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7")); //$NON-NLS-1$

		setBackground(Constants.BG_COLOR);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		setLayout(gbl);

		setSize(200, 200);

		setResizable(false);

		panel1 = new Panel();
		panel1.setLayout(new BorderLayout());
		panel1.setBackground(Constants.BG_COLOR);
		panel1.add(printLabel, BorderLayout.WEST);

		panel2 = new Panel();
		panel2.setLayout(gbl);
		panel2.setBackground(Constants.BG_COLOR);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 5, 5);
		panel2.add(oneCheckbox, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		panel2.add(twoCheckbox, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		panel2.add(threeCheckbox, gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		panel2.add(pagesTextField, gbc);

		optionsPanel = new BorderedPanel();
		formatLabel.setText(""); //$NON-NLS-1$
		
		optionsPanel.setLayout(gbl);
		optionsPanel.setBackground(Constants.BG_COLOR);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 5, 5);
		optionsPanel.add(formatLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		optionsPanel.add(monochrome, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		optionsPanel.add(color, gbc);

		gbc.gridx = 0;
		gbc.gridy = 3;
		optionsPanel.add(auto, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 4;
		optionsPanel.add(autoPDF, gbc);
				
		panel3 = new Panel();
		panel3.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
		panel3.setBackground(Constants.BG_COLOR);

		okButton.setActionCommand("OK"); //$NON-NLS-1$
		okButton.addActionListener(listener);

		cancelButton.setActionCommand("Cancel"); //$NON-NLS-1$
		cancelButton.addActionListener(listener);

		panel3.add(okButton);
		panel3.add(cancelButton);

		/* set strings according to the localization messages */
		CoViMessage msg = new CoViMessage("&L#M_ALL"); //$NON-NLS-1$
		oneCheckbox.setLabel(msg.toString());

		msg = new CoViMessage("&L#M_CURRENT_PAGE"); //$NON-NLS-1$
		twoCheckbox.setLabel(msg.toString());

		msg = new CoViMessage("&L#M_PAGES"); //$NON-NLS-1$
		threeCheckbox.setLabel(msg.toString());

		msg = new CoViMessage("&L#M_MONOCHROME_TIFF"); //$NON-NLS-1$
		monochrome.setLabel(msg.toString());

		msg = new CoViMessage("&L#M_COLOR_TIFF"); //$NON-NLS-1$
		color.setLabel(msg.toString());
		
		msg = new CoViMessage("&L#M_AUTO_TIFF"); //$NON-NLS-1$
		auto.setLabel(msg.toString());
		
		msg = new CoViMessage("&L#M_MONOCHROME_PDF"); //$NON-NLS-1$
		monochromePDF.setLabel(msg.toString());

		msg = new CoViMessage("&L#M_COLOR_PDF"); //$NON-NLS-1$
		colorPDF.setLabel(msg.toString());
		
		msg = new CoViMessage("&L#M_AUTO_PDF"); //$NON-NLS-1$
		autoPDF.setLabel(msg.toString());
		
		msg = new CoViMessage("&L#M_SELECT_FORMAT"); //$NON-NLS-1$
		formatLabel.setText(msg.toString());

		// Several checkboxes in each group are created with state true; the last one set wins, and
		// this line makes the automatic format the explicit default.
		saveOptions.setSelectedCheckbox(auto);

		/* Set strings of the buttons to the localization messages */
		msg = new CoViMessage("&L#M_OK"); //$NON-NLS-1$
		okButton.setLabel(msg.toString());
		okButton.setBackground(Constants.BG_COLOR);

		msg = new CoViMessage("&L#M_CANCEL"); //$NON-NLS-1$
		cancelButton.setLabel(msg.toString());
		cancelButton.setBackground(Constants.BG_COLOR);

	}

	/**
	 * Set the text of the label
	 */
	public void setPrintLabel(String pText)
	{
		printLabel.setText(pText);
	}

	public void setFrameTitle(String pTitle)
	{
		setTitle(pTitle);
	}

	/**
	 * Set the mode of the frame: any function which invoked it
	 */
	public void setMode(int pMode)
	{
		mode = pMode;
	}

	/* Show the print mapping frame */
	public void showFrame()
	{
		drawFrame();

		activateCheckboxes();

		pack();

		setLocation(GraphicToolkit.centerFrame(this));

		// The cursor event is sent before the frame is shown, so the cursor changes while the
		// dialog is still opening.
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 3));

		setVisible(true);

		if (isMultidoc)
		{
			Log.printTimestamp("PrintPageChooser:" + "activateCheckboxes() multi doc mode "); //$NON-NLS-1$ //$NON-NLS-2$

			oneCheckbox.requestFocus();
		}
		else
		{
			Log.printTimestamp("PrintPageChooser:" + "activateCheckboxes() single doc mode "); //$NON-NLS-1$ //$NON-NLS-2$

			twoCheckbox.requestFocus();
		}
	}

	public void setMultidoc(boolean pIsMultidoc)
	{
		isMultidoc = pIsMultidoc;
	}

	/**
	 * Draw the frame
	 */
	private void drawFrame()
	{
		try
		{
			// showFrame may be called more than once; the previous main panel is removed first so
			// panels are not stacked in the frame.
			if (getComponentCount() > 0 && mainPanel != null)
			{
				remove(mainPanel);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace(System.out);
		}

		mainPanel = new Panel();

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		mainPanel.setLayout(gbl);
		mainPanel.setBackground(Constants.BG_COLOR);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 5, 5);
		mainPanel.add(panel1, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		mainPanel.add(panel2, gbc);

		int i = 1;
		
		// the format options are only shown in mode 2
		if (getMode() == 2)
		{
			gbc.gridx = 0;
			// The row counter is pre-incremented so the button panel takes row 2 without the
			// options panel and row 3 with it, leaving no empty grid row.
			gbc.gridy = ++i;
			gbc.anchor = GridBagConstraints.CENTER;
			mainPanel.add(optionsPanel, gbc);
		}
		
		gbc.gridx = 0;
		gbc.gridy = ++i;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.anchor = GridBagConstraints.CENTER;
		mainPanel.add(panel3, gbc);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		setBackground(Constants.BG_COLOR);

		add(mainPanel, gbc);

		// Each call adds the listener again, so repeated showFrame calls register it several times
		// and windowClosing runs once per registration.
		addWindowListener(listener);
	}

	/**
	 * Methods for activating the check boxes
	 */
	private void activateCheckboxes()
	{

		// Equal start and end mean a single page document, so only the current page option stays
		// usable.
		if (endPage - startPage == 0)
		{
			oneCheckbox.setEnabled(false);
			threeCheckbox.setEnabled(false);
			pagesTextField.setEnabled(false);
			twoCheckbox.setState(true);

		}
		else
		{
			Log
				.printTimestamp("PrintPageChooser:" + "activateCheckboxes() multipage docs startPage = " + startPage + ", endPage = " + endPage); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			oneCheckbox.setEnabled(true);
			twoCheckbox.setEnabled(true);
			threeCheckbox.setEnabled(true);
			pagesTextField.setEnabled(true);
			// The current page option is selected by default in both branches; multidoc mode below
			// overrides this with "All".
			twoCheckbox.setState(true);
		}

		if (getMode() == 2)
		{
			optionsPanel.setEnabled(true);
			monochrome.setEnabled(true);
			color.setEnabled(true);
			auto.setEnabled(true);
			monochromePDF.setEnabled(true);
			colorPDF.setEnabled(true);
			autoPDF.setEnabled(true);
			formatLabel.setEnabled(true);
		}
		else
		{
			// Only the TIFF options are disabled here; the PDF options keep their earlier enabled
			// state and stay out of the layout in this mode.
			optionsPanel.setEnabled(false);
			monochrome.setEnabled(false);
			color.setEnabled(false);
			auto.setEnabled(false);
			formatLabel.setEnabled(false);
		}

		// Multidoc mode runs last so it overrides the single and multi page settings above: only
		// "All" can be chosen.
		if (isMultidoc)
		{
			oneCheckbox.setEnabled(true);

			twoCheckbox.setEnabled(false);
			threeCheckbox.setEnabled(false);
			pagesTextField.setEnabled(false);

			oneCheckbox.setState(true);
			twoCheckbox.setState(false);

			threeCheckbox.setState(false);
			printLabel.setVisible(false);
		}
	}

	/**
	 * Get the applet key: need for messages.
	 */
	private int getAppletKey()
	{
		return appletKey;
	}

	/**
	 *  Get the pages, which should be printed
	 */
	private String getPages()
	{
		String ret = null;

		// Returns null for the current page option, because that path needs no page list.
		if (cbg.getSelectedCheckbox() == oneCheckbox)
		{

			ret = allTextField.getText();
		}
		else if (cbg.getSelectedCheckbox() == threeCheckbox)
		{
			ret = pagesTextField.getText();

			if (ret != null)
			{
				// An empty range only shows a message; the empty string is still returned, and
				// parsing it then gives an empty vector, so the request is dropped.
				if (ret.length() <= 0)
				{
					showMessage(102, "&L#M_NO_INPUT_NUMBER", "&L#M_PROVIDE_VALID_INPUT"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			else
			{
				showMessage(102, "&L#M_NO_INPUT_NUMBER", "&L#M_PROVIDE_VALID_INPUT"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return ret;
	}

	/**
	 * Generate a vector of a list of page numbers. String
	 * has inputs in the form 1,2,34, 6- 10
	 */
	private Vector processPagesRequest(String pPages)
	{
		Vector vec = new Vector();
		int index = -1;
		String token = null;
		int start = -1;
		int end = -1;
		int i = -1;

		try
		{
			// Tokens are comma separated; each is either one page or an inclusive "a-b" range, so
			// "1,3-5" gives 1, 3, 4, 5.
			StringTokenizer tokenizer = new StringTokenizer(pPages, ","); //$NON-NLS-1$

			while (tokenizer.hasMoreElements())
			{
				token = tokenizer.nextToken().trim();

				// A leading minus is taken as a range separator, so "-2" fails to parse its empty
				// start and is reported as invalid.
				if ((index = token.indexOf("-")) == -1) //$NON-NLS-1$
				{
					vec.addElement(new Integer(token));
				}
				else
				{
					start = Integer.parseInt(token.substring(0, index).trim());
					end = Integer.parseInt(token.substring(index + 1).trim());

					// A reversed range such as "5-3" adds no pages.
					for (i = start; i <= end; i++)
					{
						vec.addElement(new Integer(i));
					}
				}
			}
		}
		catch (NumberFormatException ex)
		{
			// On a parse error the pages collected so far are dropped, so an empty vector is
			// returned and the request is not run.
			vec.removeAllElements();
			showMessage(102, "&L#M_INVALID_INPUT", "&L#M_NO_VALID_PAGE_NUMBER"); //$NON-NLS-1$  //$NON-NLS-2$
		}
		catch (Exception ex)
		{
			Log.printTimestamp("Error during preparing the page range: " + ex.toString()); //$NON-NLS-1$ 
		}

		return vec;
	}

	/**
	 * Check whether the input pages are in the range of the 
	 * the document.
	 * @param pValid denotes the page collection requested
	 */
	private boolean checkPageNumber(Vector pValid)
	{
		int currentIndex = 0;

		int i = 0;

		boolean isValid = true;

		for (i = 0; i < pValid.size(); i++)
		{

			currentIndex = ((Integer)pValid.elementAt(i)).intValue();

			// Pages must lie in the inclusive range startPage to endPage; checking stops at the
			// first bad page so only one message is shown.
			if (currentIndex > endPage || currentIndex < startPage)
			{
				isValid = false;

				showMessage(
					102,
					"&L#M_INVALID_MAX_PAGE", //$NON-NLS-1$ 
					"&L#M_THE_PAGE_RANGE_SHOULD_BE", //$NON-NLS-1$
					new Integer(startPage),
					new Integer(endPage));

				break;
			}

		}

		return isValid;
	}

	/**
	 * Get the message and show it via a dialog.
	 * The dialog does not have a cancel
	 * button, only OK.
	 *
	 *@param  pType       type of the message
	 *@param  pTitleName  key of the message title
	 *@param  pTextName   key of the message text
	 */
	private void showMessage(int pType, String pTitleName, String pTextName)
	{
		OptionPane.showOKOptionPane(
			new CoViMessage(pTitleName).toString(),
			new CoViMessage(pTextName).toString(),
			pType);
	}

	/**
	 * Get the message and show it via a dialog.
	 * The dialog does not have a cancel
	 * button, only OK.
	 *
	 *@param  pType       type of the message
	 *@param  pTitleName  key of the message title
	 *@param  pTextName   key of the message text
	 *@param  obj1        first argument of the message text
	 *@param  obj2        second argument of the message text
	 */
	private void showMessage(
		int pType,
		String pTitleName,
		String pTextName,
		Object obj1,
		Object obj2)
	{
		OptionPane.showOKOptionPane(
			new CoViMessage(pTitleName).toString(),
			new CoViMessage(pTextName, obj1, obj2).toString(),
			pType);
	}

	/**
	 * get the mode: printing or saving
	 */
	private int getMode()
	{
		return mode;
	}

	/**
	 * Listens for actions for the OK and Cancel button and hitting the
	 * window close icon
	 */
	private class PrintPageListener extends WindowAdapter implements ActionListener
	{
		/**
		 * Cancels the request when the window is closed.
		 */
		@Override
		public void windowClosing(WindowEvent e)
		{

			if (e.getSource() == PrintPageChooser.this)
			{

				// Modes 1 and 2 tell the dispatcher that the request was cancelled; other modes
				// only hide the frame.
				if (getMode() == 1 || getMode() == 2)
				{
					CVEventDispatcher.getInstance().generateAction(
						getAppletKey(),
						new CVEventImpl(this, 110));
				}

				PrintPageChooser.this.setVisible(false);
			}

		}

		@Override
		public void actionPerformed(ActionEvent e)
		{

			try
			{
				String pages = null;

				Vector pagesVector = null;

				String command = e.getActionCommand();

				// Stays 0 outside mode 2, which is also the value used for the automatic TIFF
				// choice.
				int saveFormat = 0;  

				if (command.equals("OK")) //$NON-NLS-1$
				{

					if (getMode() == 2)
					{
						if (saveOptions.getSelectedCheckbox() == monochrome)
						{
							saveFormat = 1;
						}
						else if (saveOptions.getSelectedCheckbox() == color)
						{
							saveFormat = 2;
						}
						else if (saveOptions.getSelectedCheckbox() == auto)
						{
							saveFormat = 0;
						}
						else if (saveOptions.getSelectedCheckbox() == monochromePDF)
						{
							// PDF format codes start at 1000 and TIFF codes at 0, with the same
							// offsets for auto, monochrome and colour.
							saveFormat = 1001;
						}
						else if (saveOptions.getSelectedCheckbox() == colorPDF)
						{
							saveFormat = 1002;
						}
						else if (saveOptions.getSelectedCheckbox() == autoPDF)
						{
							saveFormat = 1000;
						}						
					}

					if (cbg.getSelectedCheckbox() == oneCheckbox
						|| cbg.getSelectedCheckbox() == threeCheckbox)
					{
						pages = getPages();

						if (debug)
						{
							Log.printTimestamp("PrintPageChooser:actionPerformed() pages = " + pages); //$NON-NLS-1$ 
						}

						if (pages != null)
						{
							// check if digits and ','
							// or - 
							pagesVector = processPagesRequest(pages);

							if (debug)
							{
								Log
									.printTimestamp(
										"PrintPageChooser:actionPerformed() pagesVector = " //$NON-NLS-1$
											+ (((pagesVector == null)
												? "null" //$NON-NLS-1$
												: pagesVector.toString())));
							}

							// The invoker runs only when at least one page was parsed and every
							// page is inside the document range; otherwise the frame stays open
							// for a new input.
							if (pagesVector.size() > 0
								&& checkPageNumber(pagesVector) == true)
							{
								UserMessageEvent evt =
									new UserMessageEvent(
										this,
										CoViMessage.getString("&M#PROCESS_DATA")); //$NON-NLS-1$

								CVEventDispatcher
									.getInstance()
									.generateAction(
										getAppletKey(),
										evt);

								// The frame is hidden before the invoker starts so the dialog is
								// gone while the work runs on its own thread.
								PrintPageChooser.this.setVisible(false);

								/*
								 * the printing invoker is used also for particular
								 * page printing
								 */
								InvokerActions invoker =
									new InvokerActions(
										"invokerPrintPages", //$NON-NLS-1$
										pagesVector,
										manager,
										saveFormat);
								(new Thread(invoker)).start();

							}

						}
					}
					else //current page printing
					{

						UserMessageEvent evt =
							new UserMessageEvent(
								this,
								CoViMessage.getString("&M#PROCESS_DATA")); //$NON-NLS-1$

						CVEventDispatcher
							.getInstance()
							.generateAction(
								getAppletKey(),
								evt);

						PrintPageChooser.this.setVisible(false);

						// Current page printing passes no page list; the "invokerPrintPage" action
						// has to work out the page itself.
						InvokerActions invoker =
							new InvokerActions(
								"invokerPrintPage", //$NON-NLS-1$
								null,
								manager,
								saveFormat);

						Log.printTimestamp(
							"PrintPageChooser:" //$NON-NLS-1$
								+ "actionPerformed() "//$NON-NLS-1$
								+ "INVOKER created "); //$NON-NLS-1$

						(new Thread(invoker)).start();

						Log.printTimestamp(
							"PrintPageChooser:" //$NON-NLS-1$
								+ "actionPerformed() "//$NON-NLS-1$
								+ "INVOKER started"); //$NON-NLS-1$

					} 
				}
				else if (command.equals("Cancel")) //$NON-NLS-1$
				{

					if (getMode() == 1 || getMode() == 2)
					{
						CVEventDispatcher.getInstance().generateAction(
							getAppletKey(),
							new CVEventImpl(this, 110));
					}

					PrintPageChooser.this.setVisible(false);
				}

			}
			catch (RuntimeException ex)
			{
				Log
					.printTimestamp("PrintPageChooser:" + "actionPerformed() error = " + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ 
			}
		}
	}

	public static void main(String pparam[])
	{
		PrintPageChooser ppc = new PrintPageChooser("test", 1, 1, 1, 1, null); //$NON-NLS-1$
		ppc.show();
	}

}
