/*
 * Exposes the single ImageView of the image layout. The static inflate methods inflate
 * LayoutIds.image and cast the returned binding to this type, and the three-argument form supplies
 * the library's default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratra.android.LayoutIds;

public abstract class ImageBinding extends androidx.databinding.ViewDataBinding {

    // views
    @NonNull
    public final ImageView icon;

    protected ImageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
    }

    @NonNull
    public static ImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast succeeds only when the binding created for LayoutIds.image is an ImageBinding.
     */
    @NonNull
    public static ImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ImageBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater
            , LayoutIds.image
            , root
            , attachToRoot
            , component);
    }
}
