/*
 * Abstract binding for a layout with three text views, a button, a progress bar and three lists,
 * plus a BusinessStructuresViewModel variable that a subclass sets through setBusinessStructure.
 * The protected constructor stores the views in the order the subclass passes them. The static
 * inflate methods create the binding from layout id LayoutIds.w through inflateInternal, and the
 * shorter overload supplies the default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.LayoutIds;
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel;

public abstract class PunchBusinessStructureBinding extends ViewDataBinding {
    @NonNull
    public final Button actionButton;

    @NonNull
    public final LinearLayout container;

    /**
     * Not passed through the constructor, so it stays null until a value is set.
     */
    protected BusinessStructuresViewModel mBusinessStructure;

    @NonNull
    public final TextView status;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    @NonNull
    public final RecyclerView historyList;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final RecyclerView summaryList;

    public abstract void setBusinessStructure(@Nullable BusinessStructuresViewModel businessStructuresViewModel);

    /**
     * The three RecyclerViews arrive as list, historyList, summaryList and the three TextViews as
     * title, subtitle, status. Swapping arguments of the same type still compiles but wires the
     * wrong views.
     */
    protected PunchBusinessStructureBinding(Object obj, View view, int i, Button button, LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3, ProgressBar progressBar, RecyclerView recyclerView, RecyclerView recyclerView2, RecyclerView recyclerView3) {
        super(obj, view, i);
        this.actionButton = button;
        this.container = linearLayout;
        this.title = textView;
        this.subtitle = textView2;
        this.status = textView3;
        this.progress = progressBar;
        this.list = recyclerView;
        this.historyList = recyclerView2;
        this.summaryList = recyclerView3;
    }

    @NonNull
    public static PunchBusinessStructureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        // Delegates with the default component.
        return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PunchBusinessStructureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent, @Nullable Object component) {
        // container is the optional parent, and attachToParent says whether the inflated root is
        // added to it.
        return (PunchBusinessStructureBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.w, container, attachToParent, component);
    }
}
