/*
 * A FrameLayout screen for offline punching. It shows the current date and a clock in the user's
 * reference time zone, has a punch button that records a punch through the SelraTorManager, and
 * lists punch records that can be deleted. bind must run after inflation: it looks up child views,
 * wires listeners, loads data, starts a one-second clock pulse, registers a local broadcast
 * receiver and starts the manager's real-time monitors. closeDialog undoes the pulse, receiver and
 * monitors, then asks the controller to dismiss the view. Messages appear as AlertDialogs, with
 * titles derived from the message resource name, and each one is also logged through the
 * AlertNotifier.
 */
package com.galratra.android.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratra.android.R;
import com.galratra.android.alerts.AlertNotifier;
import com.galratra.android.localization.LocalizationManager;
import com.galratra.android.selrator.SelraTorException;
import com.galratra.android.selrator.SelraTorManager;
import com.galratra.android.selrator.SelraTorManager.AvailabilityStatus;
import com.galratra.android.selrator.SelraTorManager.SelraTorUserData;
import com.galratra.android.selrator.SelraTorRecord;
import com.galratra.android.util.AppLogger;
import com.galratra.android.util.JsonPathUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SelraTorDialog extends FrameLayout {

    private static final String TAG = "SelraTorDialog";
    private LocalizationManager localizer;
    private TextView titleTv;
    private TextView todayTv;
    private TextView dateTv;
    private LinearLayout logArea;
    private Button punchBtn;
    /**
     * Set by bind and used only by dismissDialog, so closing before bind would fail.
     */
    private DialogController controller = null;
    /**
     * Supplies user data, punch history, availability and time adjustment; every method past the
     * constructors assumes bind has set it.
     */
    private SelraTorManager punchManager = null;
    /**
     * pulseHandler and pulseRunnable are non-null only between startPulse and stopPulse; a null
     * pulseRunnable is what lets startPulse run its setup.
     */
    private android.os.Handler pulseHandler;
    private java.lang.Runnable pulseRunnable;
    /**
     * Built in initAvailabilityReceiver during bind, and registered only later by startPulse,
     * which skips a null receiver.
     */
    private BroadcastReceiver availabilityReceiver;
    private AlertNotifier alertNotifier;

    // log view variables
    private RecyclerView logView;
    private LinearLayout editBtn;
    private TextView editBtnTv;
    private PunchLogAdapter logAdapter;
    /**
     * Full history from the manager, refreshed on each refreshPunchView.
     */
    private ArrayList<SelraTorRecord> punchHistory;
    /**
     * The filtered list handed to the adapter; the adapter keeps this same list object, so its add
     * and remove calls change this list too.
     */
    private ArrayList<SelraTorRecord> todayPunches;

    // summary variables
    private FrameLayout punchSummaryArea;
    private TextView punchSummaryTitleTv;
    private TextView punchSummaryDateTv;
    private TextView punchSummaryTimeTv;
    private TextView punchSummaryAmPmTv;
    private ImageView punchSummaryBg;
    private ImageView punchSummaryBgActiveFirstHalf;
    private ImageView punchSummaryBgActiveSecondHalf;
    private ImageView checkMark;
    private ImageView punchSummaryBgMask;

    private TextView closeBtn;

    private ImageView punchIcon = null;
    private String dialogTitle = null;

    /**
     * None of the constructors sets a field, so the view has no data or listeners until bind is
     * called.
     */
    public SelraTorDialog(Context context) {
        super(context);
    }

    public SelraTorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelraTorDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters here: initLogView must come before refreshPunchView, which calls
     * logAdapter.setPunches. initAvailabilityReceiver must come before startPulse, which registers
     * the receiver only if it is non-null. checkAvailability runs last, so any availability alerts
     * come after the view has been filled.
     */
    public void bind(DialogController c, SelraTorManager manager) {
        this.controller = c;
        this.punchManager = manager;

        // Localizer lookups take a full key plus a fallback string resource id.
        localizer = LocalizationManager.getInstance(getContext());
        dialogTitle = localizer.getString("AND_offline_punch_message_dialog_title",
                R.string.offline_punch_message_dialog_title);
        alertNotifier = AlertNotifier.getInstance(getContext());

        punchSummaryArea = (FrameLayout) findViewById(R.id.punchSummaryArea);
        logArea = (LinearLayout) findViewById(R.id.logArea);
        dateTv = (TextView) findViewById(R.id.dateTv);
        titleTv = (TextView) findViewById(R.id.titleTv);
        todayTv = (TextView) findViewById(R.id.todayTv);
        titleTv.setText(localizer.getString("AND_offline_punch_title", R.string.offline_punch_title));
        todayTv.setText(localizer.getString("AND_offline_punch_today_label",
                R.string.offline_punch_today_label));

        punchSummaryTitleTv = (TextView) findViewById(R.id.punchSummaryTitleTv);
        punchSummaryDateTv = (TextView) findViewById(R.id.punchSummaryDateTv);
        punchSummaryTimeTv = (TextView) findViewById(R.id.punchSummaryTimeTv);
        punchSummaryAmPmTv = (TextView) findViewById(R.id.punchSummaryAmPmTv);
        punchSummaryBg = (ImageView) findViewById(R.id.punchSummaryBg);
        punchSummaryBgActiveFirstHalf = (ImageView) findViewById(R.id.punchSummaryBgActiveFirstHalf);
        punchSummaryBgActiveSecondHalf = (ImageView) findViewById(R.id.punchSummaryBgActiveSecondHalf);
        checkMark = (ImageView) findViewById(R.id.checkMark);
        punchSummaryBgMask = (ImageView) findViewById(R.id.punchSummaryBgMask);

        punchBtn = (Button) findViewById(R.id.punchBtn);
        punchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onPunchClicked();
            }
        });

        closeBtn = (TextView) findViewById(R.id.closeBtn);
        // These labels go through JsonPathUtils with the "AND_" prefix and a resource id, unlike
        // the titles above, which use the localizer with full keys.
        closeBtn.setText(JsonPathUtils.getLocalizedString(getContext(),
                "AND_", R.string.offline_punch_close_label));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked();
            }
        });

        editBtnTv = (TextView) findViewById(R.id.editBtnTv);
        editBtnTv.setText(JsonPathUtils.getLocalizedString(getContext(),
                "AND_", R.string.offline_punch_edit_label));
        editBtn = (LinearLayout) findViewById(R.id.editBtn);
        TextView logViewTitle = (TextView) findViewById(R.id.logViewTitle);
        logViewTitle.setText(JsonPathUtils.getLocalizedString(getContext(),
                "AND_", R.string.offline_punch_log_area_title));
        editBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEditMode();
            }
        });

        // setting up log view
        initLogView();
        // listening to broadcast events
        initAvailabilityReceiver();

        // Loads the list and summary, then starts the clock ticking and the monitors; the alerts
        // come after that.
        refreshPunchView();
        startPulse();
        checkAvailability();
    }

    private void initLogView() {
        logView = (RecyclerView) findViewById(R.id.logView);
        // The adapter gets this dialog so rows can call back into deletePunch, refreshSummary,
        // updateLogVisibility and toggleEditMode.
        logAdapter = new PunchLogAdapter(this);
        logView.setAdapter(logAdapter);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(getContext());
        logView.setLayoutManager(lm);

        // enable swipe gesture
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // Zero drag flags plus false from onMove mean rows are never reordered; only swipes
            // are handled.
            @Override
            public boolean onMove(RecyclerView listView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                return false;
            }

            // A swipe either way does not remove the item from the adapter; it only switches the
            // swiped holder to its delete row, because showRow maps MODE_EDIT to deleteRow.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                ((SelraTorDialog.PunchLogAdapter.PunchLogViewHolder) viewHolder)
                        .showRow(PunchLogAdapter.MODE_EDIT);
            }

            @Override
            public void a(Canvas arg0, RecyclerView listView, RecyclerView.ViewHolder viewHolder,
                    float arg3, float arg4, int arg5, boolean arg6) {

            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(logView);
    }

    /**
     * The receiver dispatches on the "action" extra. A missing "isAvailable" extra counts as
     * false, so an add-punch change without it dims the punch button.
     */
    private void initAvailabilityReceiver() {
        availabilityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getStringExtra("action");

                if (action == "offline-punch-event-type-availability-changed") {
                    SelraTorDialog.this
                            .onAvailabilityChanged(intent.getBooleanExtra("isAvailable", false));
                }

                if (action == "offline-punch-event-type-add-punch-availability-changed") {
                    SelraTorDialog.this.updatePunchButtonState(
                            intent.getBooleanExtra("isAvailable", false));
                }
            }
        };
    }

    private void checkAvailability() {
        showAvailabilityErrors();
    }

    /**
     * The two checks are independent, so both alerts can appear. Only the first, general one
     * closes the whole dialog when its Ok is tapped. Statuses are compared by code against OK's
     * code.
     */
    private void showAvailabilityErrors() {
        // show error info if offline punch is unavailable
        AvailabilityStatus availabilityStatus = this.punchManager.getAvailabilityStatus();
        if (availabilityStatus.getCode() != AvailabilityStatus.OK.getCode()) {
            this.showResourceMessage(availabilityStatus.getMessageResId(), true);
        }
        // show error info if adding a punch is unavailable
        AvailabilityStatus addPunchAvailabilityStatus = this.punchManager
                .getAddPunchAvailabilityStatus();
        if (addPunchAvailabilityStatus.getCode() != AvailabilityStatus.OK.getCode()) {
            this.showResourceMessage(addPunchAvailabilityStatus.getMessageResId(), false);
        }
    }

    private void dismissDialog() {
        this.controller.dismiss(this);
    }

    // methods for updating UI
    public void refreshPunchView() {
        // Each call rebuilds the list from the manager, keeping only records whose event type is 1
        // in a fresh list. That list replaces the adapter's list, so punches added in memory since
        // the last call are dropped unless the manager's history contains them. A null adjusted
        // date takes the unavailable-message path and leaves the rest of the view as it was.
        SelraTorUserData user = this.punchManager.getUserData();
        punchHistory = this.punchManager.getPunchHistory();

        todayPunches = new ArrayList<SelraTorRecord>();
        for (SelraTorRecord punch : punchHistory) {
            if (punch.getEventType() == 1) {
                todayPunches.add(punch);
            }
        }
        logAdapter.setPunches(todayPunches);

        Date currentDate = this.punchManager.calcAdjustedDate(new Date());
        if (currentDate == null) {
            showPunchUnavailableMessage();
        } else {
            // The zone id is "GMT" followed by the offset as it is stored. TimeZone.getTimeZone
            // returns GMT for an id it cannot parse.
            TimeZone tz = TimeZone.getTimeZone("GMT" + user.clockReferenceTzOffsetFromUtc);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
            sdf.setTimeZone(tz);
            String dateText = sdf.format(currentDate);
            dateTv.setText(dateText);

            refreshSummary();

            // user and punchTitle must be non-null here, since toUpperCase would throw on null;
            // updateClock, by contrast, checks user.
            String punchButtonTitle = user.punchTitle;
            punchButtonTitle = punchButtonTitle.toUpperCase();
            punchBtn.setText(punchButtonTitle);

            // animation
            punchSummaryBgActiveFirstHalf.setVisibility(View.INVISIBLE);
            punchSummaryBgActiveSecondHalf.setVisibility(View.INVISIBLE);
            checkMark.setVisibility(View.INVISIBLE);
            // The resting state that animatePunchSuccess starts from: both active halves and the
            // check mark hidden, and the mask visible and turned 180 degrees.
            punchSummaryBgMask.setVisibility(View.VISIBLE);
            punchSummaryBgMask.setRotation(180f);
            punchSummaryBg.setVisibility(View.VISIBLE);

            updateLogVisibility();
        }
    }

    /**
     * Unavailable dims the button at once to 0.5 alpha. Available fades it back to full opacity
     * over 3000 ms.
     */
    public void updatePunchButtonState(boolean isAvailable) {
        if (!isAvailable) {
            punchBtn.setAlpha(1f * 0.5f);
        } else {
            punchBtn.animate().alpha(1f).setDuration(3000);
        }
    }

    public void onAvailabilityChanged(boolean isAvailable) {

    }

    /**
     * The message is chosen in order. A non-OK general status uses its own message. Otherwise a
     * non-OK add-punch status uses its message. If both are OK, the default not-available text is
     * used. For example, general OK and add-punch non-OK gives the add-punch message. The alert
     * always closes the dialog on Ok.
     */
    private void showPunchUnavailableMessage() {
        AvailabilityStatus availabilityStatus = this.punchManager.getAvailabilityStatus();
        int resourceId = availabilityStatus.getMessageResId();

        if (availabilityStatus.getCode() == AvailabilityStatus.OK.getCode()) {
            AvailabilityStatus addPunchAvailabilityStatus = this.punchManager
                    .getAddPunchAvailabilityStatus();
            resourceId = addPunchAvailabilityStatus.getMessageResId();
            if (addPunchAvailabilityStatus.getCode() == AvailabilityStatus.OK.getCode()) {
                // default message
                resourceId = R.string.offline_punch_msg_not_available;
            }
        }

        this.showResourceMessage(resourceId, true);
    }

    /**
     * Only a positive button is set, so the switch handles only BUTTON_POSITIVE. With
     * closeDialogOnOk, tapping Ok also stops the pulse and dismisses this view.
     */
    private void showAlert(String title, String message, final boolean closeDialogOnOk) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        if (closeDialogOnOk) {
                            SelraTorDialog.this.closeDialog();
                        }
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title).setMessage(message).setPositiveButton("Ok", dialogClickListener)
                .show();
    }

    /**
     * Calls updateClock right away, so the summary shows the time without waiting for the first
     * pulse tick. The button alpha is reset from isAddPunchAvailable, which overrides any dimming
     * applied earlier.
     */
    private void refreshSummary() {
        punchSummaryArea.setVisibility(View.VISIBLE);
        SelraTorUserData user = this.punchManager.getUserData();
        punchSummaryTitleTv.setText(JsonPathUtils.getLocalizedString(getContext(),
                "AND_", R.string.offline_punch_summary_title));
        updateClock();
        punchBtn.setAlpha(this.punchManager.isAddPunchAvailable() ? 1f : 0.5f);
    }

    /**
     * Runs once a second from the pulse; a null user leaves the labels unchanged. The adjusted
     * millisecond value is passed to format as a boxed Long, which DateFormat accepts as a time.
     * All three formatters use the same zone. For example, 14:05:09 in that zone gives "2:05:09"
     * from "h:mm:ss" and "PM" from "a" in an English locale.
     */
    private void updateClock() {
        SelraTorUserData user = this.punchManager.getUserData();
        if (user != null) {
            TimeZone tz = TimeZone.getTimeZone("GMT" + user.clockReferenceTzOffsetFromUtc);
            long currentTime = this.punchManager.calcAdjustedTimeForUser(user.associateOid,
                    System.currentTimeMillis());

            SimpleDateFormat dateSdf = new SimpleDateFormat("MMM d");
            dateSdf.setTimeZone(tz);
            String dateText = dateSdf.format(currentTime);
            punchSummaryDateTv.setText(dateText.toUpperCase());

            SimpleDateFormat timeSdf = new SimpleDateFormat("h:mm:ss");
            timeSdf.setTimeZone(tz);
            String timeText = timeSdf.format(currentTime);
            punchSummaryTimeTv.setText(timeText);

            SimpleDateFormat ampmSdf = new SimpleDateFormat("a");
            ampmSdf.setTimeZone(tz);
            String ampmText = ampmSdf.format(currentTime);
            punchSummaryAmPmTv.setText(ampmText);
        }
    }

    /**
     * Reads the adapter's list, so it reflects adds and removes made through the adapter as well
     * as refreshPunchView's list.
     */
    private void updateLogVisibility() {
        if (logAdapter.punches.size() == 0) {
            logArea.setVisibility(View.GONE);
        } else {
            logArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On a manager exception the unavailable message is shown, and it closes the dialog on Ok. On
     * success the record goes on top of the adapter's list. refreshSummary sets the button alpha
     * from availability, so the forced 0.5 alpha must come after it, or the button would not stay
     * dimmed.
     */
    private void onPunchClicked() {
        if (!punchManager.isAddPunchAvailable()) {
            this.showResourceMessage(punchManager.getAddPunchAvailabilityStatus().getMessageResId(), false);
        } else {
            // try to add punchRecord
            SelraTorRecord newPunch;
            try {
                newPunch = this.punchManager.addPunch();
            } catch (SelraTorException e) {
                showPunchUnavailableMessage();
                return;
            }

            // update summary, grey out punch button and log list
            logAdapter.addPunch(newPunch);
            logView.a(0);
            refreshSummary();
            updateLogVisibility();
            punchBtn.setAlpha(0.5f);

            // animation
            animatePunchSuccess();

            // reset punch button alpha after 1 minute
            final Handler handler = new Handler();
            // 60 * 1000 = 60000 ms. The Handler uses the looper of the thread that handled the
            // click. restorePunchButtonAlpha brightens the button only if both availability checks
            // pass at that point.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SelraTorDialog.this.restorePunchButtonAlpha();
                }
            }, 60 * 1000);
        }
    }

    /**
     * The manager's result is returned as is. Any exception becomes false, so the caller keeps the
     * row in the list.
     */
    public boolean deletePunch(SelraTorRecord punch) {
        boolean deletionSuccess = false;
        try {
            deletionSuccess = this.punchManager.removePunch(punch);
        } catch (Exception e) {
            // do nothing
        }
        return deletionSuccess;
    }

    /**
     * Runs a chain of animations. When the list has just one punch after the add, the summary and
     * log areas first grow from 10% scale to full over 500 ms. Then the first half rotates with
     * rotate_180_360. When it ends, the second half is shown and rotated with rotate_0_180. Its
     * end starts animateCheckMark, which leads on to fadeOutPunchAnimation.
     */
    private void animatePunchSuccess() {
        if (logAdapter.punches.size() == 1) {
            punchSummaryArea.setScaleX(0.1f);
            punchSummaryArea.setScaleY(0.1f);
            punchSummaryArea.animate().scaleX(1f).scaleY(1f).setDuration(500);
            logArea.setScaleY(0.1f);
            logArea.animate().scaleY(1).setDuration(500);
        }

        Animation firstLoad = AnimationUtils.loadAnimation(getContext(),
                R.anim.rotate_180_360);
        firstLoad.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                Animation secondLoad = AnimationUtils.loadAnimation(getContext(),
                        R.anim.rotate_0_180);
                secondLoad.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animateCheckMark();
                    }
                });

                punchSummaryBgActiveSecondHalf.setVisibility(View.VISIBLE);
                punchSummaryBgActiveFirstHalf.setVisibility(View.VISIBLE);
                punchSummaryBgActiveSecondHalf.startAnimation(secondLoad);
            }
        });
        // Visibility is set before the first animation starts, so a repeat punch restarts from a
        // hidden check mark and a hidden second half.
        checkMark.setVisibility(View.INVISIBLE);
        punchSummaryBgActiveSecondHalf.setVisibility(View.INVISIBLE);
        punchSummaryBgActiveFirstHalf.setVisibility(View.VISIBLE);
        punchSummaryBgActiveFirstHalf.startAnimation(firstLoad);
    }

    /**
     * The check mark becomes visible before its bounce starts; when the bounce ends, the fade-out
     * begins.
     */
    private void animateCheckMark() {
        checkMark.setVisibility(View.VISIBLE);
        Animation checkMarkAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.bounce);
        checkMarkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeOutPunchAnimation();
            }
        });
        checkMark.startAnimation(checkMarkAnimation);
    }

    /**
     * One Animation instance is started on all three views. The success message is shown as the
     * fade starts, not when it ends. The listener is attached after starting and does nothing on
     * end.
     */
    private void fadeOutPunchAnimation() {

        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade);
        punchSummaryBgActiveFirstHalf.startAnimation(fadeOutAnimation);
        punchSummaryBgActiveSecondHalf.startAnimation(fadeOutAnimation);
        checkMark.startAnimation(fadeOutAnimation);

        this.showResourceMessage(R.string.offline_punch_punch_success_msg, false);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
            }
        });
    }

    /**
     * Both manager checks must pass; otherwise the button stays at its dimmed alpha.
     */
    private void restorePunchButtonAlpha() {
        if (this.punchManager.isAvailable() && this.punchManager.isAddPunchAvailable()) {
            punchBtn.animate().alpha(1f).setDuration(3000);
        }
    }

    private void onCloseClicked() {
        this.closeDialog();
    }

    /**
     * The pulse, receiver and monitors are stopped before the controller dismisses the view.
     */
    private void closeDialog() {
        this.stopPulse();
        this.dismissDialog();
    }

    /**
     * Flips the adapter between normal and edit mode and swaps the button label to match; setMode
     * rebinds all rows. Any other mode value leaves both unchanged.
     */
    private void toggleEditMode() {
        switch (logAdapter.mode) {
            case PunchLogAdapter.MODE_NORMAL:
                logAdapter.setMode(PunchLogAdapter.MODE_EDIT);
                editBtnTv.setText(JsonPathUtils.getLocalizedString(getContext(),
                        "AND_", R.string.offline_punch_edit_done_label));
                break;
            case PunchLogAdapter.MODE_EDIT:
                logAdapter.setMode(PunchLogAdapter.MODE_NORMAL);
                editBtnTv.setText(JsonPathUtils.getLocalizedString(getContext(),
                        "AND_", R.string.offline_punch_edit_label));
                break;
        }
    }

    /**
     * getResourceName returns the full "package:type/entry" name, so appending "_title" and
     * passing null type and package looks up a matching title string. For example,
     * "com.galratra.android:string/offline_punch_msg_not_available" is looked up as
     * "..._not_available_title". getIdentifier returns 0 when no such resource exists, and then
     * the generic dialog title is used.
     */
    private void showResourceMessage(int resId, boolean closeDialogOnOk) {
        String resourceName = getResources().getResourceName(resId);
        int titleId = getResources().getIdentifier(resourceName + "_title", null, null);
        if (titleId == 0) {
            titleId = R.string.offline_punch_message_dialog_title;
        }
        this.showMessage(titleId, resId, closeDialogOnOk);
    }

    /**
     * Both the title and the message are resolved through JsonPathUtils with the "AND_" prefix
     * before being shown.
     */
    private void showMessage(int titleResId, int messageResId, final boolean closeDialogOnOk) {
        String dialogTitle = JsonPathUtils.getLocalizedString(getContext(),
                "AND_", titleResId);
        String dialogMsg = JsonPathUtils.getLocalizedString(getContext(),
                "AND_", messageResId);
        this.showAlertAndLog(dialogTitle, dialogMsg, closeDialogOnOk);
    }

    /**
     * Every alert is shown and also logged, with the same title and text.
     */
    private void showAlertAndLog(String title, String message, final boolean closeDialogOnOk) {
        this.showAlert(title, message, closeDialogOnOk);
        this.alertNotifier.logAlert(title, message);
    }

    /**
     * Calling this while a pulse is running does nothing, because pulseRunnable is already set.
     * The Handler is bound to the calling thread's looper. The runnable refreshes the clock and
     * reposts itself through the field every 1000 ms until stopPulse removes it.
     */
    public void startPulse() {
        if (this.pulseRunnable == null) {
            AppLogger.debug(TAG, "Punch Dialog pulse begins...");
            this.punchManager.startRealTimeMonitors();

            if (this.availabilityReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.availabilityReceiver,
                        new IntentFilter("offline-punch-broadcast-event"));
            }

            this.pulseHandler = new android.os.Handler();
            this.pulseRunnable = new java.lang.Runnable() {
                @Override
                public void run() {
                    updateClock();
                    pulseHandler.postDelayed(SelraTorDialog.this.pulseRunnable, 1000);
                }
            };
            this.pulseHandler.postDelayed(pulseRunnable, 1000);
        }
    }

    /**
     * Removes the pending tick and clears both pulse fields, so a later startPulse sets everything
     * up again. Unregistering the receiver and stopping the monitors run even if no pulse was
     * active.
     */
    public void stopPulse() {
        AppLogger.debug(TAG, "pulse stops...");
        if (this.pulseRunnable != null) {
            this.pulseHandler.removeCallbacks(this.pulseRunnable);
        }

        this.pulseRunnable = null;
        this.pulseHandler = null;

        if (this.availabilityReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.availabilityReceiver);
        }

        this.punchManager.stopRealTimeMonitors();
    }

    /**
     * Holds the displayed records and a mode. Each item view holds three row layouts, and only one
     * of them is visible at a time.
     */
    public class PunchLogAdapter extends RecyclerView.Adapter {

        public SelraTorDialog dialog;
        public ArrayList<SelraTorRecord> punches;
        /**
         * Read directly by toggleEditMode to decide which way to flip.
         */
        public int mode;
        public static final int MODE_NORMAL = 0;
        public static final int MODE_EDIT = 1;

        public PunchLogAdapter(SelraTorDialog dialog) {
            this.dialog = dialog;
            this.mode = MODE_NORMAL;
            this.punches = new ArrayList<SelraTorRecord>();
            // With stable ids on, item identity comes from getItemId.
            setHasStableIds(true);
        }

        /**
         * Both modes rebind every row, so bindItem shows the row for the new mode and closes any
         * delete row opened by a swipe.
         */
        public void setMode(int mode) {
            this.mode = mode;
            switch (mode) {
                case MODE_NORMAL:
                    notifyDataSetChanged();
                    break;
                case MODE_EDIT:
                    notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public PunchLogViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((PunchLogViewHolder) viewHolder, i);
        }

        /**
         * Keeps the caller's list object rather than a copy, so later adds and removes change that
         * list too.
         */
        public void setPunches(ArrayList<SelraTorRecord> punches) {
            this.punches = punches;
            notifyDataSetChanged();
        }

        /**
         * Index 0 keeps the newest punch at the top.
         */
        public void addPunch(SelraTorRecord newPunch) {
            punches.add(0, newPunch);
            c(0);
        }

        /**
         * After removal, refreshSummary updates the button alpha and updateLogVisibility hides the
         * log when it is empty. When the last row goes in edit mode, toggleEditMode returns to
         * normal mode.
         */
        public void removePunchAt(int position) {
            @SuppressWarnings("unused")
            SelraTorRecord removedPunch = punches.remove(position);
            d(position);
            dialog.refreshSummary();
            dialog.updateLogVisibility();
            if (punches.isEmpty() && mode == MODE_EDIT) {
                dialog.toggleEditMode();
            }
        }

        /**
         * attachToRoot is false because the RecyclerView attaches the item view itself.
         */
        public PunchLogViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.offline_punch_log_list_item,
                            viewGroup, false);
            PunchLogViewHolder vh = new PunchLogViewHolder(v);
            return vh;
        }

        /**
         * All three rows get the same date, title and time, so showRow can switch rows later
         * without rebinding. The mode picks only the normal or the edit row, so rebinding always
         * hides the delete row. The zone needs getUserData to be non-null. With "h:mm a", 09:07 in
         * the afternoon prints as "9:07 PM".
         */
        public void bindItem(PunchLogViewHolder vh, int position) {
            SelraTorRecord punch = punches.get(position);
            TimeZone tz = TimeZone.getTimeZone("GMT" + SelraTorDialog.this.punchManager.getUserData()
                    .clockReferenceTzOffsetFromUtc);
            Date punchDate = new Date(punch.getTimestamp());

            SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
            sdf.setTimeZone(tz);
            String dateText = sdf.format(punchDate);

            sdf = new SimpleDateFormat("h:mm a");
            sdf.setTimeZone(tz);
            String timeText = sdf.format(punchDate);

            String titleText = JsonPathUtils.getLocalizedString(dialog.getContext(),
                    "AND_", R.string.offline_punch_log_item_title);
            String deleteText = JsonPathUtils.getLocalizedString(dialog.getContext(),
                    "AND_", R.string.offline_punch_delete_label);

            TextView datestr = (TextView) vh.normalRow.findViewById(R.id.dateTv);
            TextView titlestr = (TextView) vh.normalRow.findViewById(R.id.titleTv);
            TextView timestr = (TextView) vh.normalRow.findViewById(R.id.timeTv);
            datestr.setText(dateText.toUpperCase());
            titlestr.setText(titleText);
            timestr.setText(timeText.toUpperCase());

            TextView editDatestr = (TextView) vh.editRow.findViewById(R.id.editModeDateTv);
            TextView editTitlestr = (TextView) vh.editRow.findViewById(R.id.editModeTitleTv);
            TextView editTimetr = (TextView) vh.editRow.findViewById(R.id.editModeTimeTv);
            editDatestr.setText(dateText.toUpperCase());
            editTitlestr.setText(titleText);
            editTimetr.setText(timeText.toUpperCase());

            TextView deleteDatestr = (TextView) vh.deleteRow.findViewById(R.id.deleteModeDateTv);
            TextView deleteTitlestr = (TextView) vh.deleteRow.findViewById(R.id.deleteModeTitleTv);
            TextView deleteTimetr = (TextView) vh.deleteRow.findViewById(R.id.deleteModeTimeTv);
            Button deleteBtn = (Button) vh.deleteRow.findViewById(R.id.deleteBtn);
            deleteDatestr.setText(dateText.toUpperCase());
            deleteTitlestr.setText(titleText);
            deleteTimetr.setText(timeText.toUpperCase());
            deleteBtn.setText(deleteText);

            LinearLayout row;
            switch (this.mode) {
                case MODE_NORMAL:
                    row = vh.normalRow;
                    break;
                case MODE_EDIT:
                    row = vh.editRow;
                    break;
                default:
                    row = vh.normalRow;
                    break;
            }
            hideAllRows(vh);
            row.setVisibility(View.VISIBLE);
        }

        /**
         * GONE rather than INVISIBLE, so hidden rows take no space in the item.
         */
        public void hideAllRows(PunchLogViewHolder vh) {
            vh.normalRow.setVisibility(View.GONE);
            vh.editRow.setVisibility(View.GONE);
            vh.deleteRow.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return punches.size();
        }

        /**
         * The id is the record's hashCode widened to long, so it stays stable only as long as that
         * record's hash does.
         */
        @Override
        public long getItemId(int i) {
            SelraTorRecord punch = punches.get(i);
            int hashCode = punch.hashCode();
            AppLogger.debug(TAG, "code " + hashCode);
            return hashCode;
        }

        public class PunchLogViewHolder extends RecyclerView.ViewHolder {

            public int position;
            /**
             * normal shows the plain entry, edit shows the entry with a delete-mode icon, and
             * delete shows the entry with a delete button.
             */
            public LinearLayout normalRow, editRow, deleteRow;

            public PunchLogViewHolder(View v) {
                super(v);
                normalRow = (LinearLayout) v.findViewById(R.id.normal);
                editRow = (LinearLayout) v.findViewById(R.id.edit);
                deleteRow = (LinearLayout) v.findViewById(R.id.delete);

                this.position = 0;

                final PunchLogViewHolder holder = this;
                // The icon in the edit row opens this holder's delete row; MODE_EDIT here means
                // the delete row, per showRow.
                ImageView deleteModeBtn = (ImageView) editRow.findViewById(R.id.deleteModeBtn);
                deleteModeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.showRow(PunchLogAdapter.MODE_EDIT);
                    }
                });
                Button deleteBtn = (Button) deleteRow.findViewById(R.id.deleteBtn);
                // Negative positions return early. Otherwise the record is deleted through the
                // manager first, and it is removed from the list only if the manager reports
                // success, so a failed delete leaves the row in place.
                deleteBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.e();
                        if (position < 0) {
                            return;
                        }
                        SelraTorRecord punch = punches.get(position);
                        boolean success = dialog.deletePunch(punch);
                        if (success) {
                            removePunchAt(position);
                        }
                    }
                });
            }

            /**
             * MODE_EDIT reveals the delete row, not the edit row. Any other value leaves the rows
             * unchanged.
             */
            public void showRow(int mode) {
                switch (mode) {
                    case MODE_NORMAL:
                        hideAllRows(this);
                        normalRow.setVisibility(View.VISIBLE);
                        break;
                    case MODE_EDIT:
                        hideAllRows(this);
                        deleteRow.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

}
