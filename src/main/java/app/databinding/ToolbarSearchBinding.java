/*
 * Exposes the CustomToolbar, RecyclerView and SearchView of the toolbarSearch layout and declares
 * no variables. The static inflate methods inflate LayoutIds.toolbarSearch and cast the library's
 * binding to this type. The three-argument form uses the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.LayoutIds;
import com.galratra.android.toolbar.CustomToolbar;

public abstract class ToolbarSearchBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final CustomToolbar toolbar;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final SearchView searchView;

    /**
     * Views arrive in the order toolbar, list, searchView; the subclass takes them from slots 1, 3
     * and 2.
     */
    protected ToolbarSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CustomToolbar toolbar
        , RecyclerView list
        , SearchView searchView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.list = list;
        this.searchView = searchView;
    }

    @NonNull
    public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * component is passed unchanged to inflateInternal.
     */
    @NonNull
    public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ToolbarSearchBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater
            , LayoutIds.toolbarSearch
            , root
            , attachToRoot
            , component);
    }
}
