/*
 * Provides a toolbar of page-navigation controls that turns button clicks and Enter presses into
 * viewer events, sent through the CVEventDispatcher singleton under this toolbar's applet key. The
 * constructor builds the buttons and the page-number field through lazy getters and adds them, and
 * actionPerformed later compares event sources against those same cached instances by identity.
 * The next, previous, top and bottom buttons only dispatch their event. The go-to button and the
 * Enter key read the field, check it against pageCount, and either request that page or show an
 * invalid-entry message and restore oldPageNumber. setPageCount, setPageNumber, setNextPage and
 * setPreviousPage change only the field text and oldPageNumber and dispatch nothing.
 */
package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * <p>
 * Title: GoToToolbar
 * </p>
 * <p>
 * Description: Implements a GoToToolbar
 * </p>
 * 
 */
public class GoToToolbar extends Toolbar implements ActionListener, KeyListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Icon images stay null until their protected getter decodes and caches them; the normal and
	 * pressed icons of a button wrap the same cached Image.
	 */
	protected Image nextPageImage;

	protected Image previousPageImage;

	protected Image goToTopImage;

	protected Image goToBottomImage;

	protected Image goToImage;

	/**
	 * Controls created once by their public getters; actionPerformed identifies the clicked
	 * control by comparing against these exact objects.
	 */
	protected JButton nextPageImageButton;

	protected JButton previousPageImageButton;

	protected JButton goToTopImageButton;

	protected JButton goToBottomImageButton;

	protected JButton goToImageButton;

	protected JTextField pageNumberTextField;

	/**
	 * Upper bound for setNextPage, setPageNumber and the go-to checks; it starts at 1, so page 1
	 * is accepted before setPageCount is ever called.
	 */
	protected int pageCount = 1;

	/**
	 * Last page number accepted by the setters; the invalid-entry branches write it back into the
	 * field and name it in the delayed status message. It starts at 1 to match the field's initial
	 * text.
	 */
	protected int oldPageNumber = 1;

	// CONSTRUCTOR ///////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new GoToToolbar object
	 * 
	 * @param visibilityMode The visibility mode
	 */
	public GoToToolbar(int orientation, int visibilityMode) {
		// Only visibilityMode goes to the superclass; orientation is applied here before any
		// control is added.
		super(visibilityMode);

		this.setOrientation(orientation);

		// bgColor and borderColor are not declared in this class and come from the superclass.
		this.setBackground(bgColor);
		// Each getter creates its control on first call, so after this constructor
		// pageNumberTextField is non-null for the page setters. The adding order is the display
		// order: top, bottom, previous, next, page field, go-to.
		this.add(getGoToTopImageButton());
		this.add(getGoToBottomImageButton());
		this.add(getPreviousPageImageButton());
		this.add(getNextPageImageButton());
		this.add(getPageNumberTextField());
		this.add(getGoToImageButton());
	}

	// PUBLIC FUNCTIONS //////////////////////////////////////////////////////////////////////////

	public JTextField getPageNumberTextField() {

		if (pageNumberTextField == null) {
			// Three columns size the field for roughly three digits; longer input is still
			// accepted, because JTextField does not limit text length.
			pageNumberTextField = new JTextField(3);
			pageNumberTextField.setEditable(true);
			pageNumberTextField.setText("1");
			// Registered as both action and key listener, so a single Enter press reaches
			// keyPressed and actionPerformed.
			pageNumberTextField.addActionListener(this);
			pageNumberTextField.addKeyListener(this);
			pageNumberTextField.setEnabled(true);
		}

		return pageNumberTextField;
	}

	/**
	 * Advances the shown number by one without dispatching anything. For example, with pageCount
	 * 5, text "3" becomes "4" and oldPageNumber 4, while text "5" stays as it is because 6 exceeds
	 * the count.
	 */
	public void setNextPage() {

		String num = pageNumberTextField.getText();
		int page = 1;
		try {
			// trim lets input such as " 3 " parse; any other non-numeric text jumps straight to
			// the catch.
			page = Integer.parseInt(num.trim());
			if (++page <= this.pageCount) {
				pageNumberTextField.setText(Integer.toString(page));
				this.oldPageNumber = page;
			}
		} catch (NumberFormatException e) {
			// On unparsable text the field and oldPageNumber are left untouched; only a log line
			// is written.
			Log.printTimestamp("GoToToolbar:setNextPage() number format exception");
		}
	}

	/**
	 * Mirror of setNextPage with a lower bound of 1 only. Text "1" gives 0, so nothing changes;
	 * text "4" becomes "3".
	 */
	public void setPreviousPage() {

		String num = pageNumberTextField.getText();
		int page = 1;
		try {
			page = Integer.parseInt(num.trim());
			if (--page >= 1) {
				pageNumberTextField.setText(Integer.toString(page));
				this.oldPageNumber = page;
			}
		} catch (NumberFormatException e) {
			Log.printTimestamp("GoToToolbar:setPreviousPage() number format exception");
		}
	}

	/**
	 * Out-of-range values are ignored silently. With pageCount 10, a call with 11 or 0 leaves both
	 * the field and oldPageNumber as they were.
	 */
	public void setPageNumber(int page) {

		try {
			Log.printTimestamp("GoToToolbar:setPageNumber() pageCount = " + this.pageCount);//$NON-NLS-1$

			if (page < 1 || page > this.pageCount) {
				return;
			}
			Log.printTimestamp("GoToToolbar:setPageNumber() set page number = " + page);//$NON-NLS-1$

			pageNumberTextField.setText(Integer.toString(page));
			pageNumberTextField.repaint();
			this.oldPageNumber = page;

		} catch (NumberFormatException e) {
			Log.printTimestamp("GoToToolbar:setPageNumber() number format exception");
		}
	}

	/**
	 * Reads the field without any range check and falls back to 1 when the text does not parse.
	 * Text "abc" therefore yields 1, which passes the go-to range check whenever pageCount is at
	 * least 1.
	 */
	public int getPageNumber() {

		String num = pageNumberTextField.getText();
		int page = 1;
		try {
			page = Integer.parseInt(num.trim());
		} catch (NumberFormatException e) {
			Log.printTimestamp("GoToToolbar:getPageNumber() number format exception");
		}
		return page;
	}

	/**
	 * Stored as given, with no check and no adjustment of the field. With 0 or a negative count,
	 * no entry passes the go-to checks, and setNextPage cannot advance.
	 */
	public void setPageCount(int pageCount) {

		this.pageCount = pageCount;
	}

	/**
	 * Built once. The normal and pressed icons wrap the same cached Image, so pressing shows no
	 * visual change. The disabled icon is decoded inline and held only by the button. The button
	 * starts disabled, showing that icon until a caller enables it through this getter.
	 */
	public JButton getPreviousPageImageButton() {

		if (previousPageImageButton == null) {
			previousPageImageButton = new JButton();
			previousPageImageButton.setToolTipText(CoViMessage.getString("&L#PREVIOUS_PAGE"));
			previousPageImageButton.setIcon(new ImageIcon(getPreviousPageImage()));
			previousPageImageButton.setPressedIcon(new ImageIcon(getPreviousPageImage()));
			previousPageImageButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAEtQTFRFoaGhqampxMTEnZ2dmJiYn5+fl5eXp6enoqKilZWVsrKyvLy8pKSktbW12NjYycnJ0tLSrKyss7Oz1dXVm5ublpaW1tbWqqqq////hldTKwAAABl0Uk5T////////////////////////////////AAE0CrcAAABeSURBVHjahM/JCsAwCATQiWZPuq///6U9mBYqlM7xgTriVMEXkALCG2h8Ay1kJAK0lzyFI5dBgPouVAA1zAIwEZLYRhI3gGtLvQNb6/2W7rMWrIqtTlfn3+eeXAIMALiiEkIf/61NAAAAAElFTkSuQmCC")));
			previousPageImageButton.setOpaque(false);
			previousPageImageButton.setSize(18, 18);
			// A matte border of zero width on every side draws nothing, so the border color has no
			// visible effect.
			previousPageImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
			// Clicks go to actionPerformed, which sends PREVIOUS_PAGE.
			previousPageImageButton.addActionListener(this);
			previousPageImageButton.setEnabled(false);
		}

		return previousPageImageButton;
	}

	/**
	 * Built the same way as the previous-page button; its clicks make actionPerformed send
	 * NEXT_PAGE.
	 */
	public JButton getNextPageImageButton() {

		if (nextPageImageButton == null) {
			nextPageImageButton = new JButton();
			nextPageImageButton.setToolTipText(CoViMessage.getString("&L#NEXT_PAGE"));
			nextPageImageButton.setIcon(new ImageIcon(getNextPageImage()));
			nextPageImageButton.setPressedIcon(new ImageIcon(getNextPageImage()));
			nextPageImageButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAE5QTFRFoaGhqampxMTEp6enl5eXpKSkmJiYlZWVoqKisrKynZ2dvLy8ycnJ0tLSm5ubrKyszs7O1dXVlpaWmpqatbW1oKCg09PTs7Ozn5+f////hBE+7gAAABp0Uk5T/////////////////////////////////wAUIgDaAAAAXUlEQVR42oTPyQ6AMAgE0BG6V6378v8/6oH2IIlxbryEMOBWwSeQBpCGiRp0EhqoQZ8jc4n5oAonWwCWt5kEAiTBQqDOWL2s+MUY53Yk8z57OdVjVMXS73MtjwADAAlpEvm2a6E/AAAAAElFTkSuQmCC")));
			nextPageImageButton.setOpaque(false);
			nextPageImageButton.setSize(18, 18);
			nextPageImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
			nextPageImageButton.addActionListener(this);
			nextPageImageButton.setEnabled(false);
		}
		return nextPageImageButton;
	}

	/**
	 * Same construction pattern; its clicks make actionPerformed send GO_TO_TOP.
	 */
	public JButton getGoToTopImageButton() {

		if (goToTopImageButton == null) {
			goToTopImageButton = new JButton();
			goToTopImageButton.setToolTipText(CoViMessage.getString("&L#GO_TO_TOP"));
			goToTopImageButton.setIcon(new ImageIcon(getGoToTopImage()));
			goToTopImageButton.setPressedIcon(new ImageIcon(getGoToTopImage()));
			goToTopImageButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAKtQTFRFw8PD4ODg9fX18fHx9PT03t7e/f39zMzM2tra+fn5+/v7/Pz89/f36+vrxcXF+vr67OzsyMjI2NjY0tLS39/fvb298vLywsLCysrK4uLi0NDQz8/P3NzcycnJxMTE4eHhtLS0y8vL8/Pz29vbzs7O1dXV2dnZ6enp5OTk6Ojo0dHR9vb219fX1NTUx8fH6urq09PT+Pj4xsbG/v7+3d3dq6ur7e3t////////S4lROAAAADl0Uk5T//////////////////////////////////////////////////////////////////////////8AOqxlQAAAALtJREFUeNokydWWwzAMBFBzmMrMXSY7kqv//7JNlXnQHN0RROujlDO7u6auKIgE0fHB6cOEiEE+tJW+d0F/jzDjve/rTH8w2OeL6EII2/iE3bAiABZ5fmO4OoewXAI2WcLwUiBiDcPxI0zyvDl19uTLcsXw1WTZPJHzd6X2DHfvvZiuxasxPwx/Zfm5Sd82v5dLYJgqpVKAtF0sDgxbY4wFgKi1YLgl59V533X1QYxAMca2qqp26Ej/AgwA59UkEBoocP4AAAAASUVORK5CYII=")));
			goToTopImageButton.setOpaque(false);
			goToTopImageButton.setSize(18, 18);
			goToTopImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
			goToTopImageButton.addActionListener(this);
			goToTopImageButton.setEnabled(false);
		}
		return goToTopImageButton;
	}

	/**
	 * Same construction pattern; its clicks make actionPerformed send GO_TO_BOTTOM.
	 */
	public JButton getGoToBottomImageButton() {

		if (goToBottomImageButton == null) {
			goToBottomImageButton = new JButton();
			goToBottomImageButton.setToolTipText(CoViMessage.getString("&L#GO_TO_BOTTOM"));
			goToBottomImageButton.setIcon(new ImageIcon(getGoToBottomImage()));
			goToBottomImageButton.setPressedIcon(new ImageIcon(getGoToBottomImage()));
			goToBottomImageButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAKJQTFRF+/v7+vr68vLy4ODgw8PD9/f3zMzM2tra9PT04eHh3t7excXF39/f/v7+8/Pz/f394uLixMTEzs7OycnJtLS00tLSyMjI0NDQwsLCz8/P29vbvb29ysrK2NjY3Nzcy8vL6+vr5OTk7u7u19fX09PTx8fH1NTU0dHR1dXV2dnZ9vb28fHx+Pj4/Pz89fX1+fn5xsbG3d3dq6ur7e3t////////cHBongAAADZ0Uk5T//////////////////////////////////////////////////////////////////////8AoY9OMQAAALhJREFUeNpMzEUWwzAQA1A7DnOZmesYxvXc/2pNJ5tqoff0F2KIbSZEme/XSaMUIkPMPKWyO0QC4SWUmjMr7wOU3ivTdbww8kGQe28EQGatXX1+sK8qnQAkirExwbpp5OKULDg3McFLqXPYzsL+Z4AdY8eNiDddFG0JLtyYaT6fvrWeEDw75xwUfaU3gmsUOVguwdW1JZhprR2AC4JgRLBK07R2/ZYyJBjHh+1kbm0xCgfAz1/wK8AA360jzfq2C/EAAAAASUVORK5CYII=")));
			goToBottomImageButton.setOpaque(false);
			goToBottomImageButton.setSize(18, 18);
			goToBottomImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
			goToBottomImageButton.addActionListener(this);
			goToBottomImageButton.setEnabled(false);
		}
		return goToBottomImageButton;
	}

	/**
	 * Same construction pattern; its clicks make actionPerformed validate the field and request
	 * that page, like Enter does.
	 */
	public JButton getGoToImageButton() {

		if (goToImageButton == null) {
			goToImageButton = new JButton();
			goToImageButton.setToolTipText(CoViMessage.getString("&L#GO_TO"));
			goToImageButton.setIcon(new ImageIcon(getGoToImage()));
			goToImageButton.setPressedIcon(new ImageIcon(getGoToImage()));
			goToImageButton.setDisabledIcon(new ImageIcon(GraphicToolkit.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAJZQTFRF8fHx4ODg3d3dw8PD8/PzzMzM9/f3+/v7+Pj43t7excXF+fn5/Pz829vbycnJ3NzcxMTE2traz8/PwsLC0NDQvb290tLSyMjItLS04eHh4uLizs7O39/f9vb2ysrK2NjYx8fH1NTU09PT0dHR5OTky8vL+vr69fX18vLy/f39xsbG9PT0/v7+q6urvLy84+Pj////////3+gMvAAAADJ0Uk5T/////////////////////////////////////////////////////////////////wANUJjvAAAAsklEQVR42kzMiQ6CMAwG4I77EFBU8AJvBxsd7P1fzlKN8U+W7P+2Fqy1h70Qp7jIVnS3QGc/cQZ1/oKYIBbR0Cu4fuDE78OQpHBniLnSD6XKcYYCqfWLfhGGR4YMkYoJzSv1R9i42x06qM2ciGBV+XWydjA1kQmCdoTHQcQOAVUjZf4bCXhEX3jpDbFppNHG8xRDhVJKrb2u65YMpaY2VwCX4eg/27xWKlm6H7DjX94CDADtyCGYNWosAQAAAABJRU5ErkJggg==")));
			goToImageButton.setOpaque(false);
			goToImageButton.setSize(18, 18);
			goToImageButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, borderColor));
			goToImageButton.addActionListener(this);
			goToImageButton.setEnabled(false);
		}
		return goToImageButton;
	}

	// PROTECTED FUNCTIONS ///////////////////////////////////////////////////////////////////////

	protected Image getNextPageImage() {

		// Decoded on first call and cached. Because the getter is protected, a subclass can
		// override it to supply other artwork for both the normal and pressed icons.
		if (nextPageImage == null) {
			nextPageImage = GraphicToolkit
					.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAwBQTFRFAJnFAKDFAJ7FAJTFEZ/JAJvFAJjFAJrFAJ3FAGWjEaHJAG+oAIC2AGumAprGfM7hSbnWHKTMFIa6MK7QB5vHbMreAGymAI3AAGmkAGCdAKXFAGCfA5vGAHmwAIm+NrLSLqzQYMHbhdbjAIO2jd7lAHividrkLq3QAGOhB5zHS7rWX77bGpLEAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA7qByywAAAC50Uk5T////////////////////////////////////////////////////////////AIKPc1UAAABwSURBVHjaYtBFAww4BbTRBZi10QX4tWECOhCgqKQNExAVUGBhEVTXUtOGCghzibCxMWhyyatoQwT4GNg5OFjZGWSEmCECDKxMjIyMTEyqkhAt0hqcErxi4lI8nCjWMshxo7qDURbNYcoEPQcDAAEGAHDXJfbdb8gNAAAAAElFTkSuQmCC");
		}
		return nextPageImage;
	}

	protected Image getPreviousPageImage() {

		// Same decode-once caching as getNextPageImage, used by the previous-page button.
		if (previousPageImage == null) {
			previousPageImage = GraphicToolkit
					.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAJBQTFRFGpLEX77bAJnFAJTFAJ7FAJvFAJrFEaHJAGCeAKDFAIO2HKTMLqzQSbnWbMreYMHbB5vHAGumAGmkAGOhkeHmAprGNrLSMK7QB5zHA5vGLq3QAIK3AJ3FAIS4AIO4AJjFS7rWAHqxAHGpjt3lhdXjleTnAKXFAGajAIu+GqPLAI2+AIm+AGymEZ/JAGWj////JbvAEAAAADB0Uk5T//////////////////////////////////////////////////////////////8AYqXQeAAAAHFJREFUeNpi0EcDDLgEGNEEGJlRBRhVUAUYlfkZIAAiwCiiIMWtq8nDywcRYFQVY5dgkmcSYBeHCDAzSDKxscqwsjGJQrVwSLOwcHKysLAyaUMNVddQk9MRFNIT5oBZq8Qsi+YwRS10p3MR9BwcAAQYAIxWJTJCCZWwAAAAAElFTkSuQmCC");
		}
		return previousPageImage;
	}

	protected Image getGoToTopImage() {

		// Same decode-once caching, used by the go-to-top button.
		if (goToTopImage == null) {
			goToTopImage = GraphicToolkit
					.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAaFQTFRF//+EwtC5i5qx0cKS8vP5+/v+p8XjwZtEv6hn2c+q7e/4zrNt3t/i3eDj/v7/9/f77u/51t3h3+Py/f3+kqi+9PT6gp+uhZ2w9PX6g52vi5qw/v7+l7bPocDekKu+x8+xi6CzmLTMzM+/9vb6oLzb/P//4uTz4eTz5+n1193hpsfr/v73i6W06sZa1tzlx9/D7Oz3/v//xcnQ5O+l98M2iqy+08yW6+fox8TLpcPihKi4lLDJ+/v9+fr8+/z9/v75+Pj8ipyy2drap8vrmrPQ3+Lz6Ov2iae6qcfmjqq64+b0/P3+j6q85uj17O74osDejaG2297h3dnU9fX7iZqw5+n25ef05ur2nbvZ38l38PD5qsPkhZms6ev28faV7/D46uz2jq3D5Of0krDFkq3FpsXm8/T6197qhZqsn7jVjqO5gZqs8/X27e332t7iyc691ee0pb3d8PL76ez38PH5i6e6ipuxpcTiqcfn/Pz+/f7+6MVUk6nB/v72mLDJnLrV8fL55un14OLynsLd2Nvg9cQ4n7fXwo4Y3t/j////////aQQ4tQAAAIt0Uk5T////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////AIXDFe8AAADpSURBVHjaYujqcq7wiGazLJRVsdeu7epi6OrS6gQDb6m2ri6wQGqnuYVRjqpdmZAMRIANJG/IVxVSJGQNFijv7JQWbm9nZWJyTO4ACfjzCVe2MzC0O/Ar1/CABJptWNsZWk0Y2kVZRMAqImzb29urGYBElA9YIJM/WIJdN45dgMsvCyxQn8bSwBFpzBGUEBsANsOlJF6A26yA2yncVwGsQpEr14BZXp+5JcmLCSxQV+wWysnIyKmnriYJFkjRaAxTYmTMT29yjQELJMqZlnq6W+mIi2Vk84IEujo6OvIEBTUDgTRvF0CAAQDJT1cB1wd+GwAAAABJRU5ErkJggg==");
		}
		return goToTopImage;
	}

	protected Image getGoToBottomImage() {

		// Same decode-once caching, used by the go-to-bottom button.
		if (goToBottomImage == null) {
			goToBottomImage = GraphicToolkit
					.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAZ5QTFRF//+EwtC5i5qx0cKS8fL5+Pj88vP52c+q3+Py7e/4wZtE3eDj3t/i4eTzv6hnp8Xj9/f7zrNt5+n2h6Gz6/b5gZqs8PH6psfr/v72ip6v9fX75ube9fX6jaG2l7bPpcTiipuxmLTM1ee01dbDgp+uhp2x38l36ez3psXm6Ov2i6W4/v73kqi+6/f5j6q808yWiqy+8/j5iZqwn7jV4+b0x9/DqsPk7u/54ub0mrPQlLDJkq3Fqcfm8faV+fr8+/v9i6Cz5ef0nsLdpcPiosDeocDeqcfnhZqs4OTz9cQ498M26MVUx8+xg52v5+n15un16evm7vDu9vb68PD55O+lnbvZnLrVjKC26+fo8PL7kKu+xsPK/v758vr74OLywcnQ6fHy+vv79Pb0krDFp8vri6e66sZaipyy7e337O746uz2n7fX8Pf45Ob00dbA9PT6pb3djqO58/T66ev2+/v+/v7/hZms/P3+i5qw6+33/f3+9fn64uTz5uj1k6nBjq3DoLzb8PH5mLDJ5Of03+Lz5ODXwo4Y3t/j////////sN6fRwAAAIp0Uk5T//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////8AhE2o+QAAAORJREFUeNpi6OxMcbMx43cucG2I0Zbo7GTo7BTvAIPyiuzOTrCARkdEdHxCbLUChxxEgL+jIzFHV8TQKJLDCiwg39GRlMfIqMzElJ7cDhJwKa0KZGdkZGcVCKrjAQk42ZcEMJv6MMvks+mAVYTasUoLKukLsogF64EFjAWkWvlC1PjMOTMLwQJhRWwsXLZpXJVZxbJgMywb29raGLyBRK0DWIUiZ0Ybg5cnQ1uzCRNYoEldU6iNgaHNgrfGFyxg7efvmNvWxusR11IGFqiPMkjVCheWVFVxF+UGCXS2IwB3J0CAAQAu1leKnTeZPQAAAABJRU5ErkJggg==");
		}
		return goToBottomImage;
	}

	protected Image getGoToImage() {

		// Same decode-once caching, used by the go-to button.
		if (goToImage == null) {
			goToImage = GraphicToolkit
					.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAXRQTFRF//+E5uj1i5qx/P3+8vP5v6hnp8Xj/f3+7e/45+n24+b04eTz5Ob05ef03+PywZtE/Pz+zrNt0cKSn7fXip6vjaG26MVUkqi+/v7++/v9x9/DlLDJ5+n15un1l7bPh6Gzipux6Ov24uTz+fn9+vv9pb3dipyy38l34uXzkKu+jq3DiZqw6enx9vb7xcnQ9vn89PT67Oz3nsLdpsXm98M26uz2j6q88faVmLDJjKC29vb608yW/v//hZmspcTigp+u/P//hZqs4OTz+/z93+LzocDe9/f7x8+x/v7/+Pj8+vr81ee0mLTMi6W47/D54ub0qsPk6sZai6e6qcfmx8TL5O+lpcPipsfr4OLy8/X2kq3Fp8vrkrDFi6CzosDeg52v+fn87O747u/5+fr86uz38PL7iqy+i5qw8PD5+/v+hp2x9cQ4/f7+7u74jqO56ev2qcfnoLzb5Of0k6nB6+fogZqs6Or2wo4YfYegzM/S////////gp0jkAAAAHx0Uk5T////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////AAFq2jEAAADbSURBVHjaYqiuro4uCA5gC1N1LQSyqxmAOLwKDJjThaECxlUlIXqRDs4KfHIQATaQvI1HjnYqnzRYwK6qSoKdWSCTiUktphIkEFfOLiCpkqzs6WZVDBYwKi/3StCv0K0wYBGvZBASZOUvZyjXqQCBDLNKBndr9UCxbIZylgq/Co7EvEoGKe9QcwYThvKkitwK03xRuBYOsBbGWLChPuXlhillFYwVRVxMYAGLckVOTkZeHn9upXiwQJSMLC8Plwa3U4SLLVhASzMtyNdSXiTL3rEULFBdiQQAAgwAMaVRxoFRWxIAAAAASUVORK5CYII=");
		}
		return goToImage;
	}

	// ACTION & KEY EVENTS ///////////////////////////////////////////////////////////////////////

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Left empty: only keyPressed reacts, so each Enter press is handled once by the key listener.
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Handles the jump for Enter in the page field. A valid number produces a loading message and
	 * then a PageNumberEvent. Anything else produces an error message, restores the last accepted
	 * number and schedules a status message.
	 */
	public void keyPressed(KeyEvent e) {

		Log.printTimestamp("GoToToolbar::keyPressed() key code " + e.getKeyCode());

		// Every other key is only logged, and typing digits changes nothing until Enter is
		// pressed.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			int pn = getPageNumber();

			// With pageCount 12, "7" is requested; "15" or "0" takes the invalid branch.
			if (pn >= 1 && pn <= pageCount) {
				// The loading message is dispatched before the page event, so listeners see it
				// first.
				UserMessageEvent ue = new UserMessageEvent(this, CoViMessage.getString("&M#LOAD_DATA"));
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), ue);

				PageNumberEvent pe = new PageNumberEvent(this, pn);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), pe);
			} else {
				// - show invalid page number message
				UserMessageEvent ue = new UserMessageEvent(this, CoViMessage.getString("&L#_GOTO_INVALID_MSG"), 1);
				// The invalid-entry message is sent before the field is reset.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), ue);

				// set page number to old page number before send wrong page number
				setPageNumber(this.oldPageNumber);

				// set back main message after some seconds, naming the page shown by then; a timer
				// keeps the event thread free to paint the message meanwhile
				Timer timer = new Timer(2000, t -> CVEventDispatcher.getInstance().generateAction(getAppletKey(),
						new UserMessageEvent(this, (new CoViMessage("&M#DISPLAY_STATUS", new Integer(
								this.oldPageNumber))).getMessage())));
				// Without this the timer would resend the status message every 2000 ms.
				timer.setRepeats(false);
				// Each invalid entry starts its own timer, so quick repeated errors produce one
				// status message per error.
				timer.start();
			}

		}
	}

	public void actionPerformed(ActionEvent e) {

		// Sources are matched by identity against the cached controls.
		Object source = e.getSource();
		Log.printTimestamp("GoToToolbar:actionPerformed()");

		// Enter in the field arrives here as well as in keyPressed. This branch dispatches
		// nothing, so the page request comes from keyPressed alone.
		if (source == pageNumberTextField) {
			Log.printTimestamp("GoToToolbar:actionPerformed() got event from pageNumberTextField");

			String num = pageNumberTextField.getText();
			int pn = 1;
			try {
				pn = Integer.parseInt(num.trim());
			} catch (NumberFormatException ne) {
				Log.printTimestamp("GoToToolbar:actionPerformed() number format exception");
			}

		} else if (source instanceof JButton) {
			// event ids: 200 = NEXT_PAGE, 201 = PREVIOUS_PAGE, 202 = GO_TO_TOP, 203 = GO_TO_BOTTOM
			if (source == getNextPageImageButton()) {
				if (debugM)
					Log.printTimestamp("GoToToolbar::buttonPressed::generateAction = CVEvent.NEXT_PAGE");
				// The getter returns the cached button, so this identity test matches the
				// component the constructor added.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, CVEvent.NEXT_PAGE));
			} else if (source == getPreviousPageImageButton()) {
				if (debugM)
					Log.printTimestamp("GoToToolbar::buttonPressed::generateAction = CVEvent.PREVIOUS_PAGE");
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, CVEvent.PREVIOUS_PAGE));
			} else if (source == getGoToTopImageButton()) {
				Log.printTimestamp("GoToToolbar::buttonPressed::generateAction = CVEvent.GO_TO_TOP");
				// Unlike the neighbouring branches, this log line is written whether or not debugM
				// is set.
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, CVEvent.GO_TO_TOP));
			} else if (source == getGoToBottomImageButton()) {
				if (debugM)
					Log.printTimestamp("GoToToolbar::buttonPressed::generateAction = CVEvent.GO_TO_BOTTOM");
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CVEventImpl(this, CVEvent.GO_TO_BOTTOM));
			} else if (source == getGoToImageButton()) {
				if (debugM)
					Log.printTimestamp("GoToToolbar::buttonPressed::generateAction = CVEvent.GO_TO_PAGE");
				// Same validation and outcome as Enter in keyPressed. With pageCount 3 and text
				// "2", page 2 is requested; with "9", the field goes back to oldPageNumber.
				int pn = getPageNumber();
				if (pn >= 1 && pn <= pageCount) {
					UserMessageEvent ue = new UserMessageEvent(this, CoViMessage.getString("&M#LOAD_DATA"));
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), ue);
					PageNumberEvent pe = new PageNumberEvent(this, pn);
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), pe);
				} else {
					// - show invalid page number message
					UserMessageEvent ue = new UserMessageEvent(this, CoViMessage.getString("&L#_GOTO_INVALID_MSG"), 1);
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), ue);
					// set page number to old page number before send wrong page number
					setPageNumber(this.oldPageNumber);
					// set back main message after some seconds, as in keyPressed
					Timer timer = new Timer(2000, t -> CVEventDispatcher.getInstance().generateAction(getAppletKey(),
							new UserMessageEvent(this, (new CoViMessage("&M#DISPLAY_STATUS",
									new Integer(this.oldPageNumber))).getMessage())));
					// One-shot timer, as in keyPressed. The lambda reads oldPageNumber when it
					// fires, not when it is created.
					timer.setRepeats(false);
					timer.start();
				}
			}
		}
	}
}
