/*
 * Scans camera preview frames for barcodes through the BarcodeScanner library and turns the
 * decoded bytes into a BarcodeAnalyzerResult. init() must run first: it registers the key from
 * resources, sets active codes, direction, speed level and minimum lengths, and subscribes to
 * EventBus so a SetBarcodeSpeedEvent can change the level later. analyze() then sends each frame
 * through getMwResult() and processMwResult(). deinit() unsubscribes and calls the library
 * cleanup.
 */
package com.lanlazo.misnap.barcode.analyzer;

import android.content.Context;

import com.manateeworks.BarcodeScanner;
import com.lanlazo.misnap.barcode.R;
import com.lanlazo.misnap.barcode.events.BarcodeAnalyzerResult;
import com.lanlazo.misnap.barcode.events.SetBarcodeSpeedEvent;
import com.lanlazo.misnap.params.BarcodeParamMgr;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class BarcodeAnalyzer {

    @SuppressWarnings("unused")
    private static final String TAG = BarcodeAnalyzer.class.getName();

    /**
     * Held weakly so the analyzer does not keep the activity alive; register() dereferences it, so
     * the activity must still be reachable when init() runs.
     */
    protected WeakReference<Context> mActivityContext;
    protected BarcodeParamMgr mBarcodeParamMgr;

    /**
     * Compared in getScanningOrientation(); only the pairing of values 1 and 2 switches the scan
     * direction.
     */
    protected int mDeviceOrientation, mDocumentOrientation;
    /**
     * Frame handed over by analyze() under the lock and read by getMwResult() outside it; the
     * array reference is stored, not copied.
     */
    protected byte[] mPreviewYuv;
    protected int mPreviewWidth, mPreviewHeight;
    /**
     * mIsAnalyzingFrame makes analyze() non-reentrant: while one frame is scanned, other calls
     * return at once instead of waiting.
     */
    protected boolean mIsInitialized, mIsAnalyzingFrame;

    public BarcodeAnalyzer(Context activityContext, JSONObject options, int deviceOrientation, int documentOrientation) {
        mActivityContext = new WeakReference<>(activityContext);
        mBarcodeParamMgr = new BarcodeParamMgr(options);
        mDeviceOrientation = deviceOrientation;
        mDocumentOrientation = documentOrientation;
    }

    public BarcodeAnalyzerResult analyze(byte[] previewYuv, int previewWidth, int previewHeight) {
        // Checking both flags and claiming the frame in one synchronized block keeps two threads
        // from both passing the busy check.
        synchronized (this) {
            if(!mIsInitialized) {
                // Run error 2: init() has not completed, or deinit() was called.
                return new BarcodeAnalyzerResult(2);
            } else if (mIsAnalyzingFrame) {
                // Run error 3: another frame is still being scanned, so this one is dropped rather
                // than queued.
                return new BarcodeAnalyzerResult(3);
            }
            mIsAnalyzingFrame = true;
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mPreviewYuv = previewYuv;
        }

        // The scan runs outside the lock so other callers get error 3 immediately instead of
        // blocking for the whole scan.
        BarcodeAnalyzerResult barcodeAnalyzerResult = processMwResult(getMwResult());

        synchronized (this) {
            mIsAnalyzingFrame = false;
        }
        return barcodeAnalyzerResult;
    }

    public void deinit() {
        // After this, analyze() returns run error 2 until init() is called again.
        EventBus.getDefault().unregister(this);
        BarcodeScanner.MWBcleanupLib();
        mIsInitialized = false;
    }

    public boolean init() {
        // Cleared first so analyze() reports error 2 while setup is still in progress.
        mIsInitialized = false;

        // register() runs before the level and length calls, setting the key, active codes and
        // direction first.
        register();
        EventBus.getDefault().register(this);

        BarcodeScanner.MWBsetLevel(mBarcodeParamMgr.getBarcodeSpeed());

        // getMwResult() branches on this value: type 2 output is parsed with c_2, type 1 is
        // wrapped as raw bytes.
        BarcodeScanner.MWBsetResultType(2);
        // The same minimum length of 5 is applied to five code masks, one call each.
        BarcodeScanner.MWBsetMinLength(256,5);
        BarcodeScanner.MWBsetMinLength(8192,5);
        BarcodeScanner.MWBsetMinLength(8,5);
        BarcodeScanner.MWBsetMinLength(1024,5);

        BarcodeScanner.MWBsetMinLength(4096,5);
        mIsInitialized = true;
        return true;
    }

    @Subscribe
    public void onEvent(SetBarcodeSpeedEvent e) {
        BarcodeScanner.MWBsetLevel(e.speed);
    }

    /**
     * Pushes the recomputed direction to the library immediately, without re-running init().
     */
    public void updateOrientation(int deviceOrientation, int documentOrientation) {
        this.mDeviceOrientation = deviceOrientation;
        this.mDocumentOrientation = documentOrientation;
        BarcodeScanner.MWBsetDirection(getScanningOrientation());
    }

    /**
     * Returns null when nothing is found or when the result type is neither 1 nor 2.
     */
    private BarcodeScanner.b_2 getMwResult() {
        BarcodeScanner.b_2 mwResult = null;

        byte[] pdf417results = BarcodeScanner.MWBscanGrayscaleImage(mPreviewYuv, mPreviewWidth, mPreviewHeight);
        if(pdf417results!=null&&BarcodeScanner.MWBgetResultType()==2){
            BarcodeScanner.c_2 mwResultSet = new BarcodeScanner.c_2(pdf417results);
            // Entry 0 is taken only when c is positive; otherwise mwResult stays null.
            if (mwResultSet.c > 0) {
                mwResult = mwResultSet.a(0);
            }
        }else{
            // raw result type: wrap the bytes in a single result
            if(pdf417results!=null&&BarcodeScanner.MWBgetResultType()==1){
                mwResult = new BarcodeScanner.b_2();
                mwResult.c=pdf417results;
                // For bytes 65 and 66, a becomes "[65, 66]".
                mwResult.a=Arrays.toString(mwResult.c);
                mwResult.f=BarcodeScanner.MWBgetLastType();
                mwResult.e=pdf417results.length;
            }
        }

        return mwResult;
    }

    /**
     * Gives run error 1 for no result or a negative f; otherwise the decoded text with code
     * "SuccessPDF417".
     */
    private BarcodeAnalyzerResult processMwResult(BarcodeScanner.b_2 mwResult) {
        if (mwResult == null || mwResult.c == null) {
            return new BarcodeAnalyzerResult(1);
        }
        StringBuilder resultBytes;
        try {
            // UTF-8 is a required charset on every Java platform, so the per-byte char fallback
            // below is not expected to run.
            resultBytes = new StringBuilder(new String(mwResult.c, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            resultBytes = new StringBuilder();
            for (byte b : mwResult.c) {
                resultBytes.append((char) b);
            }
            e.printStackTrace();
        }
        String result_type = "Success";
        String result = resultBytes.toString();
        // The code becomes "SuccessPDF417" whatever non-negative type f reports.
        if(mwResult.f >= 0){
            result_type+="PDF417";
            return new BarcodeAnalyzerResult(result, result_type);
        }
        return new BarcodeAnalyzerResult(1);
    }

    private void register() {
        String key = mActivityContext.get().getResources().getString(R.string.barcode_sdk_key);
        BarcodeScanner.MWBregisterSDK(key, mActivityContext.get().getApplicationContext());
        BarcodeScanner.MWBsetActiveCodes(mBarcodeParamMgr.getBarcodeTypes());
        BarcodeScanner.MWBsetDirection(getScanningOrientation());
    }

    /**
     * Example: document 1 with device 2 gives 2; document 1 with device 1, or any other value such
     * as 0, gives 1.
     */
    private int getScanningOrientation() {
        // document and device orientation differ: scan in direction 2, otherwise direction 1
        if ((mDocumentOrientation == 1 && mDeviceOrientation == 2) ||
                (mDocumentOrientation == 2 && mDeviceOrientation == 1)){
            return 2;
        } else {
            return 1;
        }
    }

}
