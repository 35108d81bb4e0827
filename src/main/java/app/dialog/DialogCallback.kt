package app.dialog

/**
 * What a dialog request's owner hears back: the positive or negative button, or the dialog being
 * cancelled. Each defaults to nothing, so an owner implements only the answers it acts on.
 */
interface DialogCallback {
    fun onPositiveClick() {}
    fun onNegativeClick() {}
    fun onCancel() {}
}
