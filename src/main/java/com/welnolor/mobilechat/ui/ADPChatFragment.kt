/*
 * Renders the chat screen on top of the chatViewModel inherited from HeadlessChatFragment. It
 * inflates the binding, wires one list for messages and one for subject buttons, and observes the
 * view model to switch between the subject and primary views, show or hide waiting-room overlays,
 * enable or disable text input, and open survey, feedback and picker sheets. Message collection
 * starts only when the user-waiting state turns false, and each start cancels the previous
 * collector. fragmentBinding is lateinit and set in onCreateView, so every method that touches it
 * must run after that.
 */
package com.welnolor.mobilechat.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.adapters.ChatRecyclerViewAdapter
import com.welnolor.mobilechat.databinding.FragmentAdpchatBinding
import com.welnolor.mobilechat.models.Availability
import com.welnolor.mobilechat.models.ChatConfig
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

/**

 * Technical Architecture:
 *
 *  Typical initialization with no parameters -
 *
 *      val fragment = ADPChatFragment.newInstance()
 *
 */

class ADPChatFragment() : HeadlessChatFragment() {

    /**
     * Created in onViewCreated and null before then, so the ?. calls on it do nothing until the
     * view exists.
     */
    var chatRecyclerViewAdapter: ChatRecyclerViewAdapter? = null
    var subjectViewAdapter: SubjectViewAdapter? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentBinding: FragmentAdpchatBinding
    /**
     * Stays non-null once the survey has been shown, so repeated chatEnded=true emissions never
     * open a second survey.
     */
    private var surveyFragment: BottomSheetDialogFragment? = null
    /**
     * Built lazily by presentWaitingRoom; userWaitLaunchRoom(false) removes it and sets it to null
     * so the next wait builds a new one.
     */
    private var waitingRoomView: WaitingRoomView? = null
    private var transferWaitingView: TransferWaitingView? = null
    /**
     * Id used as the target of the ConstraintSet connections that pin the waiting room to its
     * parent.
     */
    private var waitingRoomId: Int = 0
    /**
     * Mirrors whether the subject list is on screen; updateSubjectViewAdapter refreshes the
     * subject adapter only while this is true.
     */
    private var subjectVisible: Boolean = false
    /**
     * Holds the coroutine that collects allMessages; it is cancelled before each relaunch so only
     * one collector submits lists to the adapter.
     */
    private var messagesJob: Job? = null

    /*
    * for transfer waiting rooms
    * */
    private fun presentTransferWaitingRoom(
        parentView: ConstraintLayout,
        availability: Availability?,
        isVisible: Boolean
    ) {
        // The view is built once and then reused; later calls only rerun setup and toggle its
        // visibility.
        if (transferWaitingView == null) {
            transferWaitingView = TransferWaitingView(context, parentView)
        }

        // setup runs on every call, including hide calls, so the view always holds the latest
        // availability.
        transferWaitingView?.setup(availability)
        transferWaitingView?.transferViewVisibility(isVisible)
    }

    /*
    * for user waiting rooms
    * */
    private fun presentWaitingRoom(parentView: ConstraintLayout, availability: Availability?) {
        // An existing view only gets the new availability; the run block builds and attaches a
        // view only when none exists.
        waitingRoomView?.setup(availability) ?: kotlin.run {
            waitingRoomView = WaitingRoomView(requireContext())
            waitingRoomView!!.setup(availability)
            // Zero width and height, together with the four parent connections below, let
            // ConstraintLayout stretch the view over the whole parent.
            waitingRoomView!!.layoutParams = LinearLayoutCompat.LayoutParams(0, 0)

            waitingRoomId = waitingRoomView!!.id
            // The view is added before the set is cloned and applied, because applyTo only affects
            // children already in the layout.
            parentView.addView(waitingRoomView)
            val set = ConstraintSet()
            set.clone(parentView)

            // Top, left, right and bottom are each tied to the same parent edge with zero margin.
            set.connect(
                waitingRoomId,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                0
            )
            set.connect(
                waitingRoomId,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                0
            )
            set.connect(
                waitingRoomId,
                ConstraintSet.RIGHT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                0
            )
            set.connect(
                waitingRoomId,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0
            )

            set.applyTo(parentView)
        }
    }

