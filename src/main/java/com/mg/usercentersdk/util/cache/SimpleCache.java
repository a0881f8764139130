/*
 * Keeps named values in an access-ordered LinkedHashMap capped at maxSize. It evicts the least
 * recently used entry and drops entries whose lifetime has passed when they are read.
 * SimpleCacheSync wraps each get and put in the instance lock for use from several threads.
 */
package com.mg.usercentersdk.util.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleCache<T> {
    public int maxSize = 100;
    public LinkedHashMap<String, CacheItem<T>> map = createLinkedHashMap();

    public T get(String name) {
        CacheItem<T> citem = map.get(name);
        if (citem != null) {
            // Expired items are removed only here, on lookup, so they still count toward maxSize
            // until they are read or evicted.
            if (citem.isExpire()) {
                map.remove(name);
                return null;
            } else
                return citem.value;
        }
        return null;
    }

    public void put(String name, T value, float life_second) {
        CacheItem<T> citem = new CacheItem<>();
        citem.createTime = System.currentTimeMillis();
        citem.name = name;
        citem.value = value;
        // Seconds become whole milliseconds, truncated: 1.5 gives 1500, and 0.0004 gives 0, which
        // expires once more than 0 ms have passed.
        citem.life_milisecond = (long) (life_second * 1000);
        put(citem);
    }

    public void put(String name, T value) {
        CacheItem<T> citem = new CacheItem<>();
        citem.createTime = System.currentTimeMillis();
        citem.name = name;
        citem.value = value;
        citem.life_milisecond = -1;
        put(citem);
    }

    public void put(CacheItem<T> citem) {
        map.put(citem.name, citem);
    }

    protected LinkedHashMap<String, CacheItem<T>> createLinkedHashMap() {
        //accessOrder use to implement  LRU ( Least Recently Used)
        return new LinkedHashMap<String, CacheItem<T>>(8, .75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheItem<T>> eldest) {
                // Runs after each insert; with maxSize 100, the 101st distinct key removes the
                // entry that was read or written least recently.
                return size() > maxSize;
            }
        };
    }

    public static class CacheItem<T> {
        public String name;
        public T value;
        public long createTime;
        public long life_milisecond = -1;

        public boolean isExpire() {
            if (life_milisecond == -1)
                return false;
            // Strictly greater, so an item with a 1000 ms life is still valid at exactly 1000 ms.
            if (System.currentTimeMillis() - createTime > life_milisecond)
                return true;
            else
                return false;
        }
    }

    public static class SimpleCacheSync<T> extends SimpleCache<T> {
        @Override
        public synchronized T get(String name) {
            return super.get(name);
        }

        @Override
        public synchronized void put(String name, T value, float life_second) {
            super.put(name, value, life_second);
        }

        @Override
        public synchronized void put(CacheItem<T> citem) {
            super.put(citem);
        }

        @Override
        public synchronized void put(String name, T value) {
            super.put(name, value);
        }
    }
}
