/*
 * Builds and shows an AWT about window: a frame whose centre holds a panel that stacks centered
 * labels, a read-only notice text area and an OK button in one grid-bag column. Each component is
 * created lazily by its getter on the first call and cached in a field. The constructor sets off
 * the whole chain by asking for the content pane. Callers construct the frame with a key and then
 * call showFrame, which sizes, centers and reveals it. Closing the window or pressing OK runs one
 * shared handler, which sends a default-cursor event for that key and hides the frame.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.awt.ImageCanvas;
import de.galranex.vip.contentviewer.CoViVersion;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CVAboutDialog extends Frame {
	/**
	 * Key sent with every cursor event from the handler. It stays zero until the end of the
	 * constructor, but the handler only reads it when a window or button event fires.
	 */
	private int appletKey = 0;
	/**
	 * Light grey shared by the frame and the notice text area, so the text area blends into the
	 * window instead of showing its own default background.
	 */
	private Color bgColor = new Color(0xf3, 0xf3, 0xf3);
	/**
	 * Cache for getAboutBannerImageCanvas; null until that getter first runs.
	 */
	private ImageCanvas aboutBannerImageCanvas = null;
	private JLabel product;
	private JLabel copyRight;
	private JLabel copyRight2;
	private JLabel version;
	private Panel contentPane;
	private Button okayButton;
	private TextArea warning;
	/**
	 * Initialized at its declaration, so it already exists when the constructor body reaches
	 * getOkayButton, which registers it on the button. The same instance is also the window
	 * listener, so both ways of leaving the dialog behave identically.
	 */
	private final EventHandler eventHandler = new EventHandler();
	
	/**
	 * Constructor: CVAboutDialog
	 * 
	 * @param appletKey
	 */
	public CVAboutDialog(int appletKey) {
		// The frame starts untitled; the icon, title, layout and background are set before the
		// content pane is added to the centre region.
		super();
		
		// window icon
		this.setIconImage(GraphicToolkit
				.decodeImage("R0lGODlhIAAgAJH/AMzM/8DAwJmZzDMzZiH5BAEAAAEALAAAAAAgACAAQAKIjI+pq+IPB4gTwmOzkFRf40lA9Uzkt3iqw6zl6LLgyj2118YZk7t8ohIBbpaGa2A7aWa0kVOg3MWIxGXgeKoWgRmn17v9MVdisbVs1MnMoQES18tQo2tMMEuvx4bu/GfqFvhGNoXnU9hBiJWoMqYxR2Yn1xexAYfwuCEoGMWjdvbzWYcmifJTAAA7"));

		// The title comes from a message lookup by key, so it follows the active localization
		// rather than fixed text.
		setTitle(CoViMessage.getString("&L#_VIP_ABOUT_TITLE"));

		// layout
		setLayout(new BorderLayout());

		// background
		setBackground(bgColor);

		// add content pane
		add(getContentPane(), BorderLayout.CENTER);

		// add event listener
		addWindowListener(eventHandler);

		// applet key
		this.appletKey = appletKey;
	}
	
	/**
	 * Can be called again after the handler hides the frame, because hiding keeps the frame and
	 * its cached components alive.
	 */
	public void showFrame() {		
		setResizable(false);
		// Sizes the frame to the preferred sizes of the packed components; the notice area's row
		// and column counts mainly set the width.
		pack();
		// Centering depends on the final size, so this must follow pack; centerFrame is given the
		// frame itself and returns the location.
		setLocation(GraphicToolkit.centerFrame(this));		
		// Shown last so the window never appears briefly at its old size or position.
		setVisible(true);
	}
	
	/**
	 * Method: getAboutBannerImageCanvas
	 * 
	 * Returns: banner image in a canvas
	 */
	private ImageCanvas getAboutBannerImageCanvas() {
		// Decodes the embedded image once and wraps it in a canvas; later calls return the same
		// canvas.
		if (aboutBannerImageCanvas == null) {
			Image image;
			image = GraphicToolkit.decodeImage("R0lGODlhkAEmAPcAAP///////f7+//7+/v39/v79/v3+/vz8/fv8/Pv7/Pv7+/n6+/n5+/j5+ff4+vb29vX2+fT19/P09vLz9vHy9vHy9fDx9fDx8e/w9O/w8O3v8+3u7uvt8ert7Orr8enq8Onq6+jq7+fo7ufn6eXn7eXm5uPl7OLk6+Pk5uLk4+Di6uHi49/h6d3f597g3d7f4N3e3tve3tvd5tzd3tnb3Nfa5NXY4tfZ2tPW4dXW1tHU3tPV1s7S3s7R0szQ3MvP28vP3MzOzsnN2srNz8bL2MjKzMTJ18XIysLG1MTGxsLHycDE1L7D0sDDxL3C0b/CxLvA0Lu/0Ly+v7i9zrq+v7e8zbW7zLa7vLS5y7K4yrC2ybS2t6+1yK60x62zx6+ztaqwxayxsquur6aswqarrqKov5+mvaOmp6KnqZ2kvJyjup+kpp2jpJqhuZmguJugopeet5uen5WctpObtJSbtJacnpGZs5Sam5OanJSanJKZm4+XspOWl5GXmY2VsI+WmIqTr46Ulo2TlYiRrYuSlIaPrIqQk4WNqoqOj4ePkYOLqYGKqH+Jp4OKjIKGh3qDo3eAoXd/onR9n3J9nnJ8nXF7nW54m2x2mWhzl2dymGZwlWNuk15qkV1oj1pljVdji1djjFZhilVgiVRgiVFeh01ahEpXgkdUgERSfkFPfD9Mej1KeTtJeDpIdzlHdjhFdjZFdDZFczVDdTRCcjFAcTE/cTA+by89cC09bi08bSw7biw7bSs6bCs6ayo5bCo5ayk5bCk4ayk3aSg3aic2aiY2aSY1aiY1aSU0aCU0ZyMzaCQzaCQzZyM0aCM0ZyMyZyMxZSIxZiEyZyExZiExZSAvZB8wZB8vZB4uYx4tZB4tYx0uZB0uYx0tZBwsYh0tYRwrYhssYRsrYhoqYRkpYBopYBkqYBknYBgoXxgnXxcoXxcnYBYnXhYmXRUmXxUmXRUlXhUlXRMlXRIjXBIjWxIiWhEiWxAhWg8gWQ0eWAweVwscVgkbVQcZVAQVUQARTiH5BAQUAP8ALAAAAACQASYAAAj/AAcIHEiwoMGDCBMqXMiwocOHECNKnEixosWLGDNq3Mixo8ePIEOKHEmypMmTKFOqLAmgpUsAK2PKnEmzps2bFV+6xMmzp8+fQIM+1NlSqNGjSJMq9UgU5tKnUKNKTdp0qtWrWLOarKq1q1eSTXU6uBBDyRc2aNE8WXEBQdi3OhO0wOGkkCJFg5ComAC3r9+/gANjcEOg8NfDiDnCvdAjzJs/giL3wYNn8psrIALr9GHJ1a5g1a6J/vWqkxDNqFOrfhni0oGiiWPLlhh2Q5E1iRolilxnzR9CwPv0EfSGygXNCdzganeNGTNi0Iktu6aOVxoCq7Nrf/uB0muns8OL/0dIVMGQPI0MsflyhAaNDg1eHPmCJnKePIbIZAgsZ9y1YMEcM86A64gzzIHWWGOGANs12GB3340n4YQD6HTBFo0QgkYP+73lQhiG9FGHIGQc51cUz2Dzyy/MuNPJGF7MYco1vtSYjSkhOKjjahDCRuGPsb20whuNhPHCAy9x4MUYY2RhBBheeIFFEXcEUochXzTQ1wSezLPiM8/sIYFLIZTijzrq5MMMDmE5sOObTfUIHpB0euXSDH8YUoQCRP0AzDrjsLIJNdTMEwoDOwginCA39OVEM9PUWA8m37nkhCaVVHLJIyTo9EMbe2hyiB12IMGgSydE6QUYMrikAhhddP8Bhg46CWHGHrjOgYUGRGGgBR247qGGEJXG6Z2PdSarFZ56zBAWELiIk40qmhA6Tyl8HWGIHoSIoeVbdKBTjC/TTONEUwmkm+5LHixSSzTX3HOPN/9ZYoJLXERzzDHipOESGN/siw4jLn3ACC7RjCPPONVU00mrLhlBynTttMMNN7kswmtYcirrMVYoEDfCS0zU4BIQtIiWyiW77NLNJxQAwIAYivaRAlEi8AXAIu4cSM4pHARGwSbtLONLN6+o4k0xxeyzyQItdYFNueqo8S860SQTD8EAQLDJPc51g0s2ALbDCpsAOHELOsRgY8wuNLZYCQQcHzvnAEEkoXcSMAz/FETfA8AQxEAb7J3E4AcVvvcDBZWg9wYEJQF54YBLLhAMhgMeuOGMJ6R4CQXlvbdCjltO0AN55xA64oX7nbnre0MuEN+XIz6A4aYjJDhBmO9tO0Gtbz55EqenHrrvwBM/u+oQVcCGICO7VEY1rtjQEsqiqfJIKaaoUkkELcXwRx2B7KATEbAYAYAEnICzojqdgA8ACY9QAsn991fCSKcAMLHPPu/oxyhqIAJJWMMX1xiGD1rChWcwDRz+agnA9jUOrpVBHUwDhhlkAAhv0MsfmgCABUIRD11oYxQ+wAEo6vEMdoyDCHWLEEGkcAZE8OEMtjuD8pJwhoHAwBFnCKIU/3QHxBrGgSBBcEQc+IAI0AlEh3hzxBYC54iBJAERQcShFbF4Bj7wISElsGEcHPG7LmYxIUnsYhMH8oA4YFGKBDmDIyD3w4HQ0IZafOINg+jEATjii7fr4RPlGIcz9PEgY+wc3tR4hiEexBF92wIZA8lGN8pxigMxYw0xScXZIUJ2D7lCI17ALlXEIx+TMIABsHeNlbUsGzBriQLQkB4avIQEs5iFCAAgglZUo0bssEQCWmIDZsxjQMisBzGsBwAkhGITl8AErQCwBGQggxfwUMRr8rWvfv3LG/siB9ckMQ9c7CsLAGhBKnAxi2p4AgAqQMU1dkGOTvCqCsGgRcuQEP9DZGVSef+cnSA7uZA6DmADkBQIQhG3BUBSUgp8OGISjijQg/BQIA9I6EH4gMkkghKKClnoANrIyS3EgXFhzKEjxEDQgMYRoARxhCOId9GYag4hJfjj7yiZECgucYiNHIhJUYqIHCovB1W8XBWRelOHNKEHOtEAKjz4ik6xMhWYWMYy2EGKmLUkB2s4wrfmhwp78JOXqqCRL+AnPxs8wx7mMIcxakQNWJjslmnwwyIk4YkD8SIel2AAALjJrwgCAAzgPIY4WxIJffCCF8zAhSX8EIUWqKAGrcIAKd6BC188wxSMGAMQWMACG+iMKB0zCEhdWtOWJsSgGQVcEByKUNn/5QARAziDJAcgBkfytCA1zeghCTfHgfDBqAuZLRsJclyhcrKGkDSoS6cbU0Qg4gGtFYhGEyKFOHQXuAM9iBRYKsUeIoJ5A2iuQLbw3KPiVqlhhOlD+KSTAxRiHMwYhx8MwANaVOMZWF1ROETh1ZYgCVWj8EcZXOKAS5CjRugohQVawoJPmIIUpLDFMYJR17umbRKp6AY9+OEPe6zoF/GohGAJ600JJnaxAMDBKu4xDWE8Ix7hOEUl/MBMAMBhQNAZRzye4YlHjGFjxpJhQVb7RJnKdKA/dLJ8fTjTib73t34EnHAhCcnzWtHJ271iECNKxJdmco87tWJ4barmf0ZU/7pPlK8cnRzTJEohu1leyHFrG7k1F+S2P/xhThUZ5oFqEhG+/eEYOQmRsOgAF2AiBxZOwAx+5KMWnYhHPPyBigk3hQin+Icn3OQSP6zjQNkAxg9cMoFWl8kcvOhwS6rwjHl4wxrMaEX3oPNXFQ9WX/wywzfDybUYkwIZAyLUN9BBj15UoSUMGIMsukEOa4BpHBXzRNCS7M84L3kLMIDBFqAcXRiAsiA/DOIW+pjd7Xq3io0s7uziEG4YKDIJfMA3RQ8C59UGUW9NbfMjNddaHSZxt2aOI7jDbVNJjrsg2+W3I3IAg3z3WSEZpaEfIcrmig5SCojmnRKTEHGHhCUBkP+Axy7G4Yo07EERkBhEGe5nCTmQ+iUTSMM1/IGJe70EC+J4Ro3oYQnsvAQCpYC1rEnQCnT4Ahm/GAMLfGWMt6V4xcAeh2GzAA5kCAPGLXFADbIgilpkgxllewULCgYERcCiGSr6xVbd0M+7eTvhrYVzmQ3yw84hlSANPSJEHYrlNiN0ygOZOEa3y2SJd+7OmfRtHAAKxTkvWc6Ih+QDEAFEiAcc8GAmPJ4N4sUhLpHRQRXI5AOaRM31Pb1+ZshbWqCKdtwiG8uYw7ZbcoDe6+QEYxhFPt6hiAoQJQSnkMdjweSH3beEFNWRNRMCFgxyPMIlbegGMXZxdQB0IRrI8EX/OizhkkWww2dcI0IXrDCFH0SgBnKYxTJ2EY1o8AACVdDCFKagAhUsIRPXAAzAIA6LUHcH0XgglXfl9nmuRRBxEAc5EAQh5zdwRHIsZUX0Fm7sJkhbcF0IAXJBkAMPmHAKEQdigDmTJBBIxTdi8EkBFWWX9231BkoJRXJrVnIFUVQK5QgbuBCSNDhiMFMEsYIw0IIfpTw3RGUC0XoRARdEQAvx4AvRgA6rAAc44AFu4RIW0AJEQAetkA//MAtYUCFNYQUJsnztQApcsARQsARTgArY4AuyNgX68gve8AkeAAAfIAreACDdBwVaxQvXQAtVYAJaIIg1slgQQAr6gA3n/8AN6uMAo9ANvAB+NYADyMAO17APneAmVUAOB0KABqhamOdxVARme2cQDxCEE0hcxPNDMEVyTjZQNXV43MV5YqBIuYV4BfEAcoQI8jVbSnRIIIVw1JVbYAZQGpWEHXcQt0UQvSVwaMSDt0ONSMQHw5hwTNhSS9SETngK8XANyEAO4EALK+MH6DgIovAKx/A/q1AIEPMWhRAPqQYMx1AO1qBVWnUgw0ANsWAyRnAN0sALw6ANnGAHojAOfhUPkiBYNkAL3vBYzOALqzCOj8ULi3UAmsAP1iQOqsAEZrALxaAL8dBpMmAL8HAMz2AOkPADm1ANvKBYYzCKH1OTT+EXIv9QCLBADuTwDeXwDvUQlPWgD0QZDqOgBvzTFxUwB7bQDt6gL9OwDVK5DeXCDfQwDGwCAZSAD9egVfHQD/OwCtUwDtjQD5hAantga1oFDvuAaeLwlvsACS3BA65AD9SADG+JDdjwDPSADFAAAAsACAOiVeUwDeLgDNlwD6DgfC+RWjb5mEgBGDVwCKRAC/V3mdoAC5xQCVngaYHxA5ewCsfQDd2gl3p5l6pgCpCwSwDAAZhADNfwDNUgC4XABKWgCqcAC5QgPxGgCMmQDXeZClYgBKyQCqgAC3vgEjzQCcNAmhVDKKkwBS7BAG2ACs9AmvGgDdqQC5sQj6hlN5AZnkbNoRkYYANZYAVVkJ5YUAMTcHOo4QAisARlAAf0CQdlgAVOYAIa4ABk2DVAkAVVMGmvwQEESqBGBwAJ8ANaoAVOsEsHEAIQGgKnBQARQARj4AYY6gVOwJit6QRt8KH3aQPyQ5PiWaI8AScomqIq2hcfUAlKZqIwWhMrOqM0mqIt+qIxmqMrUaM82qPawQA1oKNCOhM+WqRGmhpDmqQncaRM2qRvoaRQOhJOOqVUGqVW+hFUmqVMeqVcuhFa+qU+2qViehFgWqY0OqZoqhABAQA7");
			aboutBannerImageCanvas = new ImageCanvas(image);
		}
		return aboutBannerImageCanvas;
	}
	
	/**
	 * Fixed text, centered. With the horizontal fill used in the content pane, the label spans the
	 * column width, so its text centers over the widest row.
	 */
	private JLabel getProduct() {
		if (product == null) {
			product = new JLabel("VIP Content Viewer");
			product.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return product;
	}
	
	/**
	 * Built like the product label: one fixed line, centered, created once.
	 */
	private JLabel getCopyRight() {
		if (copyRight == null) {
			copyRight = new JLabel("Copyright (c) 2017 Example Corp. All Rights Reserved.");
			copyRight.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return copyRight;
	}
	
	private JLabel getCopyRight2() {
		if (copyRight2 == null) {
			copyRight2 = new JLabel("Trademarks owned by Example Corp.");
			copyRight2.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return copyRight2;
	}
	
	/**
	 * Formats the four version parts into one label the first time it is needed; the parts are
	 * read once, so later changes to them are not reflected.
	 */
	private JLabel getVersion() {
		if (version == null) {
			// create version string
			MessageFormat versionStringFormat = new MessageFormat(
					"Version {0}.{1}.{2} Build {3}");
			
			// format version string
			Object[] versionStringArguments = new Object[] {
					new String(CoViVersion.getMajor()),
					new String(CoViVersion.getMinor()),
					new String(CoViVersion.getPatchLevel()),
					new String(CoViVersion.getBuildNumber()) };
			
			// With parts "2", "1", "0" and "37", the pattern yields "Version 2.1.0 Build 37".
			String versionString = versionStringFormat
					.format(versionStringArguments);
			version = new JLabel(versionString);
			version.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return version;
	}
	
	/**
	 * Method: getWarning
	 * 
	 * Returns: TextArea containing warning text
	 */
	private TextArea getWarning() {
		// Joins five fixed lines with explicit newlines, since a TextArea does not wrap text on
		// its own.
		if (warning == null) {
			StringBuffer warningString = new StringBuffer();
			warningString
					.append("Warning:  This computer program is protected by copyright\n");
			warningString
					.append("law and international treaties.  Unauthorized reproduction\n");
			warningString
					.append("or distribution of this program, or any portion of it, may\n");
			warningString
					.append("result in severe civil and criminal penalties, and will be\n");
			warningString
					.append("prosecuted to the maximum extent possible under the law.");
			// Five rows and 45 columns match the five appended lines. SCROLLBARS_NONE hides
			// scrollbars, so this size must hold the whole text.
			warning = new TextArea(warningString.toString(), 5, 45,
					TextArea.SCROLLBARS_NONE);
			warning.setBackground(bgColor);
			// Read-only so the notice can be selected but not altered.
			warning.setEditable(false);
		}
		return warning;
	}
	
	/**
	 * Method: getOkayButton
	 * 
	 * Returns: Button containing Okay text
	 */
	private Button getOkayButton() {
		if (okayButton == null) {
			// Label text comes from the message lookup. The shared handler is the only listener,
			// so a click just sends the cursor event and hides the frame.
			okayButton = new Button(CoViMessage.getString("&L#M_OK"));
			okayButton.addActionListener(eventHandler);
		}
		return okayButton;
	}
	
	/**
	 * Method: getContentPane
	 * 
	 * Returns: Panel in which all components are added
	 */
	private Panel getContentPane() {
		// Built on the first call from the constructor, which adds it to the frame. Each row sits
		// in column 0 at a rising gridy, giving a single vertical stack.
		if (contentPane == null) {
			contentPane = new Panel();
			
			// One constraints object is reused for every add; GridBagLayout stores a copy on each
			// add, so later changes to fields do not affect rows already added.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagLayout gridBagLayout = new GridBagLayout();			
			contentPane.setLayout(gridBagLayout);
			gridBagConstraints.anchor = GridBagConstraints.NORTH;
			gridBagConstraints.insets.top = 0;
			gridBagConstraints.insets.bottom = 0;
			gridBagConstraints.insets.left = 0;
			gridBagConstraints.insets.right = 0;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;

			// Horizontal fill stretches the label rows to the column width so their centered text
			// lines up.
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			// Two pixels above and below each row, so neighbouring rows end up four pixels apart.
			gridBagConstraints.insets.top = 2;
			gridBagConstraints.insets.bottom = 2;
			
			// add product label
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;			
			contentPane.add(getProduct(), gridBagConstraints);
			
			// add copyright label
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 2;
			contentPane.add(getCopyRight(), gridBagConstraints);
			
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 3;
			contentPane.add(getCopyRight2(), gridBagConstraints);			
			
			// add version label
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 4;
			contentPane.add(getVersion(), gridBagConstraints);
			
			// add warning text 
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 5;
			// Fill is switched off so the text area keeps its row and column size. The NORTH
			// anchor then centers it horizontally in its cell.
			gridBagConstraints.fill = GridBagConstraints.NONE;			
			contentPane.add(getWarning(), gridBagConstraints);			

			// add okay button
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 6;
			// Fill is still NONE from the warning row, so the button keeps its preferred width
			// instead of stretching across the column.
			contentPane.add(getOkayButton(), gridBagConstraints);			
		}
		return contentPane;
	}	
	
	/**
	 * Inner class so it can read appletKey and call the frame's setVisible. Both callbacks do the
	 * same two steps.
	 */
	private class EventHandler extends WindowAdapter implements ActionListener {
		@Override
		public void windowClosing(WindowEvent e) {
			// Inside this class, this is the handler and not the frame, so the handler becomes the
			// event's source. The event asks for the default cursor under this key.
			CVEventDispatcher.getInstance().generateAction(appletKey,
					new CursorEvent(this, java.awt.Cursor.DEFAULT_CURSOR));

			// Hides but does not dispose the frame, so showFrame can reveal the same components
			// again.
			setVisible(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Same steps as windowClosing, so pressing OK and closing the window give the same
			// result.
			CVEventDispatcher.getInstance().generateAction(appletKey,
					new CursorEvent(this, java.awt.Cursor.DEFAULT_CURSOR));
			
			setVisible(false);
		}
	}
}
