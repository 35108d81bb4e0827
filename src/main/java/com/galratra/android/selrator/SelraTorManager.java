/*
 * Keeps a queue of offline time-clock punches for one user at a time, through a single instance
 * per process obtained from getInstance. A JSON meta-data string is parsed into a
 * PunchUserMetaInput and saved as an encrypted SelraTorUserData file named by a hash of the
 * associate id. The last user's id is kept in a small encrypted data file. Punches are encrypted
 * and stored through PunchContentProvider, stamped with a time built from the server reference
 * clock plus the device's elapsed time. Viewing and adding availability are recomputed on demand,
 * and every five seconds after startRealTimeMonitors, with changes reported as intents.
 */
package com.galratra.android.selrator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Keep;

import com.galratra.android.R;
import com.galratra.android.a.AlertNotifier;
import com.galratra.android.b.CipherUtils;
import com.galratra.android.util.AppLogger;
import com.galratra.android.util.JsonPathUtils;
import com.galratra.android.util.PreferenceStore;
import com.google.gson.l;
import com.google.gson.n;
import com.google.gson.o;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.e;

@Keep
public class SelraTorManager {
    /**
     * Every event intent built in this class uses this string as its action, and the specific
     * event is carried in the "action" extra as one of the values that follow.
     */
    public static final String OFFLINE_PUNCH_BROADCAST_EVENT = "offline-punch-broadcast-event";
    /**
     * Sent by updateAvailability with an "isAvailable" boolean extra when canViewerUseSelraTor
     * changes its answer between pulses.
     */
    public static final String OFFLINE_PUNCH_BROADCAST_EVENT_AVAILABILITY_CHANGED = "offline-punch-event-type-availability-changed";
    /**
     * Sent by updateAvailability when only canViewerAddPunch changed its answer, again with an
     * "isAvailable" boolean extra.
     */
    public static final String OFFLINE_PUNCH_BROADCAST_EVENT_ADD_PUNCH_AVAILABILITY_CHANGED = "offline-punch-event-type-add-punch-availability-changed";
    /**
     * Sent from getUserData whenever it reads a user file that isUserDataStale reports as stale,
     * together with an "associateOid" extra.
     */
    public static final String OFFLINE_PUNCH_BROADCAST_EVENT_USER_DATA_STALE = "offline-punch-event-type-user-data-stale";
    public static final String OFFLINE_PUNCH_BROADCAST_EVENT_SYNC_COMPLETE = "offline-punch-event-type-sync-complete";
    public static final String OFFLINE_PUNCH_BROADCAST_EVENT_SYNC_COMPLETE_WITH_ERRORS = "offline-punch-event-type-sync-complete-with-errors";
    public static final String OFFLINE_PUNCH_BROADCAST_EVENT_SYNC_COMPLETE_WITH_DUPLICATS = "offline-punch-event-type-sync-complete-with-duplicates";


    /**
     * Only the synced and pending values are defined here; records that are still queued take the
     * pending value.
     */
    public static final int OFFLINE_PUNCH_STATUS_SYNCED = 0; // punch was successfully written to the API
    public static final int OFFLINE_PUNCH_STATUS_SYNC_PENDING = 1;

    /**
     * Kept apart from the AvailabilityStatus codes, which start at 101.
     */
    public static final long OFFLINE_PUNCH_ERROR_META_NOT_AVAILABLE = 100;

    public static final int PUNCH_NOTIFICATION_ID = 97970797;

    /**
     * 24 * 60 * 60 * 1000 gives 86,400,000 ms; compared in isUserDataStale against the age of the
     * user data file's last-modified time.
     */
    public static final long DEFAULT_PUNCH_TEMPLATE_STALE_TIME = 24 * 60 * 60 * 1000; // 24 hours
    /**
     * 30 days is 2,592,000,000 ms, which is larger than the int maximum of 2,147,483,647, so the
     * 30L literal is needed to make the multiplication run in long arithmetic.
     */
    public static final long DEFAULT_PUNCH_TEMPLATE_EXPIRE_TIME = 30L * 24 * 60 * 60 * 1000; // 30 days
    /**
     * 604,800,000 ms; doPunchesNeedSync compares it with the gap between now (adjusted) and the
     * oldest queued punch.
     */
    public static final long DEFAULT_PUNCH_QUEUE_EXPIRE_TIME = 7L * 24 * 60 * 60 * 1000; // 7 days

    /**
     * 60,000 ms; hasEnoughTimePassedSinceLastPunch requires strictly more than this between the
     * newest punch and now.
     */
    public static final long DEFAULT_MIN_PUNCH_FREQUENCY_TIME = 60 * 1000; // 1 min

    /**
     * Preference key looked up by getEncryptionKey; the same key encrypts the user data file, the
     * manager data file and every stored punch, so changing its value leaves earlier data
     * unreadable.
     */
    public static final String PREF_KEY_PUNCH_ENCR_KEY = "punch_encr_key";


    private static final String LOGTAG = "SelraTorManager";

    /**
     * Directory under the app's files dir that holds every user data file and the manager data
     * file.
     */
    private static final String OFFLINE_PUNCH_FILE_DIR_NAME = "offline_punch";

    /**
     * Fixed file name of the manager data file, in the same directory as the hashed user data
     * files.
     */
    private static final String OFFLINE_PUNCH_MANAGER_DATA_FILE_NAME = "info";

    /**
     * Delay in ms between availability checks once beginPulse has started the repeating runnable.
     */
    private static final long PULSE_INTERVAL_TIME = 5000;

    /**
     * Shared formatter for punch timestamps; getPunchJsonAsString sets its time zone to the user's
     * offset just before each format call.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Static, but assigned from the constructor; userWasUpdated calls reset on it when a different
     * user logs in.
     */
    private static AlertNotifier analyticsManager = null;

    /**
     * Fallback passed to PreferenceStore when no key is stored under PREF_KEY_PUNCH_ENCR_KEY.
     */
    private static final String DEFAULT_ENC_KEY = "REPLACE_WITH_DEFAULT_ENCRYPTION_KEY";

    /**
     * Default shared preference key checked by canViewerUseSelraTor; a null value yields
     * AMBIGUOUS_USER_ID.
     */
    private static final String TAG_USER_ID = "user_id";

    /**
     * Monitor held while getInstance creates or returns the singleton.
     */
    private static final Object syncLock = new Object();
    private static SelraTorManager selraTorManager = null;
    /**
     * Holds the application context passed in by getInstance, so the singleton does not keep a
     * caller's activity alive.
     */
    private Context context;
    /**
     * Set only by createDataDirIfNotExists; every file path in this class is resolved against it,
     * so it must be set before any load or save.
     */
    private File punchTemplateDir;
    private BroadcastReceiver localBroadcastReceiver;

    private NetworkChangeReceiver networkReceiver;
    /**
     * Latest result of checkConnection, refreshed at construction, when the pulse starts and on
     * each connectivity broadcast.
     */
    private boolean isConnected;

    /**
     * Handler and runnable exist only between beginPulse and stopPulse; a non-null pulse means the
     * pulse is running.
     */
    private Handler pulseHandler;
    private Runnable pulse;
    /**
     * Last-seen answer of canViewerUseSelraTor, compared by updateAvailability to detect a change.
     */
    private boolean isAvailable;
    /**
     * Reason for the last canViewerUseSelraTor answer; overwritten on every call to that method.
     */
    private AvailabilityStatus availabilityStatus;
    /**
     * Last-seen answer of canViewerAddPunch, used the same way as isAvailable for change
     * detection.
     */
    private boolean isAddPunchAvailable;

    /**
     * Reason for the last canViewerAddPunch answer; copies availabilityStatus when viewing itself
     * is unavailable.
     */
    private AvailabilityStatus addPunchAvailabilityStatus;

