/*
 * Contract for a bitmap cache: look up by size and config, return bitmaps with put, and trim by
 * memory level.
 */
package graphics.pool;

import android.graphics.Bitmap;

public interface BitmapCache {
    // Public methods =============================================================================

  Bitmap get(int width, int height, Bitmap.Config config);

  Bitmap getDirty(int width, int height, Bitmap.Config config);

  void put(Bitmap bitmap);

  void trimMemory(int level);
}
