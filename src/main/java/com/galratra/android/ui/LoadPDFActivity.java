/*
 * Shows a PDF named by the "pdfurl" extra inside a MuPDF reader view and offers sharing, opening
 * in another app and printing. onCreate validates the URL and starts DownloadPdfTask, which reuses
 * a cached copy under the cache "pdfs" directory or downloads one. The file is named by a hash of
 * the URL. On success loadDocument opens the file and adds the reader view on the UI thread; any
 * failure shows a dialog that closes the activity. The share, open and print actions all locate
 * the same cached file through the URL hash, so they depend on pdfUrl and a completed download.
 */
package com.galratra.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.galratra.android.R;
import com.galratra.android.networking.http.PdfConnectionFactory;
import com.galratra.android.util.AppLogger;
import com.galratra.android.util.JsonPathUtils;
import com.galratra.android.util.PrintHelper;
import com.galratra.android.util.ShareHelper;
import com.artifex.mupdfdemo.AsyncTask;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineActivityData;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LoadPDFActivity extends BaseActivity {
    /**
     * Set in loadDocument; the reader view's onMoveToChild override checks it for null before
     * forwarding.
     */
    private MuPDFCore muPDFCore;
    private MuPDFReaderView readerView;
    /**
     * Also the key for the cache file name, so the same URL always maps to the same cached PDF.
     */
    String pdfUrl;
    /**
     * Derived from the page count in loadDocument.
     */
    private int pageSpacing;

    /**
     * A null URL or one that java.net.URL rejects shows the unavailable dialog instead of starting
     * a download; a missing or empty title falls back to the application name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdflayout);
        Intent intent = this.getIntent();
        pdfUrl = intent.getStringExtra("pdfurl");
        String title = intent.getStringExtra("title");
        if ((title == null) || title.isEmpty()) {
            title = getString(R.string.application_name);
        }
        if (pdfUrl == null) {
            showUnavailableDialog();
        } else {
            try {
                URL downloadURL = new URL(pdfUrl);
                new DownloadPdfTask().execute(downloadURL);
            } catch (MalformedURLException e) {
                showUnavailableDialog();
                AppLogger.logException("LoadPDFActivity", "Problem with URL of PDF: ", e);
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Each of the three items gets a localized title looked up by key, with a string resource as
     * fallback.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.pdf, menu);

        MenuItem item = menu.findItem(R.id.email);
        item.setTitle(localizationManager.getLocalizedString("AND_sharePdf", R.string.share_pdf));

        item = menu.findItem(R.id.print);
        item.setTitle(localizationManager.getLocalizedString("AND_print", R.string.print));

        item = menu.findItem(R.id.view);
        item.setTitle(localizationManager.getLocalizedString("AND_openIn", R.string.open_in));

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Every selection is logged with the item's title as label: value 1 for the three PDF actions,
     * 0 for anything else, which is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        String accessibilityTitle = (String) item.getTitle();
        switch (item.getItemId()) {
            case R.id.view:
                openPdfInExternalApp();
                handled = true;
                break;
            case R.id.email:
                sharePdf();
                handled = true;
                break;
            case R.id.print: {
                printPdf();
                handled = true;
                break;
            }
        }

        if (handled) {
            alertNotifier.logEvent("ShareMenu", "Selected", accessibilityTitle, 1L);
            return true;
        }

        alertNotifier.logEvent("ShareMenu", "Selected", accessibilityTitle, 0L);
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog cannot be cancelled, so its OK button, which also finishes the activity, is the
     * only way out.
     */
    private void showUnavailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                LoadPDFActivity.this);
        builder.setCancelable(false)
                .setTitle(
                        localizationManager.getLocalizedString("AND_documentUnavailable", R.string.Document_Unavailable))
                .setMessage(
                        localizationManager.getLocalizedString("AND_anErrorOccuredDocumentUnavailable", R.string.An_error_occured_document_unavailable))
                .setPositiveButton(
                        localizationManager.getLocalizedString("AND_ok", R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LoadPDFActivity.this.finish();
                            }
                        }).create().show();
    }

    /**
     * Runs from onPostExecute with a cached file. The try covers only opening the document and
     * posting the runnable; an exception thrown later inside the runnable is not caught here.
     */
    private void loadDocument(File file) {
        try {
            muPDFCore = new MuPDFCore(LoadPDFActivity.this, file.toString());
            // Resets MuPDF's static outline data so nothing from a previously opened document
            // carries over.
            OutlineActivityData.set(null);

            // Now create the UI.
            // First create the document view
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout pdfLayout = (RelativeLayout) LoadPDFActivity.this.findViewById(R.id.pdflayout);
                    readerView = new MuPDFReaderView(LoadPDFActivity.this) {
                        @Override
                        protected void onMoveToChild(int i) {
                            if (muPDFCore != null) {
                                super.onMoveToChild(i);
                            }
                        }
                        // Empty overrides make taps and drag motion on the document do nothing
                        // extra.
                        @Override
                        protected void onTapMainDocArea() {
                        }
                        @Override
                        protected void onDocMotion() {
                        }
                    };
                    readerView.setAdapter(new MuPDFPageAdapter(LoadPDFActivity.this, null, muPDFCore));

                    // Example: 5 pages gives max(4, 1) = 4 and (10 + 3) / 4 * 2 = 3 * 2 = 6 with
                    // integer division; a single page gives max(0, 1) = 1 and (10 + 0) / 1 * 2 =
                    // 20.
                    int howManyPages = Math.max(muPDFCore.countPages() - 1, 1);
                    int localpageSpacing = 10;
                    pageSpacing = (localpageSpacing + (howManyPages - 1)) / howManyPages * 2;
                    pdfLayout.addView(readerView);
                }
            });
        } catch (Exception e) {
            showUnavailableDialog();
            AppLogger.logException("LoadPDFActivity", "Problem creating MuPDF UI: ", e);
        }
    }

    /**
     * Shares through a content URI, so the receiving app reads the cached file via the file
     * provider.
     */
    public void sharePdf() {
        String contentPath = getCacheContentUri();
        ShareHelper.shareFile(Uri.parse(contentPath), this);
    }
    public void openPdfInExternalApp() {
        String contentPath = getCacheContentUri();
        ShareHelper.openFile(Uri.parse(contentPath), this);
    }

    public void printPdf() {
        File cachedPdf = getCachedPdfFile();
        PrintHelper printHelper = new PrintHelper(this, cachedPdf);
        printHelper.print();
    }

    private String getCacheContentUri() {
        String contentPath = null;

        try {
            contentPath = "content://com.galratra.android.contentproviders.cachefileprovider/" + JsonPathUtils.hashString(pdfUrl.toString()) + ".pdf";
        } catch (NoSuchAlgorithmException e) {
            AppLogger.logException("LoadPDFActivity", "Problem hashing content path: ", e);
        } catch (UnsupportedEncodingException e) {
            AppLogger.logException("LoadPDFActivity", "Problem hashing content path: ", e);
        }
        return contentPath;
    }

    /**
     * Returns the cached file only when both the "pdfs" directory and the hashed file exist,
     * otherwise null.
     */
    private File getCachedPdfFile() {
        File cachedPdf = null;
        File downloadedPdfDirectory = new File(getCacheDir(), "pdfs");
        if (downloadedPdfDirectory.exists()) {
            try {
                String fileName = JsonPathUtils.hashString(pdfUrl.toString()) + ".pdf";
                File file = new File(downloadedPdfDirectory, fileName);
                if (file.exists()) {
                    cachedPdf = file;
                }
            } catch (NoSuchAlgorithmException e) {
                AppLogger.logException("LoadPDFActivity", "Problem hashing pdf path:", e);
            } catch (UnsupportedEncodingException e) {
                AppLogger.logException("LoadPDFActivity", "Problem hashing pdf path:", e);
            }
        }
        return cachedPdf;
    }

    /**
     * onPreExecute shows loading, doInBackground returns a PDF file or null, and onPostExecute
     * hides loading, then loads the file or shows the unavailable dialog.
     */
    class DownloadPdfTask extends AsyncTask<URL, Void, File> {
        @Override
        protected File doInBackground(URL... url) {
            // Only the first URL passed to execute is used.
            URL pdfURL = url[0];
            AppLogger.debug("LoadPDFActivity", "doInBackground pdf URL = " + pdfURL);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection connection = null;

            long start = 0;
            long end = 0;

            try {
                File filePath = null;
                try {
                    File pdfCacheDirectory = new File(getCacheDir(), "pdfs");
                    if (!pdfCacheDirectory.exists()) {
                        pdfCacheDirectory.mkdir();
                    }
                    // UnsupportedEncodingException from hashing is a subclass of IOException, so
                    // it lands in the IOException handler below.
                    String fileName = JsonPathUtils.hashString(pdfURL.toString()) + ".pdf";
                    filePath = new File(pdfCacheDirectory, fileName);
                    // A cached copy is returned without downloading again
                    if (!filePath.exists()) {

                        // The timing covers only opening and connecting, not reading the body.
                        start = System.currentTimeMillis();
                        connection = PdfConnectionFactory.openConnection(pdfURL);
                        if(pdfURL.toString().contains("redboxroute")) {
                            connection.addRequestProperty("ConsumerAppOID", "RDBX");
                            connection.addRequestProperty("CONSUMERAOID","RDBX");
                        }
                        // Example: a default locale of en_US is sent as "en-US".
                        String language = Locale.getDefault().toString().replace("_", "-");
                        connection.addRequestProperty("Accept-Language", language);
                        connection.connect();
                        end = System.currentTimeMillis();
                        Map headers = connection.getHeaderFields();
                        int statusCode = connection.getResponseCode();

                        AppLogger.debug("LoadPDFActivity", "Status Code = " + statusCode + " - File length = " + connection.getContentLength() + " Headers: " + headers.toString());

                        // Only a 200 response whose first Content-Type value equals
                        // "application/pdf", ignoring case, is saved; a value with parameters
                        // appended does not match.
                        if (statusCode == 200) {
                            List<String> contentTypes = (List<String>) headers.get("Content-Type");
                            String contentType = (contentTypes == null || contentTypes.isEmpty()) ? null : contentTypes.get(0);
                            if ("application/pdf".equalsIgnoreCase(contentType)) {
                                inputStream = new BufferedInputStream(connection.getInputStream());
                                outputStream = new FileOutputStream(filePath);
                                byte data[] = new byte[1024];
                                int count;
                                boolean doneReading = false;
                                // Copies in 1024-byte chunks until read returns -1 at end of
                                // stream.
                                while (!doneReading) {
                                    count = inputStream.read(data);
                                    if (count == -1) {
                                        doneReading = true;
                                    } else {
                                        outputStream.write(data, 0, count);
                                    }
                                }
                            } else {
                                filePath = null;
                            }
                        } else {
                            // A null result makes onPostExecute show the unavailable dialog.
                            filePath = null;

                            AppLogger.debug("LoadPDFActivity", "UNEXPECTED STATUS CODE = " + statusCode);
                        }
                        return filePath;
                    }
                } catch (IOException e) {
                    AppLogger.logException("LoadPDFActivity", "IOException:", e);
                    // A partly written file is closed and deleted, because a truncated file left
                    // in the cache would pass the exists check and be reused on the next open.
                    if (outputStream != null) {
                        IOUtils.closeQuietly(outputStream);
                        filePath.delete();
                    }
                    filePath = null;
                } catch (NoSuchAlgorithmException e) {
                    AppLogger.logException("LoadPDFActivity", "NoSuchAlgorithmException while hashing file path:", e);
                    filePath = null;
                }
                return filePath;
            } finally {

                // Both timestamps are non-zero only after a connection was made; the event value
                // is the connect time in milliseconds.
                if(start != 0 && end != 0) {
                    alertNotifier.logEvent("PDF", "LoadingPDF", pdfURL.toString(), end - start);
                }
                // closeQuietly ignores null streams, and closing the connection through IOUtils
                // disconnects it.
                IOUtils.closeQuietly(outputStream);
                IOUtils.closeQuietly(inputStream);
                if(connection != null) {
                    IOUtils.close(connection);
                }
            }
        }

        /**
         * Pairs with hideLoading in onPostExecute.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            showLoading(false);
        }

        @Override
        protected void onPostExecute(File pdf) {
            super.onPostExecute(pdf);
            hideLoading();
            if(pdf != null) {
                loadDocument(pdf);
            }
            else {
                showUnavailableDialog();
            }
        }
    }
}
