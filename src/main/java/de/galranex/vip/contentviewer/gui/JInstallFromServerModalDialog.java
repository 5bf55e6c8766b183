/*
 * A modal dialog that offers to download a file from a URL into a native library directory. The
 * constructor lays out a message and OK/Cancel buttons and then shows the dialog. Because the
 * dialog is modal, the constructor returns only after the dialog is hidden, and isDeployed and
 * hasError then tell the outcome. On OK, isFileExistInDirs first looks for the file in the Windows
 * system32 directory taken from java.library.path and in the JRE bin directory, and stores both
 * directories in static fields that installFileFromServer reuses. installFileFromServer then
 * copies the file into the first of those directories that is writable.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog to provide install of file deployed on server
 */
public class JInstallFromServerModalDialog extends JDialog implements ActionListener {

	private JLabel label = null;
	private JButton butOk = null;
	private JButton butCancel = null;

	private String fileName = null;
	private String sUrl = null;
	private static String title = CoViMessage.getString("&M#TITLE_JACOB_DLL_INSTALLATION_FROM_SERVER");
	//This is a label for dialog to ask user install deployed on server file
	private static String message = CoViMessage.getString("&M#CLICK_TO_INSTALL_JACOB_DLL");
	public boolean isDeployed = false;
	public boolean hasError = false;
	/**
	 * Shared by all instances. isFileExistInDirs sets these fields, and installFileFromServer
	 * reuses them, recomputing a field only when it is null or empty.
	 */
	private static String dirSystem32 = null;
	private static String dirJreBin = null;
	private static String JRE_BIN_PATH_KEY = "sun.boot.library.path"; //value = path to JRE/bin
	private static String JAVA_LIB_PATH_KEY = "java.library.path";
	private static String OS_NAME_KEY = "os.name";
	/**
	 * Defaults to true, so every debug print below is active unless this is changed.
	 */
	public static boolean debug = true;

