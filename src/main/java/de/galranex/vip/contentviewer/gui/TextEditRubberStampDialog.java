/*
 * Edits one text entry of the shared rubber stamp template in a fixed-size frame. The constructor
 * takes the template from ExpensiveLoadingActions.stampTmplt and builds the widgets. getRSTextProp
 * then finds the entry whose "text" property matches the given text and copies its stored settings
 * into the radio buttons, checkbox and colour swatch fields. The font and colour buttons keep
 * their choices in fields. OK runs setRSTextProp, which writes the widget states and those fields
 * into the entry's Properties and its setters, publishes the template back to the static field and
 * sets ok_Flag. Cancel and closing the window dispose the frame without writing anything.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.annotation.RubberStampTemplate;
import de.galranex.vip.contentviewer.annotation.RubberStampText;
import de.galranex.vip.contentviewer.manager.action.ExpensiveLoadingActions;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Frame for editing the text, alignment, font, colours and background mode
 * of a rubber stamp text entry of the current rubber stamp template.
 */

public class TextEditRubberStampDialog extends JFrame {
	/**
	 * When selected, getBackGround reports mode 1. It is selected by default, so the background
	 * starts opaque unless the stored entry says otherwise.
	 */
	private JRadioButton OpaqueRadiobtn;

	/**
	 * Makes the three horizontal alignment buttons mutually exclusive; buttonGroup2 does the same
	 * for the vertical buttons and buttonGroup3 for the background mode buttons.
	 */
	private ButtonGroup buttonGroup1;

	private JButton cancelButton;

	/**
	 * Opens a JFontChooser. The chosen font, size and style stay in font, fontHeight and fontStyle
	 * until OK writes them.
	 */
	private JButton fontButton;

	private JRadioButton haCentreRadiobtn;

	private JRadioButton haLeftRadiobtn;

	private JRadioButton haRightRadiobtn;

	private JFormattedTextField jFormattedTextField1;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JLabel jLabel3;

	private JLabel jLabel4;

	private JPanel jPanel1;

	private JPanel jPanel2;

	private JPanel jPanel4;

	private JPanel jPanel7;

	private JPanel jPanel9;

	/**
	 * Holds the stamp text. OK stores its raw content in the entry's text property.
	 */
	private JTextField jTextField1;

	/**
	 * Shows a font name only. It is filled from textFontName on load and from the chooser, but
	 * never read back; the name written on OK comes from the font field.
	 */
	private JTextField jTextField2;

	/**
	 * Swatch for the text colour: its background is set to the loaded or chosen colour, and it
	 * holds no text.
	 */
	private JTextField jTextField3;

	/**
	 * Swatch for the background colour, filled the same way as jTextField3.
	 */
	private JTextField jTextField4;

	private JButton okButton;

	/**
	 * AWT Checkbox read through getState; checked maps to textStretch 1 and unchecked to 0.
	 */
	private Checkbox strectchChkBx;

	private JButton textcolorButton;

	private JRadioButton transparentRadiobtn;

	private JRadioButton vaBottomRadiobtn;

	private JRadioButton vaCenterRadiobtn;

	private JRadioButton vaTopRadiobtn;

	private JButton bgcolorButton;

	private ButtonGroup buttonGroup2;

	private ButtonGroup buttonGroup3;

	private static final long serialVersionUID = 1L;

    public boolean debugM = false;

    private int appletKey; // Tells which applet it is belong to

    EditRubberStampDialog Edialog;

    public boolean ok_Flag = false;

  private EventHandler eventHandler = new EventHandler();

  /**
   * Cache filled by getTextArea; it stays null while jTextField1 is null.
   */
  private JTextField JT = null;

  /**
   * Working template taken from the static field at construction. setRSTextProp edits its entries
   * in place and returns this same object.
   */
  RubberStampTemplate rstl;

  /**
   * Assigned only on OK, so after Cancel or a window close it keeps its previous value, null for a
   * fresh dialog.
   */
  public RubberStampTemplate rstempl;

  /**
   * Start colour for the text colour chooser. It is null until a colour is picked and then holds
   * the last pick; loading an entry does not set it.
   */
  Color fginitialcolor = null;

  Color bginitialcolor=null;

  /**
   * The four ints below cache the last results of the getters: alignments use 0, 1, 2 for
   * left/top, centre, right/bottom, txtBgMode uses 1 for opaque and 0 for transparent, and stretch
   * uses 1 for checked.
   */
  int verticalAlignment = 0;

