/*
 * Backs the chat RecyclerView. Each message type's value serves as the view type, which chooses
 * the row layout to inflate and, on bind, the view-model class to build. onBindViewHolder fills
 * that view model with the message, its avatar flag and the constructor's callbacks, and sets it
 * as the binding's viewModel variable. Typed row views then bind their specific view model and
 * binding. addItems replaces the list, recomputes which rows show an avatar, and may schedule a
 * scroll to the bottom; that scroll needs the adapter to be attached first, because the attach
 * step stores the RecyclerView.
 */
package com.welnolor.mobilechat.ui

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.welnolor.mobilechat.ADPChat
import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.database.Converters
import com.welnolor.mobilechat.databinding.ChatrowButtonselectBinding
import com.welnolor.mobilechat.databinding.ChatrowContactBinding
import com.welnolor.mobilechat.databinding.ChatrowImageBinding
import com.welnolor.mobilechat.databinding.ChatrowPickerselectBinding
import com.welnolor.mobilechat.databinding.ChatrowResponseMessageBinding
import com.welnolor.mobilechat.databinding.ChatrowUserMessageBinding
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.ui.view.ButtonSelectMessageView
import com.welnolor.mobilechat.ui.view.ChatRowImageView
import com.welnolor.mobilechat.ui.view.ChatrowResponseMessage
import com.welnolor.mobilechat.ui.view.ContactCardMessageView
import com.welnolor.mobilechat.ui.view.PickerSelectMessageView
import com.welnolor.mobilechat.ui.view.UserMessageView
import com.welnolor.mobilechat.viewmodels.messages.ButtonSelectViewModel
import com.welnolor.mobilechat.viewmodels.messages.ContactCardViewModel
import com.welnolor.mobilechat.viewmodels.messages.DeeplinkViewModel
import com.welnolor.mobilechat.viewmodels.messages.LazyImageViewModel
import com.welnolor.mobilechat.viewmodels.messages.MessageViewModel
import com.welnolor.mobilechat.viewmodels.messages.PickerSelectViewModel
import org.json.JSONArray

/**
 * The view adapter for the chat messages.  This is responsible for creating the screen view
 * for each model object.  Then it binds that view to the view model of that particular object
 * that was supplied.
 */
