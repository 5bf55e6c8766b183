package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.vip.contentviewer.gui.model.UIModel;

/**
 * <en>
 * The viewer's toolbar strip: it holds the toolbars for page navigation,
 * rotation, pointer/pan mode, annotations, bookmarks, report font and the
 * URL buttons, and shows the enabled states of the UIModel on their buttons.
 * </en>
 */
public class MainToolbar extends Toolbar {
	// Serialisation
	private static final long serialVersionUID = 1L;

	protected GoToToolbar goToToolbar;
	protected RotateToolbar rotateToolbar;
	protected PanToolbar panToolbar;
	protected AnnotationsToolbar annotationsToolbar;
	protected BookmarksToolbar bookmarksToolbar;
	protected FontToolbar fontToolbar;
	protected OthersToolbar othersToolbar;

	/**
	 * <en>
	 * Constructor
	 * </en>
	 *
	 * @param orientation
	 *            <en>1 = vertical, 2 = horizontal; the sub-toolbars get the same orientation</en>
	 * @param appletKey
	 *            <en>The applet number</en>
	 */
	public MainToolbar(int orientation, int appletKey) {
		super(appletKey);
		// Runs before the getters, because they create the sub-toolbars with the orientation
		// field.
		setOrientation(orientation);
		setBackground(bgColor);
		add(getGoToToolbar());
		add(getRotateToolbar());
		add(getPanToolbar());
		// AnnotationsToolbar finds the PanToolbar through its parent, so it is a direct child.
		add(getAnnotationsToolbar());
		// Bookmarks are a CoEx feature: without it the toolbar has no combo box to fill.
		if (getContentViewerParameters().isOnCoEx())
			add(getBookmarksToolbar());
		add(getFontToolbar());
		add(getOthersToolbar());
	}

	/**
	 * Each getter creates its toolbar on first use and returns the same instance afterwards.
	 */
	public GoToToolbar getGoToToolbar() {
		if (goToToolbar == null)
			goToToolbar = new GoToToolbar(orientation, getAppletKey());
		return goToToolbar;
	}

	public RotateToolbar getRotateToolbar() {
		if (rotateToolbar == null)
			rotateToolbar = new RotateToolbar(orientation, getAppletKey());
		return rotateToolbar;
	}

	public PanToolbar getPanToolbar() {
		if (panToolbar == null)
			panToolbar = new PanToolbar(orientation, getAppletKey());
		return panToolbar;
	}

	public AnnotationsToolbar getAnnotationsToolbar() {
		if (annotationsToolbar == null)
			annotationsToolbar = new AnnotationsToolbar(orientation, getAppletKey());
		return annotationsToolbar;
	}

	public BookmarksToolbar getBookmarksToolbar() {
		if (bookmarksToolbar == null)
			bookmarksToolbar = new BookmarksToolbar(orientation, getAppletKey());
		return bookmarksToolbar;
	}

	public FontToolbar getFontToolbar() {
		if (fontToolbar == null)
			fontToolbar = new FontToolbar(orientation, getAppletKey(), getContentViewerParameters());
		return fontToolbar;
	}

	public OthersToolbar getOthersToolbar() {
		if (othersToolbar == null)
			othersToolbar = new OthersToolbar(orientation, getAppletKey());
		return othersToolbar;
	}

	/**
	 * <en>
	 * Removes the annotation tools, when the document offers no annotation
	 * support (as CVMenuBar.removeAnnotationSupport does with the menus).
	 * </en>
	 */
	public void removeAnnotationSupport() {
		// The toolbar stays in its field, so viewModel still updates its buttons after it is
		// removed.
		remove(getAnnotationsToolbar());
		// Lays out and paints again so that the gap left by the removed toolbar closes.
		revalidate();
		repaint();
	}

	/**
	 * <en>
	 * Copies the enabled state of each item of the model onto its button.
	 * </en>
	 */
	public void viewModel(UIModel model) {
		GoToToolbar goTo = getGoToToolbar();
		goTo.getGoToTopImageButton().setEnabled(model.getTop().isEnabled());
		goTo.getGoToBottomImageButton().setEnabled(model.getBottom().isEnabled());
		goTo.getPreviousPageImageButton().setEnabled(model.getPreviousPage().isEnabled());
		goTo.getNextPageImageButton().setEnabled(model.getNextPage().isEnabled());
		goTo.getGoToImageButton().setEnabled(model.getGoTo().isEnabled());
		// The page number field is editable only while Go To is enabled.
		goTo.getPageNumberTextField().setEditable(model.getGoTo().isEnabled());

		getRotateToolbar().getRotateClockwiseImageButton().setEnabled(
			model.getRotateClockwise().isEnabled());
		getRotateToolbar().getRotateCounterClockwiseImageButton().setEnabled(
			model.getRotateCounterClockwise().isEnabled());

		AnnotationsToolbar annotations = getAnnotationsToolbar();
		annotations.getShowAnnotationsImageButton().setEnabled(model.getShowAnnotations().isEnabled());
		annotations.getBlackoutImageButton().setEnabled(model.getBlackout().isEnabled());
		annotations.getHighlightImageButton().setEnabled(model.getHighlight().isEnabled());
		annotations.getStickyNoteImageButton().setEnabled(model.getStickyNote().isEnabled());
		annotations.getRubberStampImageButton().setEnabled(model.getRubberStamp().isEnabled());
		annotations.getAttachFileImageButton().setEnabled(model.getAttachFile().isEnabled());

		// Reads the field, not the getter, so no bookmarks toolbar is created when the constructor
		// left it out.
		if (bookmarksToolbar != null)
			bookmarksToolbar.getBookmarkImageButton().setEnabled(model.getBookmarks().isEnabled());
		// The font combo box is hidden, not disabled.
		getFontToolbar().getFontCombobox().setVisible(model.getFontComboboxItem().isEnabled());

		OthersToolbar others = getOthersToolbar();
		others.getShowDocumentUrlButton().setEnabled(model.getCreateUrl().isEnabled());
		others.getShowLogButton().setEnabled(model.getLogUrl().isEnabled());
		others.getShowExternalViewerButton().setEnabled(model.getExternalViewerUrl().isEnabled());
	}
}
