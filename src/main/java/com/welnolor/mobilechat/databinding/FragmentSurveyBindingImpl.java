/*
 * Maps fragment_survey views into FragmentSurveyBinding. A static table assigns ten view ids to
 * slots 1 to 10, and mapBindings fills an eleven-slot array from the root. The private constructor
 * then casts each slot to the superclass field's type, with slot 0 as the root ScrollView. With no
 * variables, invalidateAll, hasPendingBindings and executeBindings only set, test and clear one
 * dirty bit.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnolor.mobilechat.R;

public class FragmentSurveyBindingImpl extends FragmentSurveyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers are the indexes the constructor reads. Renumbering one means changing
        // the matching cast, or the wrong view lands in a field.
        sViewsWithIds.put(R.id.top_line, 1);
        sViewsWithIds.put(R.id.circle_cross_button, 2);
        sViewsWithIds.put(R.id.provide_feedback, 3);
        sViewsWithIds.put(R.id.survey_no_thank_you, 4);
        sViewsWithIds.put(R.id.chat_questions, 5);
        sViewsWithIds.put(R.id.additional_comments_holder, 6);
        sViewsWithIds.put(R.id.additional_comments, 7);
        sViewsWithIds.put(R.id.additional_comments_edit_text, 8);
        sViewsWithIds.put(R.id.character_counter, 9);
        sViewsWithIds.put(R.id.submit_survey, 10);
    }

    public FragmentSurveyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 covers the root's slot 0 plus the ten mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentSurveyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must agree with the view's real class. For example, if slot 8 is not an
        // EditText, construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[10]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.Button) bindings[4]
            , (android.view.View) bindings[1]
            );
        // The tag that mapBindings used to find the root is cleared once it is captured.
        this.surveyHolder.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            // This returns true for any id and stores nothing, since no variables exist.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This clears the bit that invalidateAll set, which makes hasPendingBindings false
            // until the next invalidate.
            mDirtyFlags = 0;
        }
    }
    /**
     * Runs before the constructor body, where invalidateAll overwrites the all-ones value with
     * 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
