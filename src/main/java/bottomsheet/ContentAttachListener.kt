package bottomsheet

/**
 * A screen that shows a [BottomSheetComponent] in its modal bottom sheet.
 */
interface ContentAttachListener {
    fun attachContent(content: BottomSheetComponent)
}
