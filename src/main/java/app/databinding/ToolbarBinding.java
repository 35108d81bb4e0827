/*
 * The binding base of the fragment_offline_work_type_selection layout: a RecyclerView and a
 * SearchView, handed in by a subclass. bind attaches a binding to a view that has already been
 * inflated. The one-argument form uses DataBindingUtil's default component, and the two-argument
 * form passes the component on to ViewDataBinding.bind with this layout's id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.LayoutIds;

/**
 * Base binding of the work-type selection screen: the list of work types and its search field.
 */
public abstract class ToolbarBinding extends ViewDataBinding {
    /**
     * Set once by the subclass from its mapped bindings, like searchView.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SearchView searchView;

    protected ToolbarBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView recyclerView, SearchView searchView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.searchView = searchView;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View view) {
        // Delegates with the default component, so both forms end in the same lookup.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ToolbarBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id selects the binding class, and the result is cast to this base type.
        return (ToolbarBinding) ViewDataBinding.bind(bindingComponent, view, LayoutIds.fragment_offline_work_type_selection);
    }
}
