/*
 * Fills the greeting layout from three variables using a bitmask. Each setter stores its value,
 * ORs in its bit (0x1 for the show flag, 0x2 for intro text, 0x4 for greeting text), notifies
 * observers and requests a rebind, while invalidateAll sets 0x8 to mean everything.
 * executeBindings takes and clears the mask under the lock, then touches only the views whose bits
 * are set. It uses TextViewBindings.setTextIfChanged for text and setVisibility for the intro
 * line. setVariable routes generic BR ids to the typed setters.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.BR;
import com.welnolor.mobilechat.R;

import ui.binding.TextViewBindings;

public class GreetingBindingImpl extends GreetingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the two views without bound expressions are mapped by id. content and
        // greetingIntroTxt fill slots 1 and 2 without entries here, and the root takes slot 0.
        sViewsWithIds.put(R.id.view01, 3);
        sViewsWithIds.put(R.id.imageView2, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public GreetingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 covers the root, the two bound text views and the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private GreetingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[3]
            );
        // The bound views' tags are cleared once mapBindings has used them to place the views.
        this.content.setTag(null);
        this.greetingIntroTxt.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the bit after the three variable bits. Every mask tested in
                // executeBindings includes it, so a single pass refreshes all views.
                mDirtyFlags = 0x8L;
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
        // An unknown id leaves variableSet false. A value of the wrong type fails at the cast with
        // ClassCastException.
        if (BR.show_intro_text == variableId) {
            setShowIntroText((Boolean) variable);
        }
        else if (BR.intro_text == variableId) {
            setIntroText((String) variable);
        }
        else if (BR.greeting_text == variableId) {
            setGreetingText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowIntroText(@Nullable Boolean ShowIntroText) {
        this.mShowIntroText = ShowIntroText;
        // ORing under the lock keeps bits set by earlier setters that executeBindings has not yet
        // consumed.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers hear about the change now, and requestRebind schedules executeBindings instead
        // of running it immediately.
        notifyPropertyChanged(BR.show_intro_text);
        super.requestRebind();
    }
    @Override
    public void setIntroText(@Nullable String IntroText) {
        this.mIntroText = IntroText;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.intro_text);
        super.requestRebind();
    }
    @Override
    public void setGreetingText(@Nullable String GreetingText) {
        this.mGreetingText = GreetingText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.greeting_text);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a setter that runs during this pass
        // sets a fresh bit and triggers another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean showIntroText = mShowIntroText;
        String introText = mIntroText;
        String greetingText = mGreetingText;
        // This starts at 0, which equals View.VISIBLE, but it is only applied when the 0x9 branch
        // below has reassigned it.
        int showIntroTextViewVISIBLEViewINVISIBLE = 0;

        // For example, after setShowIntroText(false) the mask is 0x1, and 0x1 & 0x9 is nonzero.
        // safeUnbox then gives false, so the value becomes View.INVISIBLE, and the intro line
        // keeps its space in the layout.
        if ((dirtyFlags & 0x9L) != 0) {



                // intro text is visible only when showIntroText is true
                showIntroTextViewVISIBLEViewINVISIBLE = ((androidx.databinding.ViewDataBinding.safeUnbox(showIntroText)) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                if((dirtyFlags & 0x9L) != 0) {
                    if(androidx.databinding.ViewDataBinding.safeUnbox(showIntroText)) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
        }
        // 0xc is the greeting bit 0x4 plus 0x8. After setGreetingText alone, only content is
        // touched.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindings.setTextIfChanged(this.content, greetingText);
        }
        // 0xa pairs the intro-text bit 0x2 with 0x8, so the text and the visibility of
        // greetingIntroTxt update independently.
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindings.setTextIfChanged(this.greetingIntroTxt, introText);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.greetingIntroTxt.setVisibility(showIntroTextViewVISIBLEViewINVISIBLE);
        }
    }
    /**
     * Runs before the constructor body, where invalidateAll replaces the all-ones value with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
