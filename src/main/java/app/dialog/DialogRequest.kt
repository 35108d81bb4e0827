/*
 * Holds one dialog's id, texts and callback. The texts and callback may be null.
 */
package app.dialog

class DialogRequest(
    val id: String,
    val title: String,
    val message: String?,
    val positiveText: String?,
    val negativeText: String?,
    val cancelable: Boolean,
    val callback: DialogCallback?
)
