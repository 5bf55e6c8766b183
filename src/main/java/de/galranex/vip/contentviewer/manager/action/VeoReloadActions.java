/*
 * Saves changed annotations of the current page and then reloads that page. run() first routes
 * each changed annotation, when save is true, into a container for deletes (202), creates (200) or
 * updates (201). saveContainers then posts every container that has been built, each preceded by a
 * user message event. reloadPage fetches the page again, puts the result into the cache entry for
 * that page and dispatches it as a ContentWrapperEvent. Containers are built lazily per instance
 * by their getters; the checkout, check-in and cancel-checkout getters are not called by run() in
 * this class.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.CommunicationManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.cache.CacheContainer;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.AttachmentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.DeletedAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.StickyNoteWrapper;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.veo.container.ContentContainer;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Saves the veo.
 */
public class VeoReloadActions extends Actions {
  /**
   * Each container field stays null until its getter builds it; saveContainers sends only the
   * non-null ones.
   */
  protected         ContentContainer updateContainer    = null;
  protected         ContentContainer createContainer    = null;
  protected         ContentContainer checkoutContainer  = null;
  protected         ContentContainer checkinContainer   = null;
  protected         ContentContainer cancelCheckoutContainer  = null;
  protected         ContentContainer deleteContainer    = null;
  protected         AbstractPage     abstractPage       = null;
  /**
   * When false, populateContainers collects nothing, but the page is still reloaded.
   */
  private           boolean          save               = false;
    /**
     * Constructs a Save Action.
     * @param manager the Manager.
     */
    public VeoReloadActions( Manager manager, AbstractPage parAbstractPage, boolean parSave) {
        // parAbstractPage must not be null: populateContainers, reloadPage, the checkout getters
        // and finalize all dereference it.
        super(manager);
        abstractPage = parAbstractPage;
        save=parSave;
    if (debugM) System.out.println("VeoSaveActions::Constructor");
    }

    /**
     * Saves the recent veo.
     */
    @Override
    public void run() {
        populateContainers();
        saveContainers();
        reloadPage();
    }

    /**
     * Prepares the veo content for saving.
     */
    protected void populateContainers() {
        // Every changed annotation is stamped with this page number, even when it came from
        // another page.
        int pageNumber = abstractPage.getPage();
        AnnotationManager annotationManager = abstractPage.getAnnotationManager();
                    //Format dates
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
        Date now = new Date();
        String timestamp = df.format(now);
        // Starts empty so that, without save, the loop below does nothing.
        Vector changedAnnotations = new Vector();
        //Commit gefragt?
        if(save){
            changedAnnotations = annotationManager.getAllChangedAnnotations();
        }
        Enumeration annotationEnum = changedAnnotations.elements();
        while(annotationEnum.hasMoreElements()) {
            // Each element must be an AbstractAnnotationWrapper, or the cast throws
            // ClassCastException.
            AbstractAnnotationWrapper wrapper = (AbstractAnnotationWrapper)annotationEnum.nextElement();
            wrapper.setPageNumber(pageNumber);
            wrapper.setCObjId(abstractPage.getCObjId());
            // Page number, CObjId and access "1" are set before routing, so they go into whichever
            // container the wrapper is saved to.
            wrapper.setAccess("1");
            //Entscheide, ob create/update/delete fuer den Wrapper gemacht werden muss
            if(wrapper instanceof DeletedAnnotationWrapper){
                            saveWrapper(getDeleteContainer(), wrapper);
            }else if(wrapper.getVeoID()==null){
                            saveWrapper(getCreateContainer(), wrapper);
            }else{
                            saveWrapper(getUpdateContainer(), wrapper);
            }
        }
    }

