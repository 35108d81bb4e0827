/*
 * Binds a chat message row to three variables: a link movement method, a formatted spannable and a
 * message model. The row has a text view, an avatar image and a root container. Each setter stores
 * its value, sets one bit in a shared dirty mask while holding the object lock, and asks for a
 * rebind. executeBindings later copies and clears that mask, then updates only the views whose
 * inputs changed. The constructor finds the views, clears their binding tags and marks everything
 * dirty, so the first pass applies every value.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.BR;

public class ChatmessagelayoutBindingImpl extends ChatmessagelayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no views found only by id. All three views are found
        // through binding tags, so both lookup tables stay null.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ChatmessagelayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills a three-slot array in the order the private
        // constructor's casts expect: slot 1 the text view, slot 2 the avatar image, slot 0 the
        // root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ChatmessagelayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (com.welnolor.mobilechat.ui.ChatIconImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Once the views are mapped, their binding tags are cleared so the tags no longer hold
        // layout-internal values.
        this.content.setTag(null);
        this.imageView.setTag(null);
        this.messageMarginContainer.setTag(null);
        // Ties this binding to the root view so it can be looked up again from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone means "everything changed". Every mask tested in executeBindings
                // includes it, so the next pass reapplies all three views.
                mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending work, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // An unknown id leaves the binding untouched and returns false, so the caller can tell
        // that the variable does not belong to this layout.
        boolean variableSet = true;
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
        // The value is stored before the dirty bit is set, so the bit never signals a change whose
        // value is not yet in place.
        this.mLinkMovementMethod = LinkMovementMethod;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies registered property callbacks. requestRebind then schedules executeBindings
        // instead of updating the views here.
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
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so no field change ever
        // leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask in one locked step keeps setter calls made during this pass
        // from being lost. Such a call sets a fresh bit and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.method.LinkMovementMethod linkMovementMethod = mLinkMovementMethod;
        boolean messageShowAvatar = false;
        android.text.Spannable formattedResponse = mFormattedResponse;
        com.welnolor.mobilechat.models.ADPChatMessage message = mMessage;
        int messageImageViewVISIBLEViewGONE = 0;

        // 0xc is message (0x4) plus invalidateAll (0x8). For example, after only
        // setFormattedResponse the mask is 0x2, 0x2 & 0xc is 0, and the avatar's visibility is
        // left unchanged.
        if ((dirtyFlags & 0xcL) != 0) {



                // With a null message, showAvatar stays false, so the avatar is set to GONE.
                if (message != null) {
                    // read message.showAvatar
                    messageShowAvatar = message.getShowAvatar();
                }
            if((dirtyFlags & 0xcL) != 0) {
                if(messageShowAvatar) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read message.showAvatar ? View.VISIBLE : View.GONE
                messageImageViewVISIBLEViewGONE = ((messageShowAvatar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0xa covers formattedResponse (0x2) and invalidateAll (0x8). A null spannable is passed
        // through to setTextIfChanged as is.
        if ((dirtyFlags & 0xaL) != 0) {

            ui.binding.TextViewBindings.setTextIfChanged(this.content, formattedResponse);
        }
        // 0x9 covers linkMovementMethod (0x1) and invalidateAll (0x8), so the movement method is
        // reapplied only when that variable changed or everything was invalidated.
        if ((dirtyFlags & 0x9L) != 0) {

            com.welnolor.mobilechat.adapters.BindingAdapters.setLinkMovementMethod(this.content, linkMovementMethod);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.imageView.setVisibility(messageImageViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): linkMovementMethod
        flag 1 (0x2L): formattedResponse
        flag 2 (0x4L): message
        flag 3 (0x8L): invalidateAll
        flag 4 (0x10L): message.showAvatar is false
        flag 5 (0x20L): message.showAvatar is true
    flag mapping end*/
}
