package com.welnolor.mobilechat.ui

/**
 * Special view that takes the view model and the binding.  Ties the two together.
 */
interface ChatBindingView<T, R> {
    /**
     * Called from onBindViewHolder every time a recycled row is rebound.
     */
    abstract fun bind(model: T, binding: R)
}