    /**
     * Dims the send button and text box to half opacity and disables both when input is off, and
     * switches the hint between the typing prompt and the choose-an-answer prompt, each passed as
     * a translation key with default text.
     */
    private fun setTextInputEnabled(inputEnabled: Boolean) {
        val userText = fragmentBinding.etNewMessageText
        val sendButton = fragmentBinding.ibSendMessage
        sendButton.alpha = if (inputEnabled) 1.0F else 0.5F
        sendButton.isEnabled = inputEnabled

        userText.onFocusChangeListener = chatViewModel.sendMessageTextListener
        // Removing before adding keeps a single copy of the listener across repeated calls, so
        // text changes do not fire it more than once.
        userText.removeTextChangedListener(chatViewModel.sendMessageTextListener)
        userText.addTextChangedListener(chatViewModel.sendMessageTextListener)

        userText.alpha = if (inputEnabled) 1.0F else 0.5F
        userText.isEnabled = inputEnabled
        userText.hint = if (inputEnabled) chatViewModel.translate("CHAT_INPUTBOX_PLACEHOLDER", "Type your message here") else chatViewModel.translate("CHAT_OPTIONBOX_PLACEHOLDER", "Select an answer above")

        // Applies pending binding changes at once rather than on the next frame.
        fragmentBinding.executePendingBindings()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        fragmentBinding = FragmentAdpchatBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    /**
     * Called from the layout through the fragment binding variable and from the keyboard action.
     * sendUserMessage is not made to wait for the launched block, which removes the no-interaction
     * message and refreshes the list.
     */
    fun onSendMessageClick(){
        activity?.let { hideKeyboard(it) }
        lifecycleScope.launch(){
            chatViewModel.removeMessageForNoInteraction()
            chatRecyclerViewAdapter?.notifyDataSetChanged()
        }
        chatViewModel.sendUserMessage(null,null, null)
    }

    fun isOrchNotificationSession(): Boolean? {

        return chatViewModel.isOrchNotificationSession()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        chatRecyclerViewAdapter = ChatRecyclerViewAdapter(chatViewModel!!)
        subjectViewAdapter = SubjectViewAdapter(chatViewModel)
        // These binding variables let layout expressions reach the view model and this fragment,
        // and the lifecycle owner lets bound LiveData update the views.
        fragmentBinding.viewModel = chatViewModel
        fragmentBinding.fragment = this
        fragmentBinding.lifecycleOwner = viewLifecycleOwner


        // message recycler view
        val recyclerView = fragmentBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatRecyclerViewAdapter
        }

        // After every layout change, such as the keyboard shrinking the list, it scrolls to the
        // last item. For example, 5 items scroll to position 4, and an empty list is skipped.
        recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            chatRecyclerViewAdapter?.run {
                val lastItemPosition = itemCount
                if (lastItemPosition > 0)
                    recyclerView.scrollToPosition(lastItemPosition - 1)
            }
        }

        // subject recycler view
        val subjectrecyclerView = fragmentBinding.subjectrecyclerView.apply {
            // Uses the fragment's context explicitly; inside apply, a bare context would resolve
            // to the RecyclerView's own, as it does for the message list above.
            layoutManager = LinearLayoutManager(this@ADPChatFragment.context)
            adapter = subjectViewAdapter
        }

        val userText = fragmentBinding.etNewMessageText

        userText.hint = fragmentBinding.viewModel?.translate("CHAT_INPUTBOX_PLACEHOLDER", "Type your message here")
        userText.onFocusChangeListener = chatViewModel.sendMessageTextListener
        // Added once here; setTextInputEnabled later removes and re-adds this same listener, so
        // only one copy stays registered.
        userText.addTextChangedListener(chatViewModel.sendMessageTextListener)

        // Either the IME Done action or a hardware Enter key-down sends the message and consumes
        // the event; any other action returns false so default handling continues.
        userText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                onSendMessageClick()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // true shows the primary chat and hides the subject list, and false does the reverse.
        // Either way the subject items are then reloaded from the view model.
        chatViewModel.subjectSelected.observe(viewLifecycleOwner) { subjectSelected ->
            if (subjectSelected) {
                subjectVisible = false
                fragmentBinding.subjectChatView.visibility = View.GONE
                fragmentBinding.primaryChatView.visibility = View.VISIBLE
            } else {
                subjectVisible = true
                fragmentBinding.subjectChatView.visibility = View.VISIBLE
                fragmentBinding.primaryChatView.visibility = View.GONE
            }
            lifecycleScope.launch {
                val configsList: MutableList<ChatConfig> = chatViewModel.subjectList

                // setEditItems does not notify the adapter itself; the call after it refreshes
                // only while the subject list is visible.
                subjectViewAdapter?.setEditItems(configsList)
                updateSubjectViewAdapter()
            }

        }

