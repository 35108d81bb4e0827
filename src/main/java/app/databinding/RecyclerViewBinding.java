/*
 * Exposes the single RecyclerView of the recyclerView layout as list3. The static inflate methods
 * inflate LayoutIds.recyclerView, optionally with a binding component from the caller, and cast
 * the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galratra.android.LayoutIds;

public abstract class RecyclerViewBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final RecyclerView list3;

    protected RecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView list3
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list3 = list3;
    }

    @NonNull
    public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The three-argument form above passes the library's default component here.
     */
    @NonNull
    public static RecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (RecyclerViewBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater
            , LayoutIds.recyclerView
            , root
            , attachToRoot
            , component);
    }
}
