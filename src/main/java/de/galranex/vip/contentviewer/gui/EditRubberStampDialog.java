/*
 * A Swing window for editing the shared rubber-stamp template held in
 * ExpensiveLoadingActions.stampTmplt: the user names it, loads an image file, toggles image
 * stretching, or opens TextEditRubberStampDialog to edit the stamp text. The preview is not a
 * document in the text pane; each refresh paints straight onto the pane's Graphics through
 * graphics_Draw and createNewOfflineImageFromTemplate2, which turn the template's
 * 0..MAX_COORDINATE regions into pixels via setImageProperties and then draw the image and each
 * text entry. When the pane gains focus after the text editor was confirmed, the edited template
 * replaces the shared one and this window is disposed and replaced by a new one. OK writes the
 * name and stretch flag into the template, hands it to the static ContentContainer and dispatches
 * a CVEventImpl with id 317 for the applet key. Much of the state is static, so a template must
 * already be loaded when the constructor runs.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.RubberStamp;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplate;
import de.galranex.vip.contentviewer.annotation.RubberStampText;
import de.galranex.vip.contentviewer.annotation.Transform;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.action.ExpensiveLoadingActions;
import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.PointMatrix;
import de.galranex.vip.veo.container.ContentContainer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Class implements the window to edit or add new rubber stamp.
 */

public class EditRubberStampDialog extends JFrame implements CVEventListener {

	private static final long serialVersionUID = 1L;

	private JButton cancelButton;

	private JButton clearButton;

	private JButton imageButton;

	private JPanel innerPanel;

	private JLabel jLabel1;

	private JPanel jPanel1;

	private JScrollPane jScrollPane1;

	public JTextPane jTextPane1;

	private JTextField nameTextField;

	private JButton okButton;

	private JPanel outerPanel;

	private JButton signatureButton;

	private JCheckBox stretchCheckBox;

	private JButton textButton;

	/**
	 * The event manager instance.
	 */
	protected Manager manager = null;

	/**
	 * Only createByteArrayFromFile reads this flag, to print the size of the file it read.
	 */
	public boolean debug = false;

	public AbstractPage page = null;

	public static int startx;
	public static int starty;
	public static int startz;

	public static Font font;

	private JTextField jTextField3;

	/**
	 * Last mouse position seen by doMove; each call moves it by the computed delta, so the next
	 * delta is relative to the previous event.
	 */
	private int x;

	private int y;

	private boolean showText = false;

	private String jpaneText;

	/**
	 * Pixel rectangle from the most recent setImageProperties call;
	 * createNewOfflineImageFromTemplate2 uses it both as the image target and as the text area
	 * size, so it reflects whichever properties were set last.
	 */
	Rectangle imageRectangle = null;

	public Image textDIBImage = null;

	public Image offlineImage = null;

	/**
	 * Passed to every dispatched event and to each dialog this window creates, so replacement
	 * windows keep using the same applet key.
	 */
	private int appletKey;

	private Vector listeners = new Vector();

	/**
	 * Internal event handler class.
	 */
	private class EventHandler extends WindowAdapter implements ActionListener {

		/**
		 * Only reacts to this frame closing; the new instance built here is not made visible, and
		 * the deregister call reaches the empty deregisterCVEvents.
		 */
		public void windowClosing(WindowEvent we) {

			// If EditRubberStampDialog window is closing, close itself.
			if (we.getSource() == EditRubberStampDialog.this) {
				new EditRubberStampDialog(appletKey);
				EditRubberStampDialog.this.deregisterCVEvents();
				EditRubberStampDialog.this.dispose();
			}

		}

