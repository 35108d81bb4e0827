// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning; its decoder is an Android
// native library that the JVM host cannot load): the scanner hands the image's grey levels to ZXing
// (served) and answers every barcode of the asked formats that it finds, as a completed task.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class BarcodeScanning {
    private static final Object[][] FORMATS = {
        {Barcode.FORMAT_CODE_128, BarcodeFormat.CODE_128}, {Barcode.FORMAT_CODE_39, BarcodeFormat.CODE_39},
        {Barcode.FORMAT_CODE_93, BarcodeFormat.CODE_93}, {Barcode.FORMAT_CODABAR, BarcodeFormat.CODABAR},
        {Barcode.FORMAT_DATA_MATRIX, BarcodeFormat.DATA_MATRIX}, {Barcode.FORMAT_EAN_13, BarcodeFormat.EAN_13},
        {Barcode.FORMAT_EAN_8, BarcodeFormat.EAN_8}, {Barcode.FORMAT_ITF, BarcodeFormat.ITF},
        {Barcode.FORMAT_QR_CODE, BarcodeFormat.QR_CODE}, {Barcode.FORMAT_UPC_A, BarcodeFormat.UPC_A},
        {Barcode.FORMAT_UPC_E, BarcodeFormat.UPC_E}, {Barcode.FORMAT_PDF417, BarcodeFormat.PDF_417},
        {Barcode.FORMAT_AZTEC, BarcodeFormat.AZTEC},
    };

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Object[] pair : FORMATS) {
            if (options.getFormats() == Barcode.FORMAT_ALL_FORMATS || (options.getFormats() & (Integer) pair[0]) != 0) {
                formats.add((BarcodeFormat) pair[1]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new BarcodeScanner() {
            @Override
            public Task<List<Barcode>> process(InputImage image) {
                // The image's rotation is never read here, while ML Kit turns the image upright by
                // its rotation before it scans.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getLuminance(),
                    image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
                List<Barcode> found = new ArrayList<>();
                try {
                    for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
                            .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                        found.add(new Barcode(formatOf(result.getBarcodeFormat()), result.getText()));
                    }
                } catch (NotFoundException e) {
                    // No barcode in this image.
                }
                return Tasks.forResult(found);
            }

            @Override
            public void close() {
            }
        };
    }

    private static int formatOf(BarcodeFormat format) {
        for (Object[] pair : FORMATS) {
            if (pair[1] == format) {
                return (Integer) pair[0];
            }
        }
        // A format with no entry gives 0, FORMAT_ALL_FORMATS, where ML Kit reports FORMAT_UNKNOWN
        // (-1).
        return Barcode.FORMAT_ALL_FORMATS;
    }
}
