// Stand-in for CameraX (androidx.camera, not served): one frame handed to an analyzer, to be
// closed by it.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    int getWidth();

    int getHeight();

    @Override
    void close();
}