    /**
     * Sends the populated containers to the server.
     */
    protected void saveContainers() {
        // Containers are posted in a fixed order: update, delete, create, checkout, check-in,
        // cancel-checkout. The reply from each post is not used here.
        URL veoURL = getManager().getContentViewerParameters().getVeoURL();
        if (updateContainer != null) {
            if (debugM) System.out.println("VeoReloadActions::saveContainers : updateContainer ");
            // The localized message is dispatched under this action's applet key before the post,
            // so the user sees it while the request runs.
            UserMessageEvent ume =  new UserMessageEvent(this, (new CoViMessage("&M#SAVE_UPDATE_ANNOT")).getMessage(), 1);
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
            VeoReadingActions.readContentContainer(veoURL, updateContainer,getManager());
        }
        if (deleteContainer != null) {

            if (debugM) System.out.println("VeoReloadActions::saveContainers : deleteContainer ");
            UserMessageEvent ume =  new UserMessageEvent(this, (new CoViMessage("&M#SAVE_DELETE_ANNOT")).getMessage(), 1);
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
            VeoReadingActions.readContentContainer(veoURL, deleteContainer,getManager());
        }
        if (createContainer != null) {

            if (debugM) System.out.println("VeoReloadActions::saveContainers : createContainer ");
            UserMessageEvent ume =  new UserMessageEvent(this, (new CoViMessage("&M#SAVE_CREATE_ANNOT")).getMessage(), 1);
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
            VeoReadingActions.readContentContainer(veoURL, createContainer,getManager());
        }
       if (checkoutContainer != null) {
            if (debugM) System.out.println("VeoReloadActions::saveContainers : checkoutContainer ");
            UserMessageEvent ume = new UserMessageEvent(this, (new CoViMessage("&M#CHECKOUT_ANNOT")).getMessage(), 1);
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
            VeoReadingActions.readContentContainer(veoURL, checkoutContainer, getManager());
        }
       if (checkinContainer != null) {
            if (debugM) System.out.println("VeoReloadActions::saveContainers : checkinContainer ");
            UserMessageEvent ume =  new UserMessageEvent(this, (new CoViMessage("&M#CHECKIN_ANNOT")).getMessage(), 1);
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
            if(debugM) System.out.println(checkinContainer.getCommandProp());
            // The property count is only read when the properties are set; these lines only
            // produce debug output.
            if((checkinContainer.getCommandProp() != null)){
            if(debugM) System.out.println(checkinContainer.getCommandProp().size());}
            VeoReadingActions.readContentContainer(veoURL, checkinContainer, getManager());
        }
       if (cancelCheckoutContainer != null) {
            if (debugM) System.out.println("VeoReloadActions::saveContainers : cancelCheckoutContainer ");
            // Cancelling a checkout uses a warning message key, unlike the other steps.
            UserMessageEvent ume =  new UserMessageEvent(this, (new CoViMessage("&M#WARNING_CANCEL_CHECKOUT")).getMessage(), 1);
            CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
            if(debugM) System.out.println(cancelCheckoutContainer.getCommandProp());
            if((cancelCheckoutContainer.getCommandProp() != null)){
            if(debugM) System.out.println(cancelCheckoutContainer.getCommandProp().size());}
            VeoReadingActions.readContentContainer(veoURL, cancelCheckoutContainer, getManager());
        }
    }

    /**
     * Reloads the current page.
     */
    protected void reloadPage() {
        // Requests a single page with command 100: for page 3, start, end and current page are all
        // 3.
        ContentContainer reloadContainer = new ContentContainer();
        reloadContainer.setContentID(getManager().getContentViewerParameters().getVeoObjectId());
        reloadContainer.setCommand(100);

        int pageNumber = abstractPage.getPage();
        reloadContainer.setStartPage(pageNumber);
        reloadContainer.setEndPage(pageNumber);
        reloadContainer.setCurrentPage(pageNumber);

        reloadContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

        URL veoURL = getManager().getContentViewerParameters().getVeoURL();
        if (debugM) System.out.println("Reload page.");
        // The container returned by the server is used both for the event and for the cache.
        ContentContainer newContainer = VeoReadingActions.readContentContainer(veoURL, reloadContainer,getManager());
        ContentWrapper wrapper = new ContentWrapper(newContainer);
        //update the Cache
        CacheContainer cacheCon  = ((CommunicationManager) getManager()).getCache().get(String.valueOf(pageNumber));
        // Only an existing cache entry is updated; on a miss nothing is added, and the event below
        // is still dispatched.
        if (cacheCon != null){
            cacheCon.setContentContainer(newContainer);
        }
        ContentWrapperEvent cwe = new ContentWrapperEvent(this, wrapper);
        CVEventDispatcher.getInstance().generateAction(getAppletKey(), cwe);
    }

