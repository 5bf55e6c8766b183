package de.galranex.vip.contentviewer.manager.cache;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  This class stores CacheContainer objects by a string key.
 *  When the cache is full, the container that was used least
 *  recently is removed before a new one is added.
 *
 **/

public class Cache {


    private int maxSize = 0;
    private Hashtable mCC = null;
    private Object mutex = new Object();

    //------------------------------
    private boolean debugM = false;

    /**
     * The requested size is raised to at least 2; the Hashtable is created with that size as its
     * initial capacity.
     */
    public Cache(int maxCacheSize) {

        maxSize = maxCacheSize;

        if (maxSize < 2)
            maxSize = 2;

        mCC = new Hashtable(maxSize);
    }



    public void empty(){

        synchronized (mutex) {

            // empty the cache
            Enumeration enmr = mCC.elements();

            while (enmr.hasMoreElements()) {
                enmr.nextElement();
            }

            mCC.clear();
        }

    }

    public int getMaxSize(){

        return maxSize;
    }

    public boolean isEmpty(){

        synchronized (mutex) {
            int value = mCC.size();

            return (value == 0);
        }
    }


    /**
     * True only when the entry count equals maxSize exactly. put evicts at this point, so the
     * count never goes above maxSize.
     */
    public boolean isFull(){



        synchronized (mutex) {
            return (mCC.size() == maxSize);
        }
    }

    /**
     *  get CacheContainer for the specified key and
     * update its modification time.
     *
     */
    public CacheContainer get(String key){

        CacheContainer value = null;

        synchronized (mutex) {
            value = (CacheContainer)mCC.get(key);

            if (value != null)
                value.setModified(System.currentTimeMillis() );
        }

        return value;
    }


    /**
     *
     *  puts the container into the cache under the given key.
     *
     * If no container is stored for the key and the cache is full,
     * the least recently used container is removed first.
     *
     */
    public void put(String key, CacheContainer container) {

        if (debugM)
            System.out.println("Cache::put("+key+")");

        synchronized (mutex) {
            CacheContainer getContainer = (CacheContainer)mCC.get(key);


            // Eviction happens only when the key is new. Replacing an existing key keeps the count
            // the same, so nothing is removed.
            if (getContainer == null) {
                if (mCC.size() == maxSize) {
                    supplantCacheContainer();
                }
            }

            // The stamp is set on every put, so a replaced container counts as just used.
            container.setModified(System.currentTimeMillis() );

            mCC.put(key, container);
        }

    }


    /**
     * supplantCacheContainer
     *
     * removes the container with the oldest modification time
     *
     *      */
    private void supplantCacheContainer() {

        if (debugM)
            System.out.println("Cache::supplantCacheContainer():Remove the oldes one.");


        // Starting at Long.MAX_VALUE means any real stamp is lower. The strict < keeps the first
        // container found among equal stamps, in enumeration order.
        long timeModified = Long.MAX_VALUE;
        long tempModified = 0;

        // the remove position;
        int removePos = 0;
        boolean found = false;


        Enumeration enmr = mCC.elements();

        CacheContainer cc = null;
        while (enmr.hasMoreElements()) {
            cc = (CacheContainer) enmr.nextElement();

            tempModified = cc.getModified();
            if (tempModified < timeModified) {
                removePos = cc.getPosition();
                timeModified = tempModified;
                found = true;
            }
        }
        cc = null;

        if (found) {
            // The entry is removed under its position as a decimal string. For example, position 7
            // removes key "7". This evicts only when entries are stored under their own position
            // string.
            String strRemovePos = new Integer(removePos).toString();
            mCC.remove(strRemovePos);

            if (debugM)
                System.out.println("Cache::supplantCacheContainer():Removed CacheContainer for the key = ["+strRemovePos+"]");
        }

        else
            System.out.println("Cache::supplantCacheContainer(): no page found to remove !!!");


    }



    protected void finalize(){

        mutex = null;
        mCC = null;

    }


}
