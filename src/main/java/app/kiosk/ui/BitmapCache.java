/*
 * LRU cache of BitmapDrawables whose entries are weighed in kilobytes, so maxSize is a kilobyte
 * budget; a bitmap is recycled whenever its entry leaves the cache, so a drawable taken from it
 * must not be drawn after removal.
 */
package app.kiosk.ui;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public final class BitmapCache extends LruCache<String, BitmapDrawable> {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override // android.util.LruCache
    public final void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        if (oldValue != null) {
            try {
                if (oldValue.getBitmap() == null || oldValue.getBitmap().isRecycled()) {
                    return;
                }
                oldValue.getBitmap().recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override // android.util.LruCache
    public final int sizeOf(String key, BitmapDrawable value) {
        int allocationByteCount = value.getBitmap().getAllocationByteCount() / 1024;
        // Integer division makes a bitmap under 1024 bytes weigh 0, so it is charged 1 instead; a
        // 40000-byte bitmap weighs 39.
        if (allocationByteCount == 0) {
            return 1;
        }
        return allocationByteCount;
    }
}
