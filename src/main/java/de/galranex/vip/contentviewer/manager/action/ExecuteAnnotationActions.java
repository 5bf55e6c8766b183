/*
 * Runs one backend annotation command, chosen by a command string, as a Runnable. run() matches
 * the command and wraps the work in AccessController.doPrivileged. That work sorts the page's
 * changed notes and annotations from its AnnotationManager into delete, create and update
 * containers, writes them with saveContainers, and then reloads or repaints the page. Each known
 * command ends by dispatching a cursor event; any Throwable is turned into a user message carrying
 * the error text. The reloadPage flag decides between a full reload through a VeoReloadEvent and
 * an in-place repaint with a status message.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CursorEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.event.VeoReloadEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.DeletedAnnotationWrapper;
import de.galranex.vip.contentviewer.util.Log;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * This class is reponsible for the comunication with the backend
 */
public class ExecuteAnnotationActions extends VeoReloadActions
{

	/**
	 * Compared exactly in run(); an unknown value is only logged.
	 */
	private String cmd = "";
	/**
	 * Own copy of the reload flag, read by reloadCurrentPage; the delete command sets it to true.
	 */
	private boolean reloadPage = false;
	/**
	 * Used only by the check-in command, which passes it to getCheckinContainer; empty unless the
	 * five-argument constructor is used.
	 */
	private String comment = "";
  /**
   * Set to true, so run() always prints its progress, while the helper methods print only when the
   * static debugM is set.
   */
  private boolean debug = true;

	public ExecuteAnnotationActions(String cmd, Manager manager, AbstractPage abstractPage, boolean reloadPage)
	{
		super(manager, abstractPage, reloadPage);
		// run and most helpers read the page number, annotation manager and CObjId from this
		// inherited field.
		this.abstractPage = abstractPage;
		this.cmd = cmd;
		this.reloadPage = reloadPage;
	}

	public ExecuteAnnotationActions(String cmd, Manager manager, AbstractPage abstractPage, boolean reloadPage, String comment)
	{
		super(manager, abstractPage, reloadPage);
		this.abstractPage = abstractPage;
		this.cmd = cmd;
		this.reloadPage = reloadPage;
		this.comment = comment;
	}

