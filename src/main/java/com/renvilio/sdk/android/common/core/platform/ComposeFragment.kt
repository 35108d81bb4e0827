package com.renvilio.sdk.android.common.core.platform

/**
 * [ComposeFragment] is a [BaseFragment] for screens built with Jetpack Compose.
 */
abstract class ComposeFragment : BaseFragment() {

    /**
     * Returns 0: this fragment has no layout resource.
     */
    override fun getLayoutResId(): Int = 0
}