	public JInstallFromServerModalDialog(Frame parent, String url, String fileName) {
		super(parent, title, true);
		this.sUrl = url;
		this.fileName = fileName;

		setBackground(Constants.BG_COLOR);
		setResizable(true);
		Font font = new Font("Dialog", Font.PLAIN, 12);
		setFont(font);

		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		GridBagLayout gbl = new GridBagLayout();
		mainPanel.setLayout(gbl);
		mainPanel.setBackground(Constants.BG_COLOR);

		GridBagConstraints gbc = new GridBagConstraints();

		// message label
		label = new JLabel(message);
		label.setBackground(Constants.BG_COLOR);
		label.setFont(font);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(label, gbc);
		mainPanel.add(label);
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(Constants.BG_COLOR);
		butOk = createButton("OK");
		butCancel = createButton("Cancel");

		butOk.setFont(font);
		butCancel.setFont(font);

		buttonPanel.add(butOk);
		buttonPanel.add(butCancel);

		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// place this dialog in center of screen
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Offsets the top-left corner by 200 and 100 pixels from the screen centre; on a 1920x1080
		// screen the corner lands at 760, 440.
		this.setLocation(d.width / 2 - 200, d.height / 2 - 100);

		pack();
		// For a modal dialog this call blocks until actionPerformed calls setVisible(false).
		setVisible(true);
	}//constructor

	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if (object == butOk) {
			// After a failed install, the OK button closes the dialog instead of trying again.
			if (hasError) {
				setVisible(false);
				return;
			}
			// check if we already have the file
			if (isFileExistInDirs(fileName)) {
				return;
			}

			isDeployed = installFileFromServer(sUrl, fileName);
			if (isDeployed) {
				this.setVisible(false);
			}
			else {
				hasError = true;
			}
		}
		else if (object == butCancel) {
			this.setVisible(false);
		}
	}//actionPerformed

	JButton createButton(String label) {
		JButton button = new JButton(label);
		button.setPreferredSize(new Dimension(80, 20));
		button.setBackground(Constants.BG_COLOR);
		button.addActionListener(this);
		return button;
	}//createButton

	private boolean installFileFromServer(String url, String fileName) {
		if (debug) {
			System.out.println("JInstallFromServer:: url = " + url);
		}

		// Reuses the directory that isFileExistInDirs found and searches again only if none was
		// stored.
		if (dirSystem32 == null || dirSystem32.equals("")) {
			dirSystem32 = findWindowsSystem32();
		}

		String dest1 = dirSystem32 + File.separator + fileName;

		if (debug) {
			System.out.println("JInstallFromServer:: dest1 = " + dest1);
		}

		try {
			// Each directory is tried only when it is writable. I/O errors are swallowed so that
			// the JRE bin directory is tried next.
			if (dirSystem32 != null && new File(dirSystem32).canWrite()) {
				copyFileFromServer(url, dest1);
				return true;
			}
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}

		if (dirJreBin == null || dirJreBin.equals("")) {
			dirJreBin = System.getProperties().getProperty(JRE_BIN_PATH_KEY);
		}

		String dest2 = dirJreBin + File.separator + fileName;

		if (debug) {
			System.out.println("JInstallFromServer:: url = " + url);
		}
		if (debug) {
			System.out.println("JInstallFromServer:: dest1 = " + dest1);
		}
		if (debug) {
			System.out.println("JInstallFromServer:: dest2 = " + dest2);
		}

		try {
			if (dirJreBin != null && new File(dirJreBin).canWrite()) {
				copyFileFromServer(url, dest2);
				return true;
			}
		}
		catch (FileNotFoundException e) {}
		catch (IOException e) {}

		// Both targets failed, so the static message is replaced and shown on the label. Because
		// the field is static, later dialogs also start with this text.
		message = CoViMessage.getString("&M#NO_PERMISSION_TO_WRITE");
		label.setText(message);
		System.out.println(message);
		return false;
	}

	private boolean copyFileFromServer(String src, String dest) throws FileNotFoundException, IOException {
		InputStream in = null;
		String msg = "";
		File fileDest = new File(dest);

		// A file is created and filled only if it does not yet exist and its parent directory is
		// writable; otherwise nothing is written and false is returned.
		if (!fileDest.exists() && fileDest.getParentFile().canWrite()) {
			fileDest.createNewFile();
			if (debug) {
				System.out.println("JInstallFromServer:: new file created");
			}
		}
		else {
			if (debug) {
				System.out.println("JInstallFromServer:: Cannot create file because has no permissions to write");
			}
			return false;
		}

		int count = 0;
		URLConnection urlcon = null;

		InputStream in0 = null;
		FileOutputStream fis = null;
		boolean done = false;
		try {

			URL url = new URL(src);

			if (debug) {
				System.out.println("JInstallFromServer:: URL created");
			}

			urlcon = url.openConnection();

			if (debug) {
				System.out.println("JInstallFromServer:: Connection opened");
			}

			urlcon.setUseCaches(false);

			urlcon.setDoInput(true);

			urlcon.setDoOutput(false);

			urlcon.setRequestProperty("Content-Type", "application/octet-stream");

			in0 = urlcon.getInputStream();
			fis = new FileOutputStream(fileDest);
			// Copies in 4 KB chunks until read returns 0 or -1.
			byte[] buf = new byte[1024 * 4];
			int len;
			len = in0.read(buf);
			count = count + len;
			while (len > 0) {
				fis.write(buf, 0, len);
				len = in0.read(buf);
				count = count + len;
			}
			done = true;

		}
		finally {
			if (in0 != null) {
				in0.close();
			}
			if (fis != null) {
				fis.flush();
				fis.close();
			}
			// If any step threw before the copy finished, the partly written file is deleted so a
			// truncated file is not left behind. The exception still reaches the caller.
			if (!done) {
				fileDest.delete();
			}
		}

		if (debug) {
			// With debug on, a byte count of zero or less is reported as the file being absent on
			// the server and is also shown on the label.
			if (count > 0) {
				msg = "JInstallFromServer:: wrote " + count + " bytes to dest " + dest;
				System.out.println(msg);
			}
			else {
				message = "There is no file " + fileName + " on server";
				label.setText(message);
				System.out.println(message);
			}
		}
		return true;
	}

	public static boolean isFileExistInDir(String dir, String file) {
		String fullPath = null;
		// Avoids a doubled separator: on Windows, dir C:\lib\ with file a.dll gives C:\lib\a.dll,
		// and dir C:\lib gives the same path.
		if (dir.endsWith("" + File.separator)) {
			fullPath = dir + file;
		}
		else {
			fullPath = dir + File.separator + file;
		}

		if (new File(fullPath).exists()) {
			if (debug) {
				System.out.println("JInstallFromServer:: File " + fullPath + " found");
			}
			return true;
		}

		return false;
	}

	public static boolean isFileExistInDirs(String fileName) {

		// check \windows\system32 dir ...
		dirSystem32 = findWindowsSystem32();
		if (dirSystem32 == null || dirSystem32.equals("")) {
		}
		else {
			if (debug) {
				System.out.println("JInstallFromServer:: system32 dir = " + dirSystem32);
			}
			if (isFileExistInDir(dirSystem32, fileName)) {
				return true;
			}
		}

		// if not found...check "sun.boot.library.path"
		dirJreBin = System.getProperties().getProperty(JRE_BIN_PATH_KEY);
		if (dirJreBin == null || dirJreBin.equals("")) {
		}
		else {
			if (debug) {
				System.out.println("JInstallFromServer:: JRE_BIN_PATH = " + dirJreBin);
			}
			if (isFileExistInDir(dirJreBin, fileName)) {
				return true;
			}
		}
		return false;
	}

	public static String findWindowsSystem32() {
		String windowsSystem32 = null;
		String JAVA_LIB_PATH = System.getProperties().getProperty(JAVA_LIB_PATH_KEY);
		if (debug) {
			System.out.println("JInstallFromServer:: JAVA_LIB_PATH = " + JAVA_LIB_PATH);
		}
		StringTokenizer pathTokenizer = new StringTokenizer(JAVA_LIB_PATH, "" + File.pathSeparator);
		String[] arrPaths = new String[pathTokenizer.countTokens()];
		for (int z = 0; z < arrPaths.length; z++) {
			if (pathTokenizer.hasMoreTokens()) {
				arrPaths[z] = pathTokenizer.nextToken();
				if (debug) {
					System.out.println("JInstallFromServer:: PATH = " + arrPaths[z]);
				}
				if (arrPaths[z] != null) {
					// Matching ignores case. An entry must contain system32 and also windows or
					// winnt, so C:\WINDOWS\system32 matches. If several entries match, the last
					// one wins, and null is returned when none does.
					String shortPath = arrPaths[z].toLowerCase();
					if (shortPath.indexOf("system32") > -1) {
						if (shortPath.indexOf("windows") > -1 || shortPath.indexOf("winnt") > -1) {
							windowsSystem32 = arrPaths[z];
						}
					}
				}
			}
		}
		return windowsSystem32;
	}

	public static boolean isWindowsOS() {
		String OS_NAME = System.getProperties().getProperty(OS_NAME_KEY);
		if (debug) {
			System.out.println("JInstallFromServer:isWindowsOS() OS_NAME = " + OS_NAME);
		}

		if (OS_NAME != null) {
			// Tests os.name for windows without regard to case; a missing property gives false.
			if (OS_NAME.toLowerCase().indexOf("windows") > -1) {
				if (debug) {
					System.out.println("JInstallFromServer:isWindowsOS() found Windows");
				}
				return true;
			}
			else {
				if (debug) {
					System.out.println("JInstallFromServer:isWindowsOS() this is not Windows OS");
				}
				return false;
			}

		}
		return false;

	}
}
