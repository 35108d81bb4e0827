/*
 * Concrete binding for the picker-select row. The constructor maps the inflated tree into eight
 * slots, passes the views to the parent, creates one click listener and requests a first bind.
 * Each setter stores its value, sets its own bit in mDirtyFlags under a lock, notifies property
 * listeners and requests a rebind; executeBindings then snapshots the bits and updates only the
 * views whose mask matches. A click on the picker button comes back through
 * _internalCallbackOnClick, which hands the current options and message to the view model.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;
import com.welnolor.mobilechat.viewmodels.ChatViewModel;

import org.json.JSONArray;

import ui.binding.TextViewBindings;

public class ChatrowPickerselectBindingImpl extends ChatrowPickerselectBinding implements com.welnolor.mobilechat.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only two views carry ids: the include in slot 6 and the content layout in slot 7. Slots
        // 1 to 5 are found by tag, and slot 0 is the root.
        sViewsWithIds.put(R.id.inline_include, 6);
        sViewsWithIds.put(R.id.content_constraintlayout, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ChatrowPickerselectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ChatrowPickerselectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from field order: imageView is slot 5, imageView0 slot 1,
        // imageView001 slot 4, the button slot 3 and textView slot 2.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[4]
            , (bindings[6] != null) ? InlineFeedbackBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Removes the tags used to locate the tag-found views now that each is held in a field.
        this.imageView.setTag(null);
        this.imageView0.setTag(null);
        this.imageView001.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pickerSelectButton.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.welnolor.mobilechat.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-rebind bit and is part of every mask in executeBindings, so the
                // first pass sets all visibilities, texts and the click listener.
                mDirtyFlags = 0x20L;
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
        if (BR.pickerLabel == variableId) {
            setPickerLabel((String) variable);
        }
        else if (BR.message == variableId) {
            setMessage((ADPChatMessage) variable);
        }
        else if (BR.optionsArray == variableId) {
            setOptionsArray((JSONArray) variable);
        }
        else if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPickerLabel(@Nullable String PickerLabel) {
        this.mPickerLabel = PickerLabel;
        synchronized(this) {
            // Bits: 0x1 label, 0x2 message, 0x4 options, 0x8 title, 0x10 view model. Each setter
            // ORs in its own bit, so several changes batch into one pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.pickerLabel);
        super.requestRebind();
    }
    public void setMessage(@Nullable ADPChatMessage Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    public void setOptionsArray(@Nullable JSONArray OptionsArray) {
        this.mOptionsArray = OptionsArray;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.optionsArray);
        super.requestRebind();
    }
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    public void setViewModel(@Nullable ChatViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // No mask in executeBindings includes 0x10, so a new view model triggers a pass that
            // changes no view; the click handler reads mViewModel at click time instead.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock; setters that run during this pass leave their bits
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String pickerLabel = mPickerLabel;
        com.welnolor.mobilechat.models.ADPChatMessage message = mMessage;
        org.json.JSONArray optionsArray = mOptionsArray;
        java.lang.String title = mTitle;
        int messageShowAvatarViewGONEViewVISIBLE = 0;
        boolean messageShowAvatar = false;
        int optionsArrayViewVISIBLEViewGONE = 0;
        boolean optionsArrayNotNull = false;

        // 0x22 is the message bit or the full-rebind bit.
        if ((dirtyFlags & 0x22L) != 0) {

                // A null message leaves messageShowAvatar false, so the avatar views become GONE.
                if (message != null) {
                    // read message.getShowAvatar()
                    messageShowAvatar = message.getShowAvatar();
                }
            if((dirtyFlags & 0x22L) != 0) {
                if(messageShowAvatar) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read message.getShowAvatar() ? View.VISIBLE : View.GONE
                messageShowAvatarViewGONEViewVISIBLE = ((messageShowAvatar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x24 is the options bit or the full-rebind bit. Only null is tested, so an empty
        // JSONArray still yields VISIBLE.
        if ((dirtyFlags & 0x24L) != 0) {

                // read (optionsArray) != null
                optionsArrayNotNull = (optionsArray) != (null);
            if((dirtyFlags & 0x24L) != 0) {
                if(optionsArrayNotNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read ((optionsArray) != null) ? View.VISIBLE : View.GONE
                optionsArrayViewVISIBLEViewGONE = ((optionsArrayNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // The three avatar views share one visibility value.
            this.imageView.setVisibility(messageShowAvatarViewGONEViewVISIBLE);
            this.imageView0.setVisibility(messageShowAvatarViewGONEViewVISIBLE);
            this.imageView001.setVisibility(messageShowAvatarViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // mCallback2 does not change, so it is attached only on a full rebind (bit 0x20).
            this.pickerSelectButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // 0x21 is the label bit or a full rebind; a null label passes through to
            // setTextIfChanged.
            TextViewBindings.setTextIfChanged(this.pickerSelectButton, pickerLabel);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // GONE also removes the button from layout, unlike INVISIBLE.
            this.pickerSelectButton.setVisibility(optionsArrayViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // 0x28 is the title bit or a full rebind.
            TextViewBindings.setTextIfChanged(this.textView, title);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int callbackArg_0, android.view.View callbackArg_1) {
        // localize variables for thread safety
        // optionsArray
        org.json.JSONArray optionsArray = mOptionsArray;
        // viewModel
        com.welnolor.mobilechat.viewmodels.ChatViewModel viewModel = mViewModel;
        // message
        com.welnolor.mobilechat.models.ADPChatMessage message = mMessage;


        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The listener id in callbackArg_0 is not checked, as mCallback2 is the only listener. A
        // null view model drops the click.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            // Passes the current options array and message, either of which may be null. Unlike
            // the visibility bindings, this reads the fields at click time, not from the last
            // bind.
            viewModel.updatePickerOptions(optionsArray, message);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
