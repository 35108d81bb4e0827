/*
 * Abstract base for a notification row binding. It keeps nine view references fixed at
 * construction and three protected variables (view model, click listener, fragment). Subclass
 * setters write these variables directly and the getters here read them back. Subclasses must
 * implement the view model and fragment setters, which decide how a change is scheduled for
 * rebinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.galratra.android.notificationcenter.ui.NotificationCenterFragment;
import com.galratra.android.notificationcenter.viewmodels.NotificationItemViewModel;

public abstract class NotificationCenterBindingBase extends ViewDataBinding {
    public final RelativeLayout leftLayout;
    public final RelativeLayout rightLayout;
    public final LinearLayout linearLayout;
    public final Guideline guideline;
    public final TextView titleView;
    public final ImageView iconView;
    public final TextView subtitleView;
    public final TextView timeView;
    public final ImageView statusIcon;

    /**
     * Subclasses assign and read these fields directly, and the getters below return them as last
     * assigned, which is null until set.
     */
    protected NotificationItemViewModel viewModel;
    protected View.OnClickListener clickListener;
    protected NotificationCenterFragment fragment;

    protected NotificationCenterBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                            RelativeLayout leftLayout, RelativeLayout rightLayout, LinearLayout linearLayout, Guideline guideline, TextView titleView, ImageView iconView, TextView subtitleView, TextView timeView, ImageView statusIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.linearLayout = linearLayout;
        this.guideline = guideline;
        this.titleView = titleView;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.timeView = timeView;
        this.statusIcon = statusIcon;
    }

    public abstract void setViewModel(NotificationItemViewModel viewModel);

    public abstract void setFragment(NotificationCenterFragment fragment);

    public NotificationItemViewModel getViewModel() {
        return viewModel;
    }

    public NotificationCenterFragment getFragment() {
        return fragment;
    }
}
