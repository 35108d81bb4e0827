// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning; its decoder is an Android
// native library that the JVM host cannot load): a scanner, made by BarcodeScanning.getClient.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.List;

public interface BarcodeScanner extends Closeable {
    Task<List<Barcode>> process(InputImage image);

    @Override
    void close();
}
