/*
 * Holds typed references to the views of the table chat row, along with the tableTitle value, and
 * offers static inflate and bind entry points. Each overload without a component argument passes
 * DataBindingUtil's default component to its deprecated twin. That twin calls inflateInternal with
 * R.layout.chatrow_table, and bind works the same way on an existing view. The concrete subclass
 * fills the fields through the constructor and implements setTableTitle, whose stored value
 * getTableTitle returns.
 */
package com.welnolor.mobilechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public abstract class ChatrowTableBinding extends ViewDataBinding {

    @NonNull
    public final TextView content;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final View imageView0;
    @NonNull
    public final View imageView001;
    /**
     * Set from the subclass constructor, which passes null when the include view is not found.
     */
    @NonNull
    public final InlineFeedbackBinding inlineInclude;
    @NonNull
    public final TableLayout table;
    @NonNull
    public final FrameLayout tableFramelayout;
    @NonNull
    public final ConstraintLayout titleContainer;
    /**
     * Last value given to setTableTitle; the subclass reads it when it rebinds.
     */
    protected String mTableTitle;

    protected ChatrowTableBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView content
        , ImageView imageView
        , View imageView0
        , View imageView001
        , InlineFeedbackBinding inlineInclude
        , TableLayout table
        , FrameLayout tableFramelayout
        , ConstraintLayout titleContainer
    ) {
        // _localFieldCount is the number of observable fields the subclass watches; the table row
        // passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.imageView = imageView;
        this.imageView0 = imageView0;
        this.imageView001 = imageView001;
        this.inlineInclude = inlineInclude;
        this.table = table;
        this.tableFramelayout = tableFramelayout;
        this.titleContainer = titleContainer;
    }

    public abstract void setTableTitle(@Nullable String tableTitle);
    @Nullable
    public String getTableTitle() {
        return mTableTitle;
    }

    @NonNull
    public static ChatrowTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChatrowTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_table, root, attachToRoot, component);
    }

    @NonNull
    public static ChatrowTableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ChatrowTableBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.chatrow_table, null, false, component);
    }

    public static ChatrowTableBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ChatrowTableBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up or creates the binding for this view under the chatrow_table layout id, then
        // narrows it to this type.
        return (ChatrowTableBinding)bind(component, view, R.layout.chatrow_table);
    }
}