    // "Configuration" Values
    private long punchTemplateStaleTime = DEFAULT_PUNCH_TEMPLATE_STALE_TIME;
    /**
     * Compared in isUserDataExpired and checked by canViewerAddPunch; once exceeded, new punches
     * are refused with EXPIRED_META_DATA_FOR_USER.
     */
    private long punchTemplateExpireTime = DEFAULT_PUNCH_TEMPLATE_EXPIRE_TIME;
    /**
     * Maximum allowed age, in adjusted time, of the oldest queued punch before adding is blocked
     * with PUNCHES_NEED_SYNC.
     */
    private long punchQueueExpireTime = DEFAULT_PUNCH_QUEUE_EXPIRE_TIME;

    /**
     * Minimum gap in ms that must be exceeded between the newest queued punch and the next one.
     */
    private long minPunchFrequencyTime = DEFAULT_MIN_PUNCH_FREQUENCY_TIME;

    public long getPunchTemplateStaleTime() {
        return punchTemplateStaleTime;
    }

    public void setPunchTemplateStaleTime(long value) {
        punchTemplateStaleTime = value;
    }

    public long getPunchTemplateExpireTime() {
        return punchTemplateExpireTime;
    }

    public void setPunchTemplateExpireTime(long value) {
        punchTemplateExpireTime = value;
    }

    public long getPunchQueueExpireTime() {
        return punchQueueExpireTime;
    }

    public void setPunchQueueExpireTime(long value) {
        punchQueueExpireTime = value;
    }


    public long getMinPunchFrequencyTime() {
        return minPunchFrequencyTime;
    }

    public void setMinPunchFrequencyTime(long value) {
        minPunchFrequencyTime = value;
    }


    /**
     * Reasons reported by getAvailabilityStatus and getAddPunchAvailabilityStatus; each pairs a
     * numeric code, a log message and a string resource for display.
     */
    public static enum AvailabilityStatus {

        /**
         * Code 0 is the only success value; every other status uses a code from 101 upward.
         */
        OK(0, "ok", R.string.offline_punch_msg_available),
        MISSING_META_DATA_FOR_USER(101, "no meta data for user", R.string.offline_punch_msg_login_to_sync),
        EXPIRED_META_DATA_FOR_USER(102, "meta data is expired", R.string.offline_punch_msg_expired_meta_data),
        LAST_USER_HAS_NOT_SYNCED_ALL_PUNCHES(103, "already existing meta data for a different user", R.string.offline_punch_msg_multiple_users), // multiple user error
        ROOTED_DEVICE(104, "device is rooted", R.string.offline_punch_msg_rooted),
        AUTO_TIME_REQUIRED(105, "auto time is not enabled", R.string.offline_punch_msg_auto_time),
        PUNCHES_NEED_SYNC(106, "punches need sync", R.string.offline_punch_needs_sync),
        AMBIGUOUS_USER_ID(107, "ambiguous user id: must toggle save user id on to access offline punch", R.string.offline_punch_msg_not_available),
        PUNCH_FREQUENCY_EXCEEDED(108, "punch frequency exceeded", R.string.offline_punch_wait_period_in_effect);

        /**
         * Numeric code, distinct for each constant; only the message is read in this file, in
         * showOverview.
         */
        private final int code;
        private final String message;
        private final int resId;

        AvailabilityStatus(int code, String message, int resId) {
            this.code = code;
            this.message = message;
            this.resId = resId;
        }

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }

