package de.galranex.vip.contentviewer.manager.net;

import de.galranex.vip.veo.container.ContentContainer;

/**
 * Callback of VeoReaderThread: receives the container the Veo servlet answered with.
 */
public interface VeoReader {

    /**
     * Receives the whole answer as one ContentContainer.
     */
    public void processVeoData(ContentContainer container);
}
