/*
 * Abstract binding for a card with a title text, a container and an action button. It holds two
 * variables, a click listener and an AttestationViewModel, which subclasses set through the
 * abstract setters. The static inflate methods build it from layout id LayoutIds.v through
 * inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.galratra.android.LayoutIds;
import com.galratra.android.selrator.viewmodel.AttestationViewModel;

public abstract class PunchCardBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;

    @NonNull
    public final LinearLayout container;

    /**
     * Stays null until setClickListener stores a value.
     */
    protected View.OnClickListener mClickListener;

    protected AttestationViewModel mViewModel;

    @NonNull
    public final TextView titleText;

    public abstract void setClickListener(@Nullable View.OnClickListener onClickListener);

    public abstract void setViewModel(@Nullable AttestationViewModel attestationViewModel);

    /**
     * Views are taken as title, container, button, which is not the field declaration order.
     */
    protected PunchCardBinding(Object obj, View view, int i, TextView textView, LinearLayout linearLayout, Button button) {
        super(obj, view, i);
        this.titleText = textView;
        this.container = linearLayout;
        this.actionButton = button;
    }

    @NonNull
    public static PunchCardBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Delegates with the default component.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PunchCardBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z is the attach-to-parent flag, and obj is the component handed to the created binding.
        return (PunchCardBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.v, viewGroup, z, obj);
    }
}
