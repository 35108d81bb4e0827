package com.tordaria.ingosdk.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Utility class for handling image manipulation
 * 
 */
public final class ImageUtils {
    
    private static final Logger logger = new Logger(ImageUtils.class);
    
    private ImageUtils() {
    }
    
    /**
     * Gets a Bitmap from the given file
     * @param filePath The path of the file to read from
     * @return The Bitmap, or null if it can't be read or resized
     */
    public static Bitmap getScaledBitmapFromFile(String filePath) {
        // sift through to get a file that isn't too big to work with
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, so no pixels are allocated for an oversized file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int maxLongEdgeSize = 2048;

        if (options.outHeight > maxLongEdgeSize || options.outWidth > maxLongEdgeSize) {
            // The sample size comes from the longer edge, which is the one exceeding 2048 (or the
            // larger of the two when both do).
            if (options.outHeight >= options.outWidth) {
                // Integer division already truncates, e.g. 5000 / 2048 = 2, so the image decodes
                // at half size. The decoder rounds other values down to a power of two, so 3 acts
                // as 2.
                options.inSampleSize = (int) Math.floor(options.outHeight / maxLongEdgeSize);
            } else {
                options.inSampleSize = (int) Math.floor(options.outWidth / maxLongEdgeSize);
            }

            options.inJustDecodeBounds = false;

            return scaleDownBitmapIfNecessary(BitmapFactory.decodeFile(filePath, options));
        } else {            
            // Files within 2048 on both edges are decoded at full size, then still capped by the
            // scale-down.
            return scaleDownBitmapIfNecessary(BitmapFactory.decodeFile(filePath, null));
        }
    }

    /**
     * Scales a Bitmap to a height of 1200 and width of 1600 if it is larger than either
     * @param originalBitmap The Bitmap to scale down
     * @return The scaled-down version of the given Bitmap
     */
    private static Bitmap scaleDownBitmapIfNecessary(Bitmap originalBitmap) {
        // A failed decode (null) is returned as null.
        Bitmap resizedBitmap = originalBitmap;
        // scale down by height, then width if necessary
        if (resizedBitmap != null) {
            int maxHeight = 1200;
            int maxWidth = 1600;
            // After fitting the height to 1200, an image wider than 4:3 can still exceed 1600. For
            // example, 4000x1500 becomes 3200x1200 and then 1600x600.
            if (resizedBitmap.getHeight() > maxHeight) {
                resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) (resizedBitmap.getWidth() * ((double) maxHeight / (double) resizedBitmap.getHeight())), maxHeight, true);
                if (resizedBitmap.getWidth() > maxWidth) {
                    resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, maxWidth, (int) (resizedBitmap.getHeight() * ((double) maxWidth / (double) resizedBitmap.getWidth())), true);
                }
            } else if (resizedBitmap.getWidth() > maxWidth) {
                resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, maxWidth, (int) (resizedBitmap.getHeight() * ((double) maxWidth / (double) resizedBitmap.getWidth())), true);
                if (resizedBitmap.getHeight() > maxHeight) {
                    resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, (int) (resizedBitmap.getWidth() * ((double) maxHeight / (double) resizedBitmap.getHeight())), maxHeight, true);
                }
            }
        }
        
        return resizedBitmap;
    }
    
}
