package com.welnolor.mobilechat.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.welnolor.mobilechat.models.ChatConfig

/*
 * Viewmodel factory for subjectpromptviewmodel takes subject list as a constructor property
 * */

internal class SubjectPromptViewModelFactory (private var subjectList:List<ChatConfig>): ViewModelProvider.Factory {

  /*
   * Creates a new instance of the given `Class`.
   *
   * @param modelClass a `Class` whose instance is requested
   * @param <T>        The type parameter for the ViewModel.
   * @return a newly created ViewModel
   * */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // The cast is unchecked: whatever modelClass asks for, a SubjectPromptViewModel is returned.
    // Use this factory only for that type.
    @Suppress("UNCHECKED_CAST")
    return SubjectPromptViewModel(subjectList) as T
  }
}
