package de.galranex.vip.contentviewer.manager.cache;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.veo.container.ContentContainer;

/**
 * CacheContainer contains stored values by
 * cache. It is reference between Hashtable key
 * and it's values.
 *
 **/


public class CacheContainer  {

    /**
     *
     * the position of this container in the cache
     *
     */
    int cachePos = 0;

    /**
     *
     * Parameter for cache managing to decide, page wich will be removed.
     * It stores time in milliseconds, since 1970.
     *
     */
    long modified = 0;

    AbstractPage ap = null;
    ContentContainer cc = null;

    public CacheContainer(int aPos){

        this(aPos, null, null);

    }

    public CacheContainer(int aPos, ContentContainer contC){

        this(aPos, contC, null);

    }

    public CacheContainer(int aPos, AbstractPage ptP){

        this(aPos, null, ptP);

    }

    /**
     * All other constructors pass through here. Either content argument may be null.
     */
    public CacheContainer(int aPos, ContentContainer contC, AbstractPage ptP){

        cachePos = aPos;

        ap = ptP;
        cc = contC;

    }

    public void setPosition(int aPos){

        cachePos = aPos;

    }

    public void setModified(long mod){

        modified = mod;
    }

    public void setContentContainer(ContentContainer contC){

        cc = contC;

    }

    public void setAbstractPage(AbstractPage ptP){

        ap = ptP;

    }


    public int getPosition(){

        return cachePos;

    }

    public long getModified(){

        return modified;
    }

    public ContentContainer getContentContainer(){

        return cc;

    }

    public AbstractPage getAbstractPage(){

        return ap;

    }


    //----------------------------------------------------------

    public void removeValues(){

        cc = null;
        ap = null;

    }


    protected void finalize(){

        cc = null;
        ap = null;

    }


}
