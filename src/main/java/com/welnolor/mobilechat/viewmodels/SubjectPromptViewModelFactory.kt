package com.welnolor.mobilechat.viewmodels

import androidx.lifecycle.d0
import androidx.lifecycle.f0

import com.welnolor.mobilechat.models.ChatConfig

/*
 * Viewmodel factory for subjectpromptviewmodel takes subject list as a constructor property
 * */

internal class SubjectPromptViewModelFactory (private var subjectList:List<ChatConfig>): f0.b_2 {

  /*
   * Creates a new instance of the given `Class`.
   *
   * @param modelClass a `Class` whose instance is requested
   * @param <T>        The type parameter for the ViewModel.
   * @return a newly created ViewModel
   * */
  override fun <T : d0?> create(modelClass: Class<T>): T {
    // The cast is unchecked: whatever modelClass asks for, a SubjectPromptViewModel is returned.
    // Use this factory only for that type.
    @Suppress("UNCHECKED_CAST")
    return SubjectPromptViewModel(subjectList) as T
  }
}