        chatViewModel.getUserIsWaiting().observe(viewLifecycleOwner) { showView ->
            userWaitLaunchRoom(showView, fragmentBinding.rootView)
        }

        // Thumbs down subscription state
        chatViewModel.isUserThumbsDown().observe(viewLifecycleOwner) { inlineContent ->
            inlineContent ?: return@observe
            // A null payload is skipped, so the feedback sheet opens only for actual content.
            showSubmitFeedbackFragment(inlineContent)
        }

        // The transfer overlay is placed inside transfers_rootLayout, not the root view, and its
        // visibility follows the emitted value.
        chatViewModel.getUserTransferIsWaiting().observe(viewLifecycleOwner) { visibility ->
            var rootlayout = fragmentBinding.rootView
            var transfer_rootLayout =
                rootlayout.findViewById<ConstraintLayout>(R.id.transfers_rootLayout)
            var availability = chatViewModel.availability

            presentTransferWaitingRoom(transfer_rootLayout, availability, visibility)
        }

        /*
        *  Chat end displays survey fragment if user allows survey and the min survey
        * time has been met.  Otherwise the chat is closed.
        * */
        chatViewModel.chatEnded.observe(viewLifecycleOwner, Observer { chatEnded ->
            if (chatEnded) {
                // Input is disabled as soon as the chat ends, whichever branch follows.
                setTextInputEnabled(inputEnabled = false)

                // The survey needs both shouldShowSurvey and a met duration. With shouldShowSurvey
                // true but the duration not met, the chat closes instead.
                if (!chatViewModel.shouldShowSurvey || !chatViewModel.isDurationMet()) {
                    chatViewModel.chatEndingShouldClose(chatViewModel.chatEndedCalled)

                } else if (surveyFragment == null) {
                    // Reached only while surveyFragment is still null, so at most one survey is
                    // created.
                    surveyFragment = SurveyFragment.newInstance()
                    surveyFragment?.show(
                        childFragmentManager,
                        "survey_fragment"
                    )
                }

            } else if (chatViewModel.shouldEnableInput) {
                // A not-ended state re-enables input only when the view model allows it.
                setTextInputEnabled(inputEnabled = true)
            }
        })


        /*
        * Change the status of text input to enabled or disabled based on the view model
        * */
        chatViewModel.getTextInputEnabled().observe(
            viewLifecycleOwner,
            Observer { textInputEnabled ->

                setTextInputEnabled(inputEnabled = textInputEnabled)
            })

        /*
        * Refresh the waiting room when the queue message is updated
        * */
        chatViewModel.updateQueueMessage.observe(viewLifecycleOwner, Observer { updateQueueMessage ->
            updateWaitingRoom()
        })

        /*
      * listen to picker options
      * */

