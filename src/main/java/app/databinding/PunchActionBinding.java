/*
 * Abstract binding that exposes six views of one layout as final public fields. A generated
 * subclass finds the views and passes them to the protected constructor. Callers get a typed
 * instance only through inflate, which hands layout id LayoutIds.o0 to
 * ViewDataBinding.inflateInternal and casts the result.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.welnolor.uicomponents.IconButton;
import com.galratra.android.LayoutIds;

public abstract class PunchActionBinding extends ViewDataBinding {
    @NonNull
    public final IconButton actionButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView label;

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The argument order differs from the field order: contentLayout comes before the image, and
     * rootLayout comes last, so a subclass must pass views in exactly this order.
     */
    protected PunchActionBinding(Object obj, View view, int i, IconButton iconButton, ConstraintLayout constraintLayout, ImageView imageView, ProgressBar progressBar, TextView textView, ConstraintLayout constraintLayout2) {
        super(obj, view, i);
        this.actionButton = iconButton;
        this.contentLayout = constraintLayout;
        this.icon = imageView;
        this.progress = progressBar;
        this.label = textView;
        this.rootLayout = constraintLayout2;
    }

    @NonNull
    public static PunchActionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Delegates to the four-argument form with the default component.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PunchActionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z, @Nullable Object obj) {
        // z is the attach-to-parent flag for viewGroup, and obj is the component handed to the
        // created binding.
        return (PunchActionBinding) ViewDataBinding.inflateInternal(layoutInflater, LayoutIds.o0, viewGroup, z, obj);
    }
}