    /**
     * Returns and builds the update container.
     * @return the update container.
     */
    protected ContentContainer getUpdateContainer() {
        // The first call builds the container from the current veo and sub-veo IDs. Later calls
        // return the same instance, so all updates of one run share one container.
        if (updateContainer == null) {
            updateContainer = new ContentContainer();
            String veoID = getManager().getContentViewerParameters().getVeoObjectId();
            updateContainer.setContentID(veoID);
            updateContainer.setCommand(201);
            updateContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
        }

        return updateContainer;
    }

    /**
     * Returns and builds the create container.
     * @return the create container.
     */
    protected ContentContainer getCreateContainer() {
        // Same lazy pattern as the update container, with command 200 for annotations that have no
        // VeoID yet.
        if (createContainer == null) {
            createContainer = new ContentContainer();
            String veoID = getManager().getContentViewerParameters().getVeoObjectId();
            createContainer.setContentID(veoID);
            createContainer.setCommand(200);
            createContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

        }

        return createContainer;
    }

    /**
     * Returns and builds the delete container.
     * @return the delete container.
     */
    protected ContentContainer getDeleteContainer() {
        // Same lazy pattern, with command 202, for DeletedAnnotationWrapper entries.
        if (deleteContainer == null) {
            deleteContainer = new ContentContainer();
            String veoID = getManager().getContentViewerParameters().getVeoObjectId();
            deleteContainer.setContentID(veoID);
            deleteContainer.setCommand(202);
            deleteContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
        }
        return deleteContainer;
    }


    /**
     * Returns and builds the checkout container.
     * @return the check out container.
     */
    protected ContentContainer getCheckoutContainer() {
        if (checkoutContainer == null) {
            // The page's lock type is read only for the debug output; the lock type sent is chosen
            // from revSupport below.
            String lockType         = abstractPage.getLockType();
            String revisionID       = abstractPage.getRevisionID();
            if (debugM) System.out.println("  " + revisionID + "  " + lockType);
            checkoutContainer       = new ContentContainer();
            String veoID            = getManager().getContentViewerParameters().getVeoObjectId();
            checkoutContainer.setContentID(veoID);
            checkoutContainer.setCommand(400);
            checkoutContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

            Properties   props = new  Properties();
            // Properties is a Hashtable, so a null revisionID here throws NullPointerException.
            props.put("ID",revisionID);
            String revSupport = abstractPage.getRevSupport();
            String lockTypeS = "204";
            // getRevSupport() must not return null. The lock type sent is "204", or "205" when
            // revSupport is "102".
            if (revSupport.equals("102")){
                lockTypeS="205";
            }
            if (debugM) System.out.println("Setting the lock type to "+lockTypeS);
            props.put("lockType",lockTypeS);
            checkoutContainer.setCommandProp(props);
        }
        return checkoutContainer;
    }

        /**
     * Returns and builds the check in container.
     * @return the check in container.
     */
    protected ContentContainer getCheckinContainer(String checkinComment) {
        // checkinComment only takes effect on the first call. Later calls return the cached
        // container with the first comment. The comment, revision ID and lock type must all be
        // non-null, because Properties rejects null values.
        if (checkinContainer == null) {
            String lockType         = abstractPage.getLockType();
            String revisionID       = abstractPage.getRevisionID();
            if (debugM) System.out.println(checkinComment + "  " + revisionID + "  " + lockType);
            checkinContainer       = new ContentContainer();
            String veoID            = getManager().getContentViewerParameters().getVeoObjectId();
            checkinContainer.setContentID(veoID);
            checkinContainer.setCommand(402);
            checkinContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

            Properties   props = new  Properties();
            props.put("comment",checkinComment);
            props.put("ID",revisionID);
            // Unlike checkout, check-in sends the page's own lock type unchanged.
            props.put("lockType",lockType);
            checkinContainer.setCommandProp(props);
        }

        return checkinContainer;
    }


