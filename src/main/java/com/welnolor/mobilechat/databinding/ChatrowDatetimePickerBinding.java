/*
 * Declares the views and variables of the chatrow_datetime_picker layout, and the static ways to
 * obtain a binding for it. inflate builds a new view tree from that layout, while bind attaches to
 * a tree already inflated from it. Both cast the ViewDataBinding result to this type. Subclasses
 * implement the abstract setters, which store into the protected m-fields that the getters return.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;

public abstract class ChatrowDatetimePickerBinding extends ViewDataBinding {

    // views
    @NonNull
    public final LinearLayout dateContainer;
    @NonNull
    public final DatePicker datePicker;
    @NonNull
    public final TextView datetimeDescr;
    @NonNull
    public final TextView datetimeTitle;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final View imageView0;
    @NonNull
    public final View imageView001;
    /**
     * Holds the nested binding for the included feedback layout rather than its raw View.
     */
    @NonNull
    public final InlineFeedbackBinding inlineInclude;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final TimePicker timePicker;
    @NonNull
    public final ConstraintLayout titleContainer;
    // variables
    protected View.OnClickListener mClickListener;
    /**
     * Written by subclass setters and read back by the getters below; each starts as null.
     */
    protected String mDescription;
    protected ADPChatMessage mMessage;
    /**
     * A Boolean rather than a boolean so it can be null; the subclass treats null as false when
     * choosing the date container's visibility.
     */
    protected Boolean mProcessedState;
    protected String mSubmitLabel;
    protected String mTitle;

    /**
     * Only stores the views the subclass has already looked up; _localFieldCount tells the base
     * class how many observable fields to track.
     */
    protected ChatrowDatetimePickerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout dateContainer
        , DatePicker datePicker
        , TextView datetimeDescr
        , TextView datetimeTitle
        , ImageView imageView
        , View imageView0
        , View imageView001
        , InlineFeedbackBinding inlineInclude
        , Button submitButton
        , TimePicker timePicker
        , ConstraintLayout titleContainer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateContainer = dateContainer;
        this.datePicker = datePicker;
        this.datetimeDescr = datetimeDescr;
        this.datetimeTitle = datetimeTitle;
        this.imageView = imageView;
        this.imageView0 = imageView0;
        this.imageView001 = imageView001;
        this.inlineInclude = inlineInclude;
        this.submitButton = submitButton;
        this.timePicker = timePicker;
        this.titleContainer = titleContainer;
    }

    @NonNull
    public static ChatrowDatetimePickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, using the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowDatetimePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The cast holds only if the binding created for chatrow_datetime_picker is a
        // ChatrowDatetimePickerBinding subclass.
        return (ChatrowDatetimePickerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_datetime_picker, null, false, bindingComponent);
    }

    @NonNull
    public static ChatrowDatetimePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With a parent given, the inflated root takes its layout params from it; attachToRoot
        // true also adds the root to that parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatrowDatetimePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ChatrowDatetimePickerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_datetime_picker, root, attachToRoot, bindingComponent);
    }

    public static ChatrowDatetimePickerBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from chatrow_datetime_picker, using the default
        // binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChatrowDatetimePickerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ChatrowDatetimePickerBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.chatrow_datetime_picker);
    }

    /**
     * Left to the subclass, which decides for each setter whether it marks the binding dirty and
     * schedules a rebind.
     */
    public abstract void setClickListener(@Nullable View.OnClickListener  clickListener);
    public abstract void setDescription(@Nullable String  description);
    public abstract void setMessage(@Nullable ADPChatMessage  message);
    public abstract void setProcessedState(@Nullable Boolean  processedState);
    public abstract void setSubmitLabel(@Nullable String  submitLabel);
    public abstract void setTitle(@Nullable String  title);
    /**
     * Each getter returns the last value a setter stored, or null if none has been stored yet.
     */
    @Nullable
    public View.OnClickListener getClickListener() {
        return mClickListener;
    }
    @Nullable
    public String getDescription() {
        return mDescription;
    }
    @Nullable
    public ADPChatMessage getMessage() {
        return mMessage;
    }
    @Nullable
    public Boolean getProcessedState() {
        return mProcessedState;
    }
    @Nullable
    public String getSubmitLabel() {
        return mSubmitLabel;
    }
    @Nullable
    public String getTitle() {
        return mTitle;
    }
}
