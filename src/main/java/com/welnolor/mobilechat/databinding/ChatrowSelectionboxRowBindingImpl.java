/*
 * Implements the selection-box row binding by recording which variables changed in a bit mask and
 * applying only those changes on the next binding pass. Each setter stores its value, sets its own
 * bit in mDirtyFlags under the instance lock and requests a rebind. executeBindings later takes
 * and clears the whole mask, derives the color int and the two visibilities, and runs each view
 * update whose mask overlaps the changed bits. Bit 0x200 stands for a full refresh: the
 * constructor sets it through invalidateAll, so the first pass writes every bound property.
 * mDirtyFlags is the state shared between the setters and the binding pass, and every later read
 * or write of it takes the lock.
 */
package com.welnolor.mobilechat.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;
import com.google.android.flexbox.FlexboxLayout;

import ui.binding.DrawableBindings;
import ui.binding.TextViewBindings;

public class ChatrowSelectionboxRowBindingImpl extends ChatrowSelectionboxRowBinding  {

    /**
     * Maps view ids to slots in the bindings array for views found by id, not by binding tag.
     * Their slots, 8 to 13, follow the tagged views in slots 0 to 7, which gives the array size of
     * 14 passed to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * No included layouts, so mapBindings has no nested bindings to build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_container, 8);
        sViewsWithIds.put(R.id.selection_container, 9);
        sViewsWithIds.put(R.id.selflexbox, 10);
        sViewsWithIds.put(R.id.secondary_linear, 11);
        sViewsWithIds.put(R.id.alert_linear, 12);
        sViewsWithIds.put(R.id.tertiary_linear, 13);
    }
    /**
     * Root FrameLayout from slot 0, held only privately because the base class has no public field
     * for it.
     */
    @NonNull
    private final FrameLayout mboundView0;

