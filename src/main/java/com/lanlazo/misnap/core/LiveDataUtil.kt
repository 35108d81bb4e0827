package com.lanlazo.misnap.core

import android.os.Looper

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

object LiveDataUtil {
    /**
     * Add observer to LiveData and remove it after it receive first event
     *
     * @param liveData        - Observable data
     * @param lifecycleOwner  - The LifecycleOwner which controls the observer
     * @param observer        - The observer that will receive the events
     */
    fun <T> observeOnce(
        liveData: LiveData<T>,
        lifecycleOwner: LifecycleOwner,
        observer: Observer<T>
    ) {
        // The wrapper removes itself before forwarding, so a value set inside the observer is not
        // delivered to it again.
        val wrapper = object : Observer<T> {
            override fun onChanged(value: T) {
                liveData.removeObserver(this)
                observer.onChanged(value)
            }
        }
        // If a value is already set, it is delivered once the owner is at least STARTED. The
        // observer is also dropped when the owner is destroyed without any event.
        liveData.observe(lifecycleOwner, wrapper)
    }

    /**
     * Add observer to LiveData and remove it after it receive first event
     *
     * @param liveData        - Observable data
     * @param observer        - The observer that will receive the events
     */
    fun <T> observeOnce(
        liveData: LiveData<T>,
        observer: Observer<T>
    ) {
        val wrapper = object : Observer<T> {
            override fun onChanged(value: T) {
                liveData.removeObserver(this)
                observer.onChanged(value)
            }
        }
        // LiveData requires observeForever to be called on the main thread. If no value ever
        // arrives, the wrapper stays registered.
        liveData.observeForever(wrapper)
    }

    /**
     * Update specified MutableLiveData from any thread
     *
     * @param mutableLiveData - to be updated
     * @param newValue        - new data assign
     */
    fun <T> updateValue(mutableLiveData: MutableLiveData<T>, newValue: T) {
        // On the main thread the value is set synchronously. postValue from other threads
        // coalesces, so only the last of several quick posts is delivered.
        if (Looper.getMainLooper().isCurrentThread) {
           mutableLiveData.value = newValue
        } else {
           mutableLiveData.postValue(newValue)
        }
    }
}
