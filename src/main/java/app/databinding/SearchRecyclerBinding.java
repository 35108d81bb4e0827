/*
 * Keeps the RecyclerView and SearchView of one layout as final public fields, with static bind
 * methods that attach this binding type to a view that already exists.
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

public abstract class SearchRecyclerBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SearchView searchView;

    protected SearchRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, SearchView searchView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.searchView = searchView;
    }

    @NonNull
    public static SearchRecyclerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SearchRecyclerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Casts the ViewDataBinding that the library returns for this view and
        // LayoutIds.searchRecycler; the one-argument overload passes DataBindingUtil's default
        // component.
        return (SearchRecyclerBinding) ViewDataBinding.bind(bindingComponent, view, LayoutIds.searchRecycler);
    }
}
