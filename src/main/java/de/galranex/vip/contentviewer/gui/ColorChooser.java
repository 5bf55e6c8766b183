/*
 * Shows a frame for picking a color from 48 fixed swatches or from three red, green and blue
 * scrollbars, with a live preview, and reports the outcome to registered listeners. The frame
 * holds the committed color in its own field, while the inner ColorPreview holds the working color
 * that swatches and scrollbars change. OK copies the working color into the committed one, and
 * Cancel or closing the window puts the committed color back into the preview. When the opening
 * event flag allows it, a Save button also writes the color into the user properties. Each outcome
 * becomes a ColorChooserEvent with id 1, 2 or 3, which processColorChooserEvent passes to every
 * listener.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.layout.ColumnLayout;
import de.galranex.awt.layout.RowLayout;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;
import de.galranex.vip.contentviewer.util.FileUtil;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ColorChooser extends Frame {

    	private static final long serialVersionUID = 1L;

    	/**
    	 * Committed color, returned by getColor and sent with every event. It changes only through
    	 * setColor, OK or Save, so Cancel can roll the preview back to it.
    	 */
    	private Color color;

    	private Button okayButton = null,
                       cancelButton = null,
                       saveButton = null; // optional

    	/**
    	 * One handler serves the three buttons and the window-closing event, and tells them apart
    	 * by source.
    	 */
    	private EventHandler eventHandler = new EventHandler();

    	/**
    	 * An AWT Scrollbar can only reach maximum minus visible amount, so with the visible amount
    	 * of 50 used below the top value is 305 - 50 = 255, the largest color channel value.
    	 */
    	private final int SCROLLBAR_MAX_VALUE = 256 + 49;

    	private Panel rgbPanel,
                      colorButtonsPanel,
                      previewPane,
                      contentPane,
                      buttonPanel;
    	private TextField txtRed, txtBlue, txtGreen;
    	private Scrollbar scrRed, scrGreen, scrBlue;
    	private ColorPreview colorPreview;

    	/**
    	 * Holds ColorChooserListener instances in the order they were added;
    	 * processColorChooserEvent notifies a copy of it.
    	 */
    	private final Vector listeners = new Vector();

    	private int parentEventFlag = 0; // event that opened this chooser; decides whether a save button is added and which property is saved

    	public ColorChooser(String title, Color color) {
    		super(title);
    		this.setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
    		this.color = color;
    		this.setBackground(Constants.BG_COLOR);
    		// Building the content pane creates okayButton, cancelButton and maybe saveButton, so
    		// it must run before the listeners are attached below. In this constructor
    		// parentEventFlag is still 0, so no save button is made.
    		this.add(getContentPane());
    		getScrRed().addAdjustmentListener(getColorPreview());
    		getScrGreen().addAdjustmentListener(getColorPreview());
    		getScrBlue().addAdjustmentListener(getColorPreview());
    		okayButton.addActionListener(eventHandler);
    		cancelButton.addActionListener(eventHandler);
    		// saveButton exists only when the content pane saw one of the save-enabled flags.
    		if (saveButton != null) {
    			System.out.println("ColorChooser:c() save button added");
    			saveButton.addActionListener(eventHandler);
    		}
    		this.addWindowListener(eventHandler);
    	}
    	/**
    	 * c'tor bound to the event that opened this chooser
    	 * @param title frame title
    	 * @param color initial color
    	 * @param parentEventFlag event that opened this chooser
    	 */
    	public ColorChooser(String title, Color color, int parentEventFlag) {
    		super(title);
    		System.out.println("ColorChooser()constructor2()... ");
    		this.setIconImage(GraphicToolkit.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));
    		this.color = color;
    		// The flag is set before getContentPane runs because that method decides once whether
    		// to add the save button; the pane is cached afterwards.
    		this.parentEventFlag = parentEventFlag;
    		this.setBackground(Constants.BG_COLOR);
    		this.add(getContentPane());
    		getScrRed().addAdjustmentListener(getColorPreview());
    		getScrGreen().addAdjustmentListener(getColorPreview());
    		getScrBlue().addAdjustmentListener(getColorPreview());
    		okayButton.addActionListener(eventHandler);
    		cancelButton.addActionListener(eventHandler);
    		if (saveButton != null) {
    			System.out.println("ColorChooser:c() save button added");
    			saveButton.addActionListener(eventHandler);
    		}
    		this.addWindowListener(eventHandler);
    	}

    	/**
    	 * Returns the committed color, not the preview's working color, so while the user is still
    	 * adjusting it holds the value from construction or the last OK, Save or setColor.
    	 */
    	public Color getColor() {
    		return color;
    	}

    	/**
    	 * Sets both the committed and the working color, so a later Cancel returns to this value
    	 * and not to an older one.
    	 */
    	public void setColor(Color color) {
    		this.color = color;
    		getColorPreview().setColor(color);
    	}

    	public void addColorChooserListener(ColorChooserListener listener) {
    		listeners.addElement(listener);
    	}

    	/**
    	 * Drops every registered listener at once.
    	 */
    	public void removeAllChooserListeners() {
    		listeners.removeAllElements();
    	}

    	public void removeColorChooserListener(ColorChooserListener listener) {
    		listeners.removeElement(listener);
    	}

    	/**
    	 * Sends the event to each listener through the method its id selects: 1 calls okay, 2
    	 * calls cancel, 3 calls save; any other id reaches no listener.
    	 */
    	public void processColorChooserEvent(ColorChooserEvent ce) {
    		Vector targets;
    		// Copying the vector under the lock lets a listener add or remove listeners during
    		// dispatch without changing the list being walked.
    		synchronized(this) {
    			targets = (Vector) listeners.clone();
    		}
    		int id = ce.getID();
    		ColorChooserListener listener = null;
    		int size = targets.size();
    		// Walks the copy from the end, so the listener added last is notified first; an empty
    		// list gives size 0 and no calls.
    		while(--size >= 0) {
    			listener = (ColorChooserListener) targets.elementAt(size);
    			switch(id) {
    			case 1: // okay
    				listener.okay(ce);
    				break;
    			case 2: // cancel
    				listener.cancel(ce);
    				break;
    			case 3: // save
    				listener.save(ce);
    				break;
    			}
    		}
    	}

    	/**
    	 * Convenience method which centers and displays the frame.
    	 */
    	public void showFrame() {
    		// Size is fixed before pack so the packed size is final, and the frame is placed in
    		// the center before it becomes visible.
    		this.setResizable(false);
    		this.pack();
    		this.setLocation(GraphicToolkit.centerFrame(this));
    		this.setVisible(true);
    	}

    	/**
    	 * Builds the 8-column by 6-row grid of swatches once and caches it. Each ColorChoice is
    	 * given the preview, which implements ColorChoiceListener; its selectedColor replaces the
    	 * working color.
    	 */
    	private Panel getColorButtonsPanel() {
    		if (colorButtonsPanel == null) {
    			colorButtonsPanel = new Panel();
    			colorButtonsPanel.setBackground(Constants.BG_COLOR);
    			GridBagConstraints gbc = new GridBagConstraints();
    			GridBagLayout gbl = new GridBagLayout();
    			colorButtonsPanel.setLayout(gbl);
    			gbc.insets.top = 2;
    			gbc.insets.bottom = 2;
    			gbc.insets.left = 2;
    			gbc.insets.right = 2;

    			gbc.gridx = 0;
    			gbc.gridy = 0;
    			gbc.gridwidth = 1;
    			gbc.anchor = GridBagConstraints.CENTER;
    			// gridx picks the column 0 to 7 and gridy the row 0 to 5; the same constraints
    			// object is reused, since add takes the values it holds at each call.
    			colorButtonsPanel.add(new ColorChoice(255, 128, 128, getColorPreview()), gbc); // pinkish red
    			gbc.gridx = 1;
    			gbc.gridy = 0;
    			colorButtonsPanel.add(new ColorChoice(255, 255, 128, getColorPreview()), gbc); // yellowish
    			gbc.gridx = 2;
    			gbc.gridy = 0;
    			colorButtonsPanel.add(new ColorChoice(128, 255, 128, getColorPreview()), gbc); // greenish
    			gbc.gridx = 3;
    			gbc.gridy = 0;
    			colorButtonsPanel.add(new ColorChoice(0, 255, 128, getColorPreview()), gbc); // sea green
    			gbc.gridx = 4;
    			gbc.gridy = 0;
    			colorButtonsPanel.add(new ColorChoice(128, 255, 255, getColorPreview()), gbc); // sky blue
    			gbc.gridx = 5;
    			gbc.gridy = 0;
    			colorButtonsPanel.add(new ColorChoice(0, 128, 255, getColorPreview()), gbc); // ocean blue
    			gbc.gridx = 6;
    			gbc.gridy = 0;
    			colorButtonsPanel.add(new ColorChoice(255, 128, 192, getColorPreview()), gbc); // pink
    			gbc.gridx = 7;
    			gbc.gridy = 0;
    			colorButtonsPanel.add(new ColorChoice(255, 128, 255, getColorPreview()), gbc); // violet

    			gbc.gridx = 0;
    			gbc.gridy = 1;
    			colorButtonsPanel.add(new ColorChoice(255, 0, 0, getColorPreview()), gbc); // red
    			gbc.gridx = 1;
    			gbc.gridy = 1;
    			colorButtonsPanel.add(new ColorChoice(255, 255, 0, getColorPreview()), gbc); // yellow
    			gbc.gridx = 2;
    			gbc.gridy = 1;
    			colorButtonsPanel.add(new ColorChoice(128, 255, 0, getColorPreview()), gbc); // yellow green
    			gbc.gridx = 3;
    			gbc.gridy = 1;
    			colorButtonsPanel.add(new ColorChoice(0, 255, 64, getColorPreview()), gbc);
    			gbc.gridx = 4;
    			gbc.gridy = 1;
    			colorButtonsPanel.add(new ColorChoice(0, 255, 255, getColorPreview()), gbc); // green blue
    			gbc.gridx = 5;
    			gbc.gridy = 1;
    			colorButtonsPanel.add(new ColorChoice(0, 128, 192, getColorPreview()), gbc); // lake blue
    			gbc.gridx = 6;
    			gbc.gridy = 1;
    			colorButtonsPanel.add(new ColorChoice(128,128,192,getColorPreview()),gbc);
    			gbc.gridx = 7;
    			gbc.gridy = 1;
    			colorButtonsPanel.add(new ColorChoice(255,0,255,getColorPreview()),gbc); // magenta

    			gbc.gridx = 0;
    			gbc.gridy = 2;
    			colorButtonsPanel.add(new ColorChoice(128,64,64,getColorPreview()),gbc);
    			gbc.gridx = 1;
    			gbc.gridy = 2;
    			colorButtonsPanel.add(new ColorChoice(255,128,64,getColorPreview()),gbc); // coral pink
    			gbc.gridx = 2;
    			gbc.gridy = 2;
    			colorButtonsPanel.add(new ColorChoice(0,255,0,getColorPreview()),gbc); // green
    			gbc.gridx = 3;
    			gbc.gridy = 2;
    			colorButtonsPanel.add(new ColorChoice(0,128,128,getColorPreview()),gbc); // blue green
    			gbc.gridx = 4;
    			gbc.gridy = 2;
    			colorButtonsPanel.add(new ColorChoice(0,64,128,getColorPreview()),gbc); // cold blue
    			gbc.gridx = 5;
    			gbc.gridy = 2;
    			colorButtonsPanel.add(new ColorChoice(128,128,255,getColorPreview()),gbc); // sky blue
    			gbc.gridx = 6;
    			gbc.gridy = 2;
    			colorButtonsPanel.add(new ColorChoice(128,0,64,getColorPreview()),gbc); // dark pink
    			gbc.gridx = 7;
    			gbc.gridy = 2;
    			colorButtonsPanel.add(new ColorChoice(255,0,128,getColorPreview()),gbc); // violet

    			gbc.gridx = 0;
    			gbc.gridy = 3;
    			colorButtonsPanel.add(new ColorChoice(128,0,0,getColorPreview()),gbc);
    			gbc.gridx = 1;
    			gbc.gridy = 3;
    			colorButtonsPanel.add(new ColorChoice(255,128,0,getColorPreview()),gbc);
    			gbc.gridx = 2;
    			gbc.gridy = 3;
    			colorButtonsPanel.add(new ColorChoice(0,128,0,getColorPreview()),gbc);
    			gbc.gridx = 3;
    			gbc.gridy = 3;
    			colorButtonsPanel.add(new ColorChoice(0,128,64,getColorPreview()),gbc); // blue green
    			gbc.gridx = 4;
    			gbc.gridy = 3;
    			colorButtonsPanel.add(new ColorChoice(0,0,255,getColorPreview()),gbc); // blue
    			gbc.gridx = 5;
    			gbc.gridy = 3;
    			colorButtonsPanel.add(new ColorChoice(0,0,160,getColorPreview()),gbc); // navy blue
    			gbc.gridx = 6;
    			gbc.gridy = 3;
    			colorButtonsPanel.add(new ColorChoice(128,0,128,getColorPreview()),gbc); // plum / violet
    			gbc.gridx = 7;
    			gbc.gridy = 3;
    			colorButtonsPanel.add(new ColorChoice(128,0,255,getColorPreview()),gbc); // violet

    			gbc.gridx = 0;
    			gbc.gridy = 4;
    			colorButtonsPanel.add(new ColorChoice(64, 0, 0, getColorPreview()), gbc);
    			gbc.gridx = 1;
    			gbc.gridy = 4;
    			colorButtonsPanel.add(new ColorChoice(128, 64, 0, getColorPreview()), gbc);
    			gbc.gridx = 2;
    			gbc.gridy = 4;
    			colorButtonsPanel.add(new ColorChoice(0, 64, 0, getColorPreview()), gbc);
    			gbc.gridx = 3;
    			gbc.gridy = 4;
    			colorButtonsPanel.add(new ColorChoice(0,64,64,getColorPreview()),gbc);
    			gbc.gridx = 4;
    			gbc.gridy = 4;
    			colorButtonsPanel.add(new ColorChoice(0,0,128,getColorPreview()),gbc);
    			gbc.gridx = 5;
    			gbc.gridy = 4;
    			colorButtonsPanel.add(new ColorChoice(0,0,64,getColorPreview()),gbc);
    			gbc.gridx = 6;
    			gbc.gridy = 4;
    			colorButtonsPanel.add(new ColorChoice(64,0,64,getColorPreview()),gbc);
    			gbc.gridx = 7;
    			gbc.gridy = 4;
    			colorButtonsPanel.add(new ColorChoice(64,0,128,getColorPreview()),gbc);

    			/*
    			 * sixth row: one black, one yellow, gold, one dark gray, green blue, light gray,
    			 * dark violet and white
    			 */
    			gbc.gridx = 0;
    			// Last row of the grid.
    			gbc.gridy = 5;
    			colorButtonsPanel.add(new ColorChoice(0,0,0,getColorPreview()),gbc);
    			gbc.gridx = 1;
    			gbc.gridy = 5;
    			colorButtonsPanel.add(new ColorChoice(128,128,0,getColorPreview()),gbc);
    			gbc.gridx = 2;
    			gbc.gridy = 5;
    			colorButtonsPanel.add(new ColorChoice(128,128,64,getColorPreview()),gbc);
    			gbc.gridx = 3;
    			gbc.gridy = 5;
    			colorButtonsPanel.add(new ColorChoice(128,128,128,getColorPreview()),gbc);
    			gbc.gridx = 4;
    			gbc.gridy = 5;
    			colorButtonsPanel.add(new ColorChoice(64,128,128,getColorPreview()),gbc);
    			gbc.gridx = 5;
    			gbc.gridy = 5;
    			colorButtonsPanel.add(new ColorChoice(192,192,192,getColorPreview()),gbc);
    			gbc.gridx = 6;
    			gbc.gridy = 5;
    			colorButtonsPanel.add(new ColorChoice(64,0,64,getColorPreview()),gbc);
    			gbc.gridx = 7;
    			gbc.gridy = 5;
    			colorButtonsPanel.add(new ColorChoice(255,255,255,getColorPreview()),gbc);
    		}
    		return colorButtonsPanel;
    	}

    	/**
    	 * Lazily creates the one preview shared by the swatches, the scrollbars and the event
    	 * handler, starting from the committed color.
    	 */
    	private ColorPreview getColorPreview() {
    		if (colorPreview == null) {
    			colorPreview = new ColorPreview(color);
    			colorPreview.setBackground(Constants.BG_COLOR);
    		}
    		return colorPreview;
    	}

    	private Panel getPreviewPane() {
    		if (previewPane == null) {
    			previewPane = new Panel();
    			// Stacks the preview box above its caption label.
    			previewPane.setLayout(new ColumnLayout(ColumnLayout.LEFT, ColumnLayout.TOP, 2, true));
    			previewPane.add(getColorPreview());
    			previewPane.add(new JLabel(CoViMessage.getString("&L#_COLOR_CHOOSER_PREVIEW")));
    		}
    		return previewPane;
    	}

    	/**
    	 * Builds and caches the whole frame content in a GridBagLayout: a caption across row 0,
    	 * then swatches, preview and RGB panel side by side in row 1, and the button row in row 2.
    	 */
    	private Panel getContentPane() {
    		if (contentPane == null) {
    			contentPane = new Panel();
    			GridBagConstraints gbc = new GridBagConstraints();
    			GridBagLayout gbl = new GridBagLayout();
    			contentPane.setBackground(Constants.BG_COLOR);
    			contentPane.setLayout(gbl);
    			gbc.insets.top = 2;
    			gbc.insets.bottom = 2;
    			gbc.insets.left = 2;
    			gbc.insets.right = 2;

    			/*
    			 * upper left - label 'Basic Color' and the color buttons below it
    			 */
    			gbc.gridx = 0;
    			// REMAINDER lets the caption span every column to its right.
    			gbc.gridy = 0;
    			gbc.gridwidth = GridBagConstraints.REMAINDER;
    			gbc.anchor = GridBagConstraints.NORTHWEST;
    			contentPane.add(new JLabel(CoViMessage.getString("&L#_COLOR_CHOOSER_BASIC_COLOR")), gbc);
    			gbc.gridx = 0;
    			gbc.gridy = 1;
    			gbc.gridwidth = 2;
    			gbc.anchor = GridBagConstraints.NORTHWEST;
    			// The swatch grid takes two columns, so the RELATIVE placements that follow start
    			// after it in the same row.
    			contentPane.add(getColorButtonsPanel(), gbc);

    			/*
    			 * upper right - preview: a panel with the preview in upper part and label
    			 * below ('preview'), followed by the RGB panel
    			 */
    			gbc.gridx = GridBagConstraints.RELATIVE;
    			// RELATIVE puts the preview and then the RGB panel right after the last component
    			// added in row 1.
    			gbc.gridy = 1;
    			gbc.gridwidth = 1;
    			gbc.anchor = GridBagConstraints.NORTH;
    			contentPane.add(getPreviewPane(), gbc);
    			gbc.gridx = GridBagConstraints.RELATIVE;
    			gbc.gridy = 1;
    			gbc.gridwidth = 1;
    			gbc.anchor = GridBagConstraints.NORTHWEST;
    			contentPane.add(getRgbPanel(), gbc);
    			// The buttons are created here and nowhere else, which is why the constructors can
    			// only attach listeners after this pane exists.
    			buttonPanel = new Panel();
    			buttonPanel.setLayout(new RowLayout(RowLayout.CENTER, RowLayout.CENTER));
    			buttonPanel.setBackground(Constants.BG_COLOR);
    			okayButton = new Button(CoViMessage.getString("&L#M_OK"));
    			okayButton.setBackground(Constants.BUTTONS_BG_COLOR);
    			cancelButton = new Button(CoViMessage.getString("&L#M_CANCEL"));
    			cancelButton.setBackground(Constants.BUTTONS_BG_COLOR);
    			buttonPanel.add(okayButton);
    			buttonPanel.add(cancelButton);
    			// Only these five flags get a Save button. Changing the flag later with
    			// setParentEventFlag does not add or remove the button, since the pane is not
    			// rebuilt, but it still decides which property a save writes.
    			if (parentEventFlag == 811
    					|| parentEventFlag == 809
    					|| parentEventFlag == 810
    					|| parentEventFlag == 838
    					|| parentEventFlag == 836) {
    				saveButton = new Button(CoViMessage.getString("&L#M_SAVE"));
    				saveButton.setBackground(Constants.BUTTONS_BG_COLOR);
    				buttonPanel.add(saveButton);
    			}
    			gbc.gridx = 0;
    			gbc.gridy = 2;
    			// The constraints object is replaced here with wider insets, which only affect the
    			// button row added after it.
    			gbc.insets = new Insets(10, 10, 10, 10);
    			contentPane.add(buttonPanel, gbc);
    		}
    		return contentPane;
    	}

    	/**
    	 * Lays out three channel blocks of two grid rows each: a label on the left spanning both
    	 * rows, with the text field in the upper row and the scrollbar in the lower row beside it.
    	 */
    	private Panel getRgbPanel() {
    		if (rgbPanel == null) {
    			rgbPanel = new Panel();
    			GridBagLayout gbl = new GridBagLayout();
    			rgbPanel.setLayout(gbl);
    			GridBagConstraints gbc = new GridBagConstraints();

    			// row 1 - red
    			JLabel label = new JLabel(CoViMessage.getString("&L#_COLOR_CHOOSER_RED"));
    			label.setHorizontalAlignment(SwingConstants.RIGHT);
    			gbc.gridx = 0;
    			gbc.gridy = 0;
    			gbc.gridwidth = 1;
    			// gridheight 2 makes the label cover both the text field row and the scrollbar
    			// row.
    			gbc.gridheight = 2;
    			gbc.ipadx = 0;
    			gbc.fill = GridBagConstraints.NONE;
    			gbc.anchor = GridBagConstraints.NORTHEAST;
    			gbc.insets = new Insets(2, 4, 2, 4);
    			gbl.setConstraints(label, gbc);
    			rgbPanel.add(label);
    			gbc.gridx = 1;
    			gbc.gridy = 0;
    			gbc.gridwidth = 1;
    			gbc.gridheight = 1;
    			gbc.ipadx = 0;
    			gbc.fill = GridBagConstraints.HORIZONTAL;
    			gbc.anchor = GridBagConstraints.NORTHEAST;
    			gbl.setConstraints(getTxtRed(), gbc);
    			rgbPanel.add(getTxtRed());
    			gbc.gridx = 1;
    			gbc.gridy = 1;
    			gbc.gridwidth = 1;
    			gbc.gridheight = 1;
    			// ipadx widens the scrollbar by 30 pixels beyond its natural width; the text
    			// fields keep 0.
    			gbc.ipadx = 30;
    			gbc.fill = GridBagConstraints.HORIZONTAL;
    			gbc.anchor = GridBagConstraints.NORTHEAST;
    			gbl.setConstraints(getScrRed(), gbc);
    			rgbPanel.add(getScrRed());

    			// row 2 - green
    			label = new JLabel(CoViMessage.getString("&L#_COLOR_CHOOSER_GREEN"));
    			label.setHorizontalAlignment(SwingConstants.RIGHT);
    			gbc.gridx = 0;
    			gbc.gridy = 2;
    			gbc.gridwidth = 1;
    			gbc.gridheight = 2;
    			gbc.ipadx = 0;
    			gbl.setConstraints(label, gbc);
    			gbc.fill = GridBagConstraints.NONE;
    			gbc.anchor = GridBagConstraints.NORTHEAST;
    			rgbPanel.add(label);
    			gbc.gridx = 1;
    			gbc.gridy = 2;
    			gbc.gridwidth = 1;
    			gbc.gridheight = 1;
    			gbc.ipadx = 0;
    			gbc.fill = GridBagConstraints.HORIZONTAL;
    			gbc.anchor = GridBagConstraints.NORTHEAST;
    			gbl.setConstraints(getTxtGreen(), gbc);
    			rgbPanel.add(getTxtGreen());
    			gbc.gridx = 1;
    			gbc.gridy = 3;
    			gbc.gridwidth = 1;
    			gbc.gridheight = 1;
    			gbc.ipadx = 30;
    			gbc.fill = GridBagConstraints.HORIZONTAL;
    			gbc.anchor = GridBagConstraints.NORTHEAST;
    			gbl.setConstraints(getScrGreen(), gbc);
    			rgbPanel.add(getScrGreen());

    			// row 3 - blue
    			label = new JLabel(CoViMessage.getString("&L#_COLOR_CHOOSER_BLUE"));
    			label.setHorizontalAlignment(SwingConstants.RIGHT);
    			gbc.gridx = 0;
    			gbc.gridy = 4;
    			gbc.gridwidth = 1;
    			gbc.gridheight = 2;
    			gbc.ipadx = 0;
    			gbl.setConstraints(label, gbc);
    			gbc.fill = GridBagConstraints.NONE;
    			gbc.anchor = GridBagConstraints.NORTHEAST;
    			rgbPanel.add(label);
    			gbc.gridx = 1;
    			gbc.gridy = 4;
    			gbc.gridwidth = 1;
    			gbc.gridheight = 1;
    			gbc.ipadx = 0;
    			gbc.fill = GridBagConstraints.HORIZONTAL;
    			gbc.anchor = GridBagConstraints.NORTHEAST;
    			gbl.setConstraints(getTxtBlue(), gbc);
    			rgbPanel.add(getTxtBlue());
    			gbc.gridx = 1;
    			gbc.gridy = 5;
    			gbc.gridwidth = 1;
    			gbc.gridheight = 1;
    			gbc.ipadx = 30;
    			gbc.fill = GridBagConstraints.HORIZONTAL;
    			gbc.anchor = GridBagConstraints.NORTHEAST;
    			gbl.setConstraints(getScrBlue(), gbc);
    			rgbPanel.add(getScrBlue());
    		}
    		return rgbPanel;
    	}

    	private Scrollbar getScrBlue() {
    		if (scrBlue == null) {
    			// Values run from 0 to 255 (see SCROLLBAR_MAX_VALUE). The start value comes from
    			// the preview's working color.
    			scrBlue = new Scrollbar(Scrollbar.HORIZONTAL, 0, 50, 0, SCROLLBAR_MAX_VALUE);
    			scrBlue.setValue(getColorPreview().getColor().getBlue());
    		}
    		return scrBlue;
    	}

    	private Scrollbar getScrGreen() {
    		if (scrGreen == null) {
    			scrGreen = new Scrollbar(Scrollbar.HORIZONTAL, 0, 50, 0, SCROLLBAR_MAX_VALUE);
    			scrGreen.setValue(getColorPreview().getColor().getGreen());
    		}
    		return scrGreen;
    	}

    	private Scrollbar getScrRed() {
    		if (scrRed == null) {
    			scrRed = new Scrollbar(Scrollbar.HORIZONTAL, 0, 50, 0, SCROLLBAR_MAX_VALUE);
    			scrRed.setValue(getColorPreview().getColor().getRed());
    		}
    		return scrRed;
    	}

    	private TextField getTxtBlue() {
    		if (txtBlue == null) {
    			txtBlue = new TextField();
    			// The channel text fields only display values and cannot be typed into; scrollbar
    			// moves and ColorPreview.setColor write their text.
    			txtBlue.setEditable(false);
    			txtBlue.setEnabled(false);
    			txtBlue.setText(Integer.toString(getColorPreview().getColor().getBlue()));
    		}
    		return txtBlue;
    	}

    	private TextField getTxtGreen() {
    		if (txtGreen == null) {
    			txtGreen = new TextField();
    			txtGreen.setEditable(false);
    			txtGreen.setEnabled(false);
    			txtGreen.setText(Integer.toString(getColorPreview().getColor().getGreen()));
    		}
    		return txtGreen;
    	}

    	private TextField getTxtRed() {
    		if (txtRed == null) {
    			txtRed = new TextField();
    			txtRed.setEditable(false);
    			txtRed.setEnabled(false);
    			txtRed.setText(Integer.toString(getColorPreview().getColor().getRed()));
    		}
    		return txtRed;
    	}

    	/**
    	 * Returns the flag that picks the Save button and the property key a save writes.
    	 */
    	public int getParentEventFlag() {
    		return parentEventFlag;
    	}

    	public void setParentEventFlag(int parentEventFlag) {
    		this.parentEventFlag = parentEventFlag;
    	}

    	/*************************** private inner classes ***************************/
    	private class EventHandler extends WindowAdapter implements ActionListener {
    		/**
    		 * Closing the window acts like Cancel: the preview goes back to the committed color
    		 * and listeners get id 2. The frame is neither hidden nor disposed here.
    		 */
    		public void windowClosing(WindowEvent e) {
    			getColorPreview().setColor(color);
    			ColorChooserEvent ce = new ColorChooserEvent(
    					ColorChooser.this,2,color);
    			processColorChooserEvent(ce);
    		}

    		public void actionPerformed(ActionEvent e) {
    			Object source = e.getSource();
    			if (source == okayButton) {
    				// OK commits the working color before the event is built, so getColor and the
    				// event both carry the new value.
    				color = getColorPreview().getColor();
    				ColorChooserEvent ce = new ColorChooserEvent(
    						ColorChooser.this,1,color);
    				processColorChooserEvent(ce);
    			} else if (source == cancelButton) {
    				// Cancel discards the working color by putting the committed one back into the
    				// preview, scrollbars and text fields.
    				getColorPreview().setColor(color);
    				ColorChooserEvent ce = new ColorChooserEvent(
    						ColorChooser.this,2,color);
    				processColorChooserEvent(ce);
    			} else if (source == saveButton) {
    				// in case the save button was hit, store the current color in RGB int format
    				// in the user properties
    				System.out.println("ColorChooser:actionPerformed() got click on Save button");
    				color = getColorPreview().getColor();
    				try {
    					// Missing props give a new empty Properties, so a first save creates the
    					// file content with just this key.
    					Properties uProps = FileUtil.loadUserProps();
    					if (uProps == null) {
    						uProps = new Properties();
    					}
    					// getRGB packs alpha, red, green and blue into one int with alpha in the
    					// top byte. Colors built from three channels are opaque, so the int is
    					// negative: white 255,255,255 gives 0xFFFFFFFF, which is stored as "-1",
    					// and black gives -16777216.
    					int colorRGBInt = color.getRGB();
    					System.out.println("ColorChooser:actionPerformed() current color in RGB binary format = " + Integer.toBinaryString(colorRGBInt));
    					String colorRGBIntStr = Integer.toString(colorRGBInt);
    					// The flag picks the property key; several flags share a key, and a flag
    					// with no branch here stores the props unchanged.
    					if (parentEventFlag == 811) {
    						uProps.setProperty("stickynote.bg.rgb", colorRGBIntStr);
    					} else if (parentEventFlag == 838
    								|| parentEventFlag == 809) {
    						uProps.setProperty("blackout.bg.rgb", colorRGBIntStr);
    					} else if (parentEventFlag == 836
    								|| parentEventFlag == 810) {
    						uProps.setProperty("highlight.bg.rgb", colorRGBIntStr);
    					} else if (parentEventFlag == 837) {
    						uProps.setProperty("highlight.text.rgb", colorRGBIntStr);
    					}
    					// Any exception from loading or storing is only printed, and the code goes
    					// on to notify listeners either way.
    					FileUtil.storeUserProps(uProps);
    				} catch (Exception ex) {
    					System.out.println("ColorChooser:actionPerformed() error during storing annotation bgcolor props = "
    							+ ex.getMessage());
    				}
    				// next, notify the listeners, leaving it up to them
    				// to pick up the correct bg color for the annotation type
        			ColorChooserEvent ce = new ColorChooserEvent(ColorChooser.this, 3, color);
        			// Listeners get id 3 with the committed color, even when the properties could
        			// not be written.
        			processColorChooserEvent(ce);
    			}
    		}
    	}

    	/**
    	 * Holds the working color and paints it, and keeps the three text fields and scrollbars in
    	 * step with it. It receives swatch clicks as a ColorChoiceListener and scrollbar moves as
    	 * an AdjustmentListener.
    	 */
    	private class ColorPreview extends Component 
    				implements ColorChoiceListener,AdjustmentListener {

    		private static final long serialVersionUID = 2L;

    		private Color color;

    		/**
    		 * Fixed 70 by 50 size, returned as minimum, preferred and maximum size so layouts
    		 * never stretch or shrink the box.
    		 */
    		private Dimension size = new Dimension(70,50);

    		public ColorPreview(Color color) {
    			setColor(color);
    		}

    		/**
    		 * A swatch click replaces the whole working color, and setColor moves all three
    		 * scrollbars and text fields to match.
    		 */
    		public void selectedColor(ColorChoiceEvent ce) {
    			setColor(ce.getColor());
    		}

    		/**
    		 * Changes only the channel of the scrollbar that fired and keeps the other two.
    		 * Example: working color 10,20,30 and the red scrollbar moved to 200 gives 200,20,30
    		 * and the red field shows "200".
    		 */
    		public void adjustmentValueChanged(AdjustmentEvent e) {
    			Object source = e.getSource();
    			int value = e.getValue();
    			// The other channels are read from the current working color before one of them is
    			// replaced.
    			int red = getColorPreview().getColor().getRed();
    			int blue = getColorPreview().getColor().getBlue();
    			int green = getColorPreview().getColor().getGreen();
    			if (source == getScrRed()) {
    				super.requestFocus();
    				// The value is within 0 to 255 because of the scrollbar range, so the Color
    				// constructor gets a valid channel.
    				color = new Color(value,green,blue);
    				getTxtRed().setText(Integer.toString(value));
    				super.repaint();
    			} else if (source == getScrGreen()) {
    				super.requestFocus();
    				color = new Color(red,value,blue);
    				getTxtGreen().setText(Integer.toString(value));
    				super.repaint();
    			} else if (source == getScrBlue()) {
    				super.requestFocus();
    				color = new Color(red,green,value);
    				getTxtBlue().setText(Integer.toString(value));
    				super.repaint();
    			}    		
    		}

    		/**
    		 * Private, so outside this class only ColorChooser reads the working color; OK and
    		 * Save copy it into the committed field.
    		 */
    		private Color getColor() {
    			return color;
    		}

    		/**
    		 * Pushes a color into the text fields and scrollbars, then stores and repaints it.
    		 * Scrollbar.setValue fires no AdjustmentEvent, so this does not loop back through
    		 * adjustmentValueChanged.
    		 */
    		public void setColor(Color color) {
    			// An equal color is skipped, so nothing is updated or repainted; the null check
    			// lets the first call from the constructor always go through.
    			if (this.color == null || !this.color.equals(color)) {
    				int red = color.getRed();
    				int blue = color.getBlue();
    				int green = color.getGreen();
    				getTxtRed().setText(Integer.toString(red));
    				getTxtGreen().setText(Integer.toString(green));
    				getTxtBlue().setText(Integer.toString(blue));
    				getScrRed().setValue(red);
    				getScrGreen().setValue(green);
    				getScrBlue().setValue(blue);
    				// The field is assigned only after the widgets are updated.
    				this.color = color;
    				super.repaint();
    			}  		
    		}

    		/* overridden methods */
    		public Dimension getMaximumSize() {
    			// Same Dimension object for all three size queries.
    			return size;
    		}

    		public Dimension getMinimumSize() {
    			return size;
    		}

    		public Dimension getPreferredSize() {
    			return size;
    		}

    		/**
    		 * Fills the box with the working color, then draws a black frame around it. fillRect
    		 * and drawRect both use size minus one, so the 70 by 50 outline ends on the last pixel
    		 * row and column.
    		 */
    		public void paint(Graphics g) {
    			g.setColor(color);
    			g.fillRect(0,0,size.width - 1,size.height - 1);
    			g.setColor(Color.black);
    			g.drawRect(0,0,size.width - 1,size.height - 1);
    		}
    		/* end of overridden methods */

    	}

}