	/**
	 * Runs the current thread depending on the command, which is set in the class.
	 */
	public void run()
	{
		if (debug)
			System.out.println("ExecuteAnnotationActions::run");

		try
		{
			// Page notes and annotations are both sorted into the containers before a single
			// saveContainers call writes them.
			if (cmd.equals("executeSavePageNotes"))
			{
				if (debug)
					System.out.println("ExecuteAnnotationActions::run:EXECUTE_SAVE_PAGE_NOTES");

				AccessController.doPrivileged(new PrivilegedAction<Object>()
				{
					public Object run()
					{
						populatePageNoteContainers();
						populateSaveAnnotationContainers();
						saveContainers();
						reloadCurrentPage();
						return null;
					}
				});

				setDefaultCursor();
			} else if (cmd.equals("executeDeletePermanentAnnotation"))
			{

				if (debug)
					System.out.println("ExecuteAnnotationActions::run:EXECUTE_DELETE_PERMANENT_ANNOTATION");

				// Read before the privileged block, so the status message after it shows the page
				// number from before the reload.
				final int page = abstractPage.getPage();

				AccessController.doPrivileged(new PrivilegedAction<Object>()
				{
					public Object run()
					{
						executeDeletePermanentAnnotation();
						// Forced to true so reloadCurrentPage dispatches a VeoReloadEvent instead
						// of repainting, whatever the constructor received.
						reloadPage = true;
						reloadCurrentPage();
						return null;
					}
				});
				showDisplayPageMessage(page);
				setDefaultCursor();
			} else if (cmd.equals("executeSaveAnnotation"))
			{
				if (debug)
					System.out.println("ExecuteAnnotationActions::run:EXECUTE_SAVE_PERMANENT_ANNOTATION");

				AccessController.doPrivileged(new PrivilegedAction<Object>()
				{
					public Object run()
					{
						executeSaveAnnotation();
						reloadCurrentPage();

						return null;
					}
				});
				setDefaultCursor();
			} else if (cmd.equals("checkInForAnnotations"))
			{

				if (debug)
					System.out.println("ExecuteAnnotationActions::run:EXECUTE_CHECKIN_FOR_ANNOTATIONS  - " + comment);

				AccessController.doPrivileged(new PrivilegedAction<Object>()
				{
					public Object run()
					{
						getCheckinContainer(comment);
						saveContainers();
						reloadCurrentPage();

						return null;
					}
				});
				setDefaultCursor();
			} else if (cmd.equals("checkOutForAnnotations"))
			{

				if (debug)
					System.out.println("ExecuteAnnotationActions::run:EXECUTE_CHECKOUT_FOR_ANNOTATIONS");

				AccessController.doPrivileged(new PrivilegedAction<Object>()
				{
					public Object run()
					{
						getCheckoutContainer();
						saveContainers();
						reloadCurrentPage();

						return null;
					}
				});
				setDefaultCursor();
			} else if (cmd.equals("cancelCheckoutForAnnotations"))
			{
        
				if (debug)
					System.out.println("ExecuteAnnotationActions::run() EXECUTE_CANCEL_CHECKOUT_FOR_ANNOTATIONS");

				// Unlike the other commands, cancel checkout neither reloads nor repaints the
				// page.
				AccessController.doPrivileged(new PrivilegedAction<Object>()
				{
					public Object run()
					{
						getCancelCheckoutContainer();
						saveContainers();

						return null;
					}
				});
				setDefaultCursor();
			} else
			{
				// No cursor event is sent for an unknown command.
				if (debug)
					System.out.println("ExecuteAnnotationActions::run:The given command is unknown = [" + cmd + "]");
			}
			if (debug)
				System.out.println("ExecuteAnnotationActions::run:Exiting");
		} catch (Throwable e)
		{
			if (debug)
			{
				System.out.println("ExecuteAnnotationActions::run:Throwable caught!");
				e.printStackTrace();
			}
			// Any Throwable, Errors included, is shown to the user as e.toString(). The cursor is
			// reset here because the branch's own setDefaultCursor call was skipped.
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new UserMessageEvent(this, e.toString()));
			setDefaultCursor();
		}
	}

	/**
	 * Puts the deleted annotation into the delete container and saves
	 * the annotation containers
	 */
	private void executeDeletePermanentAnnotation()
	{
		System.out.println("ExecuteAnnotationActions:executeDeletePermanentAnnotation() delete permanent annotation");

		try
		{
			// A failure here is only logged, so the save below still runs and writes whatever the
			// containers hold.
			populateDeleteAnnotationContainer();
		} catch (Exception e)
		{
			System.out.println("ExecuteAnnotationActions:executeDeletePermanentAnnotation() populateDeleteAnnotationContainer() fails, e = " + e.getMessage());
		}

		executeSaveAnnotation();
	}

	/**
	 * Writes all containers to the server
	 */
	private void executeSaveAnnotation()
	{
		AccessController.doPrivileged(new PrivilegedAction()
		{
			public Object run()
			{
				// Annotations are sorted into the create and update containers before they are
				// written; the delete path relies on this to send its delete container in the same
				// save.
				populateSaveAnnotationContainers();
				saveContainers();
				return null;
			}
		});
	}

	/**
	 * Adds the deleted annotation of the current page to the delete container
	 */
	private void populateDeleteAnnotationContainer()
	{
		System.out.println("ExecuteAnnotationActions:populateDeleteAnnotationcontainer() enter");

		int page = abstractPage.getPage();

		AnnotationManager annotationManager = abstractPage.getAnnotationManager();

		new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());

		// Only one deleted annotation is taken; when there is none, nothing is added and the
		// caller still saves.
		AbstractAnnotationWrapper deletedAnnotation = annotationManager.getDeletedAnnotation();

		if (deletedAnnotation != null)
		{
			System.out.println("ExecuteAnnotationActions:populateDeleteAnnotationcontainer() found deleted annotationWrappers");
			// The wrapper is stamped with the current page and the page's CObjId before it goes
			// into the delete container.
			deletedAnnotation.setPageNumber(page);

			System.out.println("ExecuteAnnotationActions:populateDeleteAnnotationcontainer() CObjId = " + abstractPage.getCObjId());

			deletedAnnotation.setCObjId(abstractPage.getCObjId());

			System.out.println("ExecuteAnnotationActions:populateDeleteAnnotationcontainer() call saveWrapper");

			saveWrapper(getDeleteContainer(), deletedAnnotation);
		} else
		{
			System.out.println("ExecuteAnnotationActions:populateDeleteAnnotationcontainer() deleted annotationWrapper = null");
		}
	}

	/**
	 * Sorts the changed page notes into the delete, create or update container
	 */
	private void populatePageNoteContainers()
	{
    Log.printTimestamp("ExecuteAnnotationActions:populatePageNoteContainers() ...");

		int page = abstractPage.getPage();

		AnnotationManager annotationManager = abstractPage.getAnnotationManager();

		new SimpleDateFormat("yyyyMMdd hh:mm:ss").format(new Date());

		Vector changedPageNotes = annotationManager.getChangedPageNotes();

		for (int i = 0; i < changedPageNotes.size(); i++)
		{
			AbstractAnnotationWrapper wrapper = (AbstractAnnotationWrapper) changedPageNotes.elementAt(i);

      Log.printTimestamp("ExecuteAnnotationActions:populatePageNoteContainers() wrapper page number = " + wrapper.getPageNumber());
      
			// Existing page numbers are kept, and only notes without one get the current page; a
			// note with page 3 stays 3 while page 5 is shown.
			if (wrapper.getPageNumber() == null)
			{
				wrapper.setPageNumber(page);
			}

			wrapper.setCObjId(abstractPage.getCObjId());

			// A DeletedAnnotationWrapper goes to the delete container; otherwise a null VeoID
			// means create and any VeoID means update.
			if (wrapper instanceof DeletedAnnotationWrapper)
			{
        Log.printTimestamp("ExecuteAnnotationActions:populatePageNoteContainers() case DeletedAnnotationWrapper");
				saveWrapper(getDeleteContainer(), wrapper);
			} else
			{
				if (wrapper.getVeoID() == null) {
          Log.printTimestamp("ExecuteAnnotationActions:populatePageNoteContainers() case create wrapper");
          saveWrapper(getCreateContainer(), wrapper);
        }
				else {
          saveWrapper(getUpdateContainer(), wrapper);
        }
			}
		}

	}

	/**
	 * Sorts the new and changed annotations into the create or update container
	 */
	protected void populateSaveAnnotationContainers()
	{
		int page = abstractPage.getPage();

		AnnotationManager annotationManager = abstractPage.getAnnotationManager();

		new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date());

		Vector newAndChangedAnnotations = annotationManager.getNewAndChangedAnnotations();



		for (int i = 0; i < newAndChangedAnnotations.size(); i++)
		{
			AbstractAnnotationWrapper wrapper = (AbstractAnnotationWrapper) newAndChangedAnnotations.elementAt(i);
			// Unlike page notes, every annotation is given the current page number, overwriting
			// any earlier one.
			wrapper.setPageNumber(page);

			wrapper.setCObjId(abstractPage.getCObjId());

			// The owner is replaced only when the user name is non-null and non-empty; otherwise
			// the wrapper keeps its owner.
			String userName = annotationManager.getUserName();
			if (userName != null && !userName.equals(""))
				wrapper.setOwner(userName);
			if (debugM)
				System.out.println("ExecuteAnnotationActions: annotId = " + wrapper.getAnnotId());
			// An annotation goes to create only when both ids are null; one with a null VeoID but
			// an annotId set goes to update.
			if (wrapper.getVeoID() == null && wrapper.getAnnotId() == null)
				saveWrapper(getCreateContainer(), wrapper);
			else
				saveWrapper(getUpdateContainer(), wrapper);
		}
	}

	/**
	 * Set the cursor to the default mode
	 */
	private void setDefaultCursor()
	{
		if (debugM)
		{
			System.out.println("ExecuteAnnotationActions:setDefaultCursor()");
		}

		// Sends cursor value 0 under this applet key; every known command and the error handler
		// end with this call.
		CVEventDispatcher.getInstance().generateAction(getAppletKey(), new CursorEvent(this, 0));

	} // setDefaultCursor()

	/**
	 * Shows the current number of the page in the content viewer
	 * 
	 * @param i
	 */
	private void showDisplayPageMessage(int i)
	{
		// The localized status text is built from the message key and the given page number.
		UserMessageEvent event = new UserMessageEvent(this, new CoViMessage("&M#DISPLAY_STATUS", new Integer(i)).getMessage());

		CVEventDispatcher.getInstance().generateAction(getAppletKey(), event);
	}

	/**
	 * Reload the current page
	 */
	private void reloadCurrentPage()
	{
		if (debugM)
		{
			System.out.println("ExecuteAnnotationActions::RELOAD CURRENT PAGE");
		}

		// When true, a VeoReloadEvent is dispatched for the page with false as its third argument.
		// When false, the page is repainted in place and a status message with its current page
		// number is posted.
		if (reloadPage)
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), new VeoReloadEvent(this, abstractPage, false));
		else
		{
			abstractPage.repaint();
			UserMessageEvent event = new UserMessageEvent(this, new CoViMessage("&M#DISPLAY_STATUS", new Integer(abstractPage.getPage())).getMessage());

			CVEventDispatcher.getInstance().generateAction(getAppletKey(), event);
		}
	}
}