		/**
		 * Dispatches on the component that fired; every branch reads or writes the shared
		 * ExpensiveLoadingActions.stampTmplt rather than a copy held by this window.
		 */
		public void actionPerformed(ActionEvent ae) {

			Object o = ae.getSource();

			if (o == textButton) {

				System.out.println("I am in textButton"
						+ RubberStamp.rsText_final.getText());
				// Opens the text editor on the stored stamp text; setText then replaces its
				// content with the same text after replaceSpecialCharacters2 has turned today's
				// date, time and user name back into %d, %t and %u. The edited result is taken
				// over later in focusGained once ok_Flag is set.
				TERubberStampDialog = new TextEditRubberStampDialog(appletKey, RubberStamp.rsText_final
						.getText());
				String TextPaneValue = replaceSpecialCharacters2(RubberStamp.rsText_final
						.getText());
				TERubberStampDialog.setText(TextPaneValue);
				TERubberStampDialog.setVisible(true);
				// Draws the fixed 120 by 120 outline and sets check, which enables the squares
				// drawn by doMove.
				Graphics2D g2 = (Graphics2D) jTextPane1.getGraphics();
				paintComponent(g2);
				check = true;

			}

			else if (o == imageButton) {
				RubberStampText RS_Text_final = RubberStamp.rsText_final;
				// Nothing in this branch makes the pane focusable again, so focusGained no longer
				// fires for it in this window after an image has been chosen.
				jTextPane1.setFocusable(false);

				JFileChooser chooser = new JFileChooser();
				FileNameExtensionFilter filter = new FileNameExtensionFilter(
						"Images", "jpg", "png", "gif", "bmp");
				chooser.setFileFilter(filter);
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

				int returnValue = chooser.showDialog(jTextPane1, "Insert");
				if (returnValue == JFileChooser.APPROVE_OPTION) {
					File selectedFile = chooser.getSelectedFile();
					String pathName = new String(selectedFile.getAbsolutePath());
					// Yields null when the path does not exist or cannot be read; the bytes go to
					// the template without any format check in this method.
					byte[] inputData = createByteArrayFromFile(pathName);
					ExpensiveLoadingActions.stampTmplt.setImage(inputData);

					Graphics2D g2 = (Graphics2D) jTextPane1.getGraphics();
					// Redraws the preview at the 240 by 360 size used by every redraw in this
					// class.
					createNewOfflineImageFromTemplate2(240,
							360, ExpensiveLoadingActions.stampTmplt, g2);

				}
			}

			else if (o == okButton) {

				System.out.println("I am in textButton");

				// Re-reads the shared template so the one saved is whatever it holds now,
				// including edits adopted since construction.
				rstl = ExpensiveLoadingActions.stampTmplt;

				System.out.println("----------1---"
						+ rstl.getProperties());
				Properties newProp = ExpensiveLoadingActions.stampTmplt
						.getImageProperties();

				// A non-empty image-property set marks an image stamp; only then is the checkbox
				// state written back as stretch "1" or "0".
				if (newProp != null && !newProp.isEmpty()) {
					System.out
							.println("----------1---"
									+ rstl.getProperties());
					System.out
							.println("----------2---"
									+ rstl.getImageProperties() +".........."+nameTextField.getText());
					Properties prop1 = rstl.getProperties();
					int i = prop1.size();
					prop1.setProperty("name", nameTextField.getText());
					rstl.setProperties(prop1);

					String s = null;

					if (stretchCheckBox.isSelected()) {
						s = "1";
					} else {
						s = "0";
					}
					rstl.getImageProperties()
							.setProperty("stretch", s);
					// when we have image
					cc.setRubberStampProp(rstl);
					// After handing the template to the shared ContentContainer, dispatches a
					// CVEventImpl with id 317 through the singleton dispatcher for this applet
					// key.
					CVEventDispatcher.getInstance().generateAction(
							appletKey,
							new CVEventImpl(this, 317));

				} else if (RubberStamp.rsText_final != null) {

					System.out
							.println("----------13---"
									+ rstl.getProperties());
					Properties prop1 = rstl.getProperties();
					Properties rsProperties_temp = prop1;
					System.out.println("----------14---"
							+ rsProperties_temp);
					int i = prop1.size();
					// In the text-only path only the name changes; the loop below just prints each
					// text entry's properties.
					prop1.setProperty("name", nameTextField.getText());
					System.out.println("----------21---"
							+ rstl.getRubberStampTextData());
					Vector v = rstl.getRubberStampTextData();
					if (v != null && v.size() > 0) {
						for (int i1 = 0; i1 < v.size(); i1++) {
							RubberStampText st = (RubberStampText) v.get(i1);

							System.out.println("}}}}}}}}}}}}}}}}}" + st.properties);
						}
					}

					cc.setRubberStampProp(rstl);

					CVEventDispatcher.getInstance().generateAction(
							appletKey,
							new CVEventImpl(this, 317));

				}

				// Both save paths end here; if the template has no image properties and
				// RubberStamp.rsText_final is null, OK closes the window without saving.
				setVisible(false);
				dispose();

			} else if (o == cancelButton) {
				System.out.println("I am in textButton");
				setVisible(false);
				dispose();
			} else if (o == stretchCheckBox) {

				// Writes the flag into the template's image properties at once and redraws, so the
				// preview shows the new mode before OK is pressed.
				if (stretchCheckBox.isSelected()) {

					ExpensiveLoadingActions.stampTmplt.getImageProperties().setProperty("stretch",
							"1");

					Graphics2D g2 = (Graphics2D) jTextPane1.getGraphics();

					createNewOfflineImageFromTemplate2(240,
							360, ExpensiveLoadingActions.stampTmplt, g2);

				} else {
					ExpensiveLoadingActions.stampTmplt.getImageProperties().setProperty("stretch",
							"0");

					Graphics2D g2 = (Graphics2D) jTextPane1.getGraphics();

					createNewOfflineImageFromTemplate2(240,
							360, ExpensiveLoadingActions.stampTmplt, g2);

				}

			}
		}
	}

	private ImageIcon imageIcon = null;

	/**
	 * The event handler.
	 */
	private EventHandler eventHandler = new EventHandler();

	public Properties imageProperties = null;

	/**
	 * Stretch mode from the last setImageProperties call: 0 scales regions against a 240 by 300
	 * frame, 1 scales against 120 by 120 and then fills the drawing area.
	 */
	int imageStretch = 0;

	// device coordinates range
	public static final int MAX_COORDINATE = 1000000000;

	// X start coordinate
	protected int xStart = 0;

	// Y start coordinate
	protected int yStart = 0;

	private int offlineImageZoom = 0;

	protected Rectangle bounds = null;

	protected Polygon boundsRotated = null;

	protected int rotation = 0;

	protected Transform transform = null;

	protected Dimension dimension = null;

	protected Color color = null;

	protected int border = 4;

	/**
	 * Set once the Text button has been used; gates the squares drawn by doMove.
	 */
	boolean check = false;

	// context popup menu
	protected PopupMenu popupMenu = null;

	protected PointMatrix matrix = null;

	protected boolean visible = true;

	protected boolean permanent = false;

	protected int imageResolution = 0;

	/**
	 * Template captured at construction and re-read on OK; replaceSpecialCharacters and
	 * replaceSpecialCharacters2 take the user name from it.
	 */
	RubberStampTemplate rstl;

	private byte[][] inputData;

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	private void initComponents()
	{

		// All components are created before any listener or layout refers to them; the listeners
		// below capture these fields.
		jLabel1 = new JLabel();
		nameTextField = new JTextField();
		signatureButton = new JButton();
		imageButton = new JButton();
		textButton = new JButton();
		clearButton = new JButton();
		jPanel1 = new JPanel();
		stretchCheckBox = new JCheckBox();
		cancelButton = new JButton();
		okButton = new JButton();
		outerPanel = new JPanel();
		innerPanel = new JPanel();
		jScrollPane1 = new JScrollPane();
		jTextPane1 = new JTextPane();

		// Hidden with the deprecated hide(); GroupLayout honours visibility by default, so it
		// reserves no space for this button.
		signatureButton.hide();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The text set here is replaced by "Name" further down; the font stays.
		jLabel1.setFont(new Font("Times New Roman", 0, 18));
		jLabel1.setText("Edit Rubber Stamp");
		jTextPane1.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent evt) {
			}

			public void mouseExited(MouseEvent evt) {
			}

			public void mouseEntered(MouseEvent evt) {
			}

			// A double press opens the text editor the same way as the Text button, except that
			// check is not set and no outline is drawn.
			public void mousePressed(MouseEvent evt) {

				if (evt.getClickCount() == 2) {
					
					TERubberStampDialog = new TextEditRubberStampDialog(appletKey, RubberStamp.rsText_final
							.getText());
					String TextPaneValue = replaceSpecialCharacters2(RubberStamp.rsText_final
							.getText());
					TERubberStampDialog.setText(TextPaneValue);
					TERubberStampDialog.setVisible(true);
				}

			}

			public void mouseClicked(MouseEvent evt) {
			}

