/*
 * A Swing window for composing a mail with the given attachments. The constructor stores the
 * session id, servlet URL, subject, body and attachment paths, then initDialog builds the form
 * from them. On Submit, actionPerformed calls checkParameters, which copies every field's text
 * into the s* fields and validates them. Only if that passes does sendMail read those same fields,
 * URL-encode them into one query string and start a JMailWriterThread with that URL and the
 * attachment paths. checkParameters must therefore run before sendMail.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.manager.net.JMailWriterThread;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/*
 * all parameter have to be in UTF-8 encoding
 */
public class JMailerDialog extends JFrame implements ActionListener {
 private String title = "SMTP Mailer";
 /**
  * Shared by addGbl, which registers constraints on this instance, so it must be the layout of any
  * container passed to addGbl; initDialog installs it on the content pane for that reason.
  */
 private GridBagLayout gbl = new GridBagLayout();


 // set externaly before call is made
 private String veoSessionId = "";
 /**
  * sendMail appends "?veoObjectId=..." directly to this value, so it is expected to carry no query
  * part of its own.
  */
 private String sMailServletUrl = "";
 // default values
 // in checkParameters they will be replaced with the value
 // set in textFields
 // all values must be UTF-8
 private String sFrom = "";
 /**
  * To, Cc, Bcc and From start empty, so their text fields open blank; only subject and body are
  * prefilled from the constructor.
  */
 private String sTo = "";
 private String sCc = "";
 private String sBcc = "";
 private String sSubject = "";
 private String sBody = "";

 // file paths of the attachments
 private Vector attachmentFilePaths = null;

 private JTextField fieldFrom, fieldTo, fieldCc, fieldBcc, fieldSubject;
 private JTextArea textAreaBody;
 /**
  * Shows the attachment count at start, then the validation or "Sending..." message from
  * checkParameters.
  */
 private JLabel labelStatus;
 private JButton butSend, butCancel;
 /**
  * While true, sendMail and getFileNamesString print the full request URL and the joined file
  * names to standard output.
  */
 private boolean debug = true;

    // =================================================================================================================
    //                   C O N S T R U C T O R
    // =================================================================================================================

 public JMailerDialog(String veoSessionId, String sMailServletUrl,
            String sSubject, String sBody, Vector attachmentFilePaths) {
    super();
    setTitle(title);
    // Closing this window drops the mail, like Cancel.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.veoSessionId = veoSessionId;
    this.sMailServletUrl = sMailServletUrl;
    this.sSubject = sSubject;
    this.sBody = sBody;
    this.attachmentFilePaths = attachmentFilePaths;

    // initDialog reads sSubject, sBody and attachmentFilePaths, so the assignments above must come
    // first.
    initDialog();

 }

    // =================================================================================================================
    //                   I N I T I A L I S A T I O N
    // =================================================================================================================

