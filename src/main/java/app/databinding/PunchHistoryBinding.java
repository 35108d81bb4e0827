package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract holder for the four history views. The constructor takes the log title, container and
 * list, then the edit button.
 */
public abstract class PunchHistoryBinding extends ViewDataBinding {
    @NonNull
    public final Group logContainer;

    @NonNull
    public final RecyclerView logList;

    @NonNull
    public final TextView editButton;

    @NonNull
    public final TextView logTitle;

    protected PunchHistoryBinding(Object obj, View view, int i, TextView textView, Group group2, RecyclerView recyclerView, TextView textView2) {
        super(obj, view, i);
        this.logTitle = textView;
        this.logContainer = group2;
        this.logList = recyclerView;
        this.editButton = textView2;
    }

}