class ChatRecyclerViewAdapter(
    private var mADPChatMessageList: List<ADPChatMessage>,
    private val mListener: ADPChatFragment.OnListFragmentInteractionListener?,
    private val context: Context?,
    private val sendMessageFunction: (text: String) -> Unit,
    private val deleteMessageFunction: (ADPChatMessage) -> Unit,
    private val showHidePicker: (Boolean, JSONArray, ADPChatMessage) -> Unit,
    private val requestHandler: ADPChat.ChatInteractionHandler?,
    private val lifecycleHandler: ADPChat.ChatLifecycleHandler?,
    private val contactAddHandler: ContactAddHandler
)
        : RecyclerView.Adapter<ChatRecyclerViewAdapter.BindingHolder>() {

    /**
     * Reads the clicked view's tag as an ADPChatMessage and passes it to the listener, if one was
     * given.
     */
    private val mOnClickListener: View.OnClickListener
    /**
     * Set in onAttachedToRecyclerView; the delayed scroll in scrollToBottom throws if it runs
     * before that.
     */
    private lateinit var mRecyclerView: RecyclerView

    /**
     * Highest position animated so far; -1 means none, so position 0 animates on its first bind.
     */
    private var lastPosition = -1

    /**
     * Positions whose rows show an avatar, rebuilt on each addItems call.
     */
    private var showAvatarIndices = HashSet<Int>()

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as ADPChatMessage
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener?.onListFragmentInteraction(item)
        }
    }

    /**
     * Fades in a row only at or beyond the highest position animated so far. For example, after
     * position 5 animates, binding 3 does nothing and binding 5 again animates, so scrolling back
     * up plays no fade.
     */
    private fun setAnimation(viewToAnimate: View, position: Int) {
        if (position >= lastPosition) {
            val animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

    fun addItems(borrowModelList: List<ADPChatMessage>) {
        val messageList: MutableList<ADPChatMessage> = mutableListOf<ADPChatMessage>()
        messageList += borrowModelList
        messageList += mADPChatMessageList

        // Checks the new and previous lists together: if either holds any non-TYPING message, it
        // schedules a scroll and calls messageReceived. New [TYPING] with old [] does neither; new
        // [TYPING] with old [BASIC_INCOMING] does both.
        if (messageList.isNotEmpty()) {
            val count = messageList.filter { it.type == ADPChatMessage.Type.TYPING }.count()
            if (messageList.size > count) {
                scrollToBottom()
                lifecycleHandler?.messageReceived()
            }
        }

        // The argument becomes the adapter's whole list; the previous list is used only by the
        // check above.
        mADPChatMessageList = borrowModelList

        // Starts at 0, so a user message with no incoming message before it marks position 0.
        var previousSender = 0

        // The avatar is shown on the last incoming message before each user message and on the last one overall.
        showAvatarIndices = HashSet<Int>()
        // Example: [IN 0, IN 1, USER 2, IN 3, PICKER 4] adds 1 at the user row and then 4 as the
        // last row, giving {1, 4}; an empty list leaves the set empty.
        for ((index, item) in mADPChatMessageList.withIndex()) {
            if (item.isSender) {
                if (previousSender >= 0) {
                    showAvatarIndices.add(previousSender)
                }
            } else {
                // Only these two types move the avatar position; other incoming types, such as
                // IMAGE, keep the earlier choice.
                if (item.type == ADPChatMessage.Type.BASIC_INCOMING || item.type == ADPChatMessage.Type.PICKER_SELECT) {
                    previousSender = index
                }
            }
            if(index == mADPChatMessageList.size - 1) {
                showAvatarIndices.add(previousSender)
            }
        }

        // A full refresh rebinds every row, so earlier rows whose avatar flag changed are redrawn
        // too.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mADPChatMessageList.size
    }

    /**
     * The enum's value doubles as the view type, and onCreateViewHolder converts it back to choose
     * the layout.
     */
    override fun getItemViewType(position: Int): Int {
        val messageType = mADPChatMessageList[position].type
        return messageType.value
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView

        val layoutManager: StaggeredGridLayoutManager
        // One span in the vertical direction lays the rows out as a single column.
        layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)

        val recyclerViewLayout = mRecyclerView
        recyclerViewLayout.layoutManager = layoutManager
    }

    /**
     * The Handler uses the calling thread's Looper. itemCount is read when the 100 ms delayed call
     * runs, not when it is scheduled, so it sees the list set after this call; with an empty list
     * the target is -1.
     */
    fun scrollToBottom() {
        val handler = Handler()
        handler.postDelayed({
            mRecyclerView.scrollToPosition(itemCount - 1)
        }, 100)
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        val message: ADPChatMessage = mADPChatMessageList.get(position)
        var viewModel: MessageViewModel

        val avatar = showAvatarIndices.contains(position)

        // Picks the right VM by type, then the picked VM is initialized with the View
        val type = Converters().intToMessageType(message.type.value)

        // viewModel has no initial value, so every Type that reaches here needs a branch that
        // assigns it.
        when (type) {
            // Picker and button view models take the row view itself, contact cards take the
            // contact handler, and the rest take no arguments.
            ADPChatMessage.Type.PICKER_SELECT -> {
                viewModel = PickerSelectViewModel(holder.itemView)
            }
            ADPChatMessage.Type.BUTTON_SELECT -> {
                viewModel = ButtonSelectViewModel(holder.itemView)
            }
            ADPChatMessage.Type.CONTACT -> {
                viewModel = ContactCardViewModel(this.contactAddHandler)
            }
            ADPChatMessage.Type.DEEPLINK -> {
                viewModel = DeeplinkViewModel()
            }
            ADPChatMessage.Type.IMAGE -> {
                viewModel = LazyImageViewModel()
            }
            ADPChatMessage.Type.BASIC_OUTGOING,
            ADPChatMessage.Type.BASIC_INCOMING,
            ADPChatMessage.Type.ACTIVITY,
            ADPChatMessage.Type.TYPING,
            ADPChatMessage.Type.UNKNOWN -> {
                viewModel = MessageViewModel()
            }
        }

        // A fresh view model is built on each bind, so nothing carries over from the message the
        // recycled holder showed before.
        viewModel.message = message
        viewModel.showAvatar = avatar
        viewModel.sendMessageFunction = this.sendMessageFunction
        viewModel.deleteMessageFunction = this.deleteMessageFunction
        viewModel.showHidePicker = this.showHidePicker
        viewModel.interactionHandler = this.requestHandler

        val binding = holder.binding
        // When no binding exists for the inflated view, the viewModel variable is not set.
        binding?.setVariable(BR.viewModel, viewModel)

        val view = holder.itemView

        // If this is a bindable view view (most are except for typing/unknown), then we bind
        if (view is ChatBindingView<*, *>) {
            // These casts depend on each type's layout pairing the matching view class, binding
            // class and view model; a mismatch throws ClassCastException here.
            if (view is ButtonSelectMessageView) {
                view.bind(viewModel as ButtonSelectViewModel, holder.binding as ChatrowButtonselectBinding)
            } else if (view is ChatRowImageView) {
                view.bind(viewModel as LazyImageViewModel, holder.binding as ChatrowImageBinding)
            } else if (view is PickerSelectMessageView) {
                view.bind(viewModel as PickerSelectViewModel, holder.binding as ChatrowPickerselectBinding)
            } else if (view is ContactCardMessageView) {
                view.bind(viewModel as ContactCardViewModel, holder.binding as ChatrowContactBinding)
            } else if (view is UserMessageView) {
                // User and response rows take the base MessageViewModel, so any type's view model
                // fits them.
                view.bind(viewModel, holder.binding as ChatrowUserMessageBinding)
            } else if (view is ChatrowResponseMessage) {
                view.bind(viewModel, holder.binding as ChatrowResponseMessageBinding)
            }
        }
        // Applies the bindings immediately instead of on the next frame, so the row already shows
        // its content when the animation starts.
        holder.binding?.executePendingBindings()
        setAnimation(holder.itemView, position)
        holder.itemView.invalidate()
    }

    // Inflate the view based on the viewType provided.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder {

        // The enum's layout() supplies the resource to inflate for this view type.
        val messageType = Converters().intToMessageType(viewType);

        // attachToRoot is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(messageType.layout(), parent, false)


        val holder = BindingHolder(view)
        return holder
    }

    inner class BindingHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        /**
         * getBinding returns the binding already tied to the inflated view, or null if none
         * exists; it does not create one.
         */
        var binding: ViewDataBinding? = DataBindingUtil.getBinding(mView)
    }
}