  int horizontalAlignment = 0;

  int txtBgMode = 0;

  int stretch = 0;

  /**
   * Text given to the constructor to find the entry; replaced by the field's content when
   * setRSTextProp writes the entry back.
   */
  String text = "";

  String ID = "";

  /**
   * RGB parts written to fgRed, fgGreen and fgBlue on OK. They start at 0 and are overwritten by
   * the loaded entry or by the chooser, so an untouched colour is written back unchanged; with
   * neither, OK writes 0, 0, 0.
   */
  Integer fgredColor = 0, fggreenColor = 0, fgblueColor = 0;

  Integer bgredColor = 0, bggreenColor = 0, bgblueColor = 0;

  /**
   * Set only by the font chooser; while it is null, OK leaves textFontName as stored.
   */
  Font font = null;

  /**
   * Chosen font size. OK writes textHeight only when the size is above 0, so the initial 0 leaves
   * the stored height alone.
   */
  Integer fontHeight = 0;

  /**
   * Chosen font style; setRSTextProp acts only on the values 1 and 2.
   */
  Integer  fontStyle=0;

  /**
   * ID of the entry being edited. getRSTextProp sets it, and setRSTextProp reuses it, so the edit
   * still reaches the entry after its text has changed.
   */
  String rsTextID = null;

  int textR = 0, textB = 0, textG = 0;

    /**
     * The order matters. rstl must be set before getRSTextProp reads it, and initComponents must
     * create the widgets before getRSTextProp selects buttons and fills fields. The stamp text
     * field itself is not filled here; setText does that.
     */
    public TextEditRubberStampDialog(int appletKey,String text) {
      this.appletKey = appletKey;
      this.text = text;
      rstl = ExpensiveLoadingActions.stampTmplt;
      setTitle("Edit Rubber Stamp");
      initComponents();
      getRSTextProp(text);
    }

