/*
 * Runs as a scheduled job that reads a manifest URL, a group list and a download mode from the job
 * extras and passes them to the injected DownloadManager. Injection in onCreate sets
 * downloadManager before onStartJob uses it. The job does no work of its own and reports itself
 * finished at once.
 */
package com.galratra.android.downloadmanager;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import com.galratra.android.GalraTraApplication;
import com.galratra.android.di.component.AppComponent2;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

/**
 * JobService Service class for manifest downloading
 */
public class DownloadManifestJob extends JobService {

    @Inject
    DownloadManager downloadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent2.builder()
                .application(GalraTraApplication.getInstance()).build().inject(this);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {

        final String manifestUrl = params.getExtras().getString("manifestUrl");
        final String[] groupsToIncludeArray = params.getExtras().getStringArray("groupsToInclude");
        // The groupsToInclude extra must be present, because Arrays.asList would throw on a null
        // array; the values are copied into a mutable list.
        final ArrayList<String> groupsToInclude =  new ArrayList<String>(Arrays.asList(groupsToIncludeArray));
        final int mode= (int)params.getExtras().getInt("downloadMode");
        // The extra is an ordinal into DownloadMode, so 1 selects the second declared constant;
        // getInt yields 0, the first constant, when the key is absent.
        final DownloadManager.DownloadMode downloadMode = DownloadManager.DownloadMode.values()[mode];

        downloadManager.queueDownload(manifestUrl, groupsToInclude, downloadMode);

        // Returning false tells JobScheduler the job has finished once this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i("MyService", "on stop job");
        return true; //true to reschedule the job, false to drop it
    }

}
