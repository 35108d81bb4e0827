/*
 * Implements the selection-box list binding, in which only the title variable drives the views.
 * setSelectionListTitle stores the text, sets dirty bit 0x1 under the object lock and requests a
 * rebind; executeBindings then writes the text and shows or hides the title container. The
 * message, selection-list JSON and layout-type setters only store their values for the getters and
 * schedule nothing. mapBindings fills seven slots, locating the image views and the flexbox by id
 * and the root, title container and text view by binding tags.
 */
package com.welnolor.mobilechat.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;
import com.google.android.flexbox.FlexboxLayout;

import org.json.JSONObject;

import ui.binding.TextViewBindings;

public class ChatrowSelectionboxListBindingImpl extends ChatrowSelectionboxListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 0x1 means the title changed, 0x10 forces a full rebind, and 0x20 or 0x40 records
     * whether the title was non-empty or empty.
     */
    private long mDirtyFlags;
    /**
     * Root container, kept so its tag can be cleared; no value is bound to it.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These four views are found by id and carry no expressions, so their tags are not cleared
        // below.
        sViewsWithIds.put(R.id.imageView0, 3);
        sViewsWithIds.put(R.id.imageView001, 4);
        sViewsWithIds.put(R.id.imageView, 5);
        sViewsWithIds.put(R.id.selflexbox, 6);
    }

    public ChatrowSelectionboxListBindingImpl(@Nullable final DataBindingComponent component, @NonNull final View root) {
        // Slots 0 to 2 hold the root, the title container and the title text; slots 3 to 6 hold
        // the id-mapped views.
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, ChatrowSelectionboxListBindingImpl.sIncludes, ChatrowSelectionboxListBindingImpl.sViewsWithIds));
    }

    private ChatrowSelectionboxListBindingImpl(final DataBindingComponent component, final View root, final Object[] array) {
        super(component, root, 0, (TextView)array[2], (ImageView)array[5], (View)array[3], (View)array[4], (FlexboxLayout)array[6], (ConstraintLayout)array[1]);
        // Overwritten by invalidateAll below, which sets only the full-rebind bit 0x10.
        this.mDirtyFlags = -1L;
        this.content.setTag((Object)null);
        (this.mboundView0 = (ConstraintLayout)array[0]).setTag((Object)null);
        this.titleContainer.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the bits under the lock; a later setter sets its bit again and
        // triggers another pass.
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final String mSelectionListTitle = this.mSelectionListTitle;
        // 17 is 0x11, the title bit plus the full-rebind bit.
        final long titleMask = 17L;
        int titleVisibility = 0;
        if ((mDirtyFlags & 0x11L) != 0x0L) {
            // TextUtils.isEmpty is true for both null and a zero-length string, so either one
            // hides the container.
            final boolean empty = TextUtils.isEmpty((CharSequence)mSelectionListTitle);
            if ((mDirtyFlags & 0x11L) != 0x0L) {
                if (empty) {
                    mDirtyFlags |= 64L;
                }
                else {
                    mDirtyFlags |= 32L;
                }
            }
            if (empty) {
                // 8 is View.GONE, so an empty title takes no space; otherwise the visibility stays
                // 0 (VISIBLE). Example: a null title gives GONE, while "Choose one" gives VISIBLE
                // with that text.
                titleVisibility = 8;
            }
        }
        if ((titleMask & mDirtyFlags) != 0x0L) {
            // Text and visibility are set together, so a title cleared to null hides the container
            // in the same pass.
            TextViewBindings.setTextIfChanged(this.content, (CharSequence)mSelectionListTitle);
            this.titleContainer.setVisibility(titleVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the pending bits with 0x10, which the title condition includes, so the next
            // pass rewrites both the title and its visibility.
            this.mDirtyFlags = 16L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are watched, so field changes never cause a rebind.
        return false;
    }

    @Override
    public void setMessage(@Nullable final ADPChatMessage mMessage) {
        // Stored only, with no dirty bit, notify or rebind; executeBindings never reads this
        // value.
        this.mMessage = mMessage;
    }

    @Override
    public void setSelectionListJson(@Nullable final JSONObject mSelectionListJson) {
        this.mSelectionListJson = mSelectionListJson;
    }

    @Override
    public void setSelectionListLayoutType(@Nullable final String mSelectionListLayoutType) {
        this.mSelectionListLayoutType = mSelectionListLayoutType;
    }

    @Override
    public void setSelectionListTitle(@Nullable final String mSelectionListTitle) {
        // Unlike the other three setters, this one also marks the title dirty, notifies listeners
        // of the BR property and requests a rebind.
        this.mSelectionListTitle = mSelectionListTitle;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.selectionListTitle);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Routes a value by its BR id to the matching setter; the cast throws on a value of
        // another type, and false is returned for ids not handled here.
        if (BR.selectionListTitle == variableId) {
            this.setSelectionListTitle((String)variable);
        }
        else if (BR.selectionListLayoutType == variableId) {
            this.setSelectionListLayoutType((String)variable);
        }
        else if (BR.message == variableId) {
            this.setMessage((ADPChatMessage)variable);
        }
        else {
            if (BR.selectionListJson != variableId) {
                return false;
            }
            this.setSelectionListJson((JSONObject)variable);
        }
        return true;
    }
}
