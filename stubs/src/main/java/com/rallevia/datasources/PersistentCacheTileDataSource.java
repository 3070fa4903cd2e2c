// Stand-in for the vector map SDK (a native renderer, not served by any registry): only the members the app calls.

package com.rallevia.datasources;

/** Caches the tiles of another source in a database file; same projection as that source. */
public class PersistentCacheTileDataSource extends TileDataSource {
    private final TileDataSource dataSource;
    private final String databasePath;
    private long capacity;
    private boolean cacheOnlyMode;

    public PersistentCacheTileDataSource(TileDataSource dataSource, String databasePath) {
        super(dataSource.getProjection());
        this.dataSource = dataSource;
        this.databasePath = databasePath;
    }

    /** Cache size limit in bytes. */
    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    /** When on, only tiles already in the cache are read. */
    public boolean getCacheOnlyMode() {
        return cacheOnlyMode;
    }

    public void setCacheOnlyMode(boolean cacheOnlyMode) {
        this.cacheOnlyMode = cacheOnlyMode;
    }
}
