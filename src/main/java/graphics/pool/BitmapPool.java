/*
 * Bitmap pool contract with a shared factory constant whose create() returns a new SizeStrategy
 * each call, so pools are not shared.
 */
package graphics.pool;

import android.graphics.Bitmap;

public interface BitmapPool {
  final BitmapPoolFactory factory = BitmapPoolFactory.INSTANCE;

  void put(Bitmap bitmap);

  Bitmap get(int width, int height, Bitmap.Config config);

  Bitmap removeLast();

  static final class BitmapPoolFactory {
    static final BitmapPoolFactory INSTANCE = new BitmapPoolFactory();

    private BitmapPoolFactory() {
    }

    public final BitmapPool create() {
      return new SizeStrategy();
    }
  }
}
