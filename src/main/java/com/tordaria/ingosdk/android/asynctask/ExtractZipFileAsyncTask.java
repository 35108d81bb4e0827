package com.tordaria.ingosdk.android.asynctask;

import android.os.AsyncTask;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.asynctask.callback.AsyncTaskCallback;
import com.tordaria.ingosdk.android.util.ExtractZipFileUtil;
import com.tordaria.ingosdk.android.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class asynchronously extracts a country-specific zip file from the assets folder of the
 * calling application into a target directory on the device. The zip file is expected to be
 * named <Country Code>.zip, for example 'USA.zip'.
 *
 */
public final class ExtractZipFileAsyncTask extends AsyncTask<Object, String, String> {

    private final String to;
    private final String country;
    private final boolean clean;
    private final AsyncTaskCallback<String> callback;

    /**
     * Public constructor, creating a new instance of ExtractZipFileAsyncTask, initializing its
     * instance variables with the passed data
     * @param to the target directory in which the parms directory should be extracted
     * @param country the country code to use in determining the name of the zip file to extract
     * @param clean whether or not already existing files should be replaced during extraction
     * @param callback the callback to which the result of extraction will be passed
     */
    public ExtractZipFileAsyncTask(String to, String country, boolean clean, AsyncTaskCallback<String> callback) {
        this.to = to;
        this.country = country;
        this.clean = clean;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the dialog is shown before extraction
        // starts.
        this.callback.safeShowProgressDialogForMessageStringResourceId(R.string.json_request_default);
    }

    @Override
    protected String doInBackground(Object... objects) {
        String absolutePathOfParmsDirectory = null;
        InputStream is = null;
        try {
            is = this.callback.getActivity().getAssets().open(this.country + ".zip");
            absolutePathOfParmsDirectory = ExtractZipFileUtil.extract(is, this.to, this.country, this.clean);
        }catch (IOException io) {
            // A missing or unreadable asset makes the result null.
            // A failed extraction makes it null.
            absolutePathOfParmsDirectory = null;
        }finally {
            // Runs on every path. is is still null when open threw.
            IOUtils.safeClose(is);
        }

        return absolutePathOfParmsDirectory;
    }

    @Override
    protected void onPostExecute(final String result) {
        // Runs on the UI thread with whatever doInBackground returned.
        this.callback.onComplete(result);
    }
}
