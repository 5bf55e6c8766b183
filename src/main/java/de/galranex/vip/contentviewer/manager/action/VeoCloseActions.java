/*
 * Tells the server to close the current veo. run() builds one container with command 9000 and the
 * veo and sub-veo object IDs from the manager's parameters, then passes it to
 * sendCloseContentContainer. That method runs a VeoCloseThread and blocks the caller until the
 * thread reports it has ended. Because the method is static synchronized, close requests from all
 * instances run one at a time. finalize drops the held references and destroys the page, if one
 * was given.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.net.VeoCloseThread;
import de.galranex.vip.veo.container.ContentContainer;

import java.net.URL;

/**
 * A close command only needs the veo-ID of the current veo and is sent to the server.
 */
public class VeoCloseActions extends Actions {
  protected         ContentContainer closeContainer     = null;
  protected         AbstractPage     abstractPage       = null;
  private           boolean          save               = false;
    /**
     * Constructs a Close Action.
     * @param manager the Manager.
     */
    public VeoCloseActions( Manager manager, AbstractPage parAbstractPage, boolean parSave) {
        super(manager);
        abstractPage = parAbstractPage;
        save=parSave;
    System.out.println("VeoCloseActions::Constructor");
    }

    /**
     * Constructs a Close Action.
     * @param manager the Manager.
     */
    public VeoCloseActions(Manager manager) {
        super(manager);
        this.abstractPage = null;
        // With no page given here, finalize skips the destroy call.
        this.save = true;
    System.out.println("VeoCloseActions::Constructor");
    }

    /**
     * Closes the recent veo.
     */
    @Override
    public void run() {
        ContentContainer delContainer = new ContentContainer();
        delContainer.setCommand(9000);
        delContainer.setContentID(getManager().getContentViewerParameters().getVeoObjectId());
        delContainer.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));

        URL veoURL = getManager().getContentViewerParameters().getVeoURL();
        System.out.println("VeoCloseActions:: Sending close container...");
        sendCloseContentContainer(veoURL, delContainer);
        System.out.println("VeoCloseActions:: Close container sent.");
    }

    public static synchronized void sendCloseContentContainer(URL url, ContentContainer container) {
        VeoCloseThread reader = new VeoCloseThread(url, container);
        boolean ended = false;
        // The thread runs at minimum priority while the caller sleeps in 300 ms steps, checking
        // isEnded() after each sleep; there is no timeout.
        reader.setPriority(Thread.MIN_PRIORITY);
        reader.start();
        try{
        while(ended==false){
            Thread.sleep(300);
            ended = reader.isEnded();
        }

        }catch(InterruptedException e){
            // An interrupt ends the wait early, and the method returns while the reader thread may
            // still be running.
            e.printStackTrace();
        }
        container = null;

    }

   @Override
   protected void finalize(){
       super.finalize();
       closeContainer = null;
       if (abstractPage != null) {
           abstractPage.destroy();
       }
       abstractPage = null;
   }

}