        public int getResId() {
            return this.resId;
        }
    }

    /**
     * Serializable record of one user's parsed meta-data and filled-in punch template, written
     * encrypted by encryptAndSave in updateUserData and read back by getUserData.
     */
    @Keep
    public class SelraTorUserData implements Serializable {
        /**
         * The raw punch JSON template with the meta-data values applied by
         * JsonPathUtils.applyTemplate.
         */
        public String punchTemplate;
        public long clockReferenceTime; // from user meta-data
        public String clockReferenceTzOffsetFromUtc; // from user meta-data (time zone provided with clockReferenceTime in user meta-data JSON, ISO 8601 format
        /**
         * Example: reference time 1,000,000 ms and device time 1,000,500 ms at parse time give an
         * offset of 500 ms.
         */
        public long deviceOffsetTimeFromReferenceTime; // deviceTime - clockReferenceTime, where deviceTime is the meta data time captured from System.currentTimeMillis()
        public long deviceTime; // captured from System.currentTimeMillis()
        public String associateOid; // of the last user that was logged in
        public String punchCreateUri;
        public String punchTitle;
        public String serviceCategoryCode;
        public String eventNameCode;
        public String actionCodeValue;

        /**
         * Writes the fields one by one in a fixed order; longs are written as boxed objects.
         * readObject must read in exactly this order, so a new field has to be added at the same
         * position in both methods.
         */
        private void writeObject(java.io.ObjectOutputStream output) throws IOException {
            output.writeObject(associateOid);
            output.writeObject(punchTemplate);
            output.writeObject(clockReferenceTime);
            output.writeObject(clockReferenceTzOffsetFromUtc);
            output.writeObject(deviceOffsetTimeFromReferenceTime);
            output.writeObject(deviceTime);
            output.writeObject(punchCreateUri);
            output.writeObject(punchTitle);
            output.writeObject(serviceCategoryCode);
            output.writeObject(eventNameCode);
            output.writeObject(actionCodeValue);
        }

        /**
         * Mirrors writeObject's order; each readObject result is cast back, the longs unboxed from
         * the objects writeObject stored.
         */
        private void readObject(java.io.ObjectInputStream input) throws IOException, ClassNotFoundException {
            associateOid = (String) input.readObject();
            punchTemplate = (String) input.readObject();
            clockReferenceTime = (long) input.readObject();
            clockReferenceTzOffsetFromUtc = (String) input.readObject();
            deviceOffsetTimeFromReferenceTime = (long) input.readObject();
            deviceTime = (long) input.readObject();
            punchCreateUri = (String) input.readObject();
            punchTitle = (String) input.readObject();
            serviceCategoryCode = (String) input.readObject();
            eventNameCode = (String) input.readObject();
            actionCodeValue = (String) input.readObject();
        }
    }

    /**
     * Plain holder for values parsed from the meta JSON. updateUserData turns it into a map with
     * JsonPathUtils.toMap, removes the entry named clockReferenceTime and applies the rest to the
     * punch template, then copies the fields into a SelraTorUserData.
     */
    private static class PunchUserMetaInput {
        long clockReferenceTime; // from user meta-data
        String clockReferenceTzOffsetFromUtc; // from user meta-data
        long deviceOffsetTimeFromReferenceTime; // deviceTime - clockReferenceTime, where deviceTime is the meta data time captured from System.currentTimeMillis()
        long deviceTime; // captured from System.currentTimeMillis()
        String associateOid; // of the last user that was logged in
        String punchCreateUri;
        String punchTitle;
        String serviceCategoryCode;
        String eventNameCode;
        String actionCodeValue;
    }

    /**
     * Contents of the manager data file; only the last logged-in user's id is persisted.
     */
    @Keep
    private class SelraTorManagerData implements Serializable {
        String lastLoggedInUserAssociateOid;

        /**
         * Single-field custom serialization; readObject reads back the same one object.
         */
        private void writeObject(java.io.ObjectOutputStream output) throws IOException {
            output.writeObject(lastLoggedInUserAssociateOid);
        }

        private void readObject(java.io.ObjectInputStream input) throws IOException, ClassNotFoundException {
            lastLoggedInUserAssociateOid = (String) input.readObject();
        }
    }

    /**
     * Lazily creates the one instance with the application context. Both the synchronized modifier
     * and syncLock guard creation, so concurrent first calls build only one instance.
     */
    public static synchronized SelraTorManager getInstance(Context context) {
        synchronized (syncLock) {
            if (selraTorManager == null) {
                selraTorManager = new SelraTorManager(context.getApplicationContext());
            }

            return selraTorManager;
        }
    }

    /**
     * Punch times of the last and first entries of the history, refreshed by analyzePunchQueue; 0
     * means the queue was empty.
     */
    private long oldestPunchTime;
    private long newestPunchTime;

    /**
     * Id whose data and punches are current; loaded from and saved to the manager data file, and
     * null when no user is set.
     */
    private String lastLoggedInUserAssociateOid;

    /**
     * Order matters: the directory must exist before the manager file is read, the last user id
     * must be loaded before the queue is analysed, and both availability checks must run before
     * showOverview, which reads the statuses they set.
     */
    private SelraTorManager(Context context) {
        AppLogger.debug(LOGTAG, "SelraTorManager constructor");
        this.context = context;
        this.analyticsManager = AlertNotifier.getInstance(this.context);
        createDataDirIfNotExists();
        loadSelraTorManagerData();
        analyzePunchQueue();
        this.isConnected = checkConnection();
        this.isAvailable = canViewerUseSelraTor();
        this.isAddPunchAvailable = canViewerAddPunch();
        this.showOverview();
    }

    /**
     * Recomputes rather than returning the cached field, and as a side effect refreshes
     * availabilityStatus.
     */
    public boolean isAvailable() {
        return canViewerUseSelraTor();
    }

    /**
     * Returns the reason from the most recent availability check; call isAvailable first for a
     * current value.
     */
    public AvailabilityStatus getAvailabilityStatus() {
        return availabilityStatus;
    }

    /**
     * Recomputes through canViewerAddPunch, which also re-runs the viewing check, reanalyses the
     * queue and refreshes addPunchAvailabilityStatus.
     */
    public boolean isAddPunchAvailable() {
        return canViewerAddPunch();
    }

    /**
     * Value from the most recent canViewerAddPunch run.
     */
    public AvailabilityStatus getAddPunchAvailabilityStatus() {
        return addPunchAvailabilityStatus;
    }

    /**
     * Decides whether new meta-data should be fetched for associateOid. With no last user it is
     * true. For a different user it is false while the last user has queued punches, since
     * updateUserData would reject the switch, and true otherwise. For the same user it is false
     * only while the stored data is neither stale nor expired.
     */
    public boolean needsUserDataForAssociateWithOid(String associateOid) {
        boolean needsData = true;
        // Check if the user's data is stale or expired for the currently logged in user.
        if (this.lastLoggedInUserAssociateOid != null) {
            if (!this.lastLoggedInUserAssociateOid.equals(associateOid)) {
                // Counts the history of the last logged-in user, not of associateOid.
                if (getPunchHistory().size() > 0) {
                    // punches from a different user - cannot access.
                    needsData = false;

                } else {
                    // no punches, just get new user data
                    needsData = true;
                }
            } else {
                if (!this.isUserDataStale(associateOid) && !this.isUserDataExpired(associateOid)) {
                    // the user data is still fresh for the viewer
                    needsData = false;
                }
            }
        }

        return needsData;
    }

    /**
     * Uses the last logged-in user; returns an empty list when there is none.
     */
    public ArrayList<SelraTorRecord> getPunchHistory() {
        return getPunchHistory(this.lastLoggedInUserAssociateOid);
    }

    /**
     * Returns the queued punches owned by associateOid, newest first; a null id gives an empty
     * list without touching the provider.
     */
    public ArrayList<SelraTorRecord> getPunchHistory(String associateOid) {
        ArrayList<SelraTorRecord> records = new ArrayList<SelraTorRecord>();
        if (associateOid == null) {
            AppLogger.debug(LOGTAG, "    associateOid is null - no history yet.");
            return records;
        } else {
            // Reads every row; filtering by owner happens after decryption below, since the owner
            // id is inside the encrypted punch object.
            Cursor queryResults = context.getContentResolver().query(PunchContentProvider.CONTENT_URI, PunchContentProvider.DEFAULT_PROJECTION, null, null, null);

            if (queryResults != null) {
                if (queryResults.getCount() > 0) {
                    // PunchCursor decrypts each row with the current key, so rows written under
                    // another key are read with the wrong one.
                    PunchCursor punchCursor = new PunchCursor(queryResults, getEncryptionKey());
                    while (punchCursor.moveToNext()) {
                        SelraTorRecord record = punchCursor.getPunch();
                        // Rows of other users are skipped, so a shared queue still gives each user
                        // only their own punches.
                        if (associateOid.equals(record.getAssociateOid())) {
                            records.add(record);
                        }
                    }
                }
                // Closed even when the count is zero.
                queryResults.close();
            }

            // newest punch first
            Collections.sort(records, new Comparator<SelraTorRecord>() {
                @Override
                public int compare(SelraTorRecord o1, SelraTorRecord o2) {
                    return compareByTimestamp(o1, o2);
                }

                // Subtracts o1's time from o2's, so a later punch sorts ahead of an earlier one;
                // analyzePunchQueue relies on index 0 being newest.
                public int compareByTimestamp(SelraTorRecord o1, SelraTorRecord o2) {
                    return (int) (o2.getPunchTime() - o1.getPunchTime());
                }
            });
            return records;
        }
    }

    /**
     * Returns 0 without a query when there is no last user; otherwise the count comes from the
     * provider's "getPunchCount" call and is not filtered here by owner.
     */
    public long getPunchCount() {
        long count = 0;
        if (this.lastLoggedInUserAssociateOid != null) {
            Bundle b = context.getContentResolver().call(PunchContentProvider.CONTENT_URI, "getPunchCount", null, null);
            count = b.getLong("punch_count");
        }

        AppLogger.debug(LOGTAG, "Punch count = " + count);

        return count;
    }

    /**
     * Stores new meta-data for data.associateOid. Switching users is refused while the previous
     * user still has punches in the provider. The template is filled before any file is touched,
     * so a failure there leaves the old file in place.
     */
    private void updateUserData(PunchUserMetaInput data) throws SelraTorException {
        AppLogger.info(LOGTAG, "updateUserData");

        AppLogger.info(LOGTAG, "_______ U S E R   M E T A   D A T A   U P D A T E _____");
        AppLogger.warn(LOGTAG, "    data: ", data);
        AppLogger.info(LOGTAG, "_______________________________________________________");

        // Example: last user A, incoming B, two queued punches → exception; the same with zero
        // punches, or with incoming A, proceeds.
        if (this.lastLoggedInUserAssociateOid != null &&
                !this.lastLoggedInUserAssociateOid.equals(data.associateOid) &&
                this.getPunchCount() > 0) {
            // punches from a different user - cannot access.
            AppLogger.debug(LOGTAG, "    last logged in user data is not for the current user, and punches are in queue: (last user: " + this.lastLoggedInUserAssociateOid + ", cur user: " + data.associateOid + ")");
            throw new SelraTorException(SelraTorException.ErrorCode.LAST_USER_HAS_NOT_SYNCED_ALL_PUNCHES);
        }

        String punchTemplate = loadRawJsonResource();
        // Builds the substitution map from the parsed fields; the clock reference entry is removed
        // before the template is applied.
        HashMap<String, String> methods = JsonPathUtils.toMap(data);
        methods.remove("clockReferenceTime");

        punchTemplate = JsonPathUtils.applyTemplate(punchTemplate, methods);

        // save the new user data only if all the above steps have processed
        File dataFile = getFileForUserData(data.associateOid);
        // When a file already exists and the call on this line returns false, the method stops
        // without saving and without changing the last user.
        if (dataFile.exists() && !org.apache.commons.io.b_2.c(dataFile)) {
            AppLogger.debug(LOGTAG, "updateUserPunchTemplate - Unable to remove stale punch template");
            return;
        }

        // Copies every parsed field plus the filled template into the serializable record.
        SelraTorUserData userData = new SelraTorUserData();
        userData.associateOid = data.associateOid;
        userData.clockReferenceTime = data.clockReferenceTime;
        userData.clockReferenceTzOffsetFromUtc = data.clockReferenceTzOffsetFromUtc;
        userData.deviceOffsetTimeFromReferenceTime = data.deviceOffsetTimeFromReferenceTime;
        userData.deviceTime = data.deviceTime;
        userData.punchTemplate = punchTemplate;
        userData.punchCreateUri = data.punchCreateUri;
        userData.punchTitle = data.punchTitle;
        userData.serviceCategoryCode = data.serviceCategoryCode;
        userData.eventNameCode = data.eventNameCode;
        userData.actionCodeValue = data.actionCodeValue;

        // The boolean result of encryptAndSave is not checked, so the last user id below is
        // updated even if the write failed.
        encryptAndSave(dataFile, this.getEncryptionKey(), userData);

        AppLogger.debug(LOGTAG, "    save user data: ", getUserData(data.associateOid));

        // Setting and persisting the id only after saving makes this user the one every
        // no-argument method works on.
        this.lastLoggedInUserAssociateOid = userData.associateOid;
        saveSelraTorManagerData();
    }

    /**
     * No-op when no user is set.
     */
    public void clearUserData() {
        if (this.lastLoggedInUserAssociateOid != null) {
            this.clearUserData(this.lastLoggedInUserAssociateOid);
        }
    }

    /**
     * Removes the file for associateOid and forgets it as last user if it matches. If the existing
     * file is reported as not removed, the last user id stays as it was.
     */
    public void clearUserData(String associateOid) {
        File dataFile = getFileForUserData(associateOid);

        if (dataFile.exists() && !org.apache.commons.io.b_2.c(dataFile)) {
            AppLogger.debug(LOGTAG, "clearUserData - Unable to remove user data file");
        } else if (associateOid.equals(this.lastLoggedInUserAssociateOid)) {
            // Persisted right away so the manager data file agrees with memory.
            this.lastLoggedInUserAssociateOid = null;
            saveSelraTorManagerData();
        }
    }

    /**
     * Parses the offline meta JSON and hands the result to updateUserData. Any parse failure,
     * missing path or missing punch link is logged and the method returns without changing stored
     * data or throwing; only updateUserData's SelraTorException reaches the caller.
     */
    public void updateUserDataFromOfflineMetaJsonString(String jsonOfflineMeta) throws SelraTorException {
        AppLogger.debug(LOGTAG, "updateUserDataFromOfflineMetaJsonString");
        AppLogger.debug(LOGTAG, " received offline meta data... parsing.");

        o jsonParser = new o();
        n jsonSelraTorMeta = jsonParser.a(jsonOfflineMeta.trim()).l();

        PunchUserMetaInput userMetaInput = new PunchUserMetaInput();

        try {

            // The reference time must carry a numeric offset with a colon; without it the match
            // below fails and the method returns.
            l jsonElem = JsonPathUtils.getByPath(jsonSelraTorMeta, "data.control.clockPolicy.clockReferenceDateTime");
            String clockReferenceDateTime = jsonElem.c();
            // Uses a local formatter rather than the shared static one, whose time zone
            // getPunchJsonAsString changes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            userMetaInput.clockReferenceTime = dateFormat.parse(clockReferenceDateTime).getTime();

            // get the timezone associated with this time saved for possible later use. Use regex to grab it from the string.
            Pattern timePattern = Pattern.compile(
                    "(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2})\\:(\\d{2})\\:(\\d{2})([+-](\\d{2})\\:(\\d{2}))");
            // e.g. yyyy-MM-dd'T'HH:mm:ss[+/-]HH:MM
            Matcher m = timePattern.matcher(jsonElem.c());
            // Group 7 holds the signed offset, for example a value ending in "-05:00" gives
            // "-05:00", which getPunchJsonAsString later prefixes with "GMT".
            if (!m.find()) {
                // the input did not match, so the time zone cannot be pulled out
                AppLogger.warn(LOGTAG, "Error parsing offline punch meta data: timezone missing from clockReferenceTime: " + jsonElem.c());
                return;
            }
            userMetaInput.clockReferenceTzOffsetFromUtc = m.group(7);
            // Device time is captured at parse time, so the offset reflects the device clock at
            // the moment meta-data is received.
            userMetaInput.deviceTime = System.currentTimeMillis();
            // The difference is what calcAdjustedTime subtracts later; see the worked example on
            // the SelraTorUserData field.
            userMetaInput.deviceOffsetTimeFromReferenceTime = userMetaInput.deviceTime - userMetaInput.clockReferenceTime;

            // These path strings select keys that contain slashes inside the meta section; their
            // format is whatever JsonPathUtils.getByPath accepts.
            userMetaInput.serviceCategoryCode = JsonPathUtils.getByPath(jsonSelraTorMeta, "meta./serviceCategoryCode/codeValue").c();
            userMetaInput.eventNameCode = JsonPathUtils.getByPath(jsonSelraTorMeta, "meta./eventNameCode/codeValue").c();
            userMetaInput.associateOid = JsonPathUtils.getByPath(jsonSelraTorMeta, "meta./data/eventContext./associateOID.default").c();

            n punchLink = null;
            n punchArgumentInfo = null;

            // Search: take the first action whose operationID is "clockOffline.punch", then the
            // first of its links whose payLoadArguments contain an argumentValue of "punch".
            l actionsArrayElement = JsonPathUtils.getByPath(jsonSelraTorMeta, "data.control.clockPolicy.actions");

            // Once a link is found the inner loop breaks and this check ends the outer loop on the
            // next element.
            for (l actionElement : actionsArrayElement.m()) {
                // loop through over available actions and find the one that dealing with punches
                if (punchLink != null)
                    break;

                n actionObject = actionElement.l();
                if (actionObject.b("operationID").c().equals("clockOffline.punch")) {
                    // found the punch action - now find the link with argument value "punch"
                    for (l linkElement : actionObject.c("links")) {
                        n linkObject = linkElement.l();
                        // Returns the matching argument object or null; a null result moves on to
                        // the next link.
                        n argumentInfo = JsonPathUtils.findObjectWithValue(linkObject.c("payLoadArguments"), "argumentValue", "punch");
                        if (argumentInfo != null) {
                            // if the argumentValue property has value "punch", it is this link.
                            punchArgumentInfo = argumentInfo;
                            punchLink = linkObject;
                            break;
                        }
                    }
                }
            }

            // If no matching link was found, punchLink is null here and the dereference is caught
            // by the NullPointerException handler below, so nothing is saved.
            userMetaInput.punchCreateUri = punchLink.b("href").c();
            userMetaInput.punchTitle = punchLink.b("title").c();
            userMetaInput.actionCodeValue = punchArgumentInfo.b("argumentValue").c();
        } catch (NullPointerException e) {
            AppLogger.debug(LOGTAG, "Parsing offline punch meta data produced a NPE", e);
            return;
        } catch (Exception e) {
            AppLogger.debug(LOGTAG, "Error parsing offline punch meta data", e);
            return;
        }

        // Reached only when every field was parsed.
        AppLogger.debug(LOGTAG, " parsing complete: ", userMetaInput);
        // This call is kept outside the try so that an SelraTorException from updateUserData
        // reaches the caller instead of being swallowed by the catch-all above.
        updateUserData(userMetaInput);
    }

    /**
     * Returns the decrypted record for associateOid, or null when no file exists or it cannot be
     * read. Reading a stale file also builds a USER_DATA_STALE event intent for listeners.
     */
    public SelraTorUserData getUserData(String associateOid) {
        if (!userDataFileExists(associateOid)) {
            AppLogger.debug(LOGTAG, "    getUserData: user data is does not exist... returning null");
            return null;
        }

        // see if the template is stale - if so, broadcast an event
        if (isUserDataStale(associateOid)) {
            // Built before decryption, so the stale event is raised even if the file then fails to
            // load.
            Intent intent = new Intent(OFFLINE_PUNCH_BROADCAST_EVENT);
            intent.putExtra("action", OFFLINE_PUNCH_BROADCAST_EVENT_USER_DATA_STALE);
            intent.putExtra("associateOid", associateOid);
            android.support.v4.b.i.a(this.context).a(intent);
        }

        File dataFile = getFileForUserData(associateOid);
        // loadAndDecrypt deletes a file it cannot read, so after a null result the user no longer
        // has a data file.
        Object result = loadAndDecrypt(dataFile, getEncryptionKey());
        if (result == null) {
            AppLogger.debug(LOGTAG, "    user data from disk was empty!:", result);
            return null;
        }

        SelraTorUserData userData = (SelraTorUserData) result;
        return userData;
    }

    /**
     * Returns null when no user is set, otherwise the last user's record.
     */
    public SelraTorUserData getUserData() {
        if (this.lastLoggedInUserAssociateOid == null) {
            return null;
        } else {
            return getUserData(this.lastLoggedInUserAssociateOid);
        }
    }

    /**
     * Punches for the last logged-in user.
     */
    public SelraTorRecord addPunch() throws SelraTorException {
        return addPunch(this.lastLoggedInUserAssociateOid);
    }

    /**
     * Stores one punch for associateOid and returns it with its row id. The permission check uses
     * the last logged-in user's state whatever id is passed. A failed insert throws DB_FAIL;
     * success also resets the reminder alarm.
     */
    public SelraTorRecord addPunch(String associateOid) throws SelraTorException {
        AppLogger.debug(LOGTAG, "addPunch");

        if (!canViewerAddPunch()) {
            throw new SelraTorException(SelraTorException.ErrorCode.NOT_AVAILABLE);
        }

        long deviceTime = System.currentTimeMillis();
        // 0 when the user has no stored data; otherwise reference time plus elapsed device time.
        long adjustedTime = calcAdjustedTimeForUser(associateOid, deviceTime);
        SelraTorRecord punch = new SelraTorRecord(associateOid, deviceTime, adjustedTime);

        ContentValues values = new ContentValues();
        // The punch is encoded and then encrypted with the current key; PunchCursor in
        // getPunchHistory reverses this with the same key.
        values.put("punchObject", CipherUtils.encrypt(e.a(punch), getEncryptionKey()));

        Uri insertedRow = context.getContentResolver().insert(PunchContentProvider.CONTENT_URI, values);

        if (insertedRow == null) {
            AppLogger.debug(LOGTAG, "db insert failed.");
            throw new SelraTorException(SelraTorException.ErrorCode.DB_FAIL);
        }
        // The new row's id is taken from the last path segment of the returned URI; removePunch
        // later deletes by it.
        long dbRecordID = ContentUris.parseId(insertedRow);

        punch.setId(dbRecordID);

        AppLogger.debug(LOGTAG, "    returning punch: ", punch);
        // Each successful punch moves the reminder alarm to eight hours from now.
        setNotificationAlarm();
        return punch;
    }


    /**
     * Deletes a punch by its row id. The owner must still have a user data file, or
     * MISSING_META_DATA_FOR_USER is thrown. Returns true when the provider reports at least one
     * row deleted.
     */
    public boolean removePunch(SelraTorRecord punch) throws SelraTorException {
        AppLogger.debug(LOGTAG, "removePunch");

        // check if the user has stored meta data
        SelraTorUserData userData = getUserData(punch.getAssociateOid());
        if (userData == null) {
            AppLogger.debug(LOGTAG, "    removePunch failed - user has no stored offline user data.");
            throw new SelraTorException(SelraTorException.ErrorCode.MISSING_META_DATA_FOR_USER);
        }

        Uri uri = ContentUris.withAppendedId(PunchContentProvider.CONTENT_URI, punch.getId());
        // The delete count decides the result: 0 → false, any other value → true.
        long success = context.getContentResolver().delete(uri, null, null);

        return success == 0 ? false : true;
    }

    // Defers to calcAdjustedTimeForUser - if no user is found, the function returns 0
    public long calcAdjustedTime(long deviceTime) {
        // Returns 0 as a sentinel when no user is set; hasEnoughTimePassedSinceLastPunch and
        // doPunchesNeedSync treat 0 as "cannot judge".
        long adjustedTime = 0;
        if (this.lastLoggedInUserAssociateOid == null) {
            AppLogger.debug(LOGTAG, "    calcAdjustedTimeForLastLoggedInUser: No user found.");
            adjustedTime = 0;
        } else {
            adjustedTime = calcAdjustedTimeForUser(this.lastLoggedInUserAssociateOid, deviceTime);
        }
        return adjustedTime;
    }

    /**
     * 0 when associateOid has no readable data file; otherwise the adjusted device time for that
     * user.
     */
    public long calcAdjustedTimeForUser(String associateOid, long deviceTime) {
        long adjustedTime = 0;
        SelraTorUserData userData = this.getUserData(associateOid);
        if (userData == null) {
            // there is no user meta data
            AppLogger.debug(LOGTAG, "calcAdjustedTimeForUser: Could not get time for user - user has no stored offline user data.");
            adjustedTime = 0;
        } else {
            adjustedTime = calcAdjustedTime(userData.clockReferenceTime, userData.deviceOffsetTimeFromReferenceTime, deviceTime);
        }
        return adjustedTime;
    }

    // Defers to calcAdjustedTimeForUser
    public Date calcAdjustedDate(Date deviceDate) {
        // null when no user is set, unlike calcAdjustedDateForUser.
        Date adjustedDate = null;
        if (this.lastLoggedInUserAssociateOid == null) {
            AppLogger.debug(LOGTAG, "calcAdjustedDate: No user found.");
            adjustedDate = null;
        } else {
            adjustedDate = calcAdjustedDateForUser(this.lastLoggedInUserAssociateOid, deviceDate);
        }
        return adjustedDate;
    }

    /**
     * When the user has no data the adjusted time is 0, so the returned Date is the epoch rather
     * than null.
     */
    public Date calcAdjustedDateForUser(String associateOid, Date deviceDate) {
        long adjustedTime = calcAdjustedTimeForUser(associateOid, deviceDate.getTime());
        Date adjustedDate = new Date();
        adjustedDate.setTime(adjustedTime);

        return adjustedDate;
    }

    // also starts the punch available monitor.
    public void startRealTimeMonitors() {
        AppLogger.debug(LOGTAG, "startRealTimeMonitors");

        this.beginMonitoringNetworkConnection();
        this.beginPulse();
        this.showOverview();
    }

    // also stops the punch available monitor.
    public void stopRealTimeMonitors() {
        AppLogger.debug(LOGTAG, "stopRealTimeMonitors");

        this.stopMonitoringNetworkConnection();
        this.stopPulse();
        this.showOverview();
    }


    // throws SelraTorException if user not found
    public String getPunchJsonAsString(String associateOid, long adjustedTime) throws SelraTorException {
        // Builds the punch JSON for associateOid at adjustedTime; throws when the user has no data
        // and returns null when adjustedTime is 0.
        SelraTorUserData userData = this.getUserData(associateOid);

        if (userData == null) {
            AppLogger.debug(LOGTAG, "    getPunchJsonAsString failed - user has no stored offline user data.");
            throw new SelraTorException(SelraTorException.ErrorCode.MISSING_META_DATA_FOR_USER);
        }
        // The stored offset, such as "-05:00", becomes "GMT-05:00" so the timestamp carries the
        // user's reference zone.
        TimeZone punchTimeZone = TimeZone.getTimeZone("GMT" + userData.clockReferenceTzOffsetFromUtc);
        String value = null;

        // 0 is the sentinel from calcAdjustedTime for missing user data, so no JSON is built for
        // it.
        if (adjustedTime == 0) {
            value = null;
        } else {
            // The shared formatter's zone is changed here and left set, so each call must set it
            // before formatting.
            dateFormat.setTimeZone(punchTimeZone);
            String timestamp = dateFormat.format(adjustedTime);

            String json = loadRawJsonResource();

            // Keys that the template placeholders are filled from; the associateOid entry is put
            // twice with the same value.
            HashMap<String, String> methods = new HashMap<>();
            methods.put("associateOid", userData.associateOid);
            methods.put("entryDateTime", "" + timestamp);
            methods.put("associateOid", userData.associateOid);
            methods.put("serviceCategoryCode", userData.serviceCategoryCode);
            methods.put("eventNameCode", userData.eventNameCode);
            methods.put("actionCodeValue", userData.actionCodeValue);

            // Starts from the raw template, not the template stored in the user record.
            value = JsonPathUtils.applyTemplate(json, methods);
        }

        return value;
    }

    /**
     * Reads the raw punch_json_template resource as UTF-8 text. On an IOException it logs and
     * returns whatever was read so far, possibly an empty string.
     */
    protected String loadRawJsonResource() {
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        // try-with-resources closes the resource stream; the reader wraps it and needs no separate
        // close.
        try (InputStream stream = context.getResources().openRawResource(R.raw.punch_json_template)) {
            Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            int read;
            // Copies up to 1,024 chars per read until read returns -1 at end of stream.
            while ((read = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, read);
            }
        } catch (IOException e) {
            AppLogger.debug(LOGTAG, "Error loading JSON punch template file!!!", (Object) e);
        }

        String jsonString = writer.toString();
        return jsonString;
    }

    /**
     * Logs statuses, stored data, the queue and the timing settings. It reloads the manager data
     * file, which also resets lastLoggedInUserAssociateOid from disk, and it needs both status
     * fields set before it runs.
     */
    public void showOverview() {
        AppLogger.info(LOGTAG, "SelraTorManager Overview:");
        AppLogger.info(LOGTAG, "________ O F F L I N E   P U N C H   O V E R V I E W _______");
        AppLogger.info(LOGTAG, "    availability status: " + getAvailabilityStatus().getMessage());
        AppLogger.info(LOGTAG, "    add punch availability status: " + getAddPunchAvailabilityStatus().getMessage());

        // Reads from disk again, so unsaved in-memory changes to the last user id are replaced
        // here.
        SelraTorManagerData settings = loadSelraTorManagerData();
        AppLogger.info(LOGTAG, "    internal data:");
        AppLogger.warn(LOGTAG, settings);

        SelraTorUserData currentUserData = getUserData();
        AppLogger.info(LOGTAG, "    user data:");
        AppLogger.warn(LOGTAG, currentUserData);

        ArrayList<SelraTorRecord> punchQueue = getPunchHistory();
        AppLogger.info(LOGTAG, "    punches in the queue:");
        AppLogger.warn(LOGTAG, punchQueue);

        AppLogger.info(LOGTAG, "    user meta update time:" + getPunchTemplateStaleTime());
        AppLogger.info(LOGTAG, "    user meta expire time: " + getPunchTemplateExpireTime());
        AppLogger.info(LOGTAG, "    punch queue expire time: " + getPunchQueueExpireTime());

        AppLogger.info(LOGTAG, "_____________________________________________________________");
    }

    /**
     * File for associateOid inside the data directory, named by JsonPathUtils.hashKey so raw ids
     * never appear in file names.
     */
    private File getFileForUserData(String associateOid) {
        String punchTemplateFileName = this.getValidFilenameForKey(associateOid);
        File punchTemplateFile = new File(punchTemplateDir, punchTemplateFileName);
        return punchTemplateFile;
    }

    /**
     * Sets punchTemplateDir once, creating the directory when needed. Any failure returns early
     * and leaves punchTemplateDir null.
     */
    private void createDataDirIfNotExists() {
        // if the offline punch template dir doesn't exist, make it.
        if (punchTemplateDir == null) {
            AppLogger.debug(LOGTAG, "createDataDirIfNotExists: creating file");
            // Under the app's private files directory.
            File dataDir = new File(context.getFilesDir(), OFFLINE_PUNCH_FILE_DIR_NAME);
            Boolean dirExists = dataDir.exists();
            Boolean isDirectory = dataDir.isDirectory();

            // A plain file occupying the name is removed first, since a directory cannot be
            // created over it.
            if (dirExists && !isDirectory) {
                // exists but is a file
                // delete the file
                if (!org.apache.commons.io.b_2.c(dataDir)) {
                    AppLogger.debug(LOGTAG, "  Unable to remove exisiting file.");
                    return;
                }
                dirExists = false;
            }

            // mkdirs's result is not used; exists() below decides success.
            if (!dirExists) {
                // does not exist
                // create the directory
                dataDir.mkdirs();

                if (!dataDir.exists()) {
                    AppLogger.debug(LOGTAG, "    Unable to create directory");
                    return;
                }
            }
            // Assigned only after the directory is confirmed, so a non-null value means the
            // directory existed at that point.
            punchTemplateDir = dataDir;
        }
    }

    /**
     * Returns the hashed key or null when hashing throws; the null then goes into the File
     * constructor in getFileForUserData.
     */
    private String getValidFilenameForKey(String key) {
        String fileName = null;
        try {
            fileName = JsonPathUtils.hashKey(key);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            AppLogger.debug(LOGTAG, "getValidFilenameForKey: Error creating hashed file name: ", (Object) e);
            fileName = null;
        }

        return fileName;
    }

    /**
     * True when no file exists or its last-modified age is at least punchTemplateStaleTime.
     * Example with 24 h: modified 23 h ago → false; 25 h ago → true.
     */
    private boolean isUserDataStale(String associateOid) {
        boolean isStale = true;
        if (userDataFileExists(associateOid)) {
            long lastModified = this.getLastModifiedTimeForUserData(associateOid);
            long dateNow = new Date().getTime();
            long age = dateNow - lastModified;
            // Exactly at the limit counts as stale, since only a strictly smaller age passes.
            isStale = age < this.punchTemplateStaleTime ? false : true;
        }

        return isStale;
    }

    /**
     * Same rule as isUserDataStale with punchTemplateExpireTime; a missing file counts as expired.
     */
    private boolean isUserDataExpired(String associateOid) {
        boolean isExpired = true;
        if (userDataFileExists(associateOid)) {
            long lastModified = this.getLastModifiedTimeForUserData(associateOid);
            long dateNow = new Date().getTime();
            long age = dateNow - lastModified;
            // With 30 days, a file written 29 days ago is not expired, one written 31 days ago is.
            isExpired = age < this.punchTemplateExpireTime ? false : true;
        }

        return isExpired;
    }

    /**
     * Only checks existence; the file may still fail to decrypt in getUserData.
     */
    private boolean userDataFileExists(String associateOid) {
        File dataFile = getFileForUserData(associateOid);
        return dataFile.exists();
    }


    /**
     * Returns 0 when the path is not a regular file, which makes the age in the stale and expiry
     * checks equal to the current time and so counts as stale and expired.
     */
    private long getLastModifiedTimeForUserData(String associateOid) {
        File dataFile = getFileForUserData(associateOid);
        if (dataFile == null || !dataFile.isFile()) {
            return 0;
        }

        Date lastModDate = new Date(dataFile.lastModified());
        return lastModDate.getTime();
    }

    /**
     * Simplifies to deviceTime - deviceOffset. Example: reference 1,000,000 ms, offset 500 ms,
     * device now 1,060,500 ms → 1,060,000 ms, the reference plus 60,000 ms of device time elapsed
     * since the meta-data arrived.
     */
    private long calcAdjustedTime(long referenceTime, long deviceOffset, long deviceTime) {
        return deviceTime - (referenceTime + deviceOffset) + referenceTime;
    }

    /**
     * Serializes obj through an encrypting stream into f, replacing its contents. Returns true on
     * success and false when the key is null or an IOException occurs.
     */
    private boolean encryptAndSave(File f, String key, Object obj) {

        // No file is written when no key is available.
        if (key != null) {
            // encrypt and save the object
            try (OutputStream encryptedOutputStream = CipherUtils.encryptStream(new FileOutputStream(f), key)) {
                // The ObjectOutputStream is flushed but closed only through the surrounding try,
                // which closes the encrypting stream and the file stream.
                ObjectOutputStream oos = new ObjectOutputStream(encryptedOutputStream);
                oos.writeObject(obj);
                oos.flush();

                return true;
            } catch (IOException e) {
                AppLogger.debug(LOGTAG, "Could not save file: ", (Object) e);
            }
        }

        return false;
    }

    /**
     * Decrypts and deserializes f; returns null when the key is null, the path is not a regular
     * file, or reading fails.
     */
    private Object loadAndDecrypt(File f, String key) {
        Object object = null;
        // Single | evaluates every operand, not only up to the first true one.
        if (f == null | key == null | !f.isFile())
            return null;

        // Both streams close when the block exits, whether or not readObject succeeds.
        try (InputStream encryptedInputStream = CipherUtils.decryptStream(new FileInputStream(f), key);
             ObjectInputStream ois = new ObjectInputStream(encryptedInputStream)) {
            // Any exception, including a wrong key, a class mismatch or a truncated file, falls
            // into the catch below.
            object = ois.readObject();
        } catch (Exception e) {
            AppLogger.debug(LOGTAG, "Could not open file: ", e);
            // a file that cannot be read is deleted
            if (f.exists()) {
                // The unreadable file is removed so later loads see it as absent rather than
                // failing again; callers then recreate or refetch the data.
                AppLogger.warn(LOGTAG, "Could not use file - destroyed.");
                f.delete();
            }
        }

        return object;
    }

    /**
     * Loads the manager data file into memory, creating a default file when it is missing or
     * unreadable. Always sets lastLoggedInUserAssociateOid, to null when defaults are used.
     */
    public SelraTorManagerData loadSelraTorManagerData() {
        AppLogger.debug(LOGTAG, "loadSelraTorManagerData");
        SelraTorManagerData punchManagerData = null;

        File f = new File(punchTemplateDir, OFFLINE_PUNCH_MANAGER_DATA_FILE_NAME);
        // Writes the default first so the load below finds a file.
        if (!f.exists()) {
            createDefaultPunchManagerDataFile();
        }

        // A file that fails to decrypt has already been deleted by loadAndDecrypt when this
        // returns null.
        Object result = loadAndDecrypt(f, this.getEncryptionKey());
        // The returned default is the in-memory object; whether its write succeeded is not
        // checked.
        if (result == null) {
            // the data file is corrupt
            f.delete();
            // create a new default data file
            punchManagerData = createDefaultPunchManagerDataFile();
        } else {
            punchManagerData = (SelraTorManagerData) result;
        }

        AppLogger.debug(LOGTAG, "  loaded data: ", punchManagerData);
        // This is how the last user survives restarts: the constructor calls this before anything
        // that depends on the id.
        this.lastLoggedInUserAssociateOid = punchManagerData.lastLoggedInUserAssociateOid;
        return punchManagerData;
    }

    /**
     * Writes a manager record with no last user and returns it.
     */
    private SelraTorManagerData createDefaultPunchManagerDataFile() {
        File f = new File(punchTemplateDir, OFFLINE_PUNCH_MANAGER_DATA_FILE_NAME);
        SelraTorManagerData punchManagerData = new SelraTorManagerData();
        punchManagerData.lastLoggedInUserAssociateOid = null;

        // Returns the record even when encryptAndSave failed, so the caller still gets a usable
        // default.
        encryptAndSave(f, this.getEncryptionKey(), punchManagerData);

        AppLogger.debug(LOGTAG, "  no file exists - creating default.");
        return punchManagerData;
    }

    /**
     * Persists the in-memory last user id, replacing the manager data file.
     */
    private void saveSelraTorManagerData() {
        AppLogger.debug(LOGTAG, "saveSelraTorManagerData");

        SelraTorManagerData punchManagerData = new SelraTorManagerData();
        punchManagerData.lastLoggedInUserAssociateOid = this.lastLoggedInUserAssociateOid;

        File f = new File(punchTemplateDir, OFFLINE_PUNCH_MANAGER_DATA_FILE_NAME);
        // Deleted before writing so the new content is written to a fresh file.
        f.delete();

        AppLogger.debug(LOGTAG, "  saved data: ", punchManagerData);
        encryptAndSave(f, this.getEncryptionKey(), punchManagerData);
    }

    /**
     * Defers to JsonPathUtils.hasInternetConnection and logs the outcome; true when it reports a
     * connection.
     */
    public boolean checkConnection() {
        boolean result = false;
        AppLogger.debug(LOGTAG, "checkConnection");

        if (!JsonPathUtils.hasInternetConnection(this.context)) {
            // Connection to network service via Wi-Fi/3G is either
            // not available or can't connect to the internet.
            AppLogger.debug(LOGTAG, "  no network connection");
        } else {
            // Connection to network service via Wi-Fi/3G
            // is available and can connect to the internet.
            AppLogger.debug(LOGTAG, "  connection found and can reach inet");
            result = true;
        }

        return result;
    }

    /**
     * Viewing needs a last user with a data file and a non-null "user_id" preference. The first
     * failing check sets availabilityStatus, so missing data is reported before the user-id check.
     */
    private boolean canViewerUseSelraTor() {
        boolean result = false;

        // Existence only; expiry is checked separately by canViewerAddPunch, so a user can still
        // view with expired data.
        if (this.lastLoggedInUserAssociateOid == null || !userDataFileExists(this.lastLoggedInUserAssociateOid)) {
            availabilityStatus = AvailabilityStatus.MISSING_META_DATA_FOR_USER;
        } else if (PreferenceManager.getDefaultSharedPreferences(context).getString(TAG_USER_ID, null) == null) {
            // Data exists but no user id is saved in the default preferences.
            availabilityStatus = AvailabilityStatus.AMBIGUOUS_USER_ID;
        } else {
            availabilityStatus = AvailabilityStatus.OK;
            result = true;
        }

        return result;
    }

    /**
     * Sets a one-shot wake-up alarm eight hours from now that fires PunchBroadcastReceiver.
     */
    public void setNotificationAlarm() {
        // 8 × 60 × 60 × 1000 = 28,800,000 ms.
        long eightHoursInMS = 28800000;

        long futureTime = System.currentTimeMillis() + eightHoursInMS;

        Intent intent = new Intent(this.context, PunchBroadcastReceiver.class);
        // Same intent, request code and flags on every call yield a matching PendingIntent, so
        // AlarmManager.set replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 12345, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, futureTime, pendingIntent);
    }


    /**
     * Adding needs viewing to be available and then, in this order: enough time since the newest
     * punch, unexpired user data, no queue older than the queue expiry, and automatic network time
     * enabled. The first failing check sets addPunchAvailabilityStatus.
     */
    private boolean canViewerAddPunch() {
        boolean result = false;

        // Re-runs canViewerUseSelraTor, so availabilityStatus is current when copied below.
        if (!isAvailable()) {
            addPunchAvailabilityStatus = availabilityStatus;
        } else {
            // check the punch frequency
            analyzePunchQueue();
            // The queue was just reanalysed, so newestPunchTime reflects the provider now.
            if (!hasEnoughTimePassedSinceLastPunch()) {
                addPunchAvailabilityStatus = AvailabilityStatus.PUNCH_FREQUENCY_EXCEEDED;
            }
            // check to see if the user punch data is too old
            else if (this.isUserDataExpired(this.lastLoggedInUserAssociateOid)) {
                // Expired meta-data blocks adding but not viewing.
                addPunchAvailabilityStatus = AvailabilityStatus.EXPIRED_META_DATA_FOR_USER;
            }
            // check to see if the punches need sync
            else if (doPunchesNeedSync()) {
                // An oldest punch beyond the queue expiry blocks adding until the queue is synced.
                addPunchAvailabilityStatus = AvailabilityStatus.PUNCHES_NEED_SYNC;
            }
            // if the user setting auto time is disabled, we can still view a punch - but can't add a punch.
            else if (Settings.Global.getInt(this.context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 0) {
                // A value of 0 for Settings.Global.AUTO_TIME means the user set the clock by hand;
                // a 0 default covers the setting being absent.
                addPunchAvailabilityStatus = AvailabilityStatus.AUTO_TIME_REQUIRED;
            } else {
                addPunchAvailabilityStatus = AvailabilityStatus.OK;
                result = true;
            }
        }

        return result;
    }

    /**
     * Starts the repeating check once; later calls do nothing while pulse is non-null. The Handler
     * is bound to the calling thread's Looper, so it must be called on a thread that has one,
     * usually the main thread.
     */
    private void beginPulse() {
        if (pulse == null) {
            AppLogger.debug(LOGTAG, "pulse begins...");
            // The handler and runnable are created together and cleared together in stopPulse.
            pulseHandler = new Handler();
            pulse = new Runnable() {
                public void run() {
                    // check availability regularly for real-time updates
                    updateAvailability();
                    // Reposts itself after each run, giving a check every PULSE_INTERVAL_TIME ms
                    // until stopPulse removes it.
                    pulseHandler.postDelayed(pulse, PULSE_INTERVAL_TIME);
                }
            };

            // The first scheduled tick; the immediate update below covers the start.
            pulseHandler.postDelayed(pulse, PULSE_INTERVAL_TIME);

            // Refreshes the connection flag and availability right away instead of waiting five
            // seconds for the first tick.
            this.isConnected = checkConnection();
            updateAvailability();
        }
    }

    /**
     * Reports at most one change per call. A change in viewing availability wins; the add-punch
     * state is checked only when viewing is unchanged, so an add-punch change at the same moment
     * waits until the next tick.
     */
    private void updateAvailability() {
        // broadcast an event if the availability changed
        boolean currentAvailability = canViewerUseSelraTor();
        // Compares with the last reported value, so the event fires once per change rather than on
        // every tick.
        if (currentAvailability != this.isAvailable) {
            AppLogger.debug(LOGTAG, "pulse detects change in availability: " + currentAvailability);
            this.isAvailable = currentAvailability;
            // availability change - fire event
            Intent intent = new Intent(OFFLINE_PUNCH_BROADCAST_EVENT);
            intent.putExtra("action", OFFLINE_PUNCH_BROADCAST_EVENT_AVAILABILITY_CHANGED);
            intent.putExtra("isAvailable", this.isAvailable);
            android.support.v4.b.i.a(this.context).a(intent);
        } else {
            // broadcast an event if the add punch availability changed
            currentAvailability = canViewerAddPunch();
            // canViewerAddPunch also reanalyses the queue, so each tick reads the provider.
            if (currentAvailability != this.isAddPunchAvailable) {
                AppLogger.debug(LOGTAG, "pulse detects change in add punch availability: " + currentAvailability);
                this.isAddPunchAvailable = currentAvailability;
                // availability change - fire event
                Intent intent = new Intent(OFFLINE_PUNCH_BROADCAST_EVENT);
                intent.putExtra("action", OFFLINE_PUNCH_BROADCAST_EVENT_ADD_PUNCH_AVAILABILITY_CHANGED);
                intent.putExtra("isAvailable", this.isAddPunchAvailable);
                android.support.v4.b.i.a(this.context).a(intent);
            }
        }
    }

    /**
     * Cancels the pending tick and clears both fields, so beginPulse can start a new pulse later.
     */
    private void stopPulse() {
        AppLogger.debug(LOGTAG, "pulse stops...");

        // Only removes callbacks when a pulse exists, since pulseHandler is null otherwise.
        if (pulse != null)
            pulseHandler.removeCallbacks(pulse);

        // Cleared even when no pulse was running, so repeated calls are harmless.
        pulse = null;
        pulseHandler = null;
    }

    /**
     * Registers NetworkChangeReceiver for connectivity changes; the null check prevents a second
     * registration.
     */
    private void beginMonitoringNetworkConnection() {
        if (networkReceiver == null) {
            AppLogger.debug(LOGTAG, "network monitor begins...");
            // ConnectivityManager.CONNECTIVITY_ACTION is the system broadcast sent when network
            // connectivity changes.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            context.registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Unregisters and clears the receiver; without a registered receiver it only logs.
     */
    private void stopMonitoringNetworkConnection() {
        AppLogger.debug(LOGTAG, "network monitor ends...");
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Read on every use, so a key stored later affects all subsequent reads and writes.
     */
    public String getEncryptionKey() {
        return PreferenceStore.getString(context, PREF_KEY_PUNCH_ENCR_KEY, DEFAULT_ENC_KEY);
    }

    /**
     * Records the first and last punch times of the last user's history; both are set to 0 when
     * the queue is empty.
     */
    private void analyzePunchQueue() {
        ArrayList<SelraTorRecord> punchArray = this.getPunchHistory();
        if (punchArray.size() == 0) {
            this.oldestPunchTime = 0;
            this.newestPunchTime = 0;
        } else {
            // History is sorted newest first, so the last element is the oldest.
            SelraTorRecord oldestPunch = punchArray.get(punchArray.size() - 1);
            this.oldestPunchTime = oldestPunch.getPunchTime();

            // Index 0 is the newest punch.
            SelraTorRecord newestPunch = punchArray.get(0);
            this.newestPunchTime = newestPunch.getPunchTime();
        }
    }

    /**
     * True when no adjusted time or no queued punch exists, or the gap exceeds
     * minPunchFrequencyTime. Example with 60,000 ms: newest 1,000,000, now 1,050,000 → gap 50,000
     * → false; now 1,070,000 → true.
     */
    private boolean hasEnoughTimePassedSinceLastPunch() {
        boolean result = false;

        long deviceTime = System.currentTimeMillis();
        // Adjusted for the last logged-in user; 0 when that user has no data.
        long adjustedTime = calcAdjustedTime(deviceTime);

        // With either sentinel 0 the frequency cannot be judged, so the check passes.
        if (adjustedTime == 0 || this.newestPunchTime == 0) {
            result = true;
        } else if (adjustedTime - this.newestPunchTime > this.minPunchFrequencyTime) {
            result = true;
        }

        return result;
    }

    /**
     * True only when both the adjusted time and the oldest punch are known and their gap exceeds
     * punchQueueExpireTime.
     */
    private boolean doPunchesNeedSync() {
        boolean result = false;

        // if the difference between now and the punch queue's oldest punch time is greater than
        // the expire time, then we need to sync.
        long deviceTime = System.currentTimeMillis();
        long adjustedTime = calcAdjustedTime(deviceTime);

        // Either value being 0 means no user data or an empty queue, which never requires a sync.
        if (adjustedTime != 0 && this.oldestPunchTime != 0) {
            // Example with 7 days (604,800,000 ms): oldest punch 8 days back in adjusted time →
            // true; 6 days back → false.
            if (adjustedTime - this.oldestPunchTime > punchQueueExpireTime) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Builds a receiver for user-update events and registers it for OFFLINE_PUNCH_BROADCAST_EVENT
     * intents; the null check keeps it to one registration.
     */
    private void setupEventListeners() {
        // listen for updates to the user logged in.
        if (localBroadcastReceiver == null) {
            // Captured so the anonymous receiver can reach this instance's private userWasUpdated.
            final SelraTorManager manager = this;
            localBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String event = intent.getStringExtra("action");

                    // Only the "session-manager-event-type-user-updated" action is handled; every
                    // other action is ignored.
                    if ("session-manager-event-type-user-updated".equals(event)) {
                        final String userId = intent.getStringExtra("userId");
                        manager.userWasUpdated(userId);
                    }
                }
            };

            if (localBroadcastReceiver != null) {
                // The filter matches this class's own event action, so the receiver sees the same
                // intents this class builds.
                android.support.v4.b.i.a(context).a(localBroadcastReceiver, new IntentFilter(SelraTorManager.OFFLINE_PUNCH_BROADCAST_EVENT));
            }
        }
    }

    /**
     * When another user takes over, the previous user's data file is cleared and the notifier is
     * reset; the same user changes nothing.
     */
    private void userWasUpdated(String userId) {
        // userId is dereferenced, so the intent must carry a non-null "userId" extra.
        if (!userId.equals(this.lastLoggedInUserAssociateOid)) {
            // clear old user data if it exists.
            this.clearUserData();
            // Runs whether or not clearUserData removed anything.
            this.analyticsManager.reset();
        }
    }

    /**
     * Receiver registered by beginMonitoringNetworkConnection; its only effect on this class is
     * refreshing isConnected.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.getActiveNetworkInfo();

            // Writes the outer instance's field, since this is a non-static inner class.
            isConnected = checkConnection();
        }
    }
}
