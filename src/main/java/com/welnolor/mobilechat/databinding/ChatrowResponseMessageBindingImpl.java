/*
 * Implements the response-row binding. mapBindings collects the layout's views into a seven-slot
 * array. Each setter stores its variable, sets one dirty bit under the object lock and requests a
 * rebind; executeBindings later takes and clears those bits and pushes only the affected values
 * into the views. The content view shows the formatted response with its link handling, and four
 * image views take their visibility from two inputs: the message's showAvatar value and the
 * showInitials flag. setVariable routes values by BR id to the same setters, so both entry points
 * leave identical dirty state.
 */
package com.welnolor.mobilechat.databinding;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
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
import com.welnolor.mobilechat.adapters.BindingAdapters;
import com.welnolor.mobilechat.models.ADPChatMessage;

import ui.binding.TextViewBindings;

public class ChatrowResponseMessageBindingImpl extends ChatrowResponseMessageBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the inline_include view id to array slot 6, so mapBindings finds the included layout by
     * id rather than by a binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Pending-change bits; setters and executeBindings both lock on this, so a change made while a
     * rebind runs is kept for the next pass instead of being lost.
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.inline_include, 6);
    }

    public ChatrowResponseMessageBindingImpl(@Nullable final DataBindingComponent component, @NonNull final View root) {
        // Seven slots: 0 is the root container, 1 to 5 are the tagged views, and 6 is the included
        // layout.
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, ChatrowResponseMessageBindingImpl.sIncludes, ChatrowResponseMessageBindingImpl.sViewsWithIds));
    }

    private ChatrowResponseMessageBindingImpl(final DataBindingComponent component, final View root, final Object[] array) {
        // Casts each slot to its view type; the included layout at slot 6 is wrapped in its own
        // InlineFeedbackBinding when present.
        super(component, root, 0, (TextView)array[2], (ImageView)array[4], (View)array[1], (View)array[3], (ImageView)array[5], (array[6] != null) ? InlineFeedbackBinding.bind((View)array[6]) : null, (ConstraintLayout)array[0]);
        // Starts with every bit set; invalidateAll below replaces this with the single full-rebind
        // bit 0x40.
        this.mDirtyFlags = -1L;
        // Clears the tags mapBindings used to locate the bound views, now that those views sit in
        // the fields.
        this.content.setTag((Object)null);
        this.imageView.setTag((Object)null);
        this.imageView0.setTag((Object)null);
        this.imageView001.setTag((Object)null);
        this.imageView03.setTag((Object)null);
        this.messageMarginContainer.setTag((Object)null);
        // Registers this binding on the root, so a later binding lookup for that view returns this
        // instance.
        this.setRootTag(root);
        this.invalidateAll();
    }

    // Low bits mark changed variables (0x40 forces a full rebind); higher bits record
    // which side of each conditional expression was taken.
    @Override
    protected void executeBindings() {
        // Snapshots the bits and zeroes them under the lock; a setter that runs after this point
        // sets its bit again and triggers another pass.
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Variables are copied to locals so one pass works from a single consistent set of values.
        final Spannable mFormattedResponse = this.mFormattedResponse;
        String mUserInitials = this.mUserInitials;
        final LinkMovementMethod mLinkMovementMethod = this.mLinkMovementMethod;
        final ADPChatMessage mMessage = this.mMessage;
        final String mAvatarData = this.mAvatarData;
        final Boolean mShowInitials = this.mShowInitials;
        // Android visibility values: 4 is INVISIBLE and 0 is VISIBLE.
        int invisible = 4;
        int visible = 0;
        boolean showAvatar;
        int avatarVisibility;
        // Recomputes avatar visibility when the message (0x8) or a full rebind (0x40) is pending;
        // a null message counts as showAvatar false, which gives INVISIBLE.
        if ((mDirtyFlags & 0x48L) != 0x0L) {
            if (mMessage != null) {
                showAvatar = mMessage.getShowAvatar();
            }
            else {
                showAvatar = false;
            }
            if ((mDirtyFlags & 0x2848L) != 0x0L) {
                if (showAvatar) {
                    mDirtyFlags |= 0x100L;
                }
                else {
                    mDirtyFlags |= 0x80L;
                }
            }
            if (showAvatar) {
                avatarVisibility = 0;
            }
            else {
                avatarVisibility = 4;
            }
        }
        else {
            // When neither bit is pending, these defaults are either recomputed at the 0x2800 step
            // below or not written to any view.
            showAvatar = false;
            avatarVisibility = 0;
        }
        final long initialsFlags = mDirtyFlags & 0x72L;
        boolean safeUnbox;
        int initialsVisibility;
        // safeUnbox turns a null showInitials into false, so an unset flag behaves like hiding the
        // initials.
        if ((mDirtyFlags & 0x7AL) != 0x0L) {
            safeUnbox = ViewDataBinding.safeUnbox(mShowInitials);
            if (initialsFlags != 0x0L) {
                if (safeUnbox) {
                    mDirtyFlags |= 0x400L;
                }
                else {
                    mDirtyFlags |= 0x200L;
                }
            }
            if ((mDirtyFlags & 0x68L) != 0x0L) {
                if (safeUnbox) {
                    mDirtyFlags |= 0x5000L;
                }
                else {
                    mDirtyFlags |= 0x2800L;
                }
            }
            if ((mDirtyFlags & 0x60L) != 0x0L) {
                if (safeUnbox) {
                    mDirtyFlags |= 65536L;
                }
                else {
                    mDirtyFlags |= 32768L;
                }
            }
            // imageView03 is VISIBLE when showInitials is true and INVISIBLE otherwise.
            if ((mDirtyFlags & 0x60L) != 0x0L) {
                if (safeUnbox) {
                    initialsVisibility = 0;
                }
                else {
                    initialsVisibility = 4;
                }
            }
            else {
                initialsVisibility = 0;
            }
        }
        else {
            safeUnbox = false;
            initialsVisibility = 0;
        }
        // 0x2800 is set above only when showInitials is false and 0x68 is pending, because only
        // then do imageView and imageView001 take the avatar visibility. This step re-reads
        // showAvatar so that a change to showInitials alone (0x20) still yields the right avatar
        // visibility; with a null message, showAvatar stays false.
        if ((mDirtyFlags & 0x2800L) != 0x0L) {
            if (mMessage != null) {
                showAvatar = mMessage.getShowAvatar();
            }
            if ((mDirtyFlags & 0x2848L) != 0x0L) {
                if (showAvatar) {
                    mDirtyFlags |= 0x100L;
                }
                else {
                    mDirtyFlags |= 0x80L;
                }
            }
            if (showAvatar) {
                avatarVisibility = 0;
            }
            else {
                avatarVisibility = 4;
            }
        }
        // When the initials, avatar data, showInitials or a full rebind is pending, the initials
        // passed on are cleared to an empty string if showInitials is false; otherwise the local
        // is unused and set to null.
        final long contactImageFlags = mDirtyFlags & 0x72L;
        if (contactImageFlags != 0x0L) {
            if (!safeUnbox) {
                mUserInitials = "";
            }
        }
        else {
            mUserInitials = null;
        }
        final long imageViewFlags = mDirtyFlags & 0x68L;
        int imageViewVisibility;
        int imageView001Visibility;
        // Example: showInitials true gives imageView INVISIBLE and imageView001 VISIBLE.
        // showInitials false with showAvatar false makes both INVISIBLE (4); with showAvatar true,
        // both are VISIBLE (0).
        if (imageViewFlags != 0x0L) {
            imageViewVisibility = !safeUnbox ? avatarVisibility : invisible;
            imageView001Visibility = !safeUnbox ? avatarVisibility : visible;
        }
        else {
            imageViewVisibility = 0;
            imageView001Visibility = 0;
        }
        // Each view update runs only when one of its inputs' bits is set, so an unrelated setter
        // does not reset text or visibility.
        if ((mDirtyFlags & 0x41L) != 0x0L) {
            TextViewBindings.setTextIfChanged(this.content, (CharSequence)mFormattedResponse);
        }
        if ((mDirtyFlags & 0x44L) != 0x0L) {
            BindingAdapters.setLinkMovementMethod(this.content, mLinkMovementMethod);
        }
        if (imageViewFlags != 0x0L) {
            this.imageView.setVisibility(imageViewVisibility);
            this.imageView001.setVisibility(imageView001Visibility);
        }
        if ((mDirtyFlags & 0x48L) != 0x0L) {
            this.imageView0.setVisibility(avatarVisibility);
        }
        if ((mDirtyFlags & 0x60L) != 0x0L) {
            this.imageView03.setVisibility(initialsVisibility);
        }
        if (contactImageFlags != 0x0L) {
            // Hands both the initials and the avatar data to the one adapter that fills
            // imageView03.
            BindingAdapters.setContactImageBitmap(this.imageView03, mUserInitials, mAvatarData);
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
            // Replaces the bits with 0x40 rather than ORing it in; every view-update condition in
            // executeBindings includes 0x40, so the next pass refreshes all views.
            this.mDirtyFlags = 64L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable fields are tracked (the local field count is 0), so field-change callbacks
        // never cause a rebind.
        return false;
    }

    @Override
    public void setAvatarData(@Nullable final String mAvatarData) {
        // Each setter follows one order: store the value, set its bit under the lock, notify
        // listeners of the BR property, then request a rebind.
        this.mAvatarData = mAvatarData;
        synchronized (this) {
            // 0x10 marks the avatar data, which feeds only the contact-image adapter call.
            this.mDirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(BR.avatarData);
        super.requestRebind();
    }

    @Override
    public void setFormattedResponse(@Nullable final Spannable mFormattedResponse) {
        this.mFormattedResponse = mFormattedResponse;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.formattedResponse);
        super.requestRebind();
    }

    @Override
    public void setLinkMovementMethod(@Nullable final LinkMovementMethod mLinkMovementMethod) {
        this.mLinkMovementMethod = mLinkMovementMethod;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(BR.linkMovementMethod);
        super.requestRebind();
    }

    @Override
    public void setMessage(@Nullable final ADPChatMessage mMessage) {
        this.mMessage = mMessage;
        synchronized (this) {
            // 0x8 marks the message, which drives imageView0 directly and drives imageView and
            // imageView001 through showAvatar.
            this.mDirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    public void setShowInitials(@Nullable final Boolean mShowInitials) {
        this.mShowInitials = mShowInitials;
        synchronized (this) {
            // 0x20 marks showInitials, which affects three of the image views and the initials
            // handed to the contact-image adapter.
            this.mDirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(BR.showInitials);
        super.requestRebind();
    }

    @Override
    public void setUserInitials(@Nullable final String mUserInitials) {
        this.mUserInitials = mUserInitials;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BR.userInitials);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Routes a value by its BR id to the matching setter; the cast throws ClassCastException
        // on a value of another type, and false is returned only for ids not handled here.
        if (BR.formattedResponse == variableId) {
            this.setFormattedResponse((Spannable)variable);
        }
        else if (BR.userInitials == variableId) {
            this.setUserInitials((String)variable);
        }
        else if (BR.linkMovementMethod == variableId) {
            this.setLinkMovementMethod((LinkMovementMethod)variable);
        }
        else if (BR.message == variableId) {
            this.setMessage((ADPChatMessage)variable);
        }
        else if (BR.avatarData == variableId) {
            this.setAvatarData((String)variable);
        }
        else {
            if (BR.showInitials != variableId) {
                return false;
            }
            this.setShowInitials((Boolean)variable);
        }
        return true;
    }
}
