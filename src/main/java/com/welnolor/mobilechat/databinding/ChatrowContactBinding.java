/*
 * Abstract binding for a contact card chat row. It exposes the card's views: name, title and
 * company; two address lines; email and phone rows with icons and separators; an address-book row;
 * an avatar image; guides, a barrier and a divider; and the included inline feedback. It also
 * holds five bindable variables: avatar data as a string, contact card view data, and three click
 * listeners for adding to contacts, email and phone. The getters return the protected fields
 * directly. The setters are abstract so a subclass can record changes and schedule rebinding. All
 * inflate and bind overloads resolve to the contact chat row layout resource.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ContactCardViewData;

public abstract class ChatrowContactBinding extends ViewDataBinding {

    /**
     * Each backing field stays null until its setter runs, so every getter may return null.
     */
    @Nullable
    protected String mAvatarData;
    @Nullable
    protected ContactCardViewData mContactCardViewData;
    @Nullable
    protected View.OnClickListener mAddToContactsClickListener;
    @Nullable
    protected View.OnClickListener mEmailClickListener;
    @Nullable
    protected View.OnClickListener mPhoneClickListener;

    /**
     * The parameters follow the alphabetical order of the field names, so a subclass must pass
     * views in exactly this order. Several parameters share a type (TextView, ImageView, Group,
     * Guideline), so swapping two of them would still compile but store the wrong view.
     */
    protected ChatrowContactBinding(Object _bindingComponent, View _root, int _localFieldCount
            , TextView addressBook, Group addressBookGroup, ImageView addressBookIcon
            , TextView addressBookSeparator, TextView addressLine1, TextView addressLine2
            , Barrier barrier1, TextView company, ConstraintLayout contactCardContainer
            , View divider, Guideline dividerGuide, TextView email, Group emailGroup
            , ImageView emailIcon, TextView emailSeparator, ImageView image
            , InlineFeedbackBinding inlineInclude, TextView name, TextView phone
            , Group phoneGroup, ImageView phoneIcon, TextView phoneSeparator
            , Guideline textGuide, TextView title) {
        // The base constructor runs first. The final view fields are then assigned one by one from
        // the matching parameters.
        super(_bindingComponent, _root, _localFieldCount);
        this.addressBook = addressBook;
        this.addressBookGroup = addressBookGroup;
        this.addressBookIcon = addressBookIcon;
        this.addressBookSeparator = addressBookSeparator;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.barrier1 = barrier1;
        this.company = company;
        this.contactCardContainer = contactCardContainer;
        this.divider = divider;
        this.dividerGuide = dividerGuide;
        this.email = email;
        this.emailGroup = emailGroup;
        this.emailIcon = emailIcon;
        this.emailSeparator = emailSeparator;
        this.image = image;
        this.inlineInclude = inlineInclude;
        this.name = name;
        this.phone = phone;
        this.phoneGroup = phoneGroup;
        this.phoneIcon = phoneIcon;
        this.phoneSeparator = phoneSeparator;
        this.textGuide = textGuide;
        this.title = title;
    }
    public abstract void setAvatarData(@Nullable String avatarData);
    @Nullable
    public String getAvatarData() {
        return mAvatarData;
    }
    public abstract void setContactCardViewData(@Nullable ContactCardViewData contactCardViewData);
    @Nullable
    public ContactCardViewData getContactCardViewData() {
        return mContactCardViewData;
    }
    /**
     * Keeping three separate listeners lets the add-to-contacts, email and phone actions be set or
     * cleared independently. Each getter returns the listener last set, or null.
     */
    public abstract void setAddToContactsClickListener(@Nullable View.OnClickListener addToContactsClickListener);
    @Nullable
    public View.OnClickListener getAddToContactsClickListener() {
        return mAddToContactsClickListener;
    }
    public abstract void setEmailClickListener(@Nullable View.OnClickListener emailClickListener);
    @Nullable
    public View.OnClickListener getEmailClickListener() {
        return mEmailClickListener;
    }
    public abstract void setPhoneClickListener(@Nullable View.OnClickListener phoneClickListener);
    @Nullable
    public View.OnClickListener getPhoneClickListener() {
        return mPhoneClickListener;
    }
    @NonNull
    public final TextView addressBook;
    /**
     * A ConstraintLayout Group applies its visibility to all the views it references. Hiding one
     * of these groups hides every view in it together.
     */
    @NonNull
    public final Group addressBookGroup;
    @NonNull
    public final ImageView addressBookIcon;
    @NonNull
    public final TextView addressBookSeparator;
    @NonNull
    public final TextView addressLine1;
    @NonNull
    public final TextView addressLine2;
    /**
     * A Barrier positions itself at the outer edge of the views it references, so other views can
     * be placed past the largest of them.
     */
    @NonNull
    public final Barrier barrier1;
    @NonNull
    public final TextView company;
    @NonNull
    public final ConstraintLayout contactCardContainer;
    @NonNull
    public final View divider;
    /**
     * Guidelines are invisible layout anchors, not content views.
     */
    @NonNull
    public final Guideline dividerGuide;
    @NonNull
    public final TextView email;
    @NonNull
    public final Group emailGroup;
    @NonNull
    public final ImageView emailIcon;
    @NonNull
    public final TextView emailSeparator;
    @NonNull
    public final ImageView image;
    /**
     * This is a binding for the included layout, not a plain view. Its own views are reached
     * through it.
     */
    @NonNull
    public final InlineFeedbackBinding inlineInclude;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView phone;
    @NonNull
    public final Group phoneGroup;
    @NonNull
    public final ImageView phoneIcon;
    @NonNull
    public final TextView phoneSeparator;
    @NonNull
    public final Guideline textGuide;
    @NonNull
    public final TextView title;
    /**
     * Uses the default binding component. When attachToRoot is true, the inflated card is added to
     * root.
     */
    @NonNull
    public static ChatrowContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatrowContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_contact, null, false, component);
    }

    @Deprecated
    @NonNull
    public static ChatrowContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_contact, root, attachToRoot, component);
    }

    /**
     * Binds a view that is already inflated. The view must come from the contact chat row layout.
     */
    @NonNull
    public static ChatrowContactBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the component through unchanged and names the contact layout resource.
     */
    @Deprecated
    @NonNull
    public static ChatrowContactBinding bind(@NonNull View view, @Nullable Object component) {
        return ViewDataBinding.bind(component, view, R.layout.chatrow_contact);
    }

}
