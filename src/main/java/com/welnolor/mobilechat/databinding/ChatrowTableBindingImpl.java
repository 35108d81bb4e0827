/*
 * Binds the single tableTitle value to the title views of a table chat row. setTableTitle stores
 * the string, sets bit 0x1 and requests a rebind, while invalidateAll sets 0x2 instead.
 * executeBindings acts when either bit is present: it writes the title into content and hides
 * titleContainer when the title is null or empty. The table, its frame and the avatar views are
 * only looked up here and are never written by a bind.
 */
package com.welnolor.mobilechat.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;

public class ChatrowTableBindingImpl extends ChatrowTableBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 8 come from these ids; slots 0 to 2 come from tagged views in the layout.
        sViewsWithIds.put(R.id.inline_include, 3);
        sViewsWithIds.put(R.id.imageView0, 4);
        sViewsWithIds.put(R.id.imageView001, 5);
        sViewsWithIds.put(R.id.imageView, 6);
        sViewsWithIds.put(R.id.table_framelayout, 7);
        sViewsWithIds.put(R.id.table, 8);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ChatrowTableBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, matching the highest index 8 read in the private constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ChatrowTableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ImageView) bindings[6]
            , (View) bindings[4]
            , (View) bindings[5]
            , bindings[3] != null ? InlineFeedbackBinding.bind((View) bindings[3]) : null
            , (TableLayout) bindings[8]
            , (FrameLayout) bindings[7]
            , (ConstraintLayout) bindings[1]
            );
        // These three views were found by tag rather than by id, so their tags are cleared once
        // the lookup is done.
        this.content.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidate bit; mask 0x3 in executeBindings covers it together
                // with the title bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false; a non-String value for tableTitle throws ClassCastException
        // at the cast.
        if (BR.tableTitle == variableId) {
            setTableTitle((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTableTitle(@Nullable String TableTitle) {
        this.mTableTitle = TableTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.tableTitle);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means a title set during this pass
            // causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tableTitle = mTableTitle;
        int titleContainerIsEmptyViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                    // Example: null or "" gives GONE, and "Totals" gives VISIBLE. The 0x8 and 0x4
                    // bits added to the local copy are not read again.
                    boolean titleContainerIsEmpty = TextUtils.isEmpty(tableTitle);
            if((dirtyFlags & 0x3L) != 0) {
                if(titleContainerIsEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                    titleContainerIsEmptyViewGONEViewVISIBLE = titleContainerIsEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The text is written even when the container is hidden, so content never keeps an
            // older title.
            TextViewBindingAdapter.setText(this.content, tableTitle);
            this.titleContainer.setVisibility(titleContainerIsEmptyViewGONEViewVISIBLE);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
