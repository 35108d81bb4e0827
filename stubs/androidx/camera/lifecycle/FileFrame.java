// Stand-in for CameraX (androidx.camera, not served): one camera frame read from an image file, as
// a YUV_420_888 image whose Y plane holds the picture's grey levels and whose U and V planes are
// neutral.
package androidx.camera.lifecycle;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Builds one analysis frame from an image file: each pixel's grey level goes into the Y plane and
 * both chroma planes hold 128. Closing it works once only; it lets the owning ImageAnalysis take
 * the next frame and wakes awaitClose. Its rotation is always 0 and its timestamp is when the
 * object was made, unlike CameraX, whose frames carry the sensor timestamp and the rotation needed
 * to show the frame upright.
 */
final class FileFrame implements ImageProxy {
    private final int width;
    private final int height;
    private final long timestamp = System.nanoTime();
    private final Image.Plane[] planes;
    private final ImageAnalysis owner;
    private final CountDownLatch closed = new CountDownLatch(1);
    private final Image image = new Image() {
        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return timestamp; }
        public int getTransform() { return 0; }
        public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        @Override public void close() { FileFrame.this.close(); }
    };

    private FileFrame(int width, int height, byte[] luminance, ImageAnalysis owner) {
        this.width = width;
        this.height = height;
        this.owner = owner;
        byte[] chroma = new byte[((width + 1) / 2) * ((height + 1) / 2)];
        Arrays.fill(chroma, (byte) 128);
        planes = new Image.Plane[] {plane(luminance, width), plane(chroma, (width + 1) / 2), plane(chroma.clone(), (width + 1) / 2)};
    }

    static FileFrame read(File file, ImageAnalysis owner) throws IOException {
        BufferedImage picture = javax.imageio.ImageIO.read(file);
        if (picture == null) {
            throw new IOException("not an image: " + file);
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x, y);
                int grey = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                luminance[y * width + x] = (byte) grey;
            }
        }
        return new FileFrame(width, height, luminance, owner);
    }

    private static Image.Plane plane(byte[] bytes, int rowStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
    }

    void awaitClose(long millis) {
        try {
            closed.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override public Image getImage() { return image; }

    @Override public ImageInfo getImageInfo() {
        return new ImageInfo() {
            @Override public int getRotationDegrees() { return 0; }
            @Override public long getTimestamp() { return timestamp; }
        };
    }

    @Override public int getWidth() { return width; }

    @Override public int getHeight() { return height; }

    @Override public void close() {
        if (closed.getCount() > 0) {
            closed.countDown();
            owner.onClosed(this);
        }
    }
}