        /**
     * Returns and builds the cancel check out container.
     * @return the cancel check out container.
     */
    protected ContentContainer getCancelCheckoutContainer() {
        if (cancelCheckoutContainer == null) {
            // Any exception is logged and swallowed. If it happens after the container is
            // assigned, for example when a null revisionID makes props.put throw, the field keeps
            // the container without command properties. If it happens earlier, the method returns
            // null.
            try {
                String revisionID       = abstractPage.getRevisionID();
                Log.printTimestamp("VeoReloadAction:getCancelCheckoutContainer() revisionID = "+revisionID);
                cancelCheckoutContainer       = new ContentContainer();
                String veoID            = getManager().getContentViewerParameters().getVeoObjectId();
                cancelCheckoutContainer.setContentID(veoID);
                cancelCheckoutContainer.setCommand(401);
                cancelCheckoutContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

                Properties   props = new  Properties();
                props.put("ID",revisionID);
                cancelCheckoutContainer.setCommandProp(props);

            }catch (Exception e) {
                Log.printTimestamp("VeoReloadAction:getCancelCheckoutContainer() err = "+e.getMessage());
                e.printStackTrace();
            }
     }
        return cancelCheckoutContainer;
    }


    /**
     * Saves the provided wrapper with its properties
     * to the container.
     * @param container the target container.
     * @param wrapper the annotation wrapper.
     */
    protected void saveWrapper(ContentContainer container, AbstractAnnotationWrapper wrapper) {
        // Copies a wrapper's properties and data into the container slot for its type. Binary data
        // is only set when non-null. A wrapper of none of the listed types leaves the container
        // unchanged.
        if (wrapper instanceof MarkWrapper) {
            container.setMark(wrapper.getProperties());
            byte[] data = wrapper.getData();
            if(data != null){
                container.setMarkData(data);
            }

        } else if (wrapper instanceof AttachmentWrapper) {
            container.setAttachment(wrapper.getProperties());

            // add Data to the Attachment
            byte[] data = wrapper.getData();
            if(data != null){
                container.setAttachmentData(data);
            }

        } else if (wrapper instanceof JournalNoteWrapper) {
            container.setJournalNote(wrapper.getProperties());

            // add Data to the JournalNote
            byte[] data = wrapper.getData();
            if(data != null){
                container.setJournalNoteData(data);
            }

        } else if (wrapper instanceof RubberStampWrapper) {
            container.setRubberStampProp(wrapper.getProperties());

            // add Data to the RubberStamp
            byte[] data = wrapper.getData();
            if(data != null){
                container.setRubberStampImageData(data);
            }

            // Rubber stamps also carry image properties and a vector of text properties, which are
            // always set. The text DIB is only set when present.
            RubberStampWrapper rSW = (RubberStampWrapper)wrapper;
            byte[] textDIB = rSW.getTextDIB();
            Properties imageProp = rSW.getImageProperties();

            if(textDIB != null){
                container.setRubberStampTextDibData(textDIB);
            }
            container.setRubberStampImageProp(imageProp);
            container.addVectorOfRSTextProperties(rSW.getTextPropertyVector());

        } else if (wrapper instanceof StickyNoteWrapper) {
            container.setStickyNote(wrapper.getProperties());

            // add Data to the StickyNote
            byte[] data = wrapper.getData();
            if(data != null){
                container.setStickyNoteData(data);
            }

        } else if (wrapper instanceof DeletedAnnotationWrapper) {
            // A deleted annotation's properties go through the mark slot, whatever kind of
            // annotation it was.
            container.setMark(wrapper.getProperties());
        }
    }
    @Override
    protected void finalize(){
         // Clears all container references and destroys the page; this relies on abstractPage
         // being set, as the constructor requires.
         super.finalize();
         updateContainer       = null;
         createContainer       = null;
         deleteContainer       = null;
         checkinContainer      = null;
         checkoutContainer     = null;
         cancelCheckoutContainer = null;
         abstractPage.destroy();
         abstractPage = null;
    }
}