			public void mouseDragged(MouseEvent evt) {
				Graphics2D g2 = (Graphics2D) jTextPane1.getGraphics();
				doMove(evt, g2);

			}

		});
		// Each time the window is focused the pane asks for focus, which fires focusGained below;
		// that is the path that redraws the preview when the window comes to the front.
		addWindowFocusListener(new WindowAdapter() {
			public void windowGainedFocus(WindowEvent e) {
				jTextPane1.requestFocusInWindow();
			}
		});

		jTextPane1.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent evt) {

				System.out
						.println("focus gained................1..............");

				Graphics2D g2 = (Graphics2D) jTextPane1.getGraphics();
				System.out
						.println("focus gained.................2.............");
				// A confirmed edit is adopted by copying the dialog's rstempl into the shared
				// template, clearing ok_Flag so it is taken over once, and replacing this window
				// with a new one whose layout is built from the new template.
				if (TERubberStampDialog != null
						&& TERubberStampDialog.ok_Flag) {
					System.out
							.println("focus gained..............3................");

					ExpensiveLoadingActions.stampTmplt = TERubberStampDialog.rstempl;
					TERubberStampDialog.ok_Flag = false;
					dispose();

					System.out
							.println("focus gained................4..............");
					new EditRubberStampDialog(appletKey).setVisible(true);

				}

				System.out
						.println("focus gained......................5........");

				// Image-less stamps cannot be stretched, so the checkbox is disabled; otherwise it
				// mirrors the stored stretch value, where anything but 1 leaves it clear.
				if (ExpensiveLoadingActions.stampTmplt.getImage() == null) {

					stretchCheckBox.setEnabled(false);
					Vector v = ExpensiveLoadingActions.stampTmplt.getRubberStampTextData();
					for (int i = 0; i < v.size(); i++) {
						RubberStampText st = (RubberStampText) v.elementAt(i);

						System.out
								.println("++++++++++++++++rsText.getProperties()++++++++++++++++"
										+ st.getProperties());

					}
				} else {
					int ImageStretch = Integer.valueOf(
							Convert.toInteger(ExpensiveLoadingActions.stampTmplt
									.getImageProperties().getProperty("stretch", ""))).intValue();
					if (ImageStretch == 1) {
						stretchCheckBox.setSelected(true);
					} else {
						stretchCheckBox.setSelected(false);
					}
				}

				// Uses the Graphics obtained at the start of this handler, after the checks above.
				graphics_Draw(g2, ExpensiveLoadingActions.stampTmplt);
				System.out
						.println("focus gained...................9...........");

			}

			public void focusLost(FocusEvent fe) {
			}
		});

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		jLabel1.setText("Name");

		nameTextField.setName("templateNameTxtBx"); // $NON-NLS-1$

		signatureButton.setText("Signature");

		signatureButton.setName("signatureButton"); // $NON-NLS-1$

		imageButton.setText("Image");

		imageButton.setName("imageButton"); // $NON-NLS-1$

		textButton.setText("Text");

		textButton.setName("textButton"); // $NON-NLS-1$

		clearButton.setText("Clear");

		clearButton.setName("clearButton"); // $NON-NLS-1$

		addWindowListener(this.eventHandler); // WindowListener for closing dialog

		stretchCheckBox.setText("Stretch");

		stretchCheckBox.setName("stretchChkbx"); // $NON-NLS-1$

		// jPanel1 only holds the Stretch checkbox, pushed to its bottom edge by a gap of at least
		// 73.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(stretchCheckBox)
						.addContainerGap(26, Short.MAX_VALUE)));
		jPanel1Layout.setVerticalGroup(jPanel1Layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						jPanel1Layout.createSequentialGroup()
								.addContainerGap(73, Short.MAX_VALUE)
								.addComponent(stretchCheckBox)
								.addContainerGap()));

		cancelButton.setText("Cancel");

		cancelButton.setName("cancelButton"); // $NON-NLS-1$

		okButton.setText("OK");

		okButton.setName("okButton"); // $NON-NLS-1$

		outerPanel.setBackground(new Color(255, 255, 255));

		outerPanel.setName("outerPanel"); // $NON-NLS-1$

		innerPanel.setBackground(new Color(255, 255, 255));

		innerPanel.setName("innerPanel"); // $NON-NLS-1$

		jScrollPane1.setViewportView(jTextPane1);

		// Clear and Signature get no listener, so pressing them does nothing.
		textButton.addActionListener(this.eventHandler);
		cancelButton.addActionListener(this.eventHandler);
		okButton.addActionListener(this.eventHandler);
		imageButton.addActionListener(this.eventHandler);
		stretchCheckBox.addActionListener(this.eventHandler);
		if (nameTextField.getText() != null) {

			jTextPane1.grabFocus();
		}

		// The preview layout depends on the template at construction time: an image stamp gets a
		// fixed 235-pixel-wide preview with margins, a text stamp lets the preview fill the panel.
		// A change of stamp type therefore needs a new window, which focusGained creates.
		Properties prop = ExpensiveLoadingActions.stampTmplt.getImageProperties();

		if (prop != null && !prop.isEmpty()) {

			GroupLayout innerPanelLayout = new GroupLayout(innerPanel);
			innerPanel.setLayout(innerPanelLayout);
			innerPanelLayout.setHorizontalGroup(innerPanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(innerPanelLayout.createSequentialGroup()
							.addGap(33, 33, 33)
							.addComponent(jScrollPane1,
									GroupLayout.PREFERRED_SIZE, 235,
									GroupLayout.PREFERRED_SIZE)
							.addContainerGap(41, Short.MAX_VALUE)));
			innerPanelLayout.setVerticalGroup(innerPanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(innerPanelLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(jScrollPane1,
									GroupLayout.DEFAULT_SIZE, 295,
									Short.MAX_VALUE)
							.addContainerGap()));

			GroupLayout outerPanelLayout = new GroupLayout(outerPanel);
			outerPanel.setLayout(outerPanelLayout);
			outerPanelLayout.setHorizontalGroup(outerPanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(innerPanel, GroupLayout.DEFAULT_SIZE,
							GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
			outerPanelLayout.setVerticalGroup(outerPanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(innerPanel, GroupLayout.DEFAULT_SIZE,
							GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		} else {

			GroupLayout innerPanelLayout = new GroupLayout(innerPanel);
			innerPanel.setLayout(innerPanelLayout);
			innerPanelLayout.setHorizontalGroup(innerPanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE,
							309, Short.MAX_VALUE));
			innerPanelLayout.setVerticalGroup(innerPanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jScrollPane1,
							GroupLayout.Alignment.TRAILING,
							GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE));

			GroupLayout outerPanelLayout = new GroupLayout(outerPanel);
			outerPanel.setLayout(outerPanelLayout);
			outerPanelLayout.setHorizontalGroup(outerPanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(innerPanel,
							GroupLayout.Alignment.TRAILING,
							GroupLayout.DEFAULT_SIZE,
							GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
			outerPanelLayout.setVerticalGroup(outerPanelLayout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(innerPanel, GroupLayout.DEFAULT_SIZE,
							GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		}

		// Main layout: preview on the left; label, name field, type buttons, the stretch panel and
		// OK/Cancel stacked on the right.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(outerPanel, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(layout.createSequentialGroup()
										.addGap(119, 119, 119)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
												.addComponent(cancelButton, GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE)
												.addComponent(okButton, GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)))
								.addGroup(layout.createSequentialGroup()
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
												.addComponent(nameTextField)
												.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 52,
														GroupLayout.PREFERRED_SIZE)
												.addGroup(layout.createSequentialGroup()
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																.addComponent(textButton, GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(signatureButton, GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(clearButton, GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.addComponent(imageButton, GroupLayout.PREFERRED_SIZE, 79,
																		GroupLayout.PREFERRED_SIZE))
														.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
														.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(13, 13, 13)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(outerPanel, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(jLabel1)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(nameTextField, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addGroup(layout.createSequentialGroup()
														.addComponent(imageButton)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(textButton)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(signatureButton)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(clearButton))
												.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addGap(93, 93, 93)
										.addComponent(okButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(cancelButton)))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		// Size comes from pack() and is then fixed; the window is placed at the position
		// GraphicToolkit.centerFrame returns.
		setResizable(false);
		pack();
		setLocation(GraphicToolkit.centerFrame(this));
	}

	/**
	 * Same adopt-and-rebuild step as focusGained, but it needs TERubberStampDialog to be non-null
	 * and does not copy rstempl into the shared template before rebuilding.
	 */
	public void calling_First() {
		Graphics2D g2 = (Graphics2D) jTextPane1.getGraphics();
		if (TERubberStampDialog.ok_Flag) {

			jTextPane1.setText("");
			TERubberStampDialog.ok_Flag = false;
			dispose();

			new EditRubberStampDialog(appletKey).setVisible(true);
		}

		graphics_Draw(g2, ExpensiveLoadingActions.stampTmplt);
	}

	/**
	 * Copies the image into an opaque RGB buffer, dropping alpha; the image must already be
	 * loaded, since getWidth(null) returns -1 otherwise and BufferedImage rejects that size.
	 */
	public static BufferedImage imageToBufferedImage(Image image) {
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),
				image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = bufferedImage.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bufferedImage;
	}

	/**
	 * Picks the mode from the shared template's image but draws the template passed in; both modes
	 * call createNewOfflineImageFromTemplate2 at 240 by 360, and the text mode first sets black
	 * and RubberStamp.font, which the per-entry font settings there replace. With neither an image
	 * nor RubberStamp.rsText_final nothing is drawn.
	 */
	public void graphics_Draw(Graphics2D g2D, RubberStampTemplate template) {

		if (ExpensiveLoadingActions.stampTmplt.getImage() != null) {

			if ("C:\\srv_RS_image.bmp" == null)
				return;

			createNewOfflineImageFromTemplate2(240, 360, template, g2D);
		}

		else

		// If there is rubber stamp text
		if (RubberStamp.rsText_final != null) {
			g2D.setColor(Color.black);

			g2D.setFont(RubberStamp.font);

			System.out.println("focus gained..................8............");

			createNewOfflineImageFromTemplate2(240, 360, template, g2D);
		}

	}

	/**
	 * A plain method called by the Text button, not a Swing paint override: draws a fixed 120 by
	 * 120 outline at the origin when stamp text exists.
	 */
	public void paintComponent(Graphics2D g2) {
		if (RubberStamp.rsText_final != null) {
			g2.setColor(Color.black);

			g2.setFont(RubberStamp.font);

			System.out
					.println("i am in graphics_Draw function..........22.................");
			g2.drawRect(0, 0, 120, 120);
		}

	}

	/**
	 * Example: with x = 10 and the event at x 25, dx is 15 and the first square is 115 by 115; x
	 * then becomes 25, so the next call measures from there.
	 */
	private void doMove(MouseEvent me, Graphics2D g2) {

		int dx = me.getX() - x;
		int dy = me.getY() - y;
		if (check) {
			g2.drawRect(0, 0, 100 + dx, 100 + dx);

			g2.drawRect(0, 0, 100 + dy, 100 + dy);

			this.repaint();

		}

		x = x + dx;
		y = y + dy;
	}

	public void setText(String text) {

		jTextPane1.setText(text);
	}

	public String getText() {
		return jTextPane1.getText();
	}

	public String getJpaneText() {
		return jpaneText;
	}

	public void setJpaneText(String jpaneText) {
		this.jpaneText = jpaneText;
	}

	/**
	 * Most recent text editor opened from this window; focusGained and calling_First read its
	 * ok_Flag and rstempl.
	 */
	TextEditRubberStampDialog TERubberStampDialog;

	/**
	 * Each icon character is swapped for a plain space rather than only removed, so the document
	 * length stays the same and index i keeps pointing at the next unchecked character.
	 */
	private void removeIcon(JTextPane jTextPane) {
		for (int i = 0; i < jTextPane.getStyledDocument().getLength(); i++) {
			Element e = jTextPane.getStyledDocument()
					.getCharacterElement(
							i);

			Icon icon = StyleConstants.getIcon(e
					.getAttributes());
			if (icon != null) {
				try {
					System.out.println("removeIcon : " + i
							+ " = " + icon);
					jTextPane
							.getStyledDocument()
							.remove(
									i,
									1);

					jTextPane
							.getStyledDocument()
							.insertString(
									i,
									" ",
									new SimpleAttributeSet());

					icon = null;
				} catch (Exception e2) {
					System.out.println("Exception : "
							+ e2
									.getMessage());
				}
			}
		}
	}

	/**
	 * A double click opens the text editor on the stored stamp text with date, time and user name
	 * turned back into placeholders, as the Text button does.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {

			TERubberStampDialog = new TextEditRubberStampDialog(appletKey, RubberStamp.rsText_final
					.getText());
			String TextPaneValue = replaceSpecialCharacters2(RubberStamp.rsText_final
					.getText());
			TERubberStampDialog.setText(TextPaneValue);
			TERubberStampDialog.setVisible(true);
		}
	}

	@Override
	public void processCVEvent(CVEvent cvEvent) {
		// set necessary values from event
		int type = cvEvent.getID();
		// The event must be an AbstractPageEvent; any other type fails this cast with
		// ClassCastException.
		AbstractPage absPage = ((AbstractPageEvent) cvEvent).getArgument();
		if (absPage != null) {
			// load the rubber stamp template in a background thread
			ExpensiveLoadingActions task = new ExpensiveLoadingActions(
					"loadRubberstampTemplate", manager, absPage, "Stamp1-Image", true); // $NON-NLS-1$
			// The load of the template named "Stamp1-Image" for the page runs on its own thread,
			// so this handler returns at once and anything that needs the result must wait for
			// that task.
			new Thread(task).start();

		}
	}

	/**
	 * Both registration hooks are empty, so the deregister call in windowClosing has no effect
	 * here.
	 */
	@Override
	public void registerCVEvents() {

	}

	@Override
	public void deregisterCVEvents() {

	}

	/**
	 * Takes the image region and stretch settings from the given properties
	 * and computes the image rectangle.
	 *
	 * @param imageProperties the properties to set for image.
	 */
	public void setImageProperties(Properties imageProperties) {
		int xPix, yPix, cxPix, cyPix = 0;
		int imgRegionLeft, imgRegionTop, imgRegionBottom, imgRegionRight = 0;

		System.out.println(":imageProperties" + imageProperties);
		this.imageProperties = imageProperties;
		// Region corners arrive in device units from 0 to MAX_COORDINATE; each key is passed to
		// Convert.toInteger as it is, null included.
		imgRegionLeft = Convert.toInteger(this.imageProperties
				.getProperty("xOne"));
		imgRegionTop = Convert.toInteger(this.imageProperties
				.getProperty("yOne"));
		imgRegionRight = Convert.toInteger(this.imageProperties
				.getProperty("xTwo"));
		imgRegionBottom = Convert.toInteger(this.imageProperties
				.getProperty("yTwo"));

		int xTopLeftOnPane = 20;
		int yTopLeftOnpane = 20;

		int x = 0, y = 0;
		imageStretch = 0;

		// If reading stretch throws, a non-empty textStretch is used instead, with 0 or an
		// unreadable value becoming 1; with no textStretch the mode is 1.
		try {
			imageStretch = Convert.toInteger(imageProperties
					.getProperty("stretch"));
		} // no stretch property: use the text stretch if there is one, otherwise 1
		catch (Exception e) {
			System.out.println(":setImageProperties() "
					+ "No stretch property. Check if it text image otherwise set = 1");
			if (imageProperties.getProperty("textStretch") == null
					|| (imageProperties.getProperty("textStretch").equals("")))
				imageStretch = 1;
			else {
				try {
					imageStretch = Convert.toInteger(imageProperties
							.getProperty("textStretch"));
				} catch (Exception e2) {
					imageStretch = 1;

				}
				if (imageStretch == 0)
					imageStretch = 1;

			}
			System.out
					.println("EditRubberStampDialog" + ":setImageProperties() corrected imageStretch = " + imageStretch);
		}

		// The scaling frame depends on the mode: 240 by 300 for 0, 120 by 120 for every other
		// value.
		if (imageStretch == 0) {

			bounds = new Rectangle(0, 0, 240, 300);

		} else

		{
			bounds = new Rectangle(0, 0, 120, 120);

		}

		// Each offset is +0.5 or -0.5 by the sign of its coordinate, and the int cast truncates
		// toward zero, so pixel values round half away from zero.
		double xStartV = 0.5;
		double yStartV = 0.5;
		double xCurrentV = 0.5;
		double yCurrentV = 0.5;

		if (imgRegionLeft < 0)
			xStartV = -0.5;

		// --- check y
		if (imgRegionTop < 0)
			yStartV = -0.5;

		// --- check x
		if (imgRegionRight < 0)
			xCurrentV = -0.5;

		// --- check y
		if (imgRegionBottom < 0)
			yCurrentV = -0.5;

		// Example: xOne = 250000000 with a 120-wide frame gives 250000000 / 1000000000 * 120 + 0.5
		// = 30.5, cast to 30; -250000000 gives -30.5, cast to -30.
		xPix = (int) (imgRegionLeft * 1.0 / MAX_COORDINATE * this.bounds.width + xStartV);
		yPix = (int) (imgRegionTop * 1.0 / MAX_COORDINATE * this.bounds.height + yStartV);
		cxPix = (int) (imgRegionRight * 1.0 / MAX_COORDINATE * this.bounds.width + xCurrentV);
		cyPix = (int) (imgRegionBottom * 1.0 / MAX_COORDINATE * this.bounds.height + yCurrentV);

		System.out.println(":imageProperties" + this.imageProperties);

		Point topLeft = new Point(xPix, yPix);

		Point rightBottom = new Point(cxPix, cyPix);

		if (topLeft == null)
			topLeft = new Point(0, 0);
		if (rightBottom == null)
			rightBottom = new Point(topLeft);
		// Width and height are corner differences, so swapped corners produce a negative size.
		imageRectangle = new Rectangle(topLeft.x, topLeft.y, rightBottom.x
				- topLeft.x, rightBottom.y - topLeft.y);

		// A stretched image fills the whole width and height.
		if (imageStretch == 1) {
			// Scaling Width by this.width / Width brings it back to this.width, give or take
			// floating-point truncation, and likewise for height, so a stretched region covers 0,0
			// to the size last passed to createNewOfflineImageFromTemplate2; that call must have
			// set width and height first.
			int Width = rightBottom.x - topLeft.x;
			int Height = rightBottom.y - topLeft.y;
			if (Width != 0 && Height != 0) {
				Width = (int) (Width * (1.0 * this.width / Width));
				Height = (int) (Height * (1.0 * this.height / Height));
			} else {
				Width = this.width;
				Height = this.height;
			}
			imageRectangle = new Rectangle(0, 0, Width, Height);
		}

	}

	/**
	 * Renders the template's image and text onto the given graphics.
	 */
	RubberStampTemplate rsetl;
	/**
	 * Target size from the most recent createNewOfflineImageFromTemplate2 call; setImageProperties
	 * reads them for stretched regions.
	 */
	int width = 0;
	int height = 0;
	/**
	 * Static container shared by all instances; OK hands the finished template to it.
	 */
	public static ContentContainer cc = new ContentContainer();

	/**
	 * Paints directly onto ggg: first the image, when the shared template has image properties,
	 * then each text entry of rsetl. Every entry calls setImageProperties with its own properties,
	 * which resets imageRectangle and imageStretch, so each text area is that entry's region.
	 * Exceptions are caught and printed, leaving what was already drawn; the return value is the
	 * offlineImage field, which this method does not set.
	 */
	public Image createNewOfflineImageFromTemplate2(int width, int height,
			RubberStampTemplate rsetl, Graphics2D ggg) {

		System.out
				.println
				("RubberStamp:createNewOfflineImageFromTemplate() new method includes rotated RS");
		this.rsetl = rsetl;
		this.width = width;
		this.height = height;

		try {

			BufferedImage textImage;

			// -----------------------------------------------------------------
			// Add supplied an image (if any) into the new template.

			Properties r12 = ExpensiveLoadingActions.stampTmplt.getImageProperties();

			// The image part comes from the shared template, not from the rsetl argument.
			if (r12 != null && !r12.isEmpty()) {
				ImagingKit imageModifier = ImagingKitFactory
						.newImagingKit();

				DataInputStream imageReader = new DataInputStream(
						new ByteArrayInputStream(ExpensiveLoadingActions.stampTmplt.getImage()));

				setImageProperties(r12);

				int imgStretch = Convert.toInteger(r12
						.getProperty("stretch"));

				if (imageRectangle != null)
					System.out
							.println
							("RubberStamp:createNewOfflineImageFromTemplate() imageRectangle.width,imageRectangle.height = "
									+ imageRectangle.width + "," + imageRectangle.height);
				else
					System.out
							.println("RubberStamp:createNewOfflineImageFromTemplate() imageRectangle = null");

				Rectangle rImg = null;
				// Unstretched images are placed 20 pixels in from the top-left corner and
				// stretched ones at the origin; both first clear an area the size of this window.
				if (imgStretch == 0) {
					ggg.clearRect(0, 0, this.getWidth(), this.getHeight());

					rImg = new Rectangle(0 + 20, 0 + 20, imageRectangle.width,
							imageRectangle.height);

				} else {
					ggg.clearRect(0, 0, this.getWidth(), this.getHeight());

					rImg = new Rectangle(0, 0, imageRectangle.width,
							imageRectangle.height);

				}

				// Reads the stored bytes as page 0 through the imaging kit and renders them into
				// rImg.
				imageModifier.setImage(imageReader, 0);

				// RImg is the Rectangle where image is rendered .
				imageModifier.renderImage(ggg, rImg);

				// Debug
				System.out
						.println
						("RubberStamp:createNewOfflineImageFromTemplate() added image data to combined image");
			}

			// -----------------------------------------------------------------
			// Render the text (if any)

			Vector v = rsetl.getRubberStampTextData();

			// A null list is treated as no text entries.
			if (v == null)
				v = new Vector();
			for (int i = 0; i < v.size(); i++) {
				RubberStampText rsText = (RubberStampText) v.elementAt(i);

				Properties r = rsText.getProperties();

				setImageProperties(r);

				int fontStyle = java.awt.Font.PLAIN;
				// Italic wins when both flags are 1; no bold-italic style is produced.
				if (rsText.italics == 1)
					fontStyle = java.awt.Font.ITALIC;
				else if (rsText.bold == 1) {
					fontStyle = java.awt.Font.BOLD;

				}

				int textStretch = rsText.textStretch;

				System.out.println("================StretchText = " + textStretch);

				int textBgMode = rsText.txtBgMode;

				// The text area is the entry's region as computed by setImageProperties just
				// above.
				int textWidth = imageRectangle.width;

				int textHeight = imageRectangle.height;

				// Draw the text.

				String fontname = rsText.getTextFontName();

				// Picks the first listed font whose name appears, case-insensitively, inside the
				// stored name, so a stored name containing two listed names takes whichever comes
				// first in the list; with no match Courier is used.
				String fonts[] = Toolkit.getDefaultToolkit().getFontList();
				String textFontName = "Courier";
				// set our font...

				for (int fi = 0; fi < fonts.length; fi++) {
					if (fontname.toLowerCase().indexOf(fonts[fi].toLowerCase()) != -1) {

						textFontName = fonts[fi];
						break;

					}
				}

				//if font size is negative, make it positive
				int textFontSize = rsText.getFontHeight();
				// Negative heights are used by magnitude, and 0 falls back to 14.
				if (textFontSize < 0)
					textFontSize = -1 * textFontSize;

				if (textFontSize == 0)
					textFontSize = 14;

				ggg.setFont(new Font(textFontName, fontStyle, textFontSize));

				String whole_string = "";
				FontMetrics fm = ggg.getFontMetrics();
				int avg_char_width = fm.charWidth('w');

				int line_height = fm.getHeight();
				int space_between_lines = line_height;

				String thisString = rsText.getText();
				System.out.println("\\\\\\\\\\\\\\\\\\\\\\" + thisString);
				// The placeholders are expanded only for drawing; the stored text object keeps
				// %d, %t and %u.
				thisString = replaceSpecialCharacters(thisString);

				Vector linesOfText = new Vector();

				// Index 0 holds the whole string; wrapping below appends to this vector without
				// removing it, so when wrapping happens the drawing loop draws the full string
				// first and the wrapped lines after it.
				linesOfText.addElement(thisString);

				int FontWidth = fm.charsWidth(thisString.toCharArray(), 0,
						thisString.length());

				// stretch the font size to the text area width, limited by its height
				if (textStretch == 1) {

					// Example: textWidth 240, size 14 and a measured width of 120 give 240 * 13 /
					// 120 = 26; if that font's height were 400 against a 360 area, the size
					// becomes 360 * 26 / 400 = 23. An empty string measures 0 and the division
					// throws, ending drawing in the outer catch.
					textFontSize = (textWidth * (textFontSize - 1))
							/ FontWidth;

					FontMetrics tempFontMetrics = ggg.getFontMetrics(new Font(
							textFontName, fontStyle, textFontSize));

					int FontHight = tempFontMetrics.getHeight();

					if (FontHight >= textHeight) {
						textFontSize = (textHeight * textFontSize) / FontHight;
					}

				}

				// textImage is allocated at the area size, but all drawing goes to ggg.
				int imageType = BufferedImage.TYPE_INT_RGB;
				textImage = new BufferedImage(textWidth, textHeight, imageType);

				// Each entry paints a white rectangle of its area size at the origin before its
				// text.
				ggg.setColor(Color.white);
				ggg.fillRect(0, 0, textWidth, textHeight);

				java.awt.Font textFont = new java.awt.Font(textFontName,
						fontStyle, textFontSize);

				// Metrics are re-read for the final font because wrapping and alignment below
				// depend on them.
				ggg.setFont(textFont);
				fm = ggg.getFontMetrics();
				avg_char_width = fm.charWidth('w');
				space_between_lines = fm.getHeight();
				FontWidth = fm.charsWidth(thisString.toCharArray(), 0,
						thisString.length());

				int firstLineYAddition = space_between_lines;
				int totalLines = 1;

				//If stretch is not selected then wrap text inside the text area...
				if (textStretch == 0) {
					// Greedy wrap on whitespace: words join the current line until the joined
					// width would exceed textWidth, then that line is stored and the word starts a
					// new one. If the first word alone is too wide, an empty line is stored first.
					if (FontWidth > textWidth) {
						totalLines = 0;
						String whole_string_dummy = (String) linesOfText
								.elementAt(0);
						StringTokenizer st = new StringTokenizer(
								whole_string_dummy);
						String stringBreak = "", tempString = "";

						while (st.hasMoreElements()) {

							String str = st.nextToken();
							tempString = (stringBreak + " " + str).trim();

							if (fm.charsWidth(tempString.toCharArray(), 0,
									tempString.length()) > textWidth) {
								linesOfText.addElement(stringBreak);
								stringBreak = str;
								totalLines++;
							} else {
								stringBreak = tempString;
							}
						}

						linesOfText.addElement(stringBreak);
						totalLines++;

					}
				}

				// texttotal counts only the wrapped lines, not the full string kept at index 0.
				int texttotal = totalLines * space_between_lines;
				int ypos = space_between_lines;

				//Get text vertical and horizontal alignment...
				int verticalAlignment = rsText.getVerticalAlignment();
				int horizontalAlignment = rsText.getHorizontalAlignment();

				System.out
						.println("========rsText.getVerticalAlignment()====>>"
								+ rsText.getVerticalAlignment());
				System.out
						.println("========rsText.getHorizontalAlignment()====>>"
								+ rsText.getHorizontalAlignment());

				// 0 puts the first baseline one line height down; 1 adds a quarter of the spare
				// height and any other value half of it, both less a quarter of the ascent.
				// Example: height 360, one 20-pixel line, ascent 16, mode 2 gives (360 - 20) / 2 +
				// 20 - 4 = 186.
				if (verticalAlignment == 0) {
					ypos = firstLineYAddition;
				} else if (verticalAlignment == 1) {
					ypos = (textHeight - texttotal) / 4 + firstLineYAddition
							- fm.getAscent() / 4;
				} else {
					ypos = (textHeight - texttotal) / 2 + firstLineYAddition
							- fm.getAscent() / 4;
				}

				for (int j = 0; j < linesOfText.size(); j++) {
					whole_string = (String) linesOfText.elementAt(j);

					int lineWidth = fm.charsWidth(whole_string.toCharArray(), 0,
							whole_string.length());
					// 0 indents by the width of 'w', 1 centres the measured line, any other value
					// right-aligns it. Modes 1 and 2 also move ypos, but ypos1 for this line is
					// already computed, so the shift only reaches later lines.
					int xpos = avg_char_width;

					int ypos1 = ypos + j * space_between_lines;

					if (horizontalAlignment == 0) {
						xpos = avg_char_width;
					} else if (horizontalAlignment == 1) {
						xpos = (textWidth - lineWidth) / 2;
						ypos = ypos + firstLineYAddition - fm.getAscent() / 2;
					} else {
						xpos = textWidth - lineWidth;
						ypos = ypos + firstLineYAddition - fm.getAscent() / 2;
					}

					// Background mode 1 fills the line's box in the entry's background colour
					// before the text goes on top.
					if (textBgMode == 1) {
						ggg.setColor(new Color(rsText.getBackgroundRed(),
								rsText.getBackgroundGreen(), rsText
										.getBackgroundBlue()));
						ggg.fillRect(xpos, ypos1 - space_between_lines
								+ fm.getAscent() / 2, lineWidth,
								space_between_lines);
					}
					ggg.setColor(new Color(rsText.getForegroundRed(), rsText
							.getForegroundGreen(), rsText.getForegroundBlue()));
					ggg.setFont(textFont);

					// Each line is drawn and then outlined with the dashed stroke, the box
					// spanning the measured line width and one line height.
					ggg.setStroke(dashed);
					if (textStretch == 0) {

						// Sizes 8, 10 and 12 are drawn at 14; fm and lineWidth still come from the
						// smaller font, so the outline box is sized for it.
						if ((textFontSize == 8) || (textFontSize == 10)
								|| (textFontSize == 12)) {
							textFontSize = 14;
							textFont = new java.awt.Font(textFontName, fontStyle,
									textFontSize);
						}

						ggg.setFont(textFont);
						ggg.drawString(whole_string, xpos, ypos1);

						ggg.drawRect(xpos, ypos1 - space_between_lines
								+ fm.getAscent() / 2, lineWidth,
								space_between_lines);
					} else {

						ggg.drawString(whole_string, xpos, ypos1);

						ggg.drawRect(xpos, ypos1 - space_between_lines
								+ fm.getAscent() / 2, lineWidth,
								space_between_lines);

					}
				}

			}

			// Draw the text DIB image over the rendered content.
			if (v.size() > 0) {
				// Drawn at the origin over everything above, only when there was at least one text
				// entry.
				ggg.drawImage(textDIBImage, 0, 0, null);

				// Debug
				System.out
						.println
						("RubberStamp:createNewOfflineImageFromTemplate() added text DIB image to combined image");

			}

		} catch (Exception ex) {
			// Any failure ends drawing for the remaining entries and is printed to standard out.
			ex.printStackTrace(System.out);
		}

		return offlineImage;

	}

	/**
	 * Expands %d and %t to today's date and time in the default locale's SHORT style and %u to
	 * rstl's user name. Date and time searches restart at index 0 after each swap; the %u search
	 * resumes after the inserted name, so a name containing %u is not expanded again. Example:
	 * "Seen %d by %u" becomes "Seen " plus the short date plus " by " plus the name.
	 */
	public String replaceSpecialCharacters(String thisString) {
		Date now = new Date();
		String datePattern = "%d";
		DateFormat dateFormat = DateFormat
				.getDateInstance(DateFormat.SHORT);
		String dateString = dateFormat.format(now);

		String timePattern = "%t";
		DateFormat timeFormat = DateFormat
				.getTimeInstance(DateFormat.SHORT);
		String timeString = timeFormat.format(now);

		String userNamePattern = "%u";

		int dateIndex = -1;
		String dateBeg;
		String dateEnd;

		for (dateIndex = thisString.indexOf(datePattern); dateIndex != -1; dateIndex = thisString
				.indexOf(datePattern)) {
			dateBeg = thisString.substring(0, dateIndex);
			dateEnd = thisString.substring(dateIndex
					+ datePattern.length(), thisString.length());
			thisString = dateBeg + dateString + dateEnd;
		}

		int timeIndex = -1;
		String timeBeg;
		String timeEnd;

		for (timeIndex = thisString.indexOf(timePattern); timeIndex != -1; timeIndex = thisString
				.indexOf(timePattern)) {
			timeBeg = thisString.substring(0, timeIndex);
			timeEnd = thisString.substring(timeIndex
					+ timePattern.length(), thisString.length());
			thisString = timeBeg + timeString + timeEnd;
		}

		// Replace %u with user's name.

		int uIndex = -1;
		String opBeg;
		String opEnd;

		for (uIndex = thisString.indexOf(userNamePattern); uIndex != -1; uIndex = thisString
				.indexOf(userNamePattern, thisString.length() - opEnd.length())) {
			opBeg = thisString.substring(0, uIndex);
			opEnd = thisString.substring(uIndex
					+ userNamePattern.length(), thisString.length());
			thisString = opBeg + rstl.getUserName()
					+ opEnd;
		}
		return thisString;
	}

	/**
	 * Inverse of replaceSpecialCharacters for text about to be edited: today's SHORT date and time
	 * strings become %d and %t, so text stamped today shows its placeholders again. Example:
	 * "Approved" followed by today's date becomes "Approved %d".
	 */
	public String replaceSpecialCharacters2(String thisString) {

		Date now = new Date();

		DateFormat dateFormat = DateFormat
				.getDateInstance(DateFormat.SHORT);
		String dateString = dateFormat.format(now);

		DateFormat timeFormat = DateFormat
				.getTimeInstance(DateFormat.SHORT);
		String timeString = timeFormat.format(now);

		String userNamePattern = "%u";

		int dateIndex = -1;

		String datePattern = dateString;
		dateIndex = thisString.indexOf(datePattern);
		// A match at index 0 is left as is; replaceAll reads the formatted string as a regular
		// expression, so, for example, a dot in a date matches any character.
		if (dateIndex != -1 && dateIndex > 0) {
			thisString = thisString.replaceAll(dateString, "%d");

		}

		int timeIndex = -1;

		String timePattern = timeString;
		timeIndex = thisString.indexOf(timePattern);
		if (timeIndex != -1 && timeIndex > 0) {
			thisString = thisString.replaceAll(timeString, "%t");

		}

		// Replace user's name with %u.

		int uIndex = -1;

		// The check looks for the literal %u, not the user name, so names are turned back only
		// when the text already contains %u after its first character.
		uIndex = thisString.indexOf(userNamePattern);
		if (uIndex != -1 && uIndex > 0) {
			thisString = thisString.replaceAll(rstl.getUserName(), "%u");

		}

		return thisString;
	}

	/**
	 * Returns the whole file as bytes, or null if the path does not exist or opening or reading
	 * fails; a directory passes the exists check but FileInputStream cannot open it, which also
	 * ends in null.
	 */
	public byte[] createByteArrayFromFile(String inputFileName) {

		FileInputStream fi = null;
		ByteArrayOutputStream bout = null;
		byte[] fileData = null;

		try {
			File file = new File(inputFileName);
			if (!file.exists()) {
				return null;
			}

			fi = new FileInputStream(file);
			bout = new ByteArrayOutputStream();

			byte[] buf = new byte[4096];
			long totalBytesRead = 0;

			// Copies in 4096-byte chunks until read reports end of stream.
			for (int bytesRead = fi.read(buf); bytesRead > 0; bytesRead = fi
					.read(buf)) {
				bout.write(buf, 0, bytesRead);
				totalBytesRead += bytesRead;
			}

			fileData = bout.toByteArray();

			if (this.debug && fileData != null)
				System.out.println
						("FileUtil:createByteArrayFromFile("
								+ inputFileName + ") size = " + fileData.length);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed whether or not reading succeeded; a failure while closing is
			// ignored and does not change the result.
			try {
				if (fi != null)
					fi.close();
				if (bout != null)
					bout.close();
				fi = null;
				bout = null;
			} catch (IOException ioe) {
			}
		}
		return fileData;
	}

	// dashed stroke for the text rectangles
	static final float dash1[] = { 5.0f, 5.0f };
	/**
	 * Square-capped 2-pixel stroke with 5-on, 5-off dashes; createNewOfflineImageFromTemplate2
	 * sets it before outlining each text line.
	 */
	static final BasicStroke dashed = new BasicStroke(2.0f,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 3.0f, dash1, 0.0f);

	/**
	 * Constructs this <code>EditRubberStampDialog</code>.
	 *
	 * @param appletKeyPara the applet key used for event dispatching.
	 */
	public EditRubberStampDialog(int appletKeyPara) {

		// ExpensiveLoadingActions.stampTmplt must be set before construction: initComponents picks
		// the layout from it, and rstl keeps the reference used for the name and the user name.
		this.appletKey = appletKeyPara;

		setTitle("Edit Rubber Stamp");

		rstl = ExpensiveLoadingActions.stampTmplt;

		initComponents();
		// A template without a name shows an empty field.
		if (rstl.getProperties() != null)
			nameTextField.setText(rstl.getProperties().getProperty("name", ""));
		jTextPane1.grabFocus();
		jTextPane1.requestFocus(true);
		jTextPane1.setFocusable(true);
		// The pane stays focusable so focusGained can redraw it, but is not editable; text changes
		// only arrive through TextEditRubberStampDialog.
		jTextPane1.setEditable(false);

	}
}
