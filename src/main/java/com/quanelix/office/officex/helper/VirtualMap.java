package com.quanelix.office.officex.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A virtual map holds an array list and maps its converted 
 * index to the original rows positions.  This means many indices can
 * share one list entry, so only the unique entities are stored.
 *
 * @param <T> the item type
 */
public class VirtualMap<T> implements Iterable<T>{
    
    /**
     * Maps each virtual index to a position in list. Indices with no mapping resolve to
     * defaultVal.
     */
    protected Map<Integer, Integer> map;
    protected ArrayList<T> list;
    
    protected T defaultVal;
    public VirtualMap(){
        map = new HashMap<>();
        list = new ArrayList<>();
    }
    
    /**
     * Shares the original's map and list rather than copying them, so changes through either
     * object show in both.
     */
    protected VirtualMap(VirtualMap<T> orig){
        map = orig.map;
        list = orig.list;
        defaultVal = orig.defaultVal;
    }
    
    /**
     * A mapped index that points past the end of list throws IndexOutOfBoundsException.
     */
    public T get(int index){
        if (map.containsKey(index)){
            return list.get(map.get(index));
        }
        return defaultVal;
    }
    
    private T getItem(int index){
        return list.get(index);
    }
    
    /**
     * Creates a proxy index for the item.  Maps all values from start to end 
     * inclusive to the index of the added object in the list
     */
    public void addAsRange(T item, int start, int end){
        // If start is greater than end, the item is stored but no index maps to it. Indices that
        // were already mapped are moved to the new item.
        list.add(item);
        for (int i = start; i <= end; i++){
            map.put(i, list.size() - 1);
        }
    }
    
    /**
     * Adds without index proxying so the index calls are 1:1
     */
    public void add(T item){
        // No index is mapped, so get() cannot reach this item until put() maps one to it.
        list.add(item);
        
    }
    
    /**
     * Adds without changing the index proxies
     * @param items items to add
     */
    public void addAll(Collection<T> items){
        list.addAll(items);
    }
    
    /**
     * Maps an index to a position in the list
     */
    public void put(int index, int item){
        map.put(index, item);
    }
    
    /**
     * Counts stored items, not mapped indices: a range covering 10 rows holding one item gives
     * size 1.
     */
    public int size(){
        return list.size();
    }
    
    public void setDefaultVal(T obj){
        defaultVal = obj;
    }

    @Override
    public Iterator<T> iterator() {
        // Iterates the unique stored items in insertion order, not the virtual indices.
        return new ItemIterator();
    }
    
    private class ItemIterator implements Iterator<T>{
        int index = 0;
        
        ItemIterator(){
            
        }
        
        @Override
        public T next() {
            if (hasNext()){
                return getItem(index++);
            }
            throw new IndexOutOfBoundsException();
        }

        @Override
        public boolean hasNext() {
            return index < list.size();
        }
        
        /**
         * Does nothing; items cannot be removed through the iterator.
         */
        @Override
        public void remove(){
            
        }
    }
    
    public SubVirtualMap getAll(int start, int count){
        return new SubVirtualMap(this, start, count);
    }
    
    /**
     * A window of count virtual indices starting at offset. With offset 5 and count 3, get(0)
     * through get(2) read indices 5 to 7.
     */
    public class SubVirtualMap extends VirtualMap<T>{
        int offset, count;
        
        protected SubVirtualMap(VirtualMap<T> orig, int offset, int count) {
            super(orig);
            this.offset = offset;
            this.count = count;
        }
        
        @Override
        public T get(int index){
            // Only the upper bound is checked; a negative index reads before offset.
            if (index < count){
                return super.get(offset + index);
            } else {
                throw new IndexOutOfBoundsException();
            }
        }
        
        @Override
        public int size(){
            return count;
        }

        @Override
        public Iterator<T> iterator() {
            return new SubItemIterator();
        }
        
        @Override
        public String toString(){
            return "Sublist starting at " + offset + " for " + count + " elements";
        }
        
        private class SubItemIterator implements Iterator<T>{
            int index = 0;

            SubItemIterator(){
                
            }

            @Override
            public T next() {
                if (hasNext()){
                    // Goes through the window's get, so it yields values by virtual index,
                    // including defaultVal for unmapped ones and repeats for shared items.
                    return get(index++);
                }
                throw new IndexOutOfBoundsException();
            }

            @Override
            public boolean hasNext() {
                return index < count;
            }

            @Override
            public void remove(){
                return;
            }
        }
    }
    

    @Override
    public String toString(){
        // The first number counts mapped indices and the second counts unique stored items.
        return "Size: " + map.keySet().size() + ", Items: " + list.size();
    }
    
}
