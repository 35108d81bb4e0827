/*
 * Concrete binding for the buttonImageText layout. It maps the layout's views into a five-slot
 * array, hands them to the base class and tracks pending work in one dirtyFlags word guarded by
 * synchronized(this). setVariable routes variable id 65 to setText, which only stores the string.
 * executeBindings clears the flags without touching any view, so the views keep whatever the
 * layout itself set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galratra.android.ViewIds;

public class ButtonImageTextBindingImpl extends ButtonImageTextBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root,
        // so the four views with ids take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.buttonImageTextIcon, 1);
        sViewsWithIds.put(ViewIds.buttonImageTextSubtitle, 2);
        sViewsWithIds.put(ViewIds.buttonImageTextTitle, 3);
        sViewsWithIds.put(ViewIds.buttonImageTextButton, 4);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * 5 is the slot count: the root plus the four views in sViewsWithIds.
     */
    public ButtonImageTextBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ButtonImageTextBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow sViewsWithIds: 4 is the button, 1 the icon, 3 the title and 2 the subtitle.
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings may have used to find the root, leaving it free.
        this.rootLayout.setTag(null);
        // Lets the binding be looked up later from its root view.
        setRootTag(root);
        // Replaces the all-ones initial value of dirtyFlags with 0x2 and requests the first
        // rebind.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed; the lock is the same one taken when the
            // flags are written and cleared.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids other than 65 return false, telling the caller this binding has no such variable.
        if (65 == variableId) {
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setText(@Nullable String Text) {
        // Stores only: no flag is set and no rebind is requested.
        this.text = Text;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock is all this pass does, and afterwards hasPendingBindings
            // reports false.
            dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

}
