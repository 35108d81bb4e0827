package com.lanlazo.misnap.workflow.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Utility methods for ViewBinding use-cases.
 */
object ViewBindingUtil {

    /**
     * A convenience function to convert the binding to a view.
     * To use, simply declare the value bound to your binding object:
     * `private val binding by viewBinding(this, FragmentLayoutBinding::bind)`.
     *
     * @param [T] The type of `ViewBinding` to return.
     * @param [fragment] The fragment whose view is bound.
     * @param [viewBindingFactory] The binding's `bind` function, e.g. `FragmentLayoutBinding::bind`.
     * @return A delegate providing the `ViewBinding` object to use in the fragment.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewBinding> viewBinding(
        fragment: Fragment,
        viewBindingFactory: (View) -> T
    ) = FragmentViewBindingDelegate(fragment, viewBindingFactory)

    /**
     * Caches the binding for the fragment's current view and drops it when that view is destroyed,
     * so a recreated view gets a fresh binding rather than one pointing at the old view.
     */
    class FragmentViewBindingDelegate<T : ViewBinding>(
        fragment: Fragment,
        viewBindingFactory: (View) -> T
    ) : ReadOnlyProperty<Fragment, T> {

        private var binding: T? = null
        val fragment: Fragment
        val viewBindingFactory: (View) -> T

        init {
            this.fragment = fragment
            this.viewBindingFactory = viewBindingFactory
            fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
                // Each new view lifecycle owner gets its own observer that clears the cache when
                // that view is destroyed. A null owner means there is no view, and it is ignored.
                private val viewLifecycleOwnerObserver = Observer { owner: LifecycleOwner? ->
                    owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            binding = null
                        }
                    })
                }

                override fun onCreate(owner: LifecycleOwner) {
                    // observeForever is paired with removeObserver in onDestroy, so this observer
                    // lives exactly as long as the fragment.
                    fragment.viewLifecycleOwnerLiveData.observeForever(
                        viewLifecycleOwnerObserver
                    )
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    fragment.viewLifecycleOwnerLiveData.removeObserver(
                        viewLifecycleOwnerObserver
                    )
                }
            })
        }

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            binding?.let { return it }
            // viewLifecycleOwner throws when the fragment has no view, so reading the binding
            // outside the view's lifetime fails here.
            val lifecycle = fragment.viewLifecycleOwner.lifecycle
            check(lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) { "Should not attempt to get bindings when Fragment views are destroyed." }
            val view = thisRef.requireView()
            // Kept until the view lifecycle reaches onDestroy.
            return viewBindingFactory.invoke(view).also { this@FragmentViewBindingDelegate.binding = it }
        }
    }
}
