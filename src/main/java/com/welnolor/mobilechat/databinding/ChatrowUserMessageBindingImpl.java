/*
 * Binds one chat message to a row whose root is a LinearLayout. The message body and formatted
 * timestamp go into two TextViews, and an included view, when present, is wrapped in an
 * InlineFeedbackBinding. setMessage and invalidateAll each set a bit in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the object lock and rewrites
 * both texts if either bit was set.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;

import ui.binding.TextViewBindings;

public class ChatrowUserMessageBindingImpl extends ChatrowUserMessageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    private long mDirtyFlags;
    @NonNull
    private final LinearLayout mboundView0;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 3 is the one view located by id; slots 0 to 2 hold the root and the two TextViews.
        sViewsWithIds.put(R.id.inline_include, 3);
    }


    public ChatrowUserMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the row once and fills a four-slot array, so every index used below
        // must be below 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChatrowUserMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , bindings[3] != null ? InlineFeedbackBinding.bind((View) bindings[3]) : null
            );
        // Starts with every bit set; invalidateAll below then replaces this with the single
        // full-invalidation bit.
        this.mDirtyFlags = -1;
        // Clearing these tags drops the markers used to locate the views; setRootTag then ties the
        // root view to this binding.
        this.content.setTag(null);
        this.dateTime.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues a first full pass so both TextViews are written even before any message is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-invalidation bit; plain assignment, not OR, discards any other
                // pending bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether a message change or a full invalidation, means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.message is the only id handled here; any other id returns false so the caller knows
        // the variable was not taken.
        if (BR.message == variableId) {
            setMessage((ADPChatMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable ADPChatMessage Message) {
        this.mMessage = Message;
        synchronized(this) {
            // Bit 0x1 marks the message as changed; the TextViews are not touched until the
            // requested rebind runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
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
            // Snapshot and clear happen together under the lock, so a setMessage arriving mid-pass
            // sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageFormattedTimestamp = null;
        java.lang.String messageBody = null;
        com.welnolor.mobilechat.models.ADPChatMessage message = mMessage;

        // 0x3 covers the message bit and the full-invalidation bit; after construction the flags
        // are 0x2, so the message is still read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null message both strings stay null, and null is what the two TextViews
                // are handed.
                if (message != null) {
                    // read message.formattedTimestamp
                    messageFormattedTimestamp = message.getFormattedTimestamp();
                    // read message.body
                    messageBody = message.getBody();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindings.setTextIfChanged(this.content, messageBody);
            TextViewBindings.setTextIfChanged(this.dateTime, messageFormattedTimestamp);
        }
    }
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): null
    flag mapping end*/
}
