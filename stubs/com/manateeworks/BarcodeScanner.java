// Stand-in for the Manatee Works barcode scanner that MiSnap's barcode analysis calls (a vendor
// native library, not served): the grey image goes to ZXing (served), which decodes the active
// symbologies. Registering a key always fails: the vendor's key check can't be made here.
package com.manateeworks;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeScanner {
    public static final int MWB_SCANDIRECTION_HORIZONTAL = 1;
    public static final int MWB_SCANDIRECTION_VERTICAL = 2;
    public static final int MWB_CODE_MASK_DM = 1;
    public static final int MWB_CODE_MASK_39 = 2;
    public static final int MWB_CODE_MASK_RSS = 4;
    public static final int MWB_CODE_MASK_128 = 8;
    public static final int MWB_CODE_MASK_QR = 16;
    public static final int MWB_CODE_MASK_AZTEC = 32;
    public static final int MWB_CODE_MASK_PDF = 64;
    public static final int MWB_CODE_MASK_CODABAR = 128;
    public static final int MWB_CODE_MASK_25 = 256;
    public static final int MWB_CODE_MASK_93 = 4096;

    /** Mask, ZXing format and the result type reported for it. */
    private static final Object[][] CODES = {
        {MWB_CODE_MASK_DM, BarcodeFormat.DATA_MATRIX, 1}, {MWB_CODE_MASK_39, BarcodeFormat.CODE_39, 2},
        {MWB_CODE_MASK_RSS, BarcodeFormat.RSS_14, 3}, {MWB_CODE_MASK_RSS, BarcodeFormat.RSS_EXPANDED, 4},
        {MWB_CODE_MASK_128, BarcodeFormat.CODE_128, 11}, {MWB_CODE_MASK_PDF, BarcodeFormat.PDF_417, 12},
        {MWB_CODE_MASK_QR, BarcodeFormat.QR_CODE, 13}, {MWB_CODE_MASK_AZTEC, BarcodeFormat.AZTEC, 14},
        {MWB_CODE_MASK_25, BarcodeFormat.ITF, 15}, {MWB_CODE_MASK_93, BarcodeFormat.CODE_93, 17},
        {MWB_CODE_MASK_CODABAR, BarcodeFormat.CODABAR, 18},
    };

    private static int activeCodes = -1;
    private static int direction = MWB_SCANDIRECTION_HORIZONTAL;
    private static int resultType = 2;
    private static int lastType = -1;
    private static final Map<Integer, Integer> minLengths = new java.util.HashMap<>();

    private BarcodeScanner() {
    }

    /**
     * The Manatee Works SDK reports registration through the int it returns; this stub throws on
     * every call instead, so no status code ever reaches the caller.
     */
    public static int MWBregisterSDK(String key, Context context) {
        throw new IllegalStateException("Barcode scanner key refused");
    }

    public static void MWBsetActiveCodes(int codes) { activeCodes = codes; }

    /**
     * The SDK treats the direction as a bit mask that may combine directions, but here only a
     * value of exactly vertical rotates the image, so a combined mask scans unrotated.
     */
    public static void MWBsetDirection(int scanDirection) { direction = scanDirection; }

    /**
     * The SDK's scanning effort level is ignored here, because every scan already asks ZXing to
     * try harder.
     */
    public static void MWBsetLevel(int level) { }

    public static void MWBsetResultType(int type) { resultType = type; }

    public static void MWBsetMinLength(int codeMask, int length) { minLengths.put(codeMask, length); }

    public static int MWBgetResultType() { return resultType; }

    public static int MWBgetLastType() { return lastType; }

    /**
     * The SDK releases its native state here, but this stub holds none and does nothing.
     */
    public static void MWBcleanupLib() { }

    /**
     * Decodes the first active barcode in a grey image: its bytes for result type 1, otherwise the
     * packed results that {@link MWResults} reads; null when there is none.
     */
    public static byte[] MWBscanGrayscaleImage(byte[] gray, int width, int height) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Object[] code : CODES) {
            if ((activeCodes & (Integer) code[0]) != 0) formats.add((BarcodeFormat) code[1]);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(gray, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
            direction == MWB_SCANDIRECTION_VERTICAL && source.isRotateSupported() ? source.rotateCounterClockwise() : source));
        Result result;
        try {
            result = new MultiFormatReader().decode(bitmap, hints);
        } catch (NotFoundException e) {
            return null;
        }
        int type = -1;
        int mask = 0;
        for (Object[] code : CODES) {
            if (code[1] == result.getBarcodeFormat()) { mask = (Integer) code[0]; type = (Integer) code[2]; }
        }
        byte[] bytes = result.getText().getBytes(StandardCharsets.ISO_8859_1);
        Integer minLength = minLengths.get(mask);
        if (minLength != null && bytes.length < minLength) return null;
        lastType = type;
        if (resultType == 1) return bytes;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.writeInt(1);
            data.writeInt(type);
            data.writeInt(bytes.length);
            data.write(bytes);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One decoded barcode: its text (a), bytes (c), their length (e) and its type (f). */
    public static final class b_2 {
        public String a;
        public byte[] c;
        public int e;
        public int f;
    }

    /** The results packed by a scan with result type 2. */
    public static final class MWResults {
        public int count;
        private final List<b_2> results = new ArrayList<>();

        public MWResults(byte[] raw) {
            if (raw == null) return;
            try {
                DataInputStream data = new DataInputStream(new ByteArrayInputStream(raw));
                count = data.readInt();
                for (int i = 0; i < count; i++) {
                    b_2 result = new b_2();
                    result.f = data.readInt();
                    result.c = new byte[data.readInt()];
                    data.readFully(result.c);
                    result.e = result.c.length;
                    result.a = new String(result.c, StandardCharsets.ISO_8859_1);
                    results.add(result);
                }
            } catch (IOException e) {
                count = results.size();
            }
        }

        public b_2 a(int index) { return results.get(index); }
    }
}