    private void initComponents() {
    	jFormattedTextField1 = new JFormattedTextField();
		buttonGroup1 = new ButtonGroup();
		buttonGroup2 = new ButtonGroup();
		buttonGroup3 = new ButtonGroup();
		jPanel2 = new JPanel();
		jPanel1 = new JPanel();
		jTextField1 = new JTextField();
		jPanel4 = new JPanel();
		haLeftRadiobtn = new JRadioButton();
		haCentreRadiobtn = new JRadioButton();
		haRightRadiobtn = new JRadioButton();
		cancelButton = new JButton();
		okButton = new JButton();
		fontButton = new JButton();
		textcolorButton = new JButton();
		strectchChkBx = new Checkbox();
		jPanel9 = new JPanel();
		transparentRadiobtn = new JRadioButton();
		OpaqueRadiobtn = new JRadioButton();
		jPanel7 = new JPanel();
		vaTopRadiobtn = new JRadioButton();
		vaCenterRadiobtn = new JRadioButton();
		vaBottomRadiobtn = new JRadioButton();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jTextField2 = new JTextField();
		jTextField3 = new JTextField();
		jTextField4 = new JTextField();
		bgcolorButton = new JButton();
      final JRadioButton haAlignGroup = new JRadioButton("Radio Button 1");
      final JRadioButton vaAlignGroup = new JRadioButton("Radio Button 2");
      final JRadioButton bgModeGroup = new JRadioButton("Radio Button 3");
		
		haAlignGroup.add(haLeftRadiobtn);
		haAlignGroup.add(haCentreRadiobtn);
		haAlignGroup.add(haRightRadiobtn);
		
		vaAlignGroup.add(vaTopRadiobtn);
		vaAlignGroup.add(vaCenterRadiobtn);
		vaAlignGroup.add(vaBottomRadiobtn);
		
		bgModeGroup.add(transparentRadiobtn);
		bgModeGroup.add(OpaqueRadiobtn);

		// One handler serves the window and all five buttons; actionPerformed tells them apart by
		// comparing the event source.
		addWindowListener(eventHandler);
		fontButton.addActionListener(eventHandler);
		cancelButton.addActionListener(eventHandler);
		okButton.addActionListener(eventHandler);
		textcolorButton.addActionListener(eventHandler);
		bgcolorButton.addActionListener(eventHandler);

		jFormattedTextField1.setText("jFormattedTextField1");

		// A close through the window frame disposes the frame without the OK path, so ok_Flag
		// stays false and nothing is written.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		jPanel4.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "harizantal align")));

		buttonGroup1.add(haLeftRadiobtn);
		// Left here, Center at vaCenterRadiobtn and Opaque at OpaqueRadiobtn are the defaults kept
		// for any setting the stored entry lacks.
		haLeftRadiobtn.setSelected(true);
		haLeftRadiobtn.setText("Left");

		buttonGroup1.add(haCentreRadiobtn);
		haCentreRadiobtn.setText("Centre");

		buttonGroup1.add(haRightRadiobtn);
		haRightRadiobtn.setText("Right");

		final GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		
		jPanel4.setLayout(jPanel4Layout);
		
		jPanel4Layout.setHorizontalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(jPanel4Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(haLeftRadiobtn).addComponent(haCentreRadiobtn).addComponent(haRightRadiobtn)).addContainerGap(26, Short.MAX_VALUE)));

		jPanel4Layout.setVerticalGroup(
				jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(jPanel4Layout.createSequentialGroup().addContainerGap().addComponent(haLeftRadiobtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(haCentreRadiobtn)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(haRightRadiobtn).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		cancelButton.setText("Cancel");

		okButton.setText("OK    ");

		fontButton.setText("Font");

		textcolorButton.setText("Text Color");

		strectchChkBx.setLabel("Stretch To Fit");

		jPanel9.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Background")));

		buttonGroup3.add(transparentRadiobtn);
		transparentRadiobtn.setText("Transparent");

		buttonGroup3.add(OpaqueRadiobtn);
		OpaqueRadiobtn.setSelected(true);
		OpaqueRadiobtn.setText("Opaque");

		final GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
		
		jPanel9.setLayout(jPanel9Layout);
		
		jPanel9Layout.setHorizontalGroup(
				jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(jPanel9Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(transparentRadiobtn).addComponent(OpaqueRadiobtn)).addContainerGap(20, Short.MAX_VALUE)));

		jPanel9Layout.setVerticalGroup(
				jPanel9Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(jPanel9Layout.createSequentialGroup().addContainerGap().addComponent(transparentRadiobtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(OpaqueRadiobtn)
				.addContainerGap(29, Short.MAX_VALUE)));

		jPanel7.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Verticle align")));

		buttonGroup2.add(vaTopRadiobtn);
		vaTopRadiobtn.setText("Top");

		buttonGroup2.add(vaCenterRadiobtn);
		
		vaCenterRadiobtn.setSelected(true);
		vaCenterRadiobtn.setText("Center");

		buttonGroup2.add(vaBottomRadiobtn);
		vaBottomRadiobtn.setText("Bottom");

		final GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
		jPanel7.setLayout(jPanel7Layout);
		jPanel7Layout.setHorizontalGroup(
				jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(jPanel7Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(vaTopRadiobtn).addComponent(vaCenterRadiobtn).addComponent(vaBottomRadiobtn)).addContainerGap(30, Short.MAX_VALUE)));

		jPanel7Layout.setVerticalGroup(
				jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(jPanel7Layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(vaTopRadiobtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(vaCenterRadiobtn).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(vaBottomRadiobtn).addContainerGap()));

		// These labels only list the insertion macros; nothing in this class expands them.
		jLabel1.setText("Insertion Macros");

		jLabel2.setText("%d = Date");

		jLabel3.setText("%t = Time");

		jLabel4.setText("%u = User Name");

		jTextField2.setText("");

		jTextField3.setText("");

		jTextField4.setText("");

		bgcolorButton.setText("Background Color");
		final GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// jPanel1 holds every control: the text field across the top, the three option panels
		// beneath it, then the stretch checkbox, the font and colour rows, the macro labels, and
		// OK and Cancel.
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
								.addGap(10, 10, 10)
								.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(strectchChkBx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addGroup(jPanel1Layout.createSequentialGroup()
												.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(jPanel1Layout.createSequentialGroup().addComponent(textcolorButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
																.addGroup(jPanel1Layout.createSequentialGroup().addComponent(fontButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, 82, Short.MAX_VALUE)))
												.addGap(46, 46, 46)
												.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
														.addGroup(jPanel1Layout.createSequentialGroup()
																.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																		.addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
																		.addGroup(GroupLayout.Alignment.TRAILING,jPanel1Layout.createSequentialGroup().addComponent(jLabel3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
																.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
																.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
																		.addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLabel4).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(cancelButton))))
										.addGap(10, 10, 10))
										.addGroup(jPanel1Layout.createSequentialGroup().addComponent(bgcolorButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))))
										.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
												.addComponent(jTextField1, GroupLayout.Alignment.LEADING)
												.addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup().addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
														.addContainerGap()));

		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
				.addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(jPanel1Layout.createSequentialGroup()
														.addGap(24, 24, 24)
														.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
																.addGroup(jPanel1Layout.createSequentialGroup().
																		addComponent(strectchChkBx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(28, 28, 28)
																		.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(fontButton).addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(textcolorButton).addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 8, Short.MAX_VALUE)
																		.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(bgcolorButton).addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
																		.addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																				.addComponent(jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel3).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel4).addComponent(cancelButton))
																				.addGap(21, 21, 21))))
																				.addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																						.addComponent(okButton).addGap(60, 60, 60)))));

		// jPanel2 only wraps jPanel1 with a trailing gap, and the content pane places jPanel2 with
		// a 10-pixel right margin.
		final GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup()
				.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 10, Short.MAX_VALUE)));

		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		final GroupLayout contentPaneLayout = new GroupLayout(getContentPane());
		getContentPane().setLayout(contentPaneLayout);
		contentPaneLayout.setHorizontalGroup(
				contentPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, contentPaneLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE,
						Short.MAX_VALUE).addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(10, 10, 10)));

		contentPaneLayout.setVerticalGroup(contentPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(contentPaneLayout.createSequentialGroup().addContainerGap().addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));

		// The size is fixed after pack computes it from the layouts above.
		setResizable(false);
		pack();

    // Centring runs after pack, so the frame's final size is already set when its location is
    // computed.
    this.setLocation(GraphicToolkit.centerFrame(this));
  }


  /**
   * Returns jTextField1 through the JT cache. If jTextField1 were null, it would return the cached
   * value, which starts null, and setText, setEditable and getText would then throw
   * NullPointerException.
   */
  private JTextField getTextArea() {

    if (jTextField1 != null) {
      JT = jTextField1;
    }
    return JT;

  }

  /**
   * setText
   *
   * @param str
   *          String
   */
  public void setText(String str) {

    // The constructor never fills the field, so the text shown comes only from this call or from
    // typing.
    getTextArea().setText(str);
  }

  /**
   * setEditable
   *
   * @param truth
   *          boolean
   */
  public void setEditable(boolean truth) {

    // Only the stamp text field is affected; the option buttons and colour buttons stay usable.
    getTextArea().setEditable(truth);
  }

  /**
   * getText
   *
   * @return String
   */
  public String getText() {
    // Rebuilds the text so each line break becomes CRLF. The tokenizer returns \r and \n as
    // separate tokens; each \n becomes \r\n and each \r is dropped. Both "a\r\nb" and "a\nb" give
    // "a\r\nb", while a lone \r as in "a\rb" gives "ab". setRSTextProp reads the field directly
    // and does not use this form.
    String s = getTextArea().getText(), newstring = "";

    StringTokenizer stok = new StringTokenizer(s, "\r\n", true);
    String stoken = "";
    while (stok.hasMoreTokens()) {
      stoken = stok.nextToken();
      if (stoken.equals("\n")) {
        newstring += "\r\n";
      } else if (stoken.equals("\r")) {
        continue;
      } else {
        newstring += stoken;
      }
    }

    return newstring;
  }

  public int getHorizontalAlignment() {

    // Maps the selection to 0 Left, 1 Centre, 2 Right. The else branch also returns 2 when neither
    // Left nor Centre is selected.
    if (haLeftRadiobtn.isSelected()) {
      horizontalAlignment = 0;
    } else if (haCentreRadiobtn.isSelected()) {
      horizontalAlignment = 1;
    } else {
      horizontalAlignment = 2;
    }
    return horizontalAlignment;
  }

  public int getVerticalAlignment() {
    // Uses the same scheme, 0 Top, 1 Center, 2 Bottom; anything else falls to Bottom.
    if (vaTopRadiobtn.isSelected()) {
      verticalAlignment = 0;
    } else if (vaCenterRadiobtn.isSelected()) {
      verticalAlignment = 1;
    } else {
      verticalAlignment = 2;
    }
    return verticalAlignment;
  }

  public void setHorizontalAlignment(int alignment) {

    // Inverse of getHorizontalAlignment for 0 and 1. Any other value, negative or above 2, selects
    // Right, so a stored 7 reads back as 2.
    if (alignment == 0) {
      haLeftRadiobtn.setSelected(true);
    } else if (alignment == 1) {
      haCentreRadiobtn.setSelected(true);
    } else {
      haRightRadiobtn.setSelected(true);
    }

  }

  public void setVerticalAlignment(int alignment) {

    // Any value other than 0 or 1 selects Bottom and reads back as 2.
    if (alignment == 0) {
      vaTopRadiobtn.setSelected(true);
    } else if (alignment == 1) {
      vaCenterRadiobtn.setSelected(true);
    } else {
      vaBottomRadiobtn.setSelected(true);
    }

  }

  public int getBackGround() {
    // Returns 1 only for Opaque, so here transparent is the fallback even though Opaque is the
    // start state.
    if (OpaqueRadiobtn.isSelected()) {
      txtBgMode = 1;

    } else {
      txtBgMode = 0;
    }
    return txtBgMode;
  }

  public void setBackGround(int mode) {
    // Only 0 selects Transparent; any other mode, such as 2, selects Opaque and reads back as 1.
    if (mode == 0) {
      transparentRadiobtn.setSelected(true);
    } else {
      OpaqueRadiobtn.setSelected(true);
    }
  }

  public void setStretch(int str) {
    // 0 unchecks the box; any other value checks it, and getStretch then reports 1.
    if (str == 0) {
      strectchChkBx.setState(false);
    } else {
      strectchChkBx.setState(true);
    }
  }

  public int getStretch() {
    if (strectchChkBx.getState() == false) {
      stretch = 0;
    } else {
      stretch = 1;
    }
    return stretch;
  }

  public void getRSTextProp(String text) {

    // A null or empty text loads nothing and leaves rsTextID unset, so the widgets keep their
    // defaults.
    if (text == null || text.equals(""))
      return;
    // Raw Vector of RubberStampText entries, hence the cast below.
    Vector vrsText = rstl.getRubberStampTextData();

    for (int i = 0; i < vrsText.size(); i++) {
      RubberStampText rs = (RubberStampText) vrsText.elementAt(i);

      // The text match only supplies the ID. The next test then loads every entry carrying that
      // ID, the matching one included, so with duplicate IDs the later entry's values win. On the
      // first call, entries before the match are skipped because rsTextID is still null.
      if (rs.getProperties().getProperty("text", "").equals(text)) {
        rsTextID = rs.getProperties().getProperty("ID", "");
      }
      if (rs.getProperties().getProperty("ID", "").equals(rsTextID)) {

        Properties prop = rs.getProperties();

        // Each of these four numeric properties is applied only when present and non-empty. A
        // non-numeric value makes Integer.parseInt throw NumberFormatException, which propagates
        // out of the constructor.
        if ((prop.getProperty("vAlignment") != null)
            && ((prop.getProperty("vAlignment", "")).length() > 0)) {
          setVerticalAlignment(Integer.parseInt(prop.getProperty("vAlignment",
              "")));

        }
        if ((prop.getProperty("hAlignment") != null)
            && ((prop.getProperty("hAlignment", "")).length() > 0)) {
          setHorizontalAlignment(Integer.parseInt(prop.getProperty(
              "hAlignment", "")));
        }
        if ((prop.getProperty("txtBgMode") != null)
            && ((prop.getProperty("txtBgMode", "")).length() > 0)) {
          setBackGround(Integer.parseInt(prop.getProperty("txtBgMode", "")));
        }
        if ((prop.getProperty("textStretch") != null)
            && ((prop.getProperty("textStretch", "")).length() > 0)) {
          setStretch(Integer.parseInt(prop.getProperty("textStretch", "")));
        }
        if ((prop.getProperty("textFontName") != null)
            && ((prop.getProperty("textFontName", "")).length() > 0)) {
          // Only the name is shown. The font field stays null, so OK rewrites textFontName only if
          // a font is chosen in this dialog.
          jTextField2.setText(prop.getProperty("textFontName", ""));

        }
        // All three parts must be present. They are kept in the fg fields, so OK writes them back
        // even if no new colour is picked. An empty value fails in parseInt, and the Color
        // constructor throws IllegalArgumentException for a part outside 0 to 255.
        if ((prop.getProperty("fgRed") != null)
            && (prop.getProperty("fgBlue") != null)
            && (prop.getProperty("fgGreen") != null)
            ) {

          fgredColor = Integer.parseInt(prop.getProperty("fgRed", ""));
          fgblueColor = Integer.parseInt(prop.getProperty("fgBlue", ""));
          fggreenColor = Integer.parseInt(prop.getProperty("fgGreen", ""));
          Color colour = new Color(fgredColor, fggreenColor, fgblueColor);
          System.out.println("text color==================>" + colour);
          jTextField3.setBackground(colour);
        }

        // Same handling for the background colour, kept in the bg fields and shown on jTextField4.
        if ((prop.getProperty("bgRed") != null)
            && (prop.getProperty("bgBlue") != null)
            && (prop.getProperty("bgGreen") != null)
            ) {

          bgredColor = Integer.parseInt(prop.getProperty("bgRed", ""));
          bgblueColor = Integer.parseInt(prop.getProperty("bgBlue", ""));
          bggreenColor = Integer.parseInt(prop.getProperty("bgGreen", ""));
          Color colour = new Color(bgredColor, bggreenColor, bgblueColor);
          jTextField4.setBackground(colour);
          System.out.println("text color==================>" + colour);
        }
      }
    }

  }

  public RubberStampTemplate setRSTextProp(String text) {
    System.out.println("+++++++++++++++++11+++++++++++++++");
    // For null or empty text nothing is written, and the template is returned as it was.
    if (text == null || text.equals("")) {

    } else {
      System.out.println("+++++++++++++++22+++++++++++++++++");
      Vector vrsText = rstl.getRubberStampTextData();
      System.out
          .println("++++++++++++++++33++++++++++++++++"+vrsText.size());
      for (int i = 0; i < vrsText.size(); i++) {
    	  
        RubberStampText rs = (RubberStampText) vrsText.elementAt(i);
        System.out.println("++++++++++++++++33++++++++++++++++"+rs.getProperties());
        // == compares object identity, not content, so matching here rests mainly on rsTextID as
        // saved by getRSTextProp when the dialog opened. That saved ID is what ties the edit to
        // its entry once the user has changed the text.
        if (rs.getProperties().getProperty("text", "") == text) {
          rsTextID = rs.getProperties().getProperty("ID", "");
        }

        // Every entry with the saved ID receives the same values.
        if (rs.getProperties().getProperty("ID", "").equals(rsTextID)) {
            this.text = jTextField1.getText();

            Properties prop = rs.getProperties();
            // The getters read the widget states and also refresh the cached int fields.
            Integer vAlignment = getVerticalAlignment();
            System.out.println("............1"+vAlignment);
            Integer hAlignment = getHorizontalAlignment();
            System.out.println("............1"+hAlignment);
            Integer txtBgMode = getBackGround();
            System.out.println("............1"+txtBgMode);
            Integer textStretch = getStretch();
            System.out.println("............1"+textStretch);

            // Each value goes both into the Properties and into the matching RubberStampText
            // setter or field, keeping the two in step.
            prop.setProperty("vAlignment", vAlignment.toString());
            rs.setVerticalAlignment(vAlignment);
            prop.setProperty("hAlignment", hAlignment.toString());
            rs.setHorizontalAlignment(hAlignment);

              prop.setProperty("textStretch", textStretch.toString());
              prop.setProperty("txtBgMode", txtBgMode.toString());
              // Font name and height are written only after a font has been chosen in this dialog;
              // otherwise the stored values stay as they were.
              if(font!= null){
               if(font.getFontName() != null){
              prop.setProperty("textFontName", font.getFontName());
              rs.setTextFontName(font.getFontName());}
              }
              if(fontHeight!=0){
              if(fontHeight>0){
            	  prop.setProperty("textHeight", fontHeight.toString());
            	  rs.setFontHeight(fontHeight);
              }}
            
            // Colours are written on every OK: the loaded values, the chosen values, or 0 when
            // neither exists.
            prop.setProperty("fgBlue", fgblueColor.toString());
            rs.setForegroundBlue(fgblueColor);
            prop.setProperty("fgGreen", fggreenColor.toString());
            rs.setForegroundGreen(fggreenColor);
            prop.setProperty("fgRed", fgredColor.toString());
            rs.setForegroundRed(fgredColor);
            prop.setProperty("bgRed", bgredColor.toString());
            rs.setBackgroundRed(bgredColor);
            prop.setProperty("bgBlue", bgblueColor.toString());
            rs.setBackgroundBlue(bgblueColor);
            prop.setProperty("bgGreen", bggreenColor.toString());
            rs.setBackgroundGreen(bggreenColor);
            rs.textStretch = textStretch;
            rs.txtBgMode = txtBgMode;
            // The raw field text is stored, not the CRLF form that getText returns.
            rs.setText(jTextField1.getText());
            prop.setProperty("text", jTextField1.getText());
            System.out.println("............18888888888"+rs.getVerticalAlignment()+rs.getHorizontalAlignment());
            // Style 2, the value of Font.ITALIC, sets the italic flag, and 1, the value of
            // Font.BOLD, sets the bold flag. Other values such as 0 or 3 write neither, and
            // neither branch clears a flag or property set earlier.
            if(fontStyle!=null && fontStyle==2){
            	 rs.italics=2;
            	 prop.setProperty("isItalic", fontStyle.toString());
            }
            else if(fontStyle!=null && fontStyle==1){
           	 rs.bold=1;
           	 prop.setProperty("isBold", fontStyle.toString());
           }

          }
      }
    }
    
    // Returns the template object that was passed in through rstl, whether or not an entry
    // matched.
    return rstl;
  }
  
  


  /**
   * Single listener for the window and the buttons; it dispatches by comparing the event source
   * with each button.
   */
  private class EventHandler extends WindowAdapter implements ActionListener

  {
	/**
	 * Does nothing. Closing relies on DISPOSE_ON_CLOSE and leaves ok_Flag false and the template
	 * unwritten.
	 */
	@Override
    public void windowClosing(WindowEvent wevt) {

    }

	@Override
    public void actionPerformed(ActionEvent evt) {

      Object source = evt.getSource();
      if (source == okButton) {

               // The entry is written first. The template is then published to the shared static
               // field and to rstempl, and ok_Flag is set before dispose, so a caller that checks
               // after the frame closes sees the result.
               rstl = setRSTextProp(jTextField1.getText());
               ExpensiveLoadingActions.stampTmplt = rstl;
               rstempl = rstl;
               ok_Flag = true;
               dispose();
        
      } else if (source == fontButton) {

        JFontChooser fontChooser = new JFontChooser();

        // Only a showDialog result of 0 applies the choice; the name put into jTextField2 is only
        // for display.
        if (fontChooser.showDialog(fontButton) == 0) {

          font = fontChooser.getSelectedFont();
          fontHeight = fontChooser.getSelectedFontSize();
          fontStyle=fontChooser.getSelectedFontStyle();
          System.out.println("Selected Font : "+fontStyle);
          System.out.println("Selected Font22222 : " + font.getName());
          jTextField2.setText(font.getFontName());
        }

      } else if (source == textcolorButton) {

        // The last chosen colour is passed in as the start colour; it is null on first use.
        Color colour = JColorChooser.showDialog(jTextField1,"Select a color",fginitialcolor);
        // the chooser returns null when it is cancelled
        if (colour != null) {
        System.out.println("=========================="+colour.getBlue()+colour.getRed()+colour.getGreen());
        // A copy of the pick becomes the next start colour, and its RGB parts go to the fg fields
        // that OK writes.
        fginitialcolor=new Color(colour.getRed(),colour.getGreen(),colour.getBlue());
        fgredColor = colour.getRed();
        fgblueColor = colour.getBlue();
        fggreenColor = colour.getGreen();
        jTextField3.setBackground(fginitialcolor);
        }
        
      }else if (source == bgcolorButton) {

          Color colour = JColorChooser.showDialog(jTextField1,"Select a color",bginitialcolor);
          // the chooser returns null when it is cancelled
          if (colour != null) {
          System.out.println("=========================="+colour.getBlue()+colour.getRed()+colour.getGreen());
          // As above, the pick becomes the next start colour and fills the bg fields.
          bginitialcolor=new Color(colour.getRed(),colour.getGreen(),colour.getBlue());
          bgredColor = colour.getRed();
          bgblueColor = colour.getBlue();
          bggreenColor = colour.getGreen();
          jTextField4.setBackground(bginitialcolor);
          }
   } else if (source == TextEditRubberStampDialog.this.cancelButton) {

          System.out.println("I am in textButton");

          // Nothing is written back; ok_Flag stays false and rstempl keeps its previous value.
          setVisible(false);

          dispose();

        }
     
    }

  }

}
