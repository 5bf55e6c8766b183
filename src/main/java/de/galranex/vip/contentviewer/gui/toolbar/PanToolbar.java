package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.UIEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * <en>
 * A toolbar with the two mouse modes of the page: the arrow (pointer) mode,
 * in which the mouse selects and places annotations, and the pan mode, in
 * which dragging moves the page. Exactly one of the two is selected; a change
 * sends a UIEvent (821), on which UIActions hands the mode to the page.
 * </en>
 */
public class PanToolbar extends Toolbar implements ActionListener {
	// Serialisation
	private static final long serialVersionUID = 1L;

	/** <en>The button of the arrow (pointer) mode.</en> */
	protected JToggleButton arrowImageButton;
	/** <en>The button of the pan mode.</en> */
	protected JToggleButton panImageButton;

	/**
	 * <en>
	 * Constructor; the arrow mode is selected.
	 * </en>
	 */
	public PanToolbar(int orientation, int appletKey) {
		super(appletKey);
		setOrientation(orientation);
		setBackground(bgColor);
		this.add(getArrowImageButton());
		this.add(getPanImageButton());
		// Arrow mode is the start state. No UIEvent is sent for it here.
		getArrowImageButton().setSelected(true);
	}

	/**
	 * <en>
	 * Initialize and return the arrow (pointer) mode button.
	 * </en>
	 */
	public JToggleButton getArrowImageButton() {
		if (arrowImageButton == null) {
			// Each button gets two images: its normal icon and the icon shown while it is
			// disabled.
			arrowImageButton = createButton("&L#POINTER_MODE",
				"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAA8ElEQVR4XmNgQAMatrn26GIkAR37wp8UGaJhk/ffyLX0C9mGgAw4df42+YaADAABsg2BGUC2IcgGkGUIugEkG4LNABAg2hBkA168+vD/w8ev/7VsC36CxKEYvyEwA1ZtOjrf1KP8N8iA+LzJt9Rt8vLR1WIFIANAmjVs8l/aBtTeXbjqwP9T525/1bLLv46uFiuAODP/JciZriH1bl7RrX9BLjL3qnymZZ1ri64eA6D70S6g9t2ZC3f+T52/4xHQG4uQ1WIF6AEUktLTE5c76bVbeNNmoOHvtLUb2JDlCQJty0IhkEYN67w+HfN8cXR5APNC25/cp6dZAAAAAElFTkSuQmCC",
				"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAA4klEQVR4XqXQQQqCQBQG4FYdoE2niXZdp4tEF1AYHRFFFyJzBRcuXCpBEGILQQJXtZCI6T1QGF5D4fTDIMy8+fidxYKEc76le7MCwPAX4jiO9DzvbowgUFWVOYJA27bmyAQYIypghFBgNqIDZiEqUNe1bJpGuq474P64viMTUBQF833/iYAQ4gzIns5qgwBehm8XBMElz3NZluUDgBOd1Was2WHNMAx3cRy/sBG0aRljGzr/EfqPgPT4gFmWXaEFV2e1oQ+UJMkhTdMbNBGA91EULdXzn7Fte4UXYR0ty1rT8zfLfhMtCsMX9gAAAABJRU5ErkJggg==");
		}
		return arrowImageButton;
	}

	/**
	 * <en>
	 * Initialize and return the pan mode button.
	 * </en>
	 */
	public JToggleButton getPanImageButton() {
		if (panImageButton == null) {
			panImageButton = createButton("&L#PAN_MODE",
				"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAABIklEQVR4XmNgIACMjdO40MWIBhFVq+brOBZ/0bDNtUeXIwhAmvVdy/8HFy35T4IhDUwgEqY5pX3n/4oFl8A0qiEQdRhA3SYvH6RIwybvCxD/B2GQATA2WBwoD1KHrpchrm5TLlDBV2QxZANQxO3yf2hZFqrABfInnBC3DG79haEQlwFAvqZ94XG4V3yy55y3DmlDdioco3kBjk39Gl5DvBIayqzrVPIjuXU7WDGxOKZu3UGgQa/ALjBwqaiGeQEd43IByAtIgdnApOdafg0kARUAA2QD0MWBmg+hRCcoVDWIjQWgOpRYgAH0+MVlALo6JNDABE5MwHiG+RUtDL5CNONIiTCgYpWrDAokUFTF1q0/AA2wQyBxdLV4ANQ1wKjCZysAqzr0+YoihLEAAAAASUVORK5CYII=",
				"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAABEklEQVR4Xo1SS2qEQBCVyS4XmAMk98iJQg4wG6/hKv4Q/BxAcGHSoONuwEUOYbYKkk2nnkw3bSWtPnh0U/W6fFWl4+zA87xHHjuMuq7fwzAciS88tws8juNYVlUlDxdxXfeEUz1u21b2fb+cZhGl+4MgCN4g8n1/JEoQBdQdceSh428dIcQrCSYzZhZg8TmKomcd6LrunOf5zz9CWwFJLq66lbIsb0VRmFY1WQuaaZp+L61kWfZAduamaRbxUX4SqNCwOEiS5KJa4LQ5QAt6mOiF1vaFhG7U2Z4BUazWian6x7cwrbagwPdrK8B1GrCEJD2Y7zb5DCbkrX+iAgmfMCSsiob9gTvFBOJca4XhZtj66i/lS3P6Iq+oQwAAAABJRU5ErkJggg==");
		}
		return panImageButton;
	}

	private JToggleButton createButton(String toolTipKey, String image, String disabledImage) {
		JToggleButton button = new JToggleButton();
		button.setToolTipText(CoViMessage.getString(toolTipKey));
		// Both image strings are decoded by GraphicToolkit.decodeImage.
		button.setIcon(new ImageIcon(GraphicToolkit.decodeImage(image)));
		button.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage(disabledImage)));
		button.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		button.setBackground(bgColor);
		// Both buttons share this listener, and actionPerformed tells them apart by their source.
		button.addActionListener(this);
		return button;
	}

	/**
	 * <en>
	 * Selects the clicked mode, clears the other one and asks for a UI refresh.
	 * </en>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The buttons are in no ButtonGroup, so exclusivity is kept by hand. A second click on the
		// selected button would otherwise deselect it and leave no mode selected.
		boolean pan = (e.getSource() == getPanImageButton());
		getPanImageButton().setSelected(pan);
		getArrowImageButton().setSelected(!pan);
		// Sent only after both states are set, so the handler of the event sees the new mode.
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UIEvent(this));
	}
}
