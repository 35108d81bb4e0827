/*
 * Binds the banner card's seven variables to its views with a single dirty bit. Each setter stores
 * its value and calls changed, which sets the bit and asks for a rebind. executeBindings clears
 * the bit and writes every stored value to the views, so several setters in a row end in one pass
 * that redraws all views. sViewsWithIds gives each view id its slot in the array that mapBindings
 * fills, and slot 0 is the root.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.galratra.android.R;

public class BannerCardBindingImpl extends BannerCardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.titleText, 3);
        sViewsWithIds.put(R.id.messageText, 4);
        sViewsWithIds.put(R.id.actionText, 5);
        sViewsWithIds.put(R.id.closeText, 6);
    }

    public BannerCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0 and the six views at 1 to 6, in the order of sViewsWithIds.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private BannerCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CardView) bindings[1], (ImageView) bindings[2], (TextView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding pending, so the first pass runs even if no setter is ever called.
        invalidateAll();
    }

    private long dirtyFlags = 0x1L;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * OR-ing leaves the bit set when a pass is already pending, and one bit stands for all
     * variables.
     */
    private void changed() {
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setTitle(@Nullable String title) {
        mTitle = title;
        changed();
    }

    @Override
    public void setMessage(@Nullable String message) {
        mMessage = message;
        changed();
    }

    @Override
    public void setCloseText(@Nullable String closeText) {
        mCloseText = closeText;
        changed();
    }

    @Override
    public void setIsCloseable(boolean isCloseable) {
        mIsCloseable = isCloseable;
        changed();
    }

    @Override
    public void setShowAction(boolean showAction) {
        mShowAction = showAction;
        changed();
    }

    @Override
    public void setOnCloseClick(@Nullable View.OnClickListener onCloseClick) {
        mOnCloseClick = onCloseClick;
        changed();
    }

    @Override
    public void setOnActionClick(@Nullable View.OnClickListener onActionClick) {
        mOnActionClick = onActionClick;
        changed();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is set by id; only the typed setters above change the fields.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The bit is cleared before the views are written, so a setter called during this pass
            // marks it pending again.
            dirtyFlags = 0;
        }
        titleText.setText(mTitle);
        messageText.setText(mMessage);
        // Null or an empty string hides the message, while the title is shown whatever it holds.
        messageText.setVisibility(mMessage == null || mMessage.isEmpty() ? View.GONE : View.VISIBLE);
        closeText.setText(mCloseText);
        closeText.setVisibility(mIsCloseable ? View.VISIBLE : View.GONE);
        closeText.setOnClickListener(mOnCloseClick);
        // Only the action link's visibility and listener are bound; its text is not set here.
        actionText.setVisibility(mShowAction ? View.VISIBLE : View.GONE);
        actionText.setOnClickListener(mOnActionClick);
    }
}
