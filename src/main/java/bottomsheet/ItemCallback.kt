package bottomsheet

/**
 * Told the id of the bottom sheet's list item that was tapped (`ItemBottomSheet.ListItem`).
 */
interface ItemCallback {
    fun onItemClick(id: String)
}
