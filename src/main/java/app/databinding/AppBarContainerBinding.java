/*
 * Abstract base for a screen binding that holds an app bar, a fragment container and a nested
 * toolbar binding. The subclass resolves these from its inflated layout and passes them in, so the
 * fields stay fixed for the binding's life.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarContainerBinding extends ViewDataBinding {

    public final AppBarLayout appBar;
    public final FragmentContainerView fragmentContainer;
    /**
     * Null when the subclass finds no toolbar view to wrap.
     */
    public final IncludedToolbarBinding toolbar;

    protected AppBarContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppBarLayout appBar
        , FragmentContainerView fragmentContainer
        , IncludedToolbarBinding toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
    }
}
