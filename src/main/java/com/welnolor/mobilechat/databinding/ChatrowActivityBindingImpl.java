/*
 * Concrete binding for the chat row activity layout that keeps a text view in step with a
 * formatted spannable and a link movement method. The setters for those two store the value, set a
 * dirty bit under the object lock and schedule a rebind. executeBindings takes and clears the
 * mask, then reapplies the text or the movement method depending on which bits are set. The
 * message variable is stored, but executeBindings reads only the other two. During construction
 * the included inline feedback view is wrapped in its own binding.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;

public class ChatrowActivityBindingImpl extends ChatrowActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The included feedback layout is found by its view id rather than by a tag, and is placed
        // in slot 2 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.inline_include, 2);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ChatrowActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Uses three slots: 0 is the root, 1 the text view, 2 the include's root view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ChatrowActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The include's root view is wrapped with InlineFeedbackBinding.bind. If that view is
        // missing, null is passed instead.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (bindings[2] != null) ? com.welnolor.mobilechat.databinding.InlineFeedbackBinding.bind((android.view.View) bindings[2]) : null
            );
        this.content.setTag(null);
        // The root is kept in a private field because the base class has no field for it. Its tag
        // is cleared, like the text view's.
        mboundView0 = (ConstraintLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidateAll bit, and both masks tested in executeBindings include
                // it.
                mDirtyFlags = 8L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // An unknown id returns false and changes nothing.
        if (BR.linkMovementMethod == variableId) {
            setLinkMovementMethod((android.text.method.LinkMovementMethod) variable);
        }
        else if (BR.formattedResponse == variableId) {
            setFormattedResponse((android.text.Spannable) variable);
        }
        else if (BR.message == variableId) {
            setMessage((com.welnolor.mobilechat.models.ADPChatMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLinkMovementMethod(@Nullable android.text.method.LinkMovementMethod LinkMovementMethod) {
        this.mLinkMovementMethod = LinkMovementMethod;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.linkMovementMethod);
        super.requestRebind();
    }
    @Override
    public void setFormattedResponse(@Nullable android.text.Spannable FormattedResponse) {
        this.mFormattedResponse = FormattedResponse;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.formattedResponse);
        super.requestRebind();
    }
    @Override
    public void setMessage(@Nullable com.welnolor.mobilechat.models.ADPChatMessage Message) {
        // Stores the reference for getMessage. executeBindings does not read it.
        this.mMessage = Message;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and reset in one locked step, so a setter called during this pass
        // schedules a fresh pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.method.LinkMovementMethod linkMovementMethod = mLinkMovementMethod;
        android.text.Spannable formattedResponse = mFormattedResponse;

        // For example, after only setLinkMovementMethod the mask is 0x1. Since 0x1 & 0xa is 0, the
        // text is skipped. Since 0x1 & 0x9 is nonzero, the movement method is reapplied.
        if ((dirtyFlags & 0xaL) != 0) {

            ui.binding.TextViewBindings.setTextIfChanged(this.content, formattedResponse);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            com.welnolor.mobilechat.adapters.BindingAdapters.setLinkMovementMethod(this.content, linkMovementMethod);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): linkMovementMethod
        flag 1 (0x2L): formattedResponse
        flag 2 (0x4L): message
        flag 3 (0x8L): invalidateAll
    flag mapping end*/
}