        viewLifecycleOwner.lifecycleScope.launch() {
            // collectLatest cancels the handler for an older emission when a new one arrives. A
            // non-null value opens the picker with its string form, and both lists are refreshed
            // even for null.
            chatViewModel.pickerOptions.collectLatest { pickerOptions ->
                pickerOptions?.let {
                    PickerSelectFragment.newInstance(it.toString())
                        .show(childFragmentManager, "chat_picker_fragment")
                }
                updateSubjectViewAdapter()
                chatRecyclerViewAdapter?.notifyDataSetChanged()
            }
        }
        chatViewModel.shouldUpdateList.observe(viewLifecycleOwner, Observer { shouldUpdate ->
            if (shouldUpdate) {
                updateSubjectViewAdapter()
                chatRecyclerViewAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Delegates to the view model to send an empty user message.
     */
    fun respondWithEmptyMessage() {
        chatViewModel.sendEmptyUserMessage()
    }

    /*
    * Notify that the user terminated the chat
    * */
    fun sendChatTerminatedByUser() {
        chatViewModel.sendChatTerminatedByUser()
    }

    fun showSubmitFeedbackFragment(inlineContent: JSONObject) {

        // The result of newInstance is cast to FeedbackFragment before it is shown as a bottom
        // sheet under this fragment.
        val bottomSheetDialogFragment = FeedbackFragment.newInstance(inlineContent) as FeedbackFragment

        bottomSheetDialogFragment.show(childFragmentManager, "feedback_fragment")
    }


    /**
     * Refreshing is gated on subjectVisible, so item changes made while the subject list is hidden
     * are not announced to its adapter.
     */
    fun updateSubjectViewAdapter() {
        if (subjectVisible)
            subjectViewAdapter?.notifyDataSetChanged()
    }

    /*
    * Updates the displayed waiting room with the current Availability
    * */
    fun updateWaitingRoom() {

        // Does nothing while no waiting room is shown, because waitingRoomView is null then.
        waitingRoomView?.setup(chatViewModel.availability)

    }

    /**
     * true builds or refreshes the waiting room. false removes it, re-enables input if the view
     * model allows it, reloads the subject buttons and restarts message collection.
     */
    fun userWaitLaunchRoom(isEnabled: Boolean, rootView: ConstraintLayout) {
        if (isEnabled) {

            presentWaitingRoom(rootView, chatViewModel.availability)

        } else {
            rootView.removeView(waitingRoomView)
            waitingRoomView = null
            if (chatViewModel.shouldEnableInput ) {
                setTextInputEnabled(inputEnabled = true)
            }

            // The previous collector is cancelled first, so repeated false values do not stack
            // collectors on allMessages.
            messagesJob?.cancel()
            messagesJob = lifecycleScope.launch {

                // update subject buttons
                val configsList: MutableList<ChatConfig> = chatViewModel.subjectList
                subjectViewAdapter?.setEditItems(configsList)
                updateSubjectViewAdapter()

                // watch messages in conversation component
                chatViewModel.allMessages.collect { chatMessages ->
                    chatRecyclerViewAdapter?.submitList(chatMessages)
                }
            }
        }
    }

    companion object {
        private const val TAG: String = "ADPChatFragment"

        /**
         * Hides the soft keyboard using the focused view's window token, or the token of a new
         * View when nothing has focus.
         */
        private fun hideKeyboard(activity: Activity) {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                (activity.currentFocus ?: View(activity)).windowToken,
                0
            )
        }

        /**
         * Builds the fragment with no arguments.
         */
        fun newInstance(): ADPChatFragment {
            return ADPChatFragment()
        }

    }

    /**
     * Holds one subject row; onBindViewHolder looks up its button on each bind.
     */
    class SubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Shows one button per ChatConfig and sends clicks to the view model's subjectButtonClicked.
     */
    class SubjectViewAdapter(private val chatViewModel: ChatViewModel) :
        RecyclerView.Adapter<SubjectViewHolder>(
        ) {

        /**
         * Starts as a copy of subjectList, and setEditItems clears and refills this list, so it
         * never shares storage with the view model's list.
         */
        private var editItems: ArrayList<ChatConfig> =
            ArrayList<ChatConfig>(chatViewModel.subjectList)
        private var viewModel = chatViewModel

        /**
         * Replaces the contents without notifying observers; callers must trigger a refresh
         * afterwards.
         */
        fun setEditItems(newItems: List<ChatConfig>) {
            editItems.clear()
            editItems.addAll(newItems)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
            // Inflate the custom layout
            val contactView = LayoutInflater.from(parent.context)
                .inflate(R.layout.subject_row, parent, false) as LinearLayout
            // Return a new holder instance
            return SubjectViewHolder(contactView)
        }

        /**
         * The SubjectViewHolder variable "fill" the subject button.
         *
         * @param holder A ViewHolder variable.
         * @param position An integer variable that is position on the List.
         */
        override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
            // Get the data model based on position

            // Set item views based on your views and data model
            val button: Button = holder.itemView.findViewById(R.id.subjectButton)
            // The ChatConfig is stored in the tag so the click handler can read back the exact
            // item bound to this button.
            button.text = editItems[position].subject
            button.tag = editItems[position]
            // The listener is replaced on every bind, so a recycled row reports its current item
            // rather than an earlier one.
            button.setOnClickListener(){ view ->
                viewModel.subjectButtonClicked(view.tag as ChatConfig)
            }

        }

        /**
         * The getItemCount method is responsible for know the size of the list.
         *
         * @return A Integer variable.
         */
        override fun getItemCount(): Int {
            // The count comes from the local copy, so it changes only after setEditItems runs.
            return editItems.size
        }

    }
}
