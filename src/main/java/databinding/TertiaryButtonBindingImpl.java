/*
 * Applies both setters straight to the views instead of storing them for a pass, so nothing is
 * ever pending and executeBindings has nothing to do. The label is the view with id label, held in
 * slot 1 of the two-slot array that mapBindings fills.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galratra.android.R;

public class TertiaryButtonBindingImpl extends TertiaryButtonBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label, 1);
    }

    public TertiaryButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TertiaryButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setButtonText(@Nullable String buttonText) {
        // The text shows at once, even before the first pass. Nothing keeps the value, so a later
        // invalidateAll does not rewrite it.
        buttonLabel.setText(buttonText);
    }

    @Override
    public void setShowButton(boolean showButton) {
        // GONE rather than INVISIBLE, so a hidden button takes no room in its parent's layout.
        getRoot().setVisibility(showButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
