/*
 * The clock circle part of the punch screen, held as typed view references that data binding fills
 * in. A subclass finds each view in the inflated layout and passes all eleven to the constructor,
 * which keeps them in final fields. Callers then reach the views straight from these fields. The
 * class declares no binding variables and no inflate or bind method.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.welnolor.android.core.uicomponents.BannerCardView;
import com.galratra.android.selrator.ui.CustomCircleView;

/**
 * Base of the punch_circle layout's binding (PunchBannerCardBindingImpl): the clock circle with
 * its time, date and pay period texts, the punch status and the message banner, as the punch
 * screen reads them through its clockLayout.
 */
public abstract class PunchCircleBinding extends ViewDataBinding {
    /**
     * Held as a plain View and not a TextView, so only View methods are available on it without a
     * cast.
     */
    @NonNull
    public final View punchStatusText;

    @NonNull
    public final ImageView clockIcon;

    @NonNull
    public final CustomCircleView clockCircle;

    @NonNull
    public final BannerCardView messageBanner;

    @NonNull
    public final TextView amPmText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView offlineText;

    @NonNull
    public final TextView payPeriodLabel;

    @NonNull
    public final TextView payPeriodText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final ImageView punchStatusIcon;

    /**
     * The views arrive in field order. localFieldCount goes to ViewDataBinding as the number of
     * observed fields the subclass tracks.
     */
    protected PunchCircleBinding(Object bindingComponent, View root, int localFieldCount,
            View punchStatusText, ImageView clockIcon, CustomCircleView clockCircle,
            BannerCardView messageBanner, TextView amPmText, TextView dateText, TextView offlineText,
            TextView payPeriodLabel, TextView payPeriodText, TextView timeText,
            ImageView punchStatusIcon) {
        super(bindingComponent, root, localFieldCount);
        this.punchStatusText = punchStatusText;
        this.clockIcon = clockIcon;
        this.clockCircle = clockCircle;
        this.messageBanner = messageBanner;
        this.amPmText = amPmText;
        this.dateText = dateText;
        this.offlineText = offlineText;
        this.payPeriodLabel = payPeriodLabel;
        this.payPeriodText = payPeriodText;
        this.timeText = timeText;
        this.punchStatusIcon = punchStatusIcon;
    }
}
