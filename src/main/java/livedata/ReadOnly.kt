package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** This live data as its read-only type, for a view model to hand out. */
fun <T> MutableLiveData<T>.readOnly(): LiveData<T> = this
