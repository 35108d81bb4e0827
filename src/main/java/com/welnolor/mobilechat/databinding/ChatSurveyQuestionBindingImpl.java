/*
 * Implements the chat_survey_question binding. A static id table tells mapBindings which array
 * slot each view fills, and the private constructor passes those slots to the base class in its
 * parameter order. The layout has no variables to apply, so executeBindings only clears the dirty
 * mask. After the first pass, hasPendingBindings returns false until invalidateAll sets the mask
 * again.
 */
package com.welnolor.mobilechat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.welnolor.mobilechat.R;

public class ChatSurveyQuestionBindingImpl extends ChatSurveyQuestionBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.survey_question, 1);
    sViewsWithIds.put(R.id.star1, 2);
    sViewsWithIds.put(R.id.star2, 3);
    sViewsWithIds.put(R.id.star3, 4);
    sViewsWithIds.put(R.id.star4, 5);
    sViewsWithIds.put(R.id.star5, 6);
    sViewsWithIds.put(R.id.rate_label, 7);
    sViewsWithIds.put(R.id.question_yes_button, 8);
    sViewsWithIds.put(R.id.question_no_button, 9);
    sViewsWithIds.put(R.id.rating_button1, 10);
    sViewsWithIds.put(R.id.rating_button2, 11);
    sViewsWithIds.put(R.id.rating_button3, 12);
    sViewsWithIds.put(R.id.rating_button4, 13);
    sViewsWithIds.put(R.id.rating_button5, 14);
  }

  private long mDirtyFlags = -1L;

  public ChatSurveyQuestionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private ChatSurveyQuestionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots are reordered to match the base constructor. For example, question_no_button fills
    // slot 9 but is the second view argument, and survey_question fills slot 1 but comes last.
    super(bindingComponent, root, 0
        ,(ConstraintLayout) bindings[0]
        ,(Button) bindings[9]
        ,(Button) bindings[8]
        ,(TextView) bindings[7]
        ,(TextView) bindings[10]
        ,(TextView) bindings[11]
        ,(TextView) bindings[12]
        ,(TextView) bindings[13]
        ,(TextView) bindings[14]
        ,(Button) bindings[2]
        ,(Button) bindings[3]
        ,(Button) bindings[4]
        ,(Button) bindings[5]
        ,(Button) bindings[6]
        ,(TextView) bindings[1]
        );
    // Clears the root's inflation tag before setRootTag attaches this binding to it.
    this.oneuxChatDesign.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only bit this binding uses, and it stands for the whole layout.
        mDirtyFlags = 1;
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
    // Reports any id as accepted and stores nothing, because there is no setter to route it to.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // No view needs writing, so clearing the mask is the whole pass.
      mDirtyFlags = 0;
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With zero local fields registered, no field id ever arrives that would need a rebind.
    switch (localFieldId) {
      case 0 :
        return false;
      default:
        return false;
    }
  }
}
