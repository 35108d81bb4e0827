/*
 * Carries either a decoded barcode with its result code, or only a run error number.
 */
package com.lanlazo.misnap.barcode.events;

public class BarcodeAnalyzerResult {

    private String extractedBarcode;
    private String resultCode;
    /**
     * Stays 0 with the barcode constructor; the error constructor leaves extractedBarcode and
     * resultCode null.
     */
    private int runError;

    public BarcodeAnalyzerResult(String extractedBarcode, String result_code) {
        this.extractedBarcode = extractedBarcode;
        this.resultCode = result_code;
    }

    public String getExtractedBarcode() {
        return extractedBarcode;
    }
    public String getResultCode() {
        return resultCode;
    }

    public int getRunError() {
        return runError;
    }

    public BarcodeAnalyzerResult(int runError) {
        this.runError = runError;
    }
}