    public ChatrowSelectionboxRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills the 14 slots that the private constructor
        // casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ChatrowSelectionboxRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable variables are tracked, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[9]
            , (com.google.android.flexbox.FlexboxLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            );
        // Clears the binding tags that mapBindings matched on, which frees the two buttons' tag
        // slots to hold the row index later.
        this.alertIcon.setTag(null);
        this.alertLabel.setTag(null);
        this.boxbuttonSelectItem.setTag(null);
        this.buttonSelectItem.setTag(null);
        this.constraintContainer.setTag(null);
        this.content.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.secondaryContent.setTag(null);
        // Records this binding on the root view so that a later lookup or bind on the same view
        // can find it.
        setRootTag(root);
        // Forces the first pass to write every property, since every update mask includes bit
        // 0x200.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x200 alone already makes every update
                // block run, so other pending bits add nothing.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit, means executeBindings still has work to
            // do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown variable id changes nothing and returns false, while a known id given a value
        // of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.alertLabelText == variableId) {
            setAlertLabelText((String) variable);
        }
        else if (BR.selectionBoxTitle == variableId) {
            setSelectionBoxTitle((String) variable);
        }
        else if (BR.alertColor == variableId) {
            setAlertColor((Integer) variable);
        }
        else if (BR.index == variableId) {
            setIndex((Integer) variable);
        }
        else if (BR.selectionBoxSecondaryText == variableId) {
            setSelectionBoxSecondaryText((String) variable);
        }
        else if (BR.alertDrawable == variableId) {
            setAlertDrawable((Drawable) variable);
        }
        else if (BR.label == variableId) {
            setLabel((String) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (BR.isSelectionBox == variableId) {
            setIsSelectionBox((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAlertLabelText(@Nullable String AlertLabelText) {
        // The value is stored before the bit is set under the lock, so a pass that takes the lock
        // afterwards reads this value or a newer one.
        this.mAlertLabelText = AlertLabelText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs the registered property-change callbacks, and
        // requestRebind then schedules executeBindings instead of updating the views at once.
        notifyPropertyChanged(BR.alertLabelText);
        super.requestRebind();
    }
    @Override
    public void setSelectionBoxTitle(@Nullable String SelectionBoxTitle) {
        this.mSelectionBoxTitle = SelectionBoxTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selectionBoxTitle);
        super.requestRebind();
    }
    @Override
    public void setAlertColor(@Nullable Integer AlertColor) {
        // Bit 0x4 drives only the alert label's text color.
        this.mAlertColor = AlertColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.alertColor);
        super.requestRebind();
    }
    @Override
    public void setIndex(@Nullable Integer Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.index);
        super.requestRebind();
    }
    @Override
    public void setSelectionBoxSecondaryText(@Nullable String SelectionBoxSecondaryText) {
        this.mSelectionBoxSecondaryText = SelectionBoxSecondaryText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.selectionBoxSecondaryText);
        super.requestRebind();
    }
    @Override
    public void setAlertDrawable(@Nullable Drawable AlertDrawable) {
        this.mAlertDrawable = AlertDrawable;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.alertDrawable);
        super.requestRebind();
    }
    @Override
    public void setLabel(@Nullable String Label) {
        this.mLabel = Label;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.label);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        // Bit 0x80 updates the listener on both buttons in one step.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }
    @Override
    public void setIsSelectionBox(@Nullable Boolean IsSelectionBox) {
        // Bit 0x100 drives two visibility updates at once, for buttonSelectItem and for
        // constraintContainer.
        this.mIsSelectionBox = IsSelectionBox;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.isSelectionBox);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because with no observable fields there is no tracked object whose change
        // could mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the mask in one locked step, so a setter that runs during the rest of
        // this pass sets its bit again and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the lock is released, so a value set in between may be applied
        // now and then again on the next pass.
        java.lang.String alertLabelText = mAlertLabelText;
        java.lang.String selectionBoxTitle = mSelectionBoxTitle;
        java.lang.Integer alertColor = mAlertColor;
        java.lang.Integer index = mIndex;
        java.lang.String selectionBoxSecondaryText = mSelectionBoxSecondaryText;
        android.graphics.drawable.Drawable alertDrawable = mAlertDrawable;
        java.lang.String label = mLabel;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.Boolean isSelectionBox = mIsSelectionBox;
        int colorInt0 = 0;
        int visibility = 0;
        int isSelectionBox1VisibilityVisibilityGone = 0;

        // Each mask combines one variable bit with 0x200, so 0x204 means alertColor changed or a
        // full refresh is pending. A null alertColor unboxes to 0.
        if ((dirtyFlags & 0x204L) != 0) {
                colorInt0 = ViewDataBinding.safeUnbox(alertColor);
        }
        if ((dirtyFlags & 0x300L) != 0) {
                // Null counts as false. True gives visibility 8 (View.GONE) for buttonSelectItem
                // and 0 (View.VISIBLE) for constraintContainer; false or null gives the reverse.
                boolean isSelectionBoxValue = ViewDataBinding.safeUnbox(isSelectionBox);
                if ((dirtyFlags & 0x300L) != 0) {
                    dirtyFlags |= isSelectionBoxValue ? 0x2800L : 0x1400L;
                }
                visibility = ((isSelectionBoxValue) ? (8) : (0));
                isSelectionBox1VisibilityVisibilityGone = ((isSelectionBoxValue) ? (0) : (8));
        }
        if ((dirtyFlags & 0x220L) != 0) {
            DrawableBindings.setBackgroundDrawable(this.alertIcon, alertDrawable);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            TextViewBindings.setTextIfChanged(this.alertLabel, alertLabelText);
        }
        if ((dirtyFlags & 0x204L) != 0) {
            this.alertLabel.setTextColor(colorInt0);
        }
        // Both buttons share one listener, so either of them reports a click the same way.
        if ((dirtyFlags & 0x280L) != 0) {
            this.boxbuttonSelectItem.setOnClickListener(clickListener);
            this.buttonSelectItem.setOnClickListener(clickListener);
        }
        // The index is stored as each button's view tag, so the shared listener can read it from
        // the clicked view, and a null index clears the tag.
        if ((dirtyFlags & 0x208L) != 0) {
            this.boxbuttonSelectItem.setTag(index);
            this.buttonSelectItem.setTag(index);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            TextViewBindings.setTextIfChanged(this.boxbuttonSelectItem, label);
            TextViewBindings.setTextIfChanged(this.buttonSelectItem, label);
        }
        // The two values are always opposite, so exactly one of these two views is visible after
        // this runs.
        if ((dirtyFlags & 0x300L) != 0) {
            this.buttonSelectItem.setVisibility(visibility);
            this.constraintContainer.setVisibility(isSelectionBox1VisibilityVisibilityGone);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            TextViewBindings.setTextIfChanged(this.content, selectionBoxTitle);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            TextViewBindings.setTextIfChanged(this.secondaryContent, selectionBoxSecondaryText);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces the value with
     * 0x200.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): alertLabelText
        flag 1 (0x2L): selectionBoxTitle
        flag 2 (0x4L): alertColor
        flag 3 (0x8L): index
        flag 4 (0x10L): selectionBoxSecondaryText
        flag 5 (0x20L): alertDrawable
        flag 6 (0x40L): label
        flag 7 (0x80L): clickListener
        flag 8 (0x100L): isSelectionBox
        flag 9 (0x200L): invalidateAll
    */
}
