/*
 * Implements the date-time picker row. The title and description texts, the submit button label,
 * and the visibility of the title container and date container follow the variables set on it.
 * Setters for processedState, description, submitLabel and title store the value, set a bit in
 * mDirtyFlags and request a rebind. executeBindings takes and clears those bits under lock and
 * updates only the affected views. A true processedState hides the date container, and an empty or
 * null title hides the title container.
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
import com.welnolor.mobilechat.models.ADPChatMessage;

import ui.binding.TextViewBindings;

public class ChatrowDatetimePickerBindingImpl extends ChatrowDatetimePickerBinding {

    /**
     * No include table is used; the inline feedback view is found by id at slot 6 and wrapped in
     * the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Assigns the views found by id to slots 6–11 of the 12-slot array. Slots 0–5 hold the
        // root and the tagged views, all read by fixed index in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.inline_include, 6);
        sViewsWithIds.put(R.id.imageView0, 7);
        sViewsWithIds.put(R.id.imageView001, 8);
        sViewsWithIds.put(R.id.imageView, 9);
        sViewsWithIds.put(R.id.timePicker, 10);
        sViewsWithIds.put(R.id.datePicker, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public ChatrowDatetimePickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ChatrowDatetimePickerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor's parameters. Slot 0, the root, is not
        // passed up but kept in rootLayout below.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.DatePicker) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , bindings[6] != null ? InlineFeedbackBinding.bind((android.view.View) bindings[6]) : null
            , (android.widget.Button) bindings[5]
            , (android.widget.TimePicker) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // Clears the tags used to locate these views during mapping, now that each is held in a
        // field.
        this.dateContainer.setTag(null);
        this.datetimeDescr.setTag(null);
        this.datetimeTitle.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.submitButton.setTag(null);
        this.titleContainer.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting mask with 0x40 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every mask executeBindings tests (0x41, 0x42, 0x44, 0x60), so a full
                // pass follows. Earlier pending bits are overwritten, which 0x40 makes harmless.
                mDirtyFlags = 0x40L;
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
        // Dispatches on the BR id. A wrong type throws ClassCastException, and an unknown id
        // returns false with nothing stored.
        boolean variableSet = true;
        if (BR.processedState == variableId) {
            setProcessedState((Boolean) variable);
        }
        else if (BR.description == variableId) {
            setDescription((String) variable);
        }
        else if (BR.submitLabel == variableId) {
            setSubmitLabel((String) variable);
        }
        else if (BR.message == variableId) {
            setMessage((ADPChatMessage) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.title == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProcessedState(@Nullable Boolean ProcessedState) {
        // Bit 0x1 feeds only the 0x41 checks, that is, the date container's visibility.
        this.mProcessedState = ProcessedState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.processedState);
        super.requestRebind();
    }
    @Override
    public void setDescription(@Nullable String Description) {
        // Bit 0x2 reaches only mask 0x42, which sets the description text.
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.description);
        super.requestRebind();
    }
    @Override
    public void setSubmitLabel(@Nullable String SubmitLabel) {
        // Bit 0x4 reaches only mask 0x44, which sets the submit button label.
        this.mSubmitLabel = SubmitLabel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.submitLabel);
        super.requestRebind();
    }
    @Override
    public void setMessage(@Nullable ADPChatMessage Message) {
        // Only stores the message: no dirty bit is set and no rebind is requested, so this call by
        // itself changes no view.
        this.mMessage = Message;
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // Stores the listener only; like setMessage, it neither marks the binding dirty nor
        // schedules a pass.
        this.mClickListener = ClickListener;
    }
    @Override
    public void setTitle(@Nullable String Title) {
        // Bit 0x20 reaches the 0x60 checks, which update both the title text and the title
        // container's visibility.
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so no field change ever needs handling.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask in one locked step means a setter that races with this pass
        // leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are copied once after the mask is taken, so the pass uses one consistent set
        // of values.
        java.lang.Boolean processedState = mProcessedState;
        java.lang.String description = mDescription;
        java.lang.String submitLabel = mSubmitLabel;
        java.lang.String title = mTitle;

        boolean processedStateSafeUnbox = false;
        int datetimePickerContainerAndroidVisibilityHandlerBCprocessedStateSafeUnboxViewGONEViewVISIBLE = 0;
        boolean titleContainerAndroidVisibilityHandlerBCTextUtilsisEmptytitleViewVISIBLEViewGONE1 = false;
        int titleContainerAndroidVisibilityHandlerBCTextUtilsisEmptytitleViewVISIBLEViewGONE0 = 0;

        if ((dirtyFlags & 0x41L) != 0) {


            if((dirtyFlags & 0x41L) != 0) {
                    // safeUnbox maps a null Boolean to false, so an unset processedState leaves
                    // the date container VISIBLE, and Boolean.TRUE gives GONE. Example:
                    // setProcessedState(true) leaves mask 0x1, which passes only the 0x41 tests,
                    // so the title, description and button stay untouched.
                    processedStateSafeUnbox = ViewDataBinding.safeUnbox(processedState);
                if((dirtyFlags & 0x41L) != 0) {
                    if(processedStateSafeUnbox) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }


                // read ViewDataBinding.safeUnbox(processedState) ? View.GONE : View.VISIBLE
                datetimePickerContainerAndroidVisibilityHandlerBCprocessedStateSafeUnboxViewGONEViewVISIBLE = ((processedStateSafeUnbox) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x60L) != 0) {


            if((dirtyFlags & 0x60L) != 0) {
                    // TextUtils.isEmpty is true for both null and "", so either one hides the
                    // whole title container.
                    titleContainerAndroidVisibilityHandlerBCTextUtilsisEmptytitleViewVISIBLEViewGONE1 = android.text.TextUtils.isEmpty(title);
                if((dirtyFlags & 0x60L) != 0) {
                    if(titleContainerAndroidVisibilityHandlerBCTextUtilsisEmptytitleViewVISIBLEViewGONE1) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }


                // read TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE
                titleContainerAndroidVisibilityHandlerBCTextUtilsisEmptytitleViewVISIBLEViewGONE0 = ((titleContainerAndroidVisibilityHandlerBCTextUtilsisEmptytitleViewVISIBLEViewGONE1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x41L) != 0) {

            // dateContainer is the LinearLayout taken from slot 3.
            this.dateContainer.setVisibility(datetimePickerContainerAndroidVisibilityHandlerBCprocessedStateSafeUnboxViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            // Unlike the title and label, the description is passed straight to setText instead of
            // going through TextViewBindings.setTextIfChanged.
            this.datetimeDescr.setText(description);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // The text and the container visibility change together under mask 0x60, the title bit
            // 0x20 plus full refresh 0x40.
            TextViewBindings.setTextIfChanged(this.datetimeTitle, title);
            this.titleContainer.setVisibility(titleContainerAndroidVisibilityHandlerBCTextUtilsisEmptytitleViewVISIBLEViewGONE0);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            // submitButton is a Button, which is a TextView subclass, so it can go through the
            // same text helper as the title.
            TextViewBindings.setTextIfChanged(this.submitButton, submitLabel);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): processedState
        flag 1 (0x2L): description
        flag 2 (0x4L): submitLabel
        flag 3 (0x8L): message
        flag 4 (0x10L): clickListener
        flag 5 (0x20L): title
        flag 6 (0x40L): null
        flag 7 (0x80L): ViewDataBinding.safeUnbox(processedState) ? View.GONE : View.VISIBLE
        flag 8 (0x100L): ViewDataBinding.safeUnbox(processedState) ? View.GONE : View.VISIBLE
        flag 9 (0x200L): TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE
        flag 10 (0x400L): TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE
    flag mapping end*/
}
