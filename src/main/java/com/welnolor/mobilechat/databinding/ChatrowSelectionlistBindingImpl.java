/*
 * Keeps the views of a selection-list chat row in step with six bindable values: a layout type, an
 * Integer selectionListJson, a title, a message, a processed flag and an avatar flag. Each setter
 * except setMessage stores its value, sets one bit in mDirtyFlags and asks for a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose inputs changed. The layout type picks between a horizontal button strip and a flexbox. The
 * processed flag and selectionListJson together decide whether the selection container shows,
 * while the title and the avatar flag each control their own views.
 */
package com.welnolor.mobilechat.databinding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;
import com.welnolor.mobilechat.models.ADPChatMessage;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

public class ChatrowSelectionlistBindingImpl extends ChatrowSelectionlistBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are listed here; the view at R.id.inline_include is found through
        // its slot in sViewsWithIds and wrapped with InlineFeedbackBinding.bind in the
        // constructor.
        sIncludes = null;
        // Maps two view ids to slots 9 and 10 of the bindings array; mapBindings fills the other
        // slots from tagged views in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.inline_include, 9);
        sViewsWithIds.put(R.id.buttonContainer, 10);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ChatrowSelectionlistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an 11-slot array, one slot for each index the
        // private constructor reads.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ChatrowSelectionlistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observable fields, which is why onFieldChange never has anything to handle.
        // Slot 9 can be empty, and then the inline feedback binding is passed as null.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[10]
            , (HorizontalScrollView) bindings[8]
            , (TextView) bindings[3]
            , (ImageView) bindings[5]
            , (View) bindings[2]
            , (View) bindings[4]
            , bindings[9] != null ? InlineFeedbackBinding.bind((View) bindings[9]) : null
            , (FrameLayout) bindings[6]
            , (FlexboxLayout) bindings[7]
            , (ConstraintLayout) bindings[1]
            );
        // These views were located by their tags during mapBindings; the tags are cleared once
        // that lookup is done.
        this.buttonHorizontalScroll.setTag(null);
        this.content.setTag(null);
        this.imageView.setTag(null);
        this.imageView0.setTag(null);
        this.imageView001.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.selectionContainer.setTag(null);
        this.selflexbox.setTag(null);
        this.titleContainer.setTag(null);
        // setRootTag lets DataBindingUtil find this binding again from the root view;
        // invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-invalidate bit, and every mask in executeBindings (0x41, 0x52,
                // 0x44, 0x60) includes it, so the next pass recomputes all views. Assigning rather
                // than OR-ing drops any earlier per-variable bits, which 0x40 already covers.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-invalidate bit, means executeBindings still has work
            // to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.selectionListLayoutType == variableId) {
            setSelectionListLayoutType((String) variable);
        }
        else if (BR.selectionListJson == variableId) {
            setSelectionListJson((Integer) variable);
        }
        else if (BR.selectionListTitle == variableId) {
            setSelectionListTitle((String) variable);
        }
        else if (BR.message == variableId) {
            setMessage((ADPChatMessage) variable);
        }
        else if (BR.processedState == variableId) {
            setProcessedState((Boolean) variable);
        }
        else if (BR.showAvatar == variableId) {
            setShowAvatar((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSelectionListLayoutType(@Nullable String SelectionListLayoutType) {
        // Bit 0x1 makes the next pass recompute the layout-type views through mask 0x41.
        this.mSelectionListLayoutType = SelectionListLayoutType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.selectionListLayoutType);
        super.requestRebind();
    }
    @Override
    public void setSelectionListJson(@Nullable Integer SelectionListJson) {
        // Bit 0x2 is tested only together with the processed flag (mask 0x52), because the
        // container's visibility depends on both values.
        this.mSelectionListJson = SelectionListJson;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selectionListJson);
        super.requestRebind();
    }
    @Override
    public void setSelectionListTitle(@Nullable String SelectionListTitle) {
        // Bit 0x4 drives the title text and the titleContainer visibility through mask 0x44.
        this.mSelectionListTitle = SelectionListTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.selectionListTitle);
        super.requestRebind();
    }
    @Override
    public void setMessage(@Nullable ADPChatMessage Message) {
        // Unlike the other setters, this one stores the value without setting a dirty bit,
        // notifying or requesting a rebind, and executeBindings does not read mMessage.
        this.mMessage = Message;
    }
    @Override
    public void setProcessedState(@Nullable Boolean ProcessedState) {
        // Bit 0x10 shares mask 0x52 with selectionListJson.
        this.mProcessedState = ProcessedState;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.processedState);
        super.requestRebind();
    }
    @Override
    public void setShowAvatar(@Nullable Boolean ShowAvatar) {
        // Bit 0x20 drives the three avatar views through mask 0x60.
        this.mShowAvatar = ShowAvatar;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.showAvatar);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String selectionListLayoutType = mSelectionListLayoutType;
        int visibilityButtonTable = 0;
        android.graphics.drawable.Drawable selectionContainerAndroidRdrawableContactBorderSelectionContainerAndroidRdrawableContactNoborder = null;
        int selflexboxAndroidViewViewGONESelflexboxAndroidViewViewVISIBLE = 0;
        int flexDirectionFirstAthru = 0;
        int flexWrapCHECK = 0;
        int visibilityFirstAthruItemSelectionContainerVISIBILITYGONE = 0;
        boolean processedStateSafeUnboxProcessedState = false;
        java.lang.Integer selectionListJson = mSelectionListJson;
        java.lang.String selectionListTitle = mSelectionListTitle;
        java.lang.Boolean processedState = mProcessedState;
        java.lang.Boolean showAvatar = mShowAvatar;
        int selectionListTitleIsEmptyTitleContainerVISIBILITYGONEVISIBILITYVISIBLE = 0;
        boolean selectionListLayoutTypeEqualsListBubbled = false;
        int selectionListJsonSafeUnboxViewGONEViewVISIBLE = 0;
        int showAvatarIsEmptyImageViewVISIBLEImageViewGONE = 0;
        boolean selectionListLayoutTypeEqualsButtonHorizontal = false;

        // Runs after a layout type change or a full invalidate. TextUtils.equals is null-safe, so
        // a null type matches neither string and gets the default: flexbox visible in ROW with
        // WRAP, no border, and the button strip GONE.
        if ((dirtyFlags & 0x41L) != 0) {

                    selectionListLayoutTypeEqualsButtonHorizontal = android.text.TextUtils.equals(selectionListLayoutType, "button_horizontal");
                    selectionListLayoutTypeEqualsListBubbled = android.text.TextUtils.equals(selectionListLayoutType, "list_bubbled");
            if((dirtyFlags & 0x41L) != 0) {
                // The bits OR-ed into the local dirtyFlags here and below record which branch was
                // taken; of these, only 0x2000 is tested later in this method.
                if(selectionListLayoutTypeEqualsButtonHorizontal) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x41L) != 0) {
                if(selectionListLayoutTypeEqualsListBubbled) {
                        dirtyFlags |= 0x1001100L;
                }
                else {
                        dirtyFlags |= 0x800880L;
                }
            }
                if (selectionListLayoutTypeEqualsButtonHorizontal) {
                    visibilityButtonTable = android.view.View.VISIBLE;
                } else {
                    visibilityButtonTable = android.view.View.GONE;
                }
                // Example: "list_bubbled" gives contact_border, COLUMN and NOWRAP, so the flexbox
                // children stack vertically in a bordered box. "button_horizontal" gives
                // contact_noborder, ROW and WRAP, but the flexbox is hidden in that case.
                selectionContainerAndroidRdrawableContactBorderSelectionContainerAndroidRdrawableContactNoborder = AppCompatResources.getDrawable(selectionContainer.getContext(), selectionListLayoutTypeEqualsListBubbled ? R.drawable.contact_border : R.drawable.contact_noborder);
                flexWrapCHECK = !selectionListLayoutTypeEqualsListBubbled ? FlexWrap.WRAP : FlexWrap.NOWRAP;
                flexDirectionFirstAthru = selectionListLayoutTypeEqualsListBubbled ? FlexDirection.COLUMN : FlexDirection.ROW;
            if((dirtyFlags & 0x41L) != 0) {
                if(!selectionListLayoutTypeEqualsButtonHorizontal) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
                    // The two layouts exclude each other: button_horizontal shows the scroll strip
                    // and hides the flexbox, and every other value does the reverse.
                    selflexboxAndroidViewViewGONESelflexboxAndroidViewViewVISIBLE = selectionListLayoutTypeEqualsButtonHorizontal ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x52L) != 0) {

                    // safeUnbox turns a null Boolean into false, so an unset processed flag counts
                    // as not processed.
                    processedStateSafeUnboxProcessedState = ViewDataBinding.safeUnbox(processedState);
                if((dirtyFlags & 0x52L) != 0) {
                    // Setting 0x2000 when the flag is false is what lets the following block
                    // evaluate selectionListJson.
                    if(processedStateSafeUnboxProcessedState) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
        }
        if ((dirtyFlags & 0x60L) != 0) {

                    // A null showAvatar unboxes to false and hides the avatar views.
                    boolean showAvatarSafeUnboxShowAvatar = ViewDataBinding.safeUnbox(showAvatar);
                if((dirtyFlags & 0x60L) != 0) {
                    if(showAvatarSafeUnboxShowAvatar) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                    showAvatarIsEmptyImageViewVISIBLEImageViewGONE = showAvatarSafeUnboxShowAvatar ? View.VISIBLE : View.GONE;
        }
        // the selection list items are only evaluated while the row is not processed yet
        if ((dirtyFlags & 0x2000L) != 0) {

                    // safeUnbox maps a null Integer to 0, so null and 0 both lead to GONE.
                    boolean selectionListJsonIsZero = ViewDataBinding.safeUnbox(selectionListJson) == 0;
                if((dirtyFlags & 0x2000L) != 0) {
                    dirtyFlags |= selectionListJsonIsZero ? 0x10000L : 0x8000L;
                }
                    selectionListJsonSafeUnboxViewGONEViewVISIBLE = selectionListJsonIsZero ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x52L) != 0) {
            // Trace: processed true gives GONE whatever selectionListJson holds. Processed false
            // with selectionListJson 3 gives VISIBLE, and processed false with null or 0 gives
            // GONE. When processed is true, the value from the previous block stays at its default
            // and is not used.
            visibilityFirstAthruItemSelectionContainerVISIBILITYGONE = processedStateSafeUnboxProcessedState ? View.GONE : selectionListJsonSafeUnboxViewGONEViewVISIBLE;
        }
        if ((dirtyFlags & 0x44L) != 0) {

                    // isEmpty treats null and "" alike, so both hide titleContainer; content still
                    // receives the title.
                    boolean selectionListTitleIsEmpty = TextUtils.isEmpty(selectionListTitle);
            if((dirtyFlags & 0x44L) != 0) {
                if(selectionListTitleIsEmpty) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
                    selectionListTitleIsEmptyTitleContainerVISIBILITYGONEVISIBILITYVISIBLE = selectionListTitleIsEmpty ? View.GONE : View.VISIBLE;
        }
        // View writes use the same masks as the computations, so each view is touched only when
        // its inputs changed or on a full invalidate.
        if ((dirtyFlags & 0x41L) != 0) {

            this.buttonHorizontalScroll.setVisibility(visibilityButtonTable);
            ViewBindingAdapter.setBackground(this.selectionContainer, selectionContainerAndroidRdrawableContactBorderSelectionContainerAndroidRdrawableContactNoborder);
            this.selflexbox.setVisibility(selflexboxAndroidViewViewGONESelflexboxAndroidViewViewVISIBLE);
            this.selflexbox.setFlexDirection(flexDirectionFirstAthru);
            this.selflexbox.setFlexWrap(flexWrapCHECK);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            this.selectionContainer.setVisibility(visibilityFirstAthruItemSelectionContainerVISIBILITYGONE);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            TextViewBindingAdapter.setText(this.content, selectionListTitle);
            this.titleContainer.setVisibility(selectionListTitleIsEmptyTitleContainerVISIBILITYGONEVISIBILITYVISIBLE);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // All three avatar views share one visibility value, so they appear and disappear
            // together.
            this.imageView.setVisibility(showAvatarIsEmptyImageViewVISIBLEImageViewGONE);
            this.imageView0.setVisibility(showAvatarIsEmptyImageViewVISIBLEImageViewGONE);
            this.imageView001.setVisibility(showAvatarIsEmptyImageViewVISIBLEImageViewGONE);
        }
    }
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces this with 0x40 before
     * any bind runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
