/*
 * Shows an AWT window with an optional icon, a message label, an optional text field and a row of
 * option buttons, and reports the user's choice to registered OptionListener objects as an
 * OptionEvent. Every constructor ends in initialize, which builds the buttons from default or
 * caller-given labels, picks a default button and lays everything out once through getContentPane
 * and getButtonPanel. Button clicks, Enter key releases and window closing all go through the
 * inner EventHandler. It turns a button index into an option ID with getOptionID and hands the
 * event to processOptionEvent, which notifies a copy of the listener list. The static
 * showOKOptionPane helpers build a one-button window that disposes itself once any choice arrives.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.ImageCanvas;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.util.OS;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * A plain Frame with no owner, so showing it does not block the caller; it implements Runnable so
 * that run can be handed to a thread.
 */
public class OptionPane
    extends Frame
	implements Runnable {

	/**
	 * Set by showOKOptionPaneInThread and read by run(); the thread started there uses its own
	 * copies of the values.
	 */
	private static String staticTitle = "";
	private static String staticMessage = "";
	private static int    staticMessageType;

	// options
	public static final int OK_OPTION               = -1;
	public static final int CANCEL_OPTION           = -2;
	public static final int YES_OPTION              = -3;
	public static final int NO_OPTION               = -4;
	public static final int CLOSED_OPTION           = -5;

	// types
	public static final int DEFAULT_OPTION          = 11;
	public static final int YES_NO_OPTION           = 12;
	public static final int YES_NO_CANCEL_OPTION    = 13;
	public static final int OK_CANCEL_OPTION        = 14;

	/**
	 * Message types choose the built-in icon in getIconImage; PLAIN_MESSAGE and any value not
	 * listed there get no icon unless an image is passed in.
	 */
	public static final int PLAIN_MESSAGE           = 101;
	public static final int ERROR_MESSAGE           = 102;
	public static final int INFORMATION_MESSAGE     = 103;
	public static final int WARNING_MESSAGE         = 104;
	public static final int QUESTION_MESSAGE        = 105;

	protected JLabel       message        	= null;

	/**
	 * Both start at 1, but initialize always overwrites them, and optionType becomes 0 when the
	 * caller supplies its own option labels.
	 */
	protected int          messageType      = 1;
	protected int          optionType    	= 1;

	protected ImageCanvas  icon				= null;

	/**
	 * When true the text field is laid out and its text is attached to every OptionEvent;
	 * otherwise events carry null text.
	 */
	protected boolean      input           	= false;

	protected Object[]     options			= null;
	protected Object       initialValue 	= null;

	protected Button[]     optionButtons	= null;
	/**
	 * Created by initialize in every case, so setText, getText and selectAll work even when input
	 * is false, though the field is then not on screen.
	 */
	protected TextField    txtInput         = null;

	protected Panel        contentPane		= null;
	protected Panel        buttonPanel		= null;

	protected Vector       listeners 		= new Vector();
	/**
	 * Button whose untranslated label equals initialValue; it stays null when none matches, and
	 * then Enter in the text field fires nothing.
	 */
	protected Button       defaultButton	= null;

	/**
	 * One handler instance serves window, action and key events for the frame, the text field and
	 * all buttons.
	 */
	protected EventHandler eventHandler 	= new EventHandler();



	public OptionPane() {
		this("This is a test.");
	}

	public OptionPane(String text) {
		this(text, PLAIN_MESSAGE);
	}

	public OptionPane(String text, int type) {
		this(text, type, DEFAULT_OPTION);
	}

	public OptionPane(String text, int type, int options) {
		this(text, type, options, null);
	}

	public OptionPane(String text, int type, int options, Image icon) {
		this(text, type, options, icon, false);
	}

	/**
	 * A null option array and a null default value make initialize use the built-in labels and
	 * default for the option type.
	 */
	public OptionPane(String text, int type, int options, Image icon, boolean input) {
		initialize(text, type, options, icon, input, null, null);
	}

	public OptionPane(String text, int type, int options, Image icon, boolean input, Object[] optionNames) {
		initialize(text, type, options, icon, input, optionNames, null);
	}

	public OptionPane(String text, int type, int options, Image icon, boolean input, Object[] optionNames, Object defaultButton) {
		initialize(text, type, options, icon, input, optionNames, defaultButton);
	}

	/**
	 * Call after construction to show the window; pack runs before centering so centerFrame sees
	 * the final size, and resizing is switched off again although initialize allowed it. The frame
	 * turns light gray while the panels keep Constants.BG_COLOR.
	 */
	public void showFrame() {

		this.setBackground(Color.lightGray);

		this.setResizable(false);
		this.pack();
		this.setLocation(GraphicToolkit.centerFrame(this));
		this.setVisible(true);

	}

	/**
	 * Returns as soon as the window is shown; the listener hides and disposes it on any event,
	 * including CLOSED_OPTION from the close box.
	 */
	public static void showOKOptionPane(String title, String message, int messageType) {
		OptionPane myOptionPane = new OptionPane(message, messageType);
		myOptionPane.setTitle(title);
		myOptionPane.addOptionListener(new OptionAdapter() {
			public void optionChosen(OptionEvent event) {
				OptionPane myOptionPane = (OptionPane)event.getSource();
				myOptionPane.setVisible(false);
				myOptionPane.dispose();
			}
		});
		myOptionPane.showFrame();
	}
	
	/**
	 * Returns at once and builds the window on a new thread; the static fields are only read by
	 * run(), which shows whatever the most recent call stored.
	 */
	public static void showOKOptionPaneInThread(String title, String message, int messageType) {
		OptionPane.staticTitle = title;
		OptionPane.staticMessage = message;
		OptionPane.staticMessageType = messageType;
		
		// Each thread keeps its own copy of the values, so later calls do not change them.
		final String threadTitle = title;
		final String threadMessage = message;
		final int threadMessageType = messageType;
		new Thread(new Runnable() {
			public void run() {
				OptionPane.showOKOptionPane(threadTitle, threadMessage, threadMessageType);
			}
		}).start();
	}
	
	public void run() {
		OptionPane.showOKOptionPane(OptionPane.staticTitle,
								    OptionPane.staticMessage,
								    OptionPane.staticMessageType);
	}

	/**
	 * Message type 0 matches no built-in icon, so only the given image is shown, and a null image
	 * means no icon.
	 */
	public static void showOKOptionPane(String title, String message, Image icon) {
		OptionPane myOptionPane = new OptionPane(message, 0, OptionPane.DEFAULT_OPTION, icon);
		myOptionPane.setTitle(title);
		myOptionPane.addOptionListener(new OptionAdapter() {
			public void optionChosen(OptionEvent event) {
				OptionPane myOptionPane = (OptionPane)event.getSource();
				myOptionPane.setVisible(false);
				myOptionPane.dispose();
			}
		});

		myOptionPane.showFrame();
	}

	/**
	 * Listeners are notified in reverse order of adding; see processOptionEvent.
	 */
	public void addOptionListener(OptionListener listener) {
		this.listeners.addElement(listener);
	}

	public void removeOptionListener(OptionListener listener) {
		this.listeners.removeElement(listener);
	}

	public void removeAllOptionListeners() {
		this.listeners.removeAllElements();
	}

	public void setText(String text) {
		this.txtInput.setText(text);
	}

	public String getText() {
		return this.txtInput.getText();
	}

	public void selectAll() {
		this.txtInput.selectAll();
		this.txtInput.requestFocus();
	}

	/////////////////////////////
	// private members

	private int getOptionID(int option) {
		// Maps a button index to an option ID for the current optionType: with
		// YES_NO_CANCEL_OPTION index 0 gives YES_OPTION (-3), 1 gives NO_OPTION (-4) and 2 gives
		// CANCEL_OPTION (-2); with DEFAULT_OPTION every index gives OK_OPTION. With optionType 0,
		// set for caller-supplied labels, no case matches and the index itself is returned, which
		// cannot clash with the negative IDs.
		int id;
		id = option;
		switch (this.optionType) {
			case OptionPane.DEFAULT_OPTION:
				id = OptionPane.OK_OPTION;
				break;
			case OptionPane.YES_NO_OPTION:
				if (option == 0) id = OptionPane.YES_OPTION;
				else id =  OptionPane.NO_OPTION;
				break;
			case OptionPane.YES_NO_CANCEL_OPTION:
				if (option == 0) id = OptionPane.YES_OPTION;
				else if (option == 1) id =  OptionPane.NO_OPTION;
				else id = OptionPane.CANCEL_OPTION;
				break;
			case OptionPane.OK_CANCEL_OPTION:
				if (option == 0) id = OptionPane.OK_OPTION;
				else id = OptionPane.CANCEL_OPTION;
				break;
		}
		return id;

	}

	private Object[] getOptions(int type) {
		// Builds default labels only while no options exist; these English names are what
		// getLanguageLabel translates and getInitialValue matches. DEFAULT_OPTION and any unlisted
		// type get a single OK.
		if (this.options == null) {
			switch (type) {
				case OptionPane.YES_NO_CANCEL_OPTION:
					this.options = new Object[] {"Yes", "No", "Cancel"};
					break;
				case OptionPane.YES_NO_OPTION:
					this.options = new Object[] {"Yes", "No"};
					break;
				case OptionPane.OK_CANCEL_OPTION:
					this.options = new Object[] {"OK", "Cancel"};
					break;
				default:
					this.options = new Object[] {"OK"};
			}
		}

		return this.options;
	}

	private Object getInitialValue(int optionType) {

		// Returns the label of the default button; an unlisted type gives null, so no default
		// button is chosen.
		Object defaultVal = null;
		switch (optionType) {
			case OptionPane.OK_CANCEL_OPTION:
			case OptionPane.DEFAULT_OPTION:
				defaultVal = "OK";
				break;
			case OptionPane.YES_NO_OPTION:
			case OptionPane.YES_NO_CANCEL_OPTION:
				defaultVal = "Yes";
				break;
		}

		return defaultVal;
	}

	private Image getIconImage(int type) {
		// Each known message type decodes an embedded image through GraphicToolkit; other types
		// give null, and initialize then creates no icon canvas.
		Image retVal = null;

		switch(type) {
			case OptionPane.ERROR_MESSAGE :
				retVal = GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AP+ZmcDAwMxmZmYzMyH5BAEAAAEALAAAAAAgACAAQAJnjH+iy4wfmpzUtQGqxi7qL0EeSD3XgKbqyn7AC8fynC0QOYk3busjXzIAhwwO0ThBApVEHKLZ8CV40p2zKmxKoZ0nN/T7iqEYmjkmqCXVS/bFjWMWBax6HT4O5aPTse6LRYTlBeJTAAA7");
				break;
			case OptionPane.INFORMATION_MESSAGE :
				retVal = GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7");
				break;
			case OptionPane.QUESTION_MESSAGE :
				retVal = GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMDAwGaZZgAzAAAAACH5BAEAAAAALAAAAAAgACAAQAKJhIOpy2vfggBJWDXZoxFzlGlQJ20CGWyoZF2k2rQfyIUJTLZ2hL8H2lutgp5ZCrC7jRahXdNI7NiSx590RlVahcNlZGp0eLm+LbkTPYvNzInpxBtXwh4RuzQ3gNf0Zx2vkHbE9JEkSPgXKMfgRFflOBeJtmjXddfmUgZJIxl3iSEDRKmm9an2UAAAOw==");
				break;
			case OptionPane.WARNING_MESSAGE :
				retVal = GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAPZQTFRFqKjBy8nQ9aEA/qkA4pUA8JwAkGUA/7kA/60A9KAA7JwA7pwA+7IA/awA/7UAjqbU96EA96IA/9QAf7D6/9EA9KMAvc3k2bx1nL779qYA5pgA7JoA3eTrobz0+MAA7dEE+MQA/8cA6JgAjJ7y/NoA3tGrtcnx2ZEA2ZMA35MA/64A8tUA1Mmw3pMA5Npd/74A/8EAp8v335YAlMP85q4R+tUA2Mqm/+QAssX3uM/5/+UA5c11tX4A6ZkAs9T1hI7W9Z8A8Z0Ax8GWy4kA858APjtG/OIA/bsA754A+qYA96kA66AA3JEAR0Rw7dN9g4Cfj5XG////9nHAjAAAAFJ0Uk5T////////////////////////////////////////////////////////////////////////////////////////////////////////////AK0tDHEAAAChSURBVHjaVM9FEsNADERRjR1mZmZmZsYZp3P/y6QSO/Q3rXo70V2tsNQO0mY8oj/AIYdfwKaaqOEHQv2sOHa/gMYQojLFB+ITH4RJWrwBSU8T4rzqQQUKpFsOCJd1HqMXeFNGm13sd5lIB0/AQL6E3ZxHebmUx51Y2y+dzByC666WLWOEoLTW67nBwHX14kxxEimvZFldELv9xbTnvj0EGAD22T7hJBkbYAAAAABJRU5ErkJggg==");
				break;
			default :
				retVal = null;
		}
		return retVal;
	}

	private Panel getContentPane() {
		// Built once and cached, so message, icon, txtInput and optionButtons must already be set;
		// initialize calls it after creating them all.
		if (this.contentPane == null) {
			this.contentPane = new Panel();
			// set layout
			this.contentPane.setLayout(new GridBagLayout());

			this.contentPane.setBackground(Constants.BG_COLOR);

			// define constraints
			GridBagConstraints constraints = new GridBagConstraints();


			// add icon
			if (this.icon != null) {
				// Icon takes the next free column of row 0, left of the message.
				constraints.gridx      = GridBagConstraints.RELATIVE;
				constraints.gridy      = 0;
				constraints.insets.top    = 2;
				constraints.insets.bottom = 2;
				constraints.insets.left   = 10;
				constraints.insets.right  = 2;
				constraints.fill       = GridBagConstraints.NONE;
				constraints.anchor     = GridBagConstraints.WEST;
				constraints.gridwidth  = 1;
				this.contentPane.add(this.icon, constraints);
			}

			// add message
			constraints.gridx      = GridBagConstraints.RELATIVE;
			constraints.gridy      = 0;
			constraints.insets.top    = 2;
			constraints.insets.bottom = 2;
			constraints.insets.left   = 2;
			constraints.insets.right  = 10;
			constraints.fill       = GridBagConstraints.NONE;
			constraints.anchor     = GridBagConstraints.WEST;
			constraints.gridwidth  = GridBagConstraints.REMAINDER;
			this.contentPane.add(this.message, constraints);

			// add input
			if (input == true) {
				// The input field gets its own row and stretches across the full width.
				constraints.gridx      = GridBagConstraints.REMAINDER;
				constraints.gridy      = GridBagConstraints.RELATIVE;
				constraints.insets.top    = 2;
				constraints.insets.bottom = 2;
				constraints.insets.left   = 10;
				constraints.insets.right  = 10;
				constraints.fill       = GridBagConstraints.HORIZONTAL;
				constraints.anchor     = GridBagConstraints.CENTER;
				constraints.gridwidth  = GridBagConstraints.REMAINDER;
				this.contentPane.add(this.txtInput, constraints);
			}

			// add buttons
			constraints.gridx      = GridBagConstraints.REMAINDER;
			constraints.gridy      = GridBagConstraints.RELATIVE;
			constraints.insets.top    = 2;
			constraints.insets.bottom = 5;
			constraints.insets.left   = 10;
			constraints.insets.right  = 10;
			constraints.fill       = GridBagConstraints.NONE;
			constraints.anchor     = GridBagConstraints.CENTER;
			constraints.gridwidth  = GridBagConstraints.REMAINDER;
			this.contentPane.add(getButtonPanel(), constraints);

		}

		return this.contentPane;
	}

	private Panel getButtonPanel() {

		// Needs optionButtons to exist; buttons are added in option order, which is the index
		// order getOptionID relies on.
		if (this.buttonPanel == null) {
			this.buttonPanel = new Panel();
			this.buttonPanel.setBackground(Constants.BG_COLOR);
			this.buttonPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
			for (int i = 0; i < this.optionButtons.length; i++)
				this.buttonPanel.add(optionButtons[i]);
		}

		return this.buttonPanel;
	}

	private void processOptionEvent(OptionEvent event) {

		Vector listenersLocal;

		// A copy is taken under the lock so that listeners added or removed during a callback do
		// not change this round of notifications.
		synchronized(this) {
			listenersLocal = (Vector) this.listeners.clone();
		}

		int cnt = listenersLocal.size();
		// Walks the copy backwards, so the listener added last is notified first.
		while(--cnt >= 0) {
			OptionListener listener = (OptionListener)listenersLocal.elementAt(cnt);
			listener.optionChosen(event);
		}
	}

	private void initialize(String text, int messageType, int optionType, Image image, boolean input, Object[] options, Object initialValue) {

		// The window icon is a fixed embedded image decoded by GraphicToolkit, independent of
		// messageType.
		this.setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));

		// set parent background color.
		this.setBackground(Constants.BG_COLOR);

		this.message = new JLabel(text);

		this.messageType = messageType;
		this.optionType   = optionType;

		// A caller-supplied image wins; otherwise the message type's built-in image is used, and
		// with neither no icon canvas is created.
		if (image == null) {
			image = this.getIconImage(messageType);
		}
		if (image != null) this.icon = new ImageCanvas(image);

		this.input = input;
		this.txtInput = new TextField();
		this.txtInput.addKeyListener(eventHandler);

		// With caller labels optionType is set to 0 so getOptionID returns raw indexes, while the
		// default value below still uses the constructor's optionType argument.
		if (options == null) this.options = this.getOptions(optionType);
		else {
			this.optionType = 0;
			this.options = options;
		}

		// Example: caller labels with DEFAULT_OPTION and no initialValue give "OK", so a button
		// becomes default only if one label's toString is exactly OK.
		if (initialValue == null) this.initialValue  = this.getInitialValue(optionType);
		else this.initialValue = initialValue;


		this.optionButtons = new Button[this.options.length];
		for (int i = 0; i < this.options.length; i++) {

			// The untranslated name is used for matching the default and the option object for
			// events; only the visible label is translated.
			String name = this.options[i].toString();
			String languageLabel = this.getLanguageLabel(name);
			// create button
			this.optionButtons[i] = new Button(languageLabel);
			// set button colors
			this.optionButtons[i].setBackground(Constants.BUTTONS_BG_COLOR);

			if (this.initialValue != null) {
				// String.equals matches only when initialValue is a String with the same
				// characters; if several labels match, the last one wins.
				if (name.equals(this.initialValue)) defaultButton = this.optionButtons[i];
			}
			this.optionButtons[i].addActionListener(eventHandler);

			// buttons get a key listener only outside Internet Explorer.
			if (!OS.isExplorer()) this.optionButtons[i].addKeyListener(eventHandler);
		}

		this.setLayout(new BorderLayout());
		// Adding the content pane triggers getContentPane, which builds the whole layout at this
		// point.
		this.add(this.getContentPane(), BorderLayout.NORTH);

		// set focus to the right button.
		if (this.input == true && this.txtInput != null) this.txtInput.requestFocus();
		else if (defaultButton != null) defaultButton.requestFocus();

		// Resizable here, but showFrame turns it off again before showing.
		this.setResizable(true);
		this.addWindowListener(eventHandler);
	}

	/**
	 * Only the four exact English default names are replaced by CoViMessage texts; any other label
	 * is shown as given.
	 */
	private String getLanguageLabel(String label) {

		String languageLabel = label;

		if (label.equals("Yes")) languageLabel = CoViMessage.getString("&L#_OPTION_PANE_BUTTON_YES");
		else if (label.equals("No")) languageLabel = CoViMessage.getString("&L#_OPTION_PANE_BUTTON_NO");
		else if (label.equals("Cancel")) languageLabel = CoViMessage.getString("&L#M_CANCEL");
		else if (label.equals("OK")) languageLabel = CoViMessage.getString("&L#M_OK");

		return languageLabel;
	}

	//////////////////////////////
	// inner classes

	private class EventHandler
            extends WindowAdapter
            implements ActionListener, KeyListener{

		public EventHandler() {
            super();
		}

		///////////////////////////
		// window events

		public void windowClosing(WindowEvent event) {
			// Closing the window reports CLOSED_OPTION with no option object, but the typed text
			// is still passed when input is on.
			String text = null;
			if (OptionPane.this.input) {
				text = OptionPane.this.txtInput.getText();
			}
			OptionEvent myEvent = new OptionEvent(OptionPane.this, null, OptionPane.CLOSED_OPTION, text);
			OptionPane.this.processOptionEvent(myEvent);
		}

		////////////////////////////////
		// action events
		public void actionPerformed(ActionEvent event) {

			System.out.println("OptionPane:actionPerformed()");

			// look into the buttons if an object exists which corresponds to the source.
			Object source = event.getSource();

			// Finds the clicked button's index, which selects both the option object and, through
			// getOptionID, the option ID.
			for (int i = 0; i < OptionPane.this.optionButtons.length; i++)

				if (OptionPane.this.optionButtons[i] == source) {
					String text = null;
					if (OptionPane.this.input) {
						text = OptionPane.this.txtInput.getText();
					}
					int val = OptionPane.this.getOptionID(i);
					Object opt = OptionPane.this.options[i];
					OptionEvent myEvent = new OptionEvent(OptionPane.this, opt, val, text);
					OptionPane.this.processOptionEvent(myEvent);
					break;
				}
		}

		/////////////////////////////////
		// key events
		public void keyTyped(KeyEvent event) {
		}

		public void keyPressed(KeyEvent event) {
			System.out.println("OptionPane:keyPressed()");
		}

		public void keyReleased(KeyEvent event) {

			System.out.println("OptionPane:keyReleased()");

			// look into the buttons if an object can be found which corresponds to the source.
			Object source = event.getSource();
			// when enter is pressed, the default button is activated.
			if (KeyEvent.VK_ENTER == event.getKeyCode()) {

				// if the focus is on the input text field, the default button will be activated.
				if (source == OptionPane.this.txtInput)
					source = defaultButton;

				// If the source was the text field and there is no default button, source becomes
				// null, no button matches and Enter does nothing; Enter on a focused button fires
				// that button's option.
				for (int i = 0; i < OptionPane.this.optionButtons.length; i++)
					if (OptionPane.this.optionButtons[i] == source) {
						String text = null;
						if (OptionPane.this.input) {
							text = OptionPane.this.txtInput.getText();
						}
						int val = OptionPane.this.getOptionID(i);
						Object opt = OptionPane.this.options[i];
						OptionEvent myEvent = new OptionEvent(OptionPane.this, opt, val, text);
						OptionPane.this.processOptionEvent(myEvent);
						break;
					}
			}
		}
	};

}
