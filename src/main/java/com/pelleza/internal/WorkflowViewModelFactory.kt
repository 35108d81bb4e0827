/*
 * A ViewModel factory that returns whatever createFunction builds from paneHostComponent, whatever
 * modelClass is requested, cast to the requested type.
 */
package com.pelleza.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class WorkflowViewModelFactory(
  private val createFunction: (Any) -> Any,
  private val paneHostComponent: Any,
) : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
    createFunction(paneHostComponent) as T
}