 public void initDialog() {

    // This 600x400 size is what getSize returns at the end of initDialog for centering, e.g. on a
    // 1920x1080 screen the window lands at (660, 340).
    setBounds(50, 50, 600, 400);

    setBackground(Constants.BG_COLOR);

    Font font = new Font("Dialog", Font.PLAIN, 12);
    setFont(font);

    Container panelMain = getContentPane();
    panelMain.setLayout(gbl);
    panelMain.setBackground(Constants.BG_COLOR);

    GridBagConstraints gbcMain = new GridBagConstraints();
    // REMAINDER makes each component added with these constraints end its row, so the body and
    // button panel each get a full row.
    gbcMain.gridwidth = GridBagConstraints.REMAINDER;
    gbcMain.insets.top = 10;
    gbcMain.insets.left = 10;
    gbcMain.insets.right = 10;
    gbcMain.insets.bottom = 0;
    gbcMain.fill = GridBagConstraints.HORIZONTAL;

    // 'labels' with the tite of the textfileds
    GridBagConstraints gbcLabel = (GridBagConstraints)gbcMain.clone();
    gbcLabel.anchor = GridBagConstraints.WEST;
    // RELATIVE places the label next to last and the value (REMAINDER from gbcMain) last, so each
    // label/field pair forms one row.
    gbcLabel.gridwidth = GridBagConstraints.RELATIVE;
    // Extra width is split 0.2 to labels and 0.8 to fields.
    gbcLabel.weightx = 0.2;
    gbcLabel.insets.top = 0;

    // user form settings
    GridBagConstraints gbcValue = (GridBagConstraints)gbcMain.clone();
    gbcValue.anchor = GridBagConstraints.EAST;
    gbcValue.weightx = 0.8;
    gbcValue.insets.top = 0;

    JLabel labelFrom = new JLabel("From:");
    JLabel labelTo = new JLabel("To:");
    JLabel labelCc = new JLabel("Cc:");
    JLabel labelBcc = new JLabel("Bcc:");
    JLabel labelSubject = new JLabel("Subject:");

    labelFrom.setFont(font);
    labelTo.setFont(font);
    labelCc.setFont(font);
    labelBcc.setFont(font);
    labelSubject.setFont(font);

    addGbl(labelFrom, gbcLabel, panelMain);
    fieldFrom = new JTextField(sFrom, 40);
    addGbl(fieldFrom, gbcValue, panelMain);

    addGbl(labelTo, gbcLabel, panelMain);
    fieldTo = new JTextField(sTo, 40);
    addGbl(fieldTo, gbcValue, panelMain);

    addGbl(labelCc, gbcLabel, panelMain);
    fieldCc = new JTextField(sCc, 40);
    addGbl(fieldCc, gbcValue, panelMain);

    addGbl(labelBcc, gbcLabel, panelMain);
    fieldBcc = new JTextField(sBcc, 40);
    addGbl(fieldBcc, gbcValue, panelMain);

    addGbl(labelSubject, gbcLabel, panelMain);
    fieldSubject = new JTextField(sSubject, 40);
    addGbl(fieldSubject, gbcValue, panelMain);

    // big text area with scrollbar
    gbcMain.weightx = 1;
    gbcMain.weighty = 1;
    gbcMain.fill = GridBagConstraints.BOTH;

    textAreaBody = new JTextArea(sBody);
    JScrollPane scrollBody = new JScrollPane(textAreaBody,
                                     JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollBody.setBackground(Constants.BG_COLOR);
    addGbl(scrollBody, gbcMain, panelMain);

    // component with buttons at the bottom of window
    gbcMain.weighty = 0;
    gbcMain.insets.bottom = 10;
    gbcMain.fill = GridBagConstraints.HORIZONTAL;

    JPanel panelSubmit = new JPanel();
    panelSubmit.setBackground(Constants.BG_COLOR);
    panelSubmit.setLayout(new BorderLayout());

    labelStatus = new JLabel("");
    // Only the count is shown here; checkParameters repeats the empty-attachment test and refuses
    // to send.
    if ((attachmentFilePaths != null) &&
    (attachmentFilePaths.size()>0)) {
      System.out.println("JMailerDialog:initDialog() " +
            "have "+attachmentFilePaths.size()+" attachment(s)");
      labelStatus.setText(attachmentFilePaths.size()+" attachment(s)");
    } else {
      System.out.println("JMailerDialog:initDialog() No attachment(s)");
      labelStatus.setText("No attachments");
    }
    labelStatus.setFont(font);
    labelStatus.setAlignmentX(LEFT_ALIGNMENT);
    panelSubmit.add(labelStatus, BorderLayout.WEST);

    JPanel panelButtons = new JPanel();
    panelButtons.setBackground(Constants.BG_COLOR);
    butSend = new JButton("Submit");
    butSend.setBackground(Constants.BG_COLOR);
    butSend.setFont(font);
    butCancel = new JButton("Cancel");
    butCancel.setBackground(Constants.BG_COLOR);
    butCancel.setFont(font);

    panelButtons.add(butSend);
    panelButtons.add(butCancel);

    panelSubmit.add(panelButtons, BorderLayout.EAST);

    // Both buttons go to actionPerformed, which tells them apart by event source.
    butSend.addActionListener(this);
    butCancel.addActionListener(this);

    addGbl(panelSubmit, gbcMain, panelMain);

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension size = this.getSize();
            this.setLocation((dim.width - size.width) / 2, (dim.height - size.height) / 2);



 }

 /**
  * setConstraints stores a copy of gbc, which is why initDialog can keep mutating gbcMain after
  * adding components without changing their layout.
  */
 private final void addGbl( JComponent jc,
                 GridBagConstraints gbc,
                 Container jp )
 {
  gbl.setConstraints(jc, gbc);
  jp.add(jc);
 }

 // -----------------------------------------------------
 //           a c t i o n P e r f o r m e d
 // -----------------------------------------------------
 public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();
    // button Send
    if (source == butSend) {
      System.out.println("JMailerDialog: SendEvent");
      // On failure the window stays open and labelStatus tells the user which check failed.
      if (checkParameters()) {
        System.out.println("JMailerDialog:actionPerformed() "+
      "mail message prepared. Send it now.");
           sendMail();
           // Hides without disposing, unlike the Cancel branch; it runs even if the mail thread
           // failed to start.
           this.setVisible(false);
        }
    // button Cancel
    } else if (source == butCancel) {
       System.out.println("JMailerDialog:actionPerformed() CancelEvent");
       dispose();
       this.setVisible(false);
    }
 }

