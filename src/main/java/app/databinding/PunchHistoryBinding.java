package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract holder for the four history views. The constructor takes title, group, list and then
 * the empty-state text.
 */
public abstract class PunchHistoryBinding extends ViewDataBinding {
    @NonNull
    public final Group group;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView title;

    protected PunchHistoryBinding(Object obj, View view, int i, TextView textView, Group group2, RecyclerView recyclerView, TextView textView2) {
        super(obj, view, i);
        this.title = textView;
        this.group = group2;
        this.list = recyclerView;
        this.emptyText = textView2;
    }

}
