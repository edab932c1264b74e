package com.telrilia.camera.view.h264;

/**
 * Counts the preview frames still to be dropped before frames are passed on again, so that old
 * frames do not show after a screen change.
 */
public class CacheQueueManager {
    private static CacheQueueManager instance;
    private int filterCount = 0;

    public static synchronized CacheQueueManager getInstance() {
        if (instance == null) {
            instance = new CacheQueueManager();
        }
        return instance;
    }

    public synchronized void setfilterCount(int count) {
        filterCount = count;
    }

    /**
     * True, and one fewer left to drop, while frames are to be dropped.
     */
    public synchronized boolean filter() {
        if (filterCount > 0) {
            filterCount--;
            return true;
        }
        return false;
    }
}
