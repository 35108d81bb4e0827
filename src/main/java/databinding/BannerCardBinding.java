/*
 * Declares the banner card's views and the variables that fill them. The setters are abstract:
 * BannerCardBindingImpl stores each value and writes all of them to the views when it binds. The
 * m-prefixed fields hold the last value given to each setter, and stay null or false until one is
 * called. inflate inflates the banner_card layout through ViewDataBinding.inflateInternal and
 * casts the binding it returns, with root and attachToRoot meaning what they do for
 * LayoutInflater.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import resources.Layouts;

/**
 * Binding of the banner_card layout: a card with an icon, a title, a message, an action link and
 * a close link, shown or hidden by the isCloseable and showAction variables.
 */
public abstract class BannerCardBinding extends androidx.databinding.ViewDataBinding {

    @NonNull
    public final CardView card;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final TextView closeText;

    @Nullable
    protected String mTitle;
    @Nullable
    protected String mMessage;
    @Nullable
    protected String mCloseText;
    /**
     * Both flags are false until set, so the close and action links start hidden once bound.
     */
    protected boolean mIsCloseable;
    protected boolean mShowAction;
    @Nullable
    protected View.OnClickListener mOnCloseClick;
    @Nullable
    protected View.OnClickListener mOnActionClick;

    /**
     * The view arguments come from the subclass, which casts them out of the array that
     * mapBindings fills.
     */
    protected BannerCardBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView card,
            ImageView icon, TextView titleText, TextView messageText, TextView actionText, TextView closeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.icon = icon;
        this.titleText = titleText;
        this.messageText = messageText;
        this.actionText = actionText;
        this.closeText = closeText;
    }

    public abstract void setTitle(@Nullable String title);

    /**
     * Gives the last title set, not the text the view shows; the view only catches up on the next
     * bind.
     */
    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public abstract void setMessage(@Nullable String message);

    public abstract void setCloseText(@Nullable String closeText);

    public abstract void setIsCloseable(boolean isCloseable);

    public abstract void setShowAction(boolean showAction);

    public abstract void setOnCloseClick(@Nullable View.OnClickListener onCloseClick);

    public abstract void setOnActionClick(@Nullable View.OnClickListener onActionClick);

    @NonNull
    public static BannerCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return (BannerCardBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, Layouts.banner_card, root, attachToRoot, null);
    }
}
