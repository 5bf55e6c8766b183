/*
 * Asks a yes/no/cancel question and, depending on the answer, sends reload and page-number events
 * for one applet key through CVEventDispatcher. The constructor fixes the question icon, the title
 * and a single option listener. setGotoPage and setAbstractPage must be called before the user
 * answers, since the listener reads those fields only at that moment.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.PageNumberEvent;
import de.galranex.vip.contentviewer.event.VeoReloadEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.util.Constants;

public class PageChangedDialog
    extends OptionPane {

	/**
	 * Page sent in the PageNumberEvent; stays 1 unless setGotoPage changes it.
	 */
	private int gotoPage = 1;
	private AbstractPage abstractPage = null;
	private int appletKey = 0;
	/**
	 * When true, Yes still reloads but sends no page-number event, and No sends nothing.
	 */
	private boolean cleanup = false;

	/********************************************************************/
	/*                            CONSTRUCTORS                          */
	/********************************************************************/

	public PageChangedDialog(int appletKey, String text) {
		this(appletKey, false, text);
	}

	public PageChangedDialog(int appletKey, boolean cleanup, String text) {

		super(text, OptionPane.QUESTION_MESSAGE, OptionPane.YES_NO_CANCEL_OPTION);
		this.setTitle(CoViMessage.getString("&L#ANNOTATION_NEW_TITLE"));

		this.cleanup = cleanup;

		this.appletKey = appletKey;

		// change the dialog´s background color
		this.setBackground(Constants.BG_COLOR);

		// add an option listener
		this.addOptionListener(new OptionAdapter(){

			public void optionChosen(OptionEvent event) {

				OptionPane myOptionPane = (OptionPane)event.getSource();
				// Every answer hides the window; it is not disposed here, so the same dialog can
				// be shown again.
				myOptionPane.setVisible(false);

				int opt = event.getOptionID();

				// CANCEL_OPTION and CLOSED_OPTION match no case, so they only hide the window.
				switch(opt) {
					// Inside the anonymous listener this is the listener object, so it, not the
					// dialog, becomes the source of the dispatched events.
					case OptionPane.YES_OPTION :
					{
						// reload page with flag set and, unless cleaning up, fire page number event
						CVEventDispatcher.getInstance().generateAction(
                                PageChangedDialog.this.getAppletKey(),
                                new VeoReloadEvent(this, PageChangedDialog.this.abstractPage, true)
                                );
						if (!PageChangedDialog.this.cleanup)
							CVEventDispatcher.getInstance().generateAction(
                                    PageChangedDialog.this.getAppletKey(),
                                    new PageNumberEvent(this, PageChangedDialog.this.gotoPage)
                                    );
						break;
					}
					// Without cleanup, reloads with the flag false and then moves to gotoPage.
					case OptionPane.NO_OPTION :
					{
						// reload page and fire page number event
						if (!PageChangedDialog.this.cleanup) {
							CVEventDispatcher.getInstance().generateAction(
                                    PageChangedDialog.this.getAppletKey(),
                                    new VeoReloadEvent(this, PageChangedDialog.this.abstractPage, false)
                                    );
							CVEventDispatcher.getInstance().generateAction(
                                    PageChangedDialog.this.getAppletKey(),
                                    new PageNumberEvent(this, PageChangedDialog.this.gotoPage)
                                    );
						}
						break;
					}
				}
			}

		});
	}

	/********************************************************************/
	/*                          PUBLIC METHODS                          */
	/********************************************************************/

	public void setGotoPage(int page) {
		this.gotoPage = page;
	}

	public void setAbstractPage(AbstractPage theAbstractPage){
		this.abstractPage = theAbstractPage;
	}

	/********************************************************************/
	/*                         PROTECTED METHODS                        */
	/********************************************************************/

	protected int getAppletKey(){
		return this.appletKey;
	}

	  /**
	   * Drops the page reference when the dialog is finalized.
	   */
	  protected void finalize() {
	  	this.abstractPage = null;
	  }
}
