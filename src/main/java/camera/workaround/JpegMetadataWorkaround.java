/*
 * Returns a captured image's bytes either through the quirk's own handling or by copying the first
 * plane's whole buffer.
 */
package camera.workaround;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.X0_2;
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Extracts JPEG bytes from an image, letting the incorrect JPEG metadata quirk handle it when
 * present.
 */
public class JpegMetadataWorkaround {

    @Nullable
    private final IncorrectJpegMetadataQuirk jpegQuirk;

    public JpegMetadataWorkaround(@NonNull X0_2 config) {
        // The lookup happens once per instance, and a null result selects the plain copy path for
        // every image.
        jpegQuirk = config.b(IncorrectJpegMetadataQuirk.class);
    }

    @NonNull
    public byte[] extractJpegBytes(@NonNull ImageProxy image) {
        if (jpegQuirk != null) {
            return jpegQuirk.g(image);
        }

        ImageProxy.PlaneProxy firstPlane = image.getPlanes()[0];
        ByteBuffer buffer = firstPlane.getBuffer();
        byte[] data = new byte[buffer.capacity()];
        ((Buffer) buffer).rewind();
        // After the rewind, get reads from position zero regardless of earlier reads. Because data
        // has capacity length, the buffer's limit must equal its capacity, or get throws
        // BufferUnderflowException.
        buffer.get(data);

        return data;
    }
}