 // -----------------------------------------------------
 //           c h e c k P a r a m e t e r s
 // -----------------------------------------------------
 public boolean checkParameters() {
  // Field text is copied before any check, so even a failed check replaces the stored defaults.
  sFrom = fieldFrom.getText();
  sSubject = fieldSubject.getText();
  sTo = fieldTo.getText();
  sCc = fieldCc.getText();
  sBcc = fieldBcc.getText();
  sBody = textAreaBody.getText();
  // Only an exactly empty string is rejected; a From or To of a single space passes. Cc, Bcc,
  // subject and body may be empty.
  if (sFrom.equals("")) {
    System.out.println("JMailerDialog:checkParameters() field 'From' is empty");
    labelStatus.setText("Form is incompleted. Please fill out the field From:");
    return false;
  }
  if (sTo.equals("")) {
    System.out.println("JMailerDialog:checkParameters() field 'To:' is empty");
    labelStatus.setText("Form is incompleted. Please fill out the field To:");
    return false;
  }
  // Checks run in order From, To, attachments, session id; the first failure sets its message and
  // returns false.
  if ((attachmentFilePaths==null)||(attachmentFilePaths.size()<1)) {
    System.out.println("JMailerDialog:checkParameters() There are no attachments");
    labelStatus.setText("There are no attachments");
    return false;
  }
  // this kind of string might not be sent to the server
  if ((veoSessionId==null)||(veoSessionId.equals(""))) {
    System.out.println("JMailerDialog:checkParameters() There is no valid veoSession key");
    labelStatus.setText("There is no valid veoSession key");
    return false;
  } else {
    System.out.println("JMailerDialog:checkParameters() sending...");
    labelStatus.setText("Sending...");
    // Submit is disabled only once every check has passed, so repeated clicks after a failed check
    // still work.
    butSend.disable();
    return true;
  }
 }

    // -----------------------------------------------------
    //           e n c o d e U t f 8
    // -----------------------------------------------------
    public String encodeUtf8(String sStringToEncode) {
   // Null or empty input gives "". Otherwise form encoding applies, e.g. "a b&c" becomes
   // "a+b%26c", so '&' and '=' inside a value cannot split query parameters. Java platforms must
   // support UTF-8, so the catch branch, which returns the input unchanged, is not expected to
   // run.
   try {
     if ((sStringToEncode==null)||(sStringToEncode.equals("")))
         return "";
        return URLEncoder.encode(sStringToEncode, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
        }
   return sStringToEncode;
    }


 // --------------------------------------------------------------
 //           s e n d M a i l
 // --------------------------------------------------------------
 // all parameters are URL encoded with UTF-8
 public void sendMail() {
   // Every value is encoded, including the ';'-joined file list, where ';' becomes %3B.
   String sURL = sMailServletUrl +
                 "?veoObjectId=" + encodeUtf8(veoSessionId) +
                 "&from=" + encodeUtf8(sFrom) +
                 "&to=" + encodeUtf8(sTo) +
                 "&cc=" + encodeUtf8(sCc) +
                 "&bcc=" + encodeUtf8(sBcc) +
                 "&subject=" + encodeUtf8(sSubject) +
                 "&body=" + encodeUtf8(sBody) +
                 "&files=" + encodeUtf8(getFileNamesString());

   if (debug) System.out.println("JMailerDialog: sURL = "+sURL);

   try {
     // start returns at once; any exception from constructing or starting the thread is only
     // printed, and actionPerformed hides the window regardless.
     JMailWriterThread jMailWriterThread = new JMailWriterThread(sURL, attachmentFilePaths);
     jMailWriterThread.start();
   } catch (Exception e) {
     System.out.println("JMailerDialog: JMail thread has a problem to start");
   }
 }

  // --------------------------------------------------------------
  //           g e t F i l e N a m e
  // --------------------------------------------------------------
  public String getFileName(String sFilePath) {
  // Splits only on File.separator, so on Windows only backslashes count.
  int iLastFolder = 0;
  String sFileName = "";
  // get it from file path
  if ((sFilePath!=null)&&(!sFilePath.equals(""))) {
    // Example: "/tmp/a.jpg" with '/' as separator gives index 4 and name "a.jpg".
    iLastFolder = sFilePath.lastIndexOf(File.separator);
    // substring from the last file separator + 1
    // file name with ext.
    if ((iLastFolder>0) && (iLastFolder<sFilePath.length()))
       sFileName = sFilePath.substring(iLastFolder+1);
  }
  return sFileName;
 }

 // --------------------------------------------------------------
 //           g e t F i l e N a m e s S t r i n g
 // --------------------------------------------------------------
 public String getFileNamesString() {
	// Joins the base names with ';' and no trailing separator, e.g. ["/x/a.pdf", "/x/b.png"] gives
	// "a.pdf;b.png". Paths whose name resolves to "" still add a separator, so two such paths give
	// ";". Every element is cast to String.
	StringBuffer fileNamesString = new StringBuffer();
	if ((attachmentFilePaths==null) || (attachmentFilePaths.size()==0))
		return "";
    int iCount = attachmentFilePaths.size();

	String sFileNameTmp = getFileName((String)attachmentFilePaths.get(0));
	fileNamesString.append(sFileNameTmp);
	sFileNameTmp = null;

	for (int i=1; i < iCount; i++) {
		sFileNameTmp = ";" +
		   getFileName((String)attachmentFilePaths.get(i));
		fileNamesString.append(sFileNameTmp);
		sFileNameTmp = null;
	}
	if (debug)
        System.out.println("JMailerDialog: fileNamesString = " +
                                      fileNamesString.toString());
	return fileNamesString.toString();
 }
 // =================================================================================================================
    //                   E N D   C L A S S
    // =================================================================================================================

}
