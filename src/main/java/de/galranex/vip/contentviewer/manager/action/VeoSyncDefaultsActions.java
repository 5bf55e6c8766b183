/*
 * Sends the system's default character encoding to the server for the current veo. run() calls
 * syncDefaults, which builds a container with command 203, the veo and sub-veo object IDs and the
 * encoding name, and posts it through VeoReadingActions.readContentContainer. processVeoData,
 * required by VeoReader, does nothing beyond a debug trace.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.gui.ContentViewerParameters;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.net.VeoReader;
import de.galranex.vip.veo.container.ContentContainer;

import java.io.OutputStreamWriter;
import java.net.URL;

/**
 * Sends the default encoding of the system to the server.
 */
public class VeoSyncDefaultsActions extends Actions implements VeoReader {

    /**
     * Constructs the synchronization action.
     * @param manager the manager.
     */
    public VeoSyncDefaultsActions(Manager manager) {
        super(manager);
    }

    /**
     * Synchronizes defaults.
     */
    @Override
    public void run() {
       if (debugM) System.out.println("VeoSyncDefaultsActions::run");
        // Every Throwable, including Errors, is caught here, so run() never throws; the trace is
        // only printed when debugM is set.
        try {
            syncDefaults();
        } catch (Throwable t) {
          if (debugM) {
            System.out.println("VeoSyncDefaultsActions::run:Throwable caught!");
            t.printStackTrace();
          }
        }
    }

    /**
     * Is just for implementation of <code>VeoReader</code>.
     * @param container the container with veo data.
     */
    @Override
    public synchronized void processVeoData(ContentContainer container) {
       if (debugM) System.out.println("VeoSyncDefaultsActions::processVeoData(ContentContainer)");
    }

    private String  getDefaultEncoding(){
        // The name comes from the charset an OutputStreamWriter picks by default, which is the
        // platform default; the writer is only used for this lookup.
        return new OutputStreamWriter(System.out).getEncoding();
    }

    private void syncDefaults() {
        ContentContainer container = new ContentContainer();
        ContentViewerParameters cvParams = getManager().getContentViewerParameters();
        String veoObjectId  =cvParams.getVeoObjectId();
        URL                veoURL =cvParams.getVeoURL();

        container.setContentID(veoObjectId);
        container.setCommand(203);
        container.setSubVeoObjectId(String.valueOf(getManager().getContentViewerParameters().getSubVeoObjectId()));
        container.setEncoding(getDefaultEncoding());

        // The reply returned by the server is not used.
        VeoReadingActions.readContentContainer(veoURL, container,getManager());
    }
}
