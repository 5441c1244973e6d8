package de.sellebex.android.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * Stellt einen Speicherbasierten Cache für Bilder bereit.
 *
 */
public class BitmapMemoryCache extends LruCache<String, Bitmap>
{
    /**
     * Created lazily on first use. All reads and writes lock on this single instance.
     */
    private static BitmapMemoryCache instance;

    private BitmapMemoryCache()
    {
        super(getCacheSize());
    }

    private static synchronized BitmapMemoryCache getInstance()
    {
        if (instance == null)
            instance = new BitmapMemoryCache();
        return instance;
    }

    /**
     * Capacity in KB: one thirty-second of the heap limit. For example, a 256 MB heap gives 262144
     * KB / 32 = 8192 KB. This must use the same unit as sizeOf.
     */
    private static int getCacheSize()
    {
        // Max memory in kb
        int max = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // use 1/32 of the memory for caching.
        int size = max / 32;
        Log.logCacheLifecycle("BitmapMemoryCache getCacheSize: " + size);
        return size;
    }

    public static void addBitmapToMemoryCache(String filePath, Bitmap bitmap)
    {
        synchronized(BitmapMemoryCache.getInstance()) {
            try {
                // An existing entry for the path is kept, not replaced, and null bitmaps are
                // skipped. The nested lock on the same instance is reentrant, so the lookup here
                // does not block.
                if (getBitmapFromMemCache(filePath) == null && bitmap != null)
                    BitmapMemoryCache.getInstance().put(filePath, bitmap);
            }
            catch(Exception e) {
                android.util.Log.e("BitmapMemoryCache", "addBitmapToMemoryCache failed " + e);
            }
        }
    }

    public static Bitmap getBitmapFromMemCache(String filePath)
    {
        // A null or empty path returns null without locking or touching the cache.
        if(filePath != null && filePath.length() != 0)
        {
            synchronized(BitmapMemoryCache.getInstance()) {
                return BitmapMemoryCache.getInstance().get(filePath);
            }
        }
        else
            return null;
    }

    /**
     * Returns the size of a Bitmap in KB
     * @param bitmap to get the size from
     * @return size of bitmap in KB
     */
    private static int sizeOfBitmap(Bitmap bitmap)
    {
        // Integer division: a bitmap smaller than 1024 bytes counts as 0 KB against the capacity.
        return bitmap.getByteCount() / 1024;
    }

    @Override
    protected int sizeOf(String filePath, Bitmap bitmap)
    {
        return sizeOfBitmap(bitmap);
    }
}
