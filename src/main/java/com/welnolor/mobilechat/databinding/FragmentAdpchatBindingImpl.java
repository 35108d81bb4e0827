/*
 * Keeps the chat screen in step with a ChatViewModel and forwards the send button to the fragment.
 * The view model's MessageText, ChatBotLoading and FatalErrorEncountered LiveData are observed in
 * local slots 0 to 2. A change there, or a new view model or fragment, sets a bit in mDirtyFlags
 * and requests a rebind. executeBindings takes and clears those bits, re-reads only the values
 * whose bits are set, and writes the message text and the visibility of the progress bar and error
 * text. Typed text flows back into MessageText through an inverse listener.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.ui.ADPChatFragment;
import com.welnolor.mobilechat.viewmodels.ChatViewModel;

import ui.binding.TextViewBindings;

/**
 * Implements the callback Listener so the shared click listener can hand clicks back to this
 * binding by source id.
 */
public class FragmentAdpchatBindingImpl extends FragmentAdpchatBinding implements com.welnolor.mobilechat.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    private final com.welnolor.mobilechat.databinding.TransfersWaitingRoomBinding mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Runs when the user edits the message box. The current text is copied into
     * viewModel.MessageText, and nothing is written if the view model or its LiveData is null. The
     * resulting LiveData change sets bit 0x1, and the next pass passes the text back through
     * setTextIfChanged.
     */
    private    InverseBindingListener etNewMessageTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.MessageText.getValue()
                //         is viewModel.MessageText.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindings.getTextString(etNewMessageText);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.MessageText != null
            boolean viewModelMessageTextJavaLangObjectNull = false;
            // viewModel.MessageText
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMessageText = null;
            // viewModel
            ChatViewModel viewModel = mViewModel;



            // mViewModel is read once into a local, so both null checks and the write apply to the
            // same instance.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelMessageText = viewModel.getMessageText();

                viewModelMessageTextJavaLangObjectNull = (viewModelMessageText) != (null);
                if (viewModelMessageTextJavaLangObjectNull) {





                    // LiveData.setValue must run on the main thread; text-change callbacks come
                    // from the UI thread.
                    viewModelMessageText.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Bit layout: 0x1 MessageText, 0x2 ChatBotLoading, 0x4 FatalErrorEncountered, 0x8 fragment,
     * 0x10 viewModel, 0x20 full invalidation.
     */
    private long mDirtyFlags;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 14 are located by id; mapBindings fills the lower slots, 0 to 5, from the
        // rest of the layout.
        sViewsWithIds.put(com.welnolor.mobilechat.R.id.recyclerView, 6);
        sViewsWithIds.put(com.welnolor.mobilechat.R.id.subjectTopBorder, 7);
        sViewsWithIds.put(com.welnolor.mobilechat.R.id.subjectTextView, 8);
        sViewsWithIds.put(com.welnolor.mobilechat.R.id.subjectrecyclerView, 9);
        sViewsWithIds.put(com.welnolor.mobilechat.R.id.messageBorder, 10);
        sViewsWithIds.put(com.welnolor.mobilechat.R.id.textLinear, 11);
        sViewsWithIds.put(com.welnolor.mobilechat.R.id.chatmessagebox, 12);
        sViewsWithIds.put(com.welnolor.mobilechat.R.id.primaryChatView, 13);
        sViewsWithIds.put(com.welnolor.mobilechat.R.id.subjectChatView, 14);
    }


    public FragmentAdpchatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the slot count, one more than the highest index, 14, read below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentAdpchatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 reserves the three LiveData observer slots that updateLiveDataRegistration uses in
        // executeBindings.
        super(bindingComponent, root, 3
            , (TextView) bindings[3]
            , (LinearLayout) bindings[12]
            , (EditText) bindings[1]
            , (ImageButton) bindings[2]
            , (View) bindings[10]
            , (Group) bindings[13]
            , (ProgressBar) bindings[4]
            , (RecyclerView) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (Group) bindings[14]
            , (TextView) bindings[8]
            , (View) bindings[7]
            , (RecyclerView) bindings[9]
            , (LinearLayout) bindings[11]
            );
        // Starts with every bit set; invalidateAll below narrows this to the full-invalidation bit
        // 0x20.
        this.mDirtyFlags = -1;
        this.chatErrorView.setTag(null);
        this.etNewMessageText.setTag(null);
        this.ibSendMessage.setTag(null);
        // Slot 5 is optional; a missing view leaves mboundView0 null rather than calling bind on
        // null.
        this.mboundView0 = bindings[5] != null ? com.welnolor.mobilechat.databinding.TransfersWaitingRoomBinding.bind((View) bindings[5]) : null;
        this.progressBar.setTag(null);
        this.rootView.setTag(null);
        setRootTag(root);
        // Source id 1 is the only callback here, so _internalCallbackOnClick does not branch on
        // it.
        mCallback1 = new com.welnolor.mobilechat.generated.callback.OnClickListener(this, 1);
        // This first full pass is what attaches the text watcher and the click listener, since
        // they depend on bit 0x20 alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask in executeBindings, so a full invalidation re-reads
                // all three values and re-attaches both listeners.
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
        // Two ids are handled, fragment and viewModel; any other id returns false.
        if (BR.fragment == variableId) {
            setFragment((ADPChatFragment) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((ChatViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable ADPChatFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // Bit 0x8 appears in no mask of executeBindings; the click handler reads mFragment
            // when clicked, so a new fragment needs no view update.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable ChatViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is in masks 0x31, 0x32 and 0x34, so a new view model re-reads and
            // re-registers all three LiveData values.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 message text, 1 loading,
        // 2 fatal error. A true return makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMessageText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelChatBotLoading((LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelFatalErrorEncountered((LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMessageText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMessageText, int fieldId) {
        // LiveData changes arrive as BR._all; only that id marks the slot dirty, and any other id
        // is ignored with false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelChatBotLoading(LiveData<java.lang.Boolean> ViewModelChatBotLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFatalErrorEncountered(LiveData<java.lang.Boolean> ViewModelFatalErrorEncountered, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear happen together under the lock, so a change arriving mid-pass
            // sets fresh bits for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMessageText = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelChatBotLoading = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelFatalErrorEncountered = null;
        java.lang.String viewModelMessageTextGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelFatalErrorEncounteredGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelChatBotLoadingGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelChatBotLoadingGetValue1 = false;
        int viewModelFatalErrorEncounteredGetValueBooleanViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelFatalErrorEncounteredGetValue1 = false;
        // Read once so every branch below works against the same view model even if setViewModel
        // runs meanwhile.
        com.welnolor.mobilechat.viewmodels.ChatViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelFatalErrorEncounteredGetValue = null;
        java.lang.Boolean viewModelChatBotLoadingGetValue = null;
        // Visibility locals default to 0, which equals View.VISIBLE, so they must only be written
        // to views in passes that computed them.
        int viewModelChatBotLoadingGetValueBooleanViewVISIBLEViewGONE = 0;

        // 0x37 is the union of the three value masks; with only 0x8 set, nothing is read and no
        // view is written.
        if ((dirtyFlags & 0x37L) != 0) {


            // 0x31 is MessageText 0x1, viewModel 0x10 and full invalidation 0x20.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.MessageText
                        viewModelMessageText = viewModel.getMessageText();
                    }
                    // Re-registering slot 0 each time moves the observer to the current LiveData;
                    // with no view model, null is registered and the old observer is dropped.
                    updateLiveDataRegistration(0, viewModelMessageText);


                    if (viewModelMessageText != null) {
                        // read viewModel.MessageText.getValue()
                        viewModelMessageTextGetValue = viewModelMessageText.getValue();
                    }
            }
            // 0x32 is ChatBotLoading 0x2, viewModel 0x10 and full invalidation 0x20.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.ChatBotLoading
                        viewModelChatBotLoading = viewModel.getChatBotLoading();
                    }
                    // Slot 1 follows the same re-registration as slot 0, so a replaced view model
                    // stops driving the old loading LiveData.
                    updateLiveDataRegistration(1, viewModelChatBotLoading);


                    if (viewModelChatBotLoading != null) {
                        // read viewModel.ChatBotLoading.getValue()
                        viewModelChatBotLoadingGetValue = viewModelChatBotLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.ChatBotLoading.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelChatBotLoadingGetValue = ViewDataBinding.safeUnbox(viewModelChatBotLoadingGetValue);

                if((dirtyFlags & 0x32L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelChatBotLoadingGetValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.ChatBotLoading.getValue()) ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelChatBotLoadingGetValue1 = (androidxDatabindingViewDataBindingSafeUnboxViewModelChatBotLoadingGetValue);
                // safeUnbox maps null to false; for example, TRUE gives VISIBLE, while FALSE, an
                // unset value or a missing view model gives GONE, which also frees the bar's
                // layout space.
                viewModelChatBotLoadingGetValueBooleanViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelChatBotLoadingGetValue1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x34 is FatalErrorEncountered 0x4, viewModel 0x10 and full invalidation 0x20.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.FatalErrorEncountered
                        viewModelFatalErrorEncountered = viewModel.getFatalErrorEncountered();
                    }
                    // Slot 2 is swapped the same way, so only the current view model's error
                    // LiveData is observed.
                    updateLiveDataRegistration(2, viewModelFatalErrorEncountered);


                    if (viewModelFatalErrorEncountered != null) {
                        // read viewModel.FatalErrorEncountered.getValue()
                        viewModelFatalErrorEncounteredGetValue = viewModelFatalErrorEncountered.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.FatalErrorEncountered.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelFatalErrorEncounteredGetValue = ViewDataBinding.safeUnbox(viewModelFatalErrorEncounteredGetValue);

                if((dirtyFlags & 0x34L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelFatalErrorEncounteredGetValue) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.FatalErrorEncountered.getValue()) ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxViewModelFatalErrorEncounteredGetValue1 = (androidxDatabindingViewDataBindingSafeUnboxViewModelFatalErrorEncounteredGetValue);
                // A true fatal-error value shows chatErrorView; null or false collapses it with
                // GONE.
                viewModelFatalErrorEncounteredGetValueBooleanViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelFatalErrorEncounteredGetValue1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Each view write repeats the mask of its read, so a view is only touched in passes that
        // computed its value.
        if ((dirtyFlags & 0x34L) != 0) {

            this.chatErrorView.setVisibility(viewModelFatalErrorEncounteredGetValueBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // For example, a new view model whose MessageText holds "hi" puts "hi" in the box,
            // while a null view model or value passes null.
            TextViewBindings.setTextIfChanged(this.etNewMessageText, viewModelMessageTextGetValue);
        }
        // Tied to bit 0x20 alone, so the listeners are set on the first pass and after
        // invalidateAll, not on every value change.
        if ((dirtyFlags & 0x20L) != 0) {

            TextViewBindings.bindTextWatcher(this.etNewMessageText, null, null, null, etNewMessageTextandroidTextAttrChanged);
            this.ibSendMessage.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Written only under 0x32, the same mask that computed the visibility, so the default
            // 0 never reaches the progress bar.
            this.progressBar.setVisibility(viewModelChatBotLoadingGetValueBooleanViewVISIBLEViewGONE);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // fragment
        com.welnolor.mobilechat.ui.ADPChatFragment fragment = mFragment;
        // fragment.onSendMessageClick()



        if (fragment != null) {
                fragment.onSendMessageClick();
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.MessageText
        flag 1 (0x2L): viewModel.ChatBotLoading
        flag 2 (0x4L): viewModel.FatalErrorEncountered
        flag 3 (0x8L): fragment
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.FatalErrorEncountered.getValue()) ? View.VISIBLE : View.GONE
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.FatalErrorEncountered.getValue()) ? View.VISIBLE : View.GONE
        flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.ChatBotLoading.getValue()) ? View.VISIBLE : View.GONE
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(viewModel.ChatBotLoading.getValue()) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
