/*
 * Exposes seven views of the notificationHeader layout: a divider, an empty-state group, a
 * guideline, a list and three texts. It also holds the state the subclass binds to them: two click
 * listeners and the booleans expanded, selected, hidden and highlighted. Four setters are abstract
 * so the subclass can mark them dirty, and the getters read the protected fields directly. The
 * static inflate methods inflate LayoutIds.notificationHeader and cast the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.LayoutIds;

public abstract class NotificationHeaderBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final View divider;
    @NonNull
    public final Group emptyGroup;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final RecyclerView list2;
    @NonNull
    public final TextView markAllReadText;
    @NonNull
    public final TextView deleteAllText;
    @NonNull
    public final TextView emptyText;
    /**
     * The subclass attaches this to markAllReadText on a rebind; null clears the click listener.
     */
    @Nullable
    protected View.OnClickListener markAllReadClickListener;
    /**
     * In the subclass, expanded chooses between showing the list and showing the empty text, and
     * sets the deleteAll text colour.
     */
    protected boolean expanded;
    /**
     * selected and hidden have no getters or abstract setters here; the subclass only stores them.
     */
    protected boolean selected;
    protected boolean hidden;
    @Nullable
    protected View.OnClickListener deleteAllClickListener;
    /**
     * Chooses the markAllRead text colour in the subclass.
     */
    protected boolean highlighted;

    protected NotificationHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View divider
        , Group emptyGroup
        , Guideline guideline
        , RecyclerView list2
        , TextView markAllReadText
        , TextView deleteAllText
        , TextView emptyText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.emptyGroup = emptyGroup;
        this.guideline = guideline;
        this.list2 = list2;
        this.markAllReadText = markAllReadText;
        this.deleteAllText = deleteAllText;
        this.emptyText = emptyText;
    }

    /**
     * These four values affect views, so their setters are abstract and each change can mark the
     * views that depend on it.
     */
    public abstract void setMarkAllReadClickListener(@Nullable View.OnClickListener MarkAllReadClickListener);

    public abstract void setExpanded(boolean Expanded);

    public abstract void setDeleteAllClickListener(@Nullable View.OnClickListener DeleteAllClickListener);

    public abstract void setHighlighted(boolean Highlighted);

    @Nullable
    public View.OnClickListener getMarkAllReadClickListener() {
        return markAllReadClickListener;
    }

    /**
     * Returns the stored field, which the subclass's setter writes before requesting any rebind.
     */
    public boolean getExpanded() {
        return expanded;
    }

    @Nullable
    public View.OnClickListener getDeleteAllClickListener() {
        return deleteAllClickListener;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    @NonNull
    public static NotificationHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * component is passed through unchanged; the cast requires the layout's binding to be this
     * type.
     */
    @NonNull
    public static NotificationHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (NotificationHeaderBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater
            , LayoutIds.notificationHeader
            , root
            , attachToRoot
            , component);
    }
}
