package de.galranex.vip.contentviewer.gui.panel;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.ProgressEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.event.ZoomMessageEvent;
import de.galranex.vip.contentviewer.gui.BeveledBorderPanel;
import de.galranex.vip.contentviewer.localization.CoViLocale;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Log;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The SouthernPanel is the gui part that shows user messages, current page
 * number and the actual zooming factor.
 *
 */
public class SouthernPanel extends CVPanel implements CVEventListener {
    private static final long serialVersionUID = 183777700556626081L;

    private JLabel currentPageNumberLabel = null;
    private JLabel currentUserMessageLabel = null;
    private JLabel currentZoomLabel = null;

    private JProgressBar progressBar = null;

    private int maxUserMessageLength = 50; // User messages are padded with spaces up to this length

    private Font plainFont = null;

    private boolean debug = true;

    /**
     * Constructor, initialization of the labels and progressbar, setup of
     * layout. It registers for events from the CV
     * ({@link de.galranex.vip.contentviewer.event}).
     *
     * @param aktID
     *            the applet ID
     */
    public SouthernPanel( int aktID ) {
        // The locale from CoViLocale wins; the component's own locale is used only when that
        // returns null.
        super( aktID );
        setBackground(new Color(243, 243, 243));

        plainFont = this.getFont().deriveFont(Font.PLAIN);

        Locale locale = CoViLocale.getLocale();
        if (locale != null) {
            if (debug) {
                Log.log("SouthernPanel() locale set to = " + locale.toString());
            }
        } else {
            locale = getLocale();
            if (debug) {
                Log.log("SouthernPanel() locale is " + getLocale().toString());
            }
        }

        GridBagLayout gb = new GridBagLayout();
        setLayout(gb);

        BeveledBorderPanel userMessagesPanel = new BeveledBorderPanel();
        userMessagesPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        BeveledBorderPanel progressBarPanel = new BeveledBorderPanel();
        progressBarPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));

        // start progress bar
        progressBar = new JProgressBar(0, 0, 100);
        progressBar.setBackground(Color.white);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBarPanel.add(progressBar);

        // Hidden until a progress event makes it visible.
        progressBar.setVisible(false);

        // end progress bar

        BeveledBorderPanel zoomPanel = new BeveledBorderPanel();
        zoomPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        BeveledBorderPanel pageNumberPanel = new BeveledBorderPanel();
        pageNumberPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        currentPageNumberLabel = new JLabel();
        currentUserMessageLabel = new JLabel();
        currentZoomLabel = new JLabel();

        currentPageNumberLabel.setFont(plainFont);
        currentUserMessageLabel.setFont(plainFont);
        currentZoomLabel.setFont(plainFont);

        currentPageNumberLabel.setLocale(locale);
        currentUserMessageLabel.setLocale(locale);
        currentZoomLabel.setLocale(locale);

        userMessagesPanel.add(currentUserMessageLabel);
        pageNumberPanel.add(currentPageNumberLabel);
        zoomPanel.add(currentZoomLabel);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH; // components grow in both directions

        // The user message cell spans three grid columns but gets no extra width; the progress bar
        // cell after it takes all surplus width via weightx 1.0.
        gbc.gridwidth = 3;
        gbc.weightx = 0;
        gb.setConstraints(userMessagesPanel, gbc);
        add(userMessagesPanel);

        gbc.gridwidth = 3;
        gbc.weightx = 1.0;
        gb.setConstraints(progressBarPanel, gbc);
        add(progressBarPanel);

        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gb.setConstraints(zoomPanel, gbc);
        add(zoomPanel);

        // REMAINDER ends the row, so all four panels sit in a single row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gb.setConstraints(pageNumberPanel, gbc);
        add(pageNumberPanel);

        // Registration happens last so no event can reach the labels before they exist.
        registerCVEvents();
    }

    /*
     * implementation of the CVEventListener interface
     */

    /**
     * Supply this method to be able to use registered events (CV "events").
     * Evaluates the event id and generates the coresponding action (show page
     * numbers; show user message; show zoom message; show progress).
     *
     * @param e
     *            the event to handle
     */
    @Override
    public void processCVEvent(CVEvent e) {
        // Ids must match those passed in registerCVEvents; an event whose class does not match its
        // id is ignored by the instanceof checks.
        switch (e.getID()) {
        case 808:
            if (debug) {
                Log.log("SouthernPanel::processCVEvent SHOW_PAGE_NUMBERING.");
            }

            if (e instanceof PageNumberEvent) {
                showPageNumbers(((PageNumberEvent) e).getCurrentPageNumber(),
                        ((PageNumberEvent) e).getStartPageNumber(),
                        ((PageNumberEvent) e).getEndPageNumber());
            }
            break;

        case 822:
            if (debug) {
                Log.log("SouthernPanel::processCVEvent USER_MESSAGE.");
            }

            if (e instanceof UserMessageEvent) {
                // Map the message types to colors
                Color bgColor = Color.white;
                // Only message type 1 gets a red background; every other type shows on white.
                if (((UserMessageEvent) e).getMessageType() == 1) {
                    bgColor = Color.red;
                } else {
                    bgColor = Color.white;
                }
                showUserMessage(((UserMessageEvent) e).getMessage(), bgColor);
            }

            break;

        case 823:
            if (debug) {
                Log.log("SouthernPanel::processCVEvent ZOOM_MESSAGE.");
            }
            if (e instanceof ZoomMessageEvent) {
                showZoomMessage(((ZoomMessageEvent) e).getMessage());
            }
            break;

        case 824:
            if (debug) {
                Log.log("SouthernPanel::processCVEvent SET_PROGRESS");
            }
            if (e instanceof ProgressEvent) {
                showProgress(((ProgressEvent) e).getValue());
            }
            break;
        default:
            break;
        }
    }

    /**
     * This method registers this object with the CV event dispatcher for the
     * events that the object can handle.
     */
    @Override
    public void registerCVEvents() {
        // Each id is registered under this panel's applet key, so only events for the same applet
        // arrive here.
        CVEventDispatcher.getInstance().addListener( getAppletKey(),
                808, this);
        CVEventDispatcher.getInstance().addListener( getAppletKey(),
                822, this);
        CVEventDispatcher.getInstance().addListener( getAppletKey(),
                823, this);
        CVEventDispatcher.getInstance().addListener( getAppletKey(),
                824, this);
    }

    /**
     * Removes this object from the lists of event listeners
     * It is supposed to be called in the destructor.
     */
    @Override
    public void deregisterCVEvents() {
        // Must remove exactly the ids added in registerCVEvents, or the dispatcher keeps a
        // reference to this panel.
        CVEventDispatcher.getInstance().removeListener( getAppletKey(),
                808, this);
        CVEventDispatcher.getInstance().removeListener( getAppletKey(),
                822, this);
        CVEventDispatcher.getInstance().removeListener( getAppletKey(),
                823, this);
        CVEventDispatcher.getInstance().removeListener( getAppletKey(),
                824, this);
    }

    /**
     * The destructor.
     */
    @Override
    protected void finalize() {
        // Runs only if the object becomes unreachable, which cannot happen while the dispatcher
        // still holds it.
        deregisterCVEvents();
    }

    /*
     * helper methods - do graphical work
     *
     */

    /**
     * Get he current and total number of pages and display it.
     *
     * @param currPage
     *            the number of the currently displayed page
     * @param startPage
     *            the first page number
     * @param endPage
     *            the last page number (which is also the total number of
     *            pages)
     */
    private void showPageNumbers(String currPage, String startPage,
            String endPage) {
        Log.log("SouthernPanel::showPageNumbers() currPage, startPage, endPage ="
                + currPage + "," + startPage + "," + endPage);

        // Label is cleared first, so if building the message throws, the old page number is not
        // left showing.
        currentPageNumberLabel.setText("");

        // Empty or null page strings count as 1. If the current page exceeds the end page, the end
        // page shown is raised to it, for example current 7 and end 5 shows 7 of 7. A non-numeric
        // value is only logged and the raw strings are shown.
        try {
            int pageNr = 1;
            if (currPage != null && !currPage.equals("")) {
                pageNr = Integer.parseInt(currPage);
            }

            int endPageNr = 1;
            if (endPage != null && !endPage.equals("")) {
                endPageNr = Integer.parseInt(endPage);
            }
            if (pageNr > endPageNr) {
                endPage = Integer.toString(pageNr);
                Log.log("SouthernPanel::showPageNumbers() corrected endPage = "
                        + endPage);
            }
        } catch (NumberFormatException e) {
            Log.log("SouthernPanel::showPageNumbers() err = " + e.getMessage());
        }

        CoViMessage msgPage = new CoViMessage("&M#STATUS_PAGE_OF", currPage,
                endPage);

        currentPageNumberLabel.setText(msgPage.toString());
        currentPageNumberLabel.invalidate();

        // Assumes the panel already has a parent; the call fails if it is not yet added to a
        // container. The layout runs on the event thread: a page loader calling here must not
        // hold the tree lock while the event thread writes the toolbar's page field.
        SwingUtilities.invokeLater(this.getParent()::validate);
    }

    /**
     * Show a message, simply delegate to
     * {@link SouthernPanel#showUserMessage(java.lang.String, java.awt.Color)}.
     *
     * @param user_message
     *            the message to show
     */
    private void showUserMessage(String user_message) {
        showUserMessage(user_message, Color.WHITE);
    }

    /**
     * Show this message in this color. Spaces are added at the end up to
     * {@link #maxUserMessageLength} so that the background color covers the
     * message area.
     *
     * @param message
     *            the message to show
     * @param backgroundColor
     *            the color of the message area
     */
    private void showUserMessage(String message, Color backgroundColor) {
        if (debug) {
            Log.log("SouthernPanel::showUserMessage");
        }

        try {
            // A null color falls back to white through the one-argument overload.
            if (backgroundColor == null) {
                showUserMessage(message);
            } else {
                currentUserMessageLabel.setText("");
                currentUserMessageLabel.setForeground(Color.BLACK);
                currentUserMessageLabel.setBackground(backgroundColor);
                currentUserMessageLabel.setOpaque(true);

                // With the limit of 50, a 12 character message gets 38 spaces; messages of 50 or
                // more characters are left unchanged.
                message = getUserMessageWithTailSpaces(message,
                        maxUserMessageLength);

                currentUserMessageLabel.setText(message);
                currentUserMessageLabel.repaint();
            }

        } catch (Exception exc) {
            Log.log("SouthernPanel:showUserMessasge() error = "
                    + exc.getMessage());
            exc.printStackTrace();
        }
    }

    /**
     * Show the "zoom message".
     *
     * @param zoomMessage
     *            the new zoom level in percent
     */
    private void showZoomMessage(String zoomMessage) {
        Log.log("SouthernPanel::showZoomMessage");
        currentZoomLabel.setText("");
        currentZoomLabel.setText(zoomMessage + " %");
        currentZoomLabel.repaint();
    }

    /**
     * Show the progress information in the progress bar.
     *
     * @param progress
     *            the percentage of the progress or control value for managing
     *            progress bar specific:
     *            <ul>
     *            <li>-1 - hide progress bar (if actually visible)</li>
     *            <li>-2 - show actual progress bar (if actually hidden)</li>
     *            <li>-3 - show progress bar and reset progress</li>
     *            </ul>
     */
    private void showProgress(int progress) {
        if (debug) {
            Log.log("SouthernPanel::showProgress progress = " + progress);
        }
        // Values 0 to 100 set the bar and make it visible; -1, -2 and -3 are control codes; any
        // other value changes nothing but still triggers a relayout.
        if ((progress >= progressBar.getMinimum())
                && (progress <= progressBar.getMaximum())) {
            progressBar.setValue(progress);

            if (!progressBar.isVisible()) {
                progressBar.setVisible(true);
            }
        } else if (progress == -1) { // hide progress bar

            if (progressBar.isVisible()) {
                progressBar.setVisible(false);
            }
        } else if (progress == -2) { // show progress bar

            if (!progressBar.isVisible()) {
                progressBar.setVisible(true);
            }
        } else if (progress == -3) { // show progress bar with resetting
            // progress
            progressBar.setValue(0);
            progressBar.setVisible(true);
        }

        progressBar.invalidate();
        validate();
    }

    /**
     * Extend the message to the given length with tail spaces if needed, so
     * that a shorter new message leaves nothing of a former longer one
     * visible.
     *
     * @param org_msg
     *            the original message
     * @param new_length
     *            the length that the extended message should have
     * @return the extended message
     */
    private String getUserMessageWithTailSpaces(String org_msg, int new_length) {
        StringBuffer newBuffer = new StringBuffer(org_msg);
        // A null message throws here; showUserMessage catches and logs that.
        int add_length = new_length - org_msg.length();
        if (add_length <= 0) {
            return org_msg;
        }
        for (int i = 0; i < add_length; i++) {
            newBuffer.append(' ');
        }

        return newBuffer.toString();
    }
}
