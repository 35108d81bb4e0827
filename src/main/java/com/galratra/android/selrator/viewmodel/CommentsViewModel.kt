/*
 * Holds the state of the comment-entry screen as LiveData. bindComment loads a comment
 * configuration, which sets the max length, whether entry is enabled and whether a selection is
 * required. Opening, toggling or dismissing the selection list wipes the chosen item and typed
 * text. Two mediators derive textValid and commentCodeValid from selectionOpen and
 * selectedComment. validateEntry gates submission on the required selection.
 */
package com.galratra.android.selrator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.localization.LocalizationManager
import com.galratra.android.ColorIds
import com.galratra.android.selrator.model.AdvanceClockOptionsCommentsData
import com.galratra.android.selrator.model.ListItem

class CommentsViewModel(private val localizationManager: LocalizationManager) : ViewModel() {

    /**
     * Titles are fetched once at construction, so later changes in localization are not picked up.
     */
    private val _selectionTitle = localizationManager.getResourceString(
            "AND_offline_transfer_comments_selection_title",
            ColorIds.offlineTransferCommentsSelectionTitle)
    val selectionTitle: String
        get() = _selectionTitle

    private val _freeformTitle = localizationManager.getResourceString(
            "AND_offline_transfer_comments_freeform_title",
            ColorIds.offlineTransferCommentsFreeformTitle)
    val freeformTitle: String
        get() = _freeformTitle

    private val _commentsTitle = localizationManager.getResourceString(
            "AND_offline_transfer_comments_title",
            ColorIds.offlineTransferCommentsTitle)
    val commentsTitle: String
        get() = _commentsTitle

    private val _addCommentLabel = localizationManager.getResourceString(
            "AND_offline_transfer_add_comment",
            ColorIds.offlineTransferAddComment)
    val addCommentLabel: String
        get() = _addCommentLabel

    private val _entryEnabled = MutableLiveData(false)
    val entryEnabled: LiveData<Boolean>
        get() = _entryEnabled

    private val _selectionOpen = MutableLiveData(false)
    val selectionOpen: LiveData<Boolean>
        get() = _selectionOpen

    private val _freeformText = MutableLiveData("")
    val freeformText: LiveData<String>
        get() = _freeformText

    private val _typedText = MutableLiveData("")
    val typedText: LiveData<String>
        get() = _typedText

    /**
     * Text of the form "length/max", rewritten by updateCharCount.
     */
    private val _charCounter = MutableLiveData("0/250")
    val charCounter: LiveData<String>
        get() = _charCounter

    private val _selectedComment = MutableLiveData<AdvanceClockOptionsCommentsData>()
    val selectedComment: LiveData<AdvanceClockOptionsCommentsData>
        get() = _selectedComment

    private val _maxLength = MutableLiveData(0)
    val maxLength: LiveData<Int>
        get() = _maxLength

    private val _selectedItem = MutableLiveData<ListItem>()
    val selectedItem: LiveData<ListItem>
        get() = _selectedItem

    private val _hasSelectedItem = MutableLiveData(false)
    val hasSelectedItem: LiveData<Boolean>
        get() = _hasSelectedItem

    private val _required = MutableLiveData(false)
    val required: LiveData<Boolean>
        get() = _required

    private val _validationError = MutableLiveData(false)
    val validationError: LiveData<Boolean>
        get() = _validationError

    private val _textValid = MediatorLiveData<Boolean>()
    val textValid: MediatorLiveData<Boolean>
        get() = _textValid

    private val _commentCodeValid = MediatorLiveData<Boolean>()
    val commentCodeValid: MediatorLiveData<Boolean>
        get() = _commentCodeValid

    init {
        // Recompute validity whenever the selection state or the comment data changes
        _textValid.addSource(selectionOpen) { updateTextValid() }
        // MediatorLiveData only forwards source changes while it has an active observer, so these
        // values can be stale until something observes them.
        _textValid.addSource(selectedComment) { updateTextValid() }
        _commentCodeValid.addSource(selectionOpen) { updateCommentCodeValid() }
        _commentCodeValid.addSource(selectedComment) { updateCommentCodeValid() }
    }

    /**
     * Only true when the selection is closed and the bound comment has a text value; a null open
     * state counts as closed.
     */
    private fun updateTextValid() {
        _textValid.value =
            selectionOpen.value != true && selectedComment.value?.advancedClockOptionEntryCommentTextValue != null
    }

    /**
     * This is the opposite of textValid. It is true only when the selection is open and the
     * comment has a comment code.
     */
    private fun updateCommentCodeValid() {
        _commentCodeValid.value =
            selectionOpen.value == true && selectedComment.value?.advancedClockOptionEntryCommentCommentCode != null
    }

    /**
     * Clears the chosen item and both texts, and resets the counter to "0/max".
     */
    private fun resetState() {
        clearSelection()
        clearText()
    }

    private fun clearText() {
        _freeformText.value = ""
        _typedText.value = ""
        updateCharCount("")
    }

    /**
     * Uses the current maxLength. For example, "hello" with max 250 gives "5/250". It also stores
     * the text, which the next bindComment copies into freeformText.
     */
    fun updateCharCount(s: CharSequence) {
        _charCounter.value = "${s.length}/${maxLength.value}"
        _typedText.value = s.toString()
    }

    /**
     * The comment is set first so the mediators recompute against it. maxLength falls back to 250
     * when there is no text configuration. Entry needs an entry comment plus text or code
     * configuration. required is true only when optional is explicitly false, not null.
     */
    fun bindComment(comment: AdvanceClockOptionsCommentsData) {
        _selectedComment.value = comment

        _maxLength.value = comment.advancedClockOptionEntryCommentTextValue?.maxLength ?: 250
        _entryEnabled.value = comment.advancedClockOptionEntryComment != null
                && (comment.advancedClockOptionEntryCommentTextValue != null || comment.advancedClockOptionEntryCommentCommentCode != null)
        _required.value = comment.advancedClockOptionEntryCommentCommentCode?.optional == false

        // Rebinding keeps what the user typed. When typedText is empty, freeformText is left
        // unchanged.
        if (!typedText.value.isNullOrEmpty()) {
            _freeformText.value = typedText.value
        }
    }

    /**
     * Any pending validation error is cleared. A null item counts as no selection.
     */
    fun selectItem(item: ListItem?) {
        _selectedItem.value = item
        _validationError.value = false
        _hasSelectedItem.value = item != null
    }

    fun toggleSelection() {
        // A null state is treated as open, so the first toggle from null closes it. From the
        // initial false it opens. Every toggle also runs resetState.
        _selectionOpen.value = !(_selectionOpen.value ?: true)
        resetState()
    }

    /**
     * Fails only when a selection is required and none is made. The error flag stays set until
     * selectItem clears it.
     */
    fun validateEntry(): Boolean {
        return if (required.value == true && selectedItem.value == null) {
            // Required and no item selected - error!
            _validationError.value = true
            false
        } else {
            true
        }
    }

    fun clearSelection() {
        _selectedItem.value = null
        _hasSelectedItem.value = false
    }

    /**
     * Forces the list closed instead of flipping it, then resets selection and text.
     */
    fun dismissSelection() {
        _selectionOpen.value = false
        resetState()
    }
}
