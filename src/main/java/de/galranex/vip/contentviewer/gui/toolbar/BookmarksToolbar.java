package de.galranex.vip.contentviewer.gui.toolbar;

import de.galranex.vip.contentviewer.annotation.Bookmark;
import de.galranex.vip.contentviewer.event.AppletParameterEvent;
import de.galranex.vip.contentviewer.event.BookmarkEvent;
import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.gui.CoviComboBox;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.GraphicToolkit;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Specialized toolbar for document bookmarking (the shown bookmarks are
 * transfered with events).
 * It registers for {@link de.galranex.vip.contentviewer.event.BookmarkEvent}s to
 * show actual bookmarks.
 *
 */
public class BookmarksToolbar extends Toolbar implements ActionListener {
    private static final long serialVersionUID = 1L;


	CoviComboBox combo;

    Vector bookmarkVector = null;

    Image bookmarkImage = null;

    JButton bookmarkImageButton = null;

    /**
     * Constructor, creates the tools for bookmarks manipulation and the
     * toolbar itself. It registers for the events it can react on.
     *
     * @param or
     *            the orientation of the toolbar
     * @param aktID
     *            the applet ID
     */
    public BookmarksToolbar(final int or, final int aktID) {
        super(aktID);
        setOrientation(or); 
        this.setBackground(bgColor);
        // Button and combo box are added only when isOnCoEx is true; otherwise combo stays null
        // and setBookmarks ignores bookmark events.
        if (getContentViewerParameters().isOnCoEx()) {
            add(getBookmarkImageButtonAndAddComboBox());
        }
        registerCVEvents();
    }

    /**
     * Adds the combo box only on the first call while the button is still null; later calls just
     * return the cached button, so neither the listener nor the combo box is added twice.
     */
    private JButton getBookmarkImageButtonAndAddComboBox(){
    	
	    	if(bookmarkImageButton == null){
	    		if(combo == null){
	    			 combo = new CoviComboBox(getAppletKey());
	    		}
	    		// Listener is attached here, not in getBookmarkImageButton, so calling the plain
	    		// getter never registers this toolbar.
	    		getBookmarkImageButton().addActionListener(this);
				// Combo box is added before the returned button, so it comes first in the toolbar.
				add(combo);
	    	}
	    	return getBookmarkImageButton();
		
    }
    
    public JButton getBookmarkImageButton(){
    	
		if(bookmarkImageButton == null){
			bookmarkImageButton = new JButton();
			bookmarkImageButton.setToolTipText(CoViMessage
					.getString("&L#BOOKMARKS"));
			bookmarkImageButton.setIcon(new ImageIcon(getBookmarkImage()));
			bookmarkImageButton.setPressedIcon(new ImageIcon(
					getBookmarkImage()));
			bookmarkImageButton
					.setDisabledIcon(new ImageIcon(
							GraphicToolkit
									.decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAL1QTFRFsLCw5OTkt7e37Ozsr6+vvLy8sbGxqqqqra2twcHBu7u78fHxqKiotra2z8/Py8vLyMjIpaWlw8PD3t7e3d3dqamps7Ozurq6tLS06urqsbGxvb292NjY5+fnoaGhmJiYvr6+s7Oz6enplpaW+/v7paWl/v7+m5ub/f3909PT2tra1NTU7u7uzMzMwMDAubm5oKCg7+/v0NDQ8vLy9fX1xcXF9/f3zs7O9vb2ycnJwsLCq6urrq6urKys////hJgtdAAAAD90Uk5T//////////////////////////////////////////////////////////////////////////////////8AjiZ8FwAAAMVJREFUeNpcj1lvwjAQhDe2US5yCIoAcwaaXtBCCy2ts+P//7NYFCRE52G18z2MZsgwM/xN1AADAe4huAImCiG+P83LCyNTVUCcb17zv94k44AI3RC9sijK74/EvnmKumGDZexcvExsoCV0ILG7jmho39PxMyGMGKNMKWWmv4faExqWGDDXRTpbrAREZHGK6r1Lt4vZpQfbCk8vn0M9rvu+BSM8/hx1YOK2Kc8V1JfWrl1EZu4beSfJ+rolk3O31v/TWYABAMZJKY8iEZAQAAAAAElFTkSuQmCC")));
			bookmarkImageButton.setOpaque(false);
			bookmarkImageButton.setSize(18, 18);
			bookmarkImageButton
					.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,
							borderColor));
			bookmarkImageButton.setSize(18, 18);
			bookmarkImageButton.setEnabled(true);
		}
		return bookmarkImageButton;
    }
    
