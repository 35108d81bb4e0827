/*
 * Supplies barcode settings for BarcodeAnalyzer on top of BaseParamMgr: defaults per document type
 * and range-checked reads of the speed and code-type options. getDefaultParameters builds a
 * default JSON from the same getDefaultIntThreshold lookup that the getters use as their fallback.
 */
package com.lanlazo.misnap.params;

import org.json.JSONObject;

public class BarcodeParamMgr extends BaseParamMgr {

    /**
     * Its default depends on docType through getDocSpecificBarcodeType.
     */
    private static String[] docSpecificParameters = {
            "BarCodeTypes"
    };

    private static String[] commonParameters = {
            "BarCodeSpeed"
    };

    public BarcodeParamMgr(JSONObject options){
        super(options);
    }

    /**
     * Barcode Default Params
     */
    public static JSONObject getDefaultParameters(DocType docType) {
        // For a PDF417 doc type the result holds MiSnapDocumentType, BarCodeSpeed 2 and
        // BarCodeTypes 64.
        ApiParameterBuilder elementBuilder = new ApiParameterBuilder();
        elementBuilder.addParam("MiSnapDocumentType", docType.toString());

        //add the common parameters
        for (String paramName : commonParameters) {
            elementBuilder.addParam(paramName, getDefaultIntThreshold(paramName, docType));
        }

        //add the document specific parameters
        for (String paramName : docSpecificParameters) {
            elementBuilder.addParam(paramName, getDefaultIntThreshold(paramName, docType));
        }

        return elementBuilder.build();
    }

    public static int getDefaultIntThreshold(String paramName, DocType docType) {
        switch (paramName) {
            case "BarCodeSpeed":
                return 2;
            case "BarCodeTypes":
                return getDocSpecificBarcodeType(docType);
            default:
                // Any name outside the two lists yields -1.
                return -1;
        }
    }

    static int getDocSpecificBarcodeType(DocType docType) {
        int barcodeType;
        if (docType.isPDF417()) {
            barcodeType = 64;
        } else {
            barcodeType = 4063;
        }
        return barcodeType;
    }

    public int getBarcodeSpeed() {
        String barcodeSpeed = "BarCodeSpeed";

        // Bounds 1 and 3 with default 2, passed to the base class's range lookup.
        return getIntParameterValueInRange(
                barcodeSpeed,
                1,
                3,
                getDefaultIntThreshold(barcodeSpeed, docType));
    }

    public int getBarcodeTypes() {
        String barcodeSpeed = "BarCodeTypes";

        // Bounds 0 and 4095; the default is 64 for PDF417 doc types and 4063 otherwise.
        return getIntParameterValueInRange(
                barcodeSpeed,
                0,
                4095,
                getDefaultIntThreshold(barcodeSpeed, docType));
    }
}
