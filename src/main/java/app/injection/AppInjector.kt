/*
 * Fetches the app component by casting the application context to DaggerComponentProvider; every
 * other method here forwards to one of the two getAppComponent overloads, and the fragment
 * overload goes through the fragment's context.
 */
package app.injection

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Finds the app component from any of the app's contexts or fragments, through the Application,
 * which is a [DaggerComponentProvider].
 */
object AppInjector {

    /**
     * Throws ClassCastException if the Application does not implement DaggerComponentProvider.
     */
    @JvmStatic
    fun getAppComponent(context: Context): AppComponent =
        (context.applicationContext as DaggerComponentProvider).getAppComponent()

    /**
     * requireContext throws IllegalStateException when the fragment is not attached.
     */
    @JvmStatic
    fun getAppComponent(fragment: Fragment): AppComponent = getAppComponent(fragment.requireContext())

    @JvmStatic
    fun appComponent(context: Context): AppComponent = getAppComponent(context)

    @JvmStatic
    fun component(context: Context): AppComponent = getAppComponent(context)

    @JvmStatic
    fun getComponent(context: Context): AppComponent = getAppComponent(context)

    @JvmStatic
    fun fromActivity(context: Context): AppComponent = getAppComponent(context)

    @JvmStatic
    fun fromFragment(fragment: Fragment): AppComponent = getAppComponent(fragment)

    @JvmStatic
    fun get(fragment: Fragment): AppComponent = getAppComponent(fragment)
}