    /**
     * Get the only bookmark image (for GUI button).
     *
     * @return the image to show as button icon
     */
    protected Image getBookmarkImage() {
        // Decoded once and cached; both the normal and pressed icons use this same image.
        if (bookmarkImage == null) {
            bookmarkImage = GraphicToolkit
                            .decodeImage("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAZJQTFRFobf/5CUg6yUh3yUh2yMhuyAdR2W+XXrPW3jNbIfc1SMhOVSo4yQi5iUgU27F6SQb6SUgUG3Fy+T/JUB02SMhcpDldI3ln7L/LkqYd4uz/Sgejq/6/SUbsMX/ZoPYZnqw+P//Pl2ks8n/dJHlNlGNPFuxzCAi2yIhRmS6psL/tNX/VHPIQFehpML/yuH/s9H/XXzPYHWz+igeYH3U8iQbHDlzbILAzCIi7///3PD/c5LZv9L/kqv6cYnPtM//WG2waoXa4iUhfJjokqj22R8eYH3K3SQgPl2zUnDHiKLzLUeV4h8c3SId0x8et8r/e46xQGK/dYu2/yccrMT/rd7/VXPIOFKM6CUhI0J+VnXM/xdPwub/oq/ofJnefZfr2CIi3SIg3P//TmvE/P//Z4LY2yQgOVqtcIvY4iIc0uT/QV6bNFOng5vyXXzS9iQb5CMh9Ckf0P3/TmWZZXq2SmvBfpXXX3zI8SUg3SEaQ2G5h6juMEye2B8e/yccPlutTW3FJUOPTGvB0yIhRWW+4B8c////i0KkFAAAAIZ0Uk5T/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////wDZmVodAAAA4UlEQVR42mIQYOTlb2lFAIZUFhZfoIB/DANUIJ+JyaWlNdDZJkfMFiTGEC5l5N0iKRrnpOyQ6xGgyMDAxKJW02KQwskpZxyZVOfZysBszuXTos3Bzs4RWu/O4NfKEN8kktFSIsjHJ9ioaiUkG8GgzsXM31KpwcbWnFZlmanSypAgwmjSUp3NzS2RLqQpHNzK4MbMlNdSquPV4KpnLawLtJbHsVymJVkh2tBOKUwa5A4exoLaFovEQn3xojKwS3kZWWtb7GNDtMyyIE4XYG2tAPqlWN4U6pcoIIHi21Y0ABBgANKaVB2sDvugAAAAAElFTkSuQmCC");
        }
        return bookmarkImage;
    }

    /**
     * Use passed document-bookmarks (clean existing and add passed).
     *
     * @param bookmarks
     *            the bookmarks to set and show
     */
    private synchronized void setBookmarks(final Vector bookmarks) {
        String bookmark_text;
        Bookmark bm;
        int page;
        int ident = -1;
        int selectedIndex = -1;
        Object selectedItem = null;
        Object bmObject = null;
        int nrOfBookmarks = bookmarks.size();
        int defaultSelectedIndex = 0;
        String defaultItem = "";

        if (combo == null) {
            return;
        }

        // The item count is set before the loop adds items, one per bookmark in vector order.
        combo.setItemCount(nrOfBookmarks);
        
        for (int i = 0; i < nrOfBookmarks; i++) {
            // Every element must be a Bookmark or the cast throws.
            bm = (Bookmark) bookmarks.elementAt(i);
            bm.getBgColor();
            page = bm.getPageNumber();
            bookmark_text = bm.getText();
            
            combo.addItem(bm, bm.getBgColor(), page, bookmark_text,bm.getBookmarkType());
        }
    }

    /**
     * Supply this method to be able to use registered events (CV "events").
     * Evaluates the event id and generates the corresponding action 
     *
     * @param e
     *            the event to handle
     */
    @Override
    public void processCVEvent(final CVEvent e) {
        if (debugM) {
            System.out.println("Toolbar::processCVEvent =[" + e + "]");
        }

        int cvEventID = e.getID();

        switch (e.getID()) {
        // 914 replaces the shown bookmarks and 806 replaces the applet parameters; other ids are
        // ignored.
        case 914:
            if (e instanceof BookmarkEvent) {
                bookmarkVector = ((BookmarkEvent) e).getArgument();
                setBookmarks(bookmarkVector);
            }
            break;
        case 806:
            if (e instanceof AppletParameterEvent) {
                parameters = ((AppletParameterEvent) e).getArgument();
            }
            break;
        }
    }

    /**
     * This method registers this object with the CV event dispatcher for the
     * events that the object can handle.
     */
    @Override
    public void registerCVEvents() {
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                914, this);
        CVEventDispatcher.getInstance().addListener(getAppletKey(),
                806, this);
    }

    /**
     * Removes this object from the lists of event listeners. It is supposed to
     * be called in the destructor.
     */
    @Override
    public void deregisterCVEvents() {
        CVEventDispatcher.getInstance().removeListener( getAppletKey(),
                914, this);
        CVEventDispatcher.getInstance().removeListener( getAppletKey(),
                806, this);
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		
		if(obj instanceof JButton){
			// Only the bookmark button is handled; it delegates to the combo box's action.
			if(obj == getBookmarkImageButton()){
				System.out.println("BookmarksToolbar: buttonPressed");
				combo.performComboAction();
			}
		}
			
	}
}
