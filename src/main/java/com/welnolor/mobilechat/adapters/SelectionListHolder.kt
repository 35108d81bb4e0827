/*
 * Renders a chat message whose JSON body lists selectable items, with one inflated row binding per
 * item placed in a container chosen by the body's style. bind parses the body and passes the
 * title, style and item count to the data binding. It collects the items only when the message id
 * is not in the view model's processedStateList, and arrangeButtons then rebuilds the container
 * from them. Clicking a row either sends a message or handles a link, then completes the message.
 * When removal after selection is requested, the click also records the id, so any later bind
 * collects no items and adds no rows.
 */
package com.welnolor.mobilechat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.analytics.ClickEvent
import com.welnolor.mobilechat.databinding.ChatrowSelectionboxRowBinding
import com.welnolor.mobilechat.databinding.ChatrowSelectionlistBinding
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.parseJSONObject
import com.welnolor.mobilechat.utils.parseOptionsValue
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The binding is cast to ChatrowSelectionlistBinding in every supported style branch, so it has to
 * come from that layout.
 */
class SelectionListHolder(private val binding: ViewDataBinding, private val viewModel: ChatViewModel) : ChatViewHolder(binding.root) {

    /**
     * If the body is null or parseJSONObject returns null, nothing is bound and only
     * initInlineFeedback runs.
     */
    override fun bind(message: ADPChatMessage) {

        message.body?.let {
            parseJSONObject(it, "ChatViewHolders")?.let {
                // A JSON null title becomes Kotlin null instead of optString's "null" text, so the
                // binding gets no title.
                val title = if (!it.isNull("title")) it.optString("title") else null
                // A missing key reads as false, so items stay after a selection unless the body
                // turns this on.
                val removeAfterBubbleLink = it.optBoolean("remove_after_selection")

                val style = it.optString("style")
                binding.setVariable(BR.selectionListTitle, title)
                binding.setVariable(BR.selectionListLayoutType, style)
                binding.setVariable(BR.showAvatar,message.showAvatar)

                // The match ignores case, so "Selectable_Box" also enables box styling, just as
                // the lowercased when below reaches the selectable_box branch.
                val isSelectBoxes = "selectable_box".equals(style, true)

                val selectionMenuItems = ArrayList<JSONObject>()

                // A message whose id was recorded after a selection skips collection, which leaves
                // selectionMenuItems empty, so arrangeButtons only clears the container.
                if (!viewModel.processedStateList.contains(message.id)) {
                    showHideContainerBasedOnState(false, binding, binding.root.findViewById(R.id.selection_container))

                    //action button array added to chat message selectionall
                    val selectionAll: JSONArray = it.getJSONArray("selections")
                    // The selections key is required: getJSONArray throws JSONException if it is
                    // absent or not an array.
                    for (i in 0 until (selectionAll.length())) {
                        selectionMenuItems.add(selectionAll.getJSONObject(i))
                    }
                } else {
                    showHideContainerBasedOnState(removeAfterBubbleLink, binding, binding.root.findViewById(R.id.selection_container))
                }

                // The binding gets the item count, not the JSON, and the count is 0 for processed
                // messages.
                binding.setVariable(BR.selectionListJson, selectionMenuItems.size)
                binding.executePendingBindings()

                // The style picks the container and the bubbled flag. list_bubbled and
                // selectable_box use selflexbox with bubbled rows, button_vertical uses selflexbox
                // without, and button_horizontal uses buttonContainer. A missing style is an empty
                // string and, like any other value, only gets logged.
                when (style.lowercase()) {
                    "list_bubbled" -> with((binding as ChatrowSelectionlistBinding).selflexbox) {
                        arrangeButtons(this, message, selectionMenuItems, viewModel, true, isSelectBoxes, removeAfterBubbleLink)
                    }
                    "button_horizontal" -> with((binding as ChatrowSelectionlistBinding).buttonContainer) {
                        arrangeButtons(this, message, selectionMenuItems, viewModel, false, isSelectBoxes, removeAfterBubbleLink)
                    }
                    "button_vertical" -> with((binding as ChatrowSelectionlistBinding).selflexbox) {
                        arrangeButtons(this, message, selectionMenuItems, viewModel, false, isSelectBoxes, removeAfterBubbleLink)
                    }
                    "selectable_box" -> with((binding as ChatrowSelectionlistBinding).selflexbox) {
                        arrangeButtons(this, message, selectionMenuItems, viewModel, true, isSelectBoxes, removeAfterBubbleLink)
                    }
                    else -> ChatLog.i(
                        "SelectionListHolder", "Type $style - Not Suppported"
                    )
                }
            }
        }

        // This runs for every message, including ones whose body was null or failed to parse.
        initInlineFeedback(binding, viewModel, message)

    }


    /**
     * The container is cleared first and one row per item is added in list order, so binding a
     * recycled holder again never duplicates rows.
     */
    private fun arrangeButtons(container: ViewGroup, msg: ADPChatMessage, selectionMenuItems: ArrayList<JSONObject>, viewModel: ChatViewModel, isBubbledStyle: Boolean, isSelectionBox: Boolean, removeItemsAfterSelection: Boolean) {
        container.removeAllViews()
        selectionMenuItems.forEachIndexed { index, _ ->
            val view = ChatrowSelectionboxRowBinding.inflate(
                LayoutInflater.from(container.context), container, false
            )

            // Rows start with the non-box look, and only items with box_settings in a
            // selectable_box list switch it on.
            view.setVariable(BR.isSelectionBox, false)

            // Each option item registers the message separately, so a list with three options
            // calls registerForLateUpdate three times.
            if ("option".equals(selectionMenuItems[index].optString("selection_type"), true)) {
                registerForLateUpdate(msg, viewModel)
            }
            //Set Alert Message if it exists
            selectionMenuItems[index].optJSONObject(
                "box_settings"
            )?.let { settings ->

                var heading = settings.optString("heading", "")
                var bodyText = settings.optString("body", "")

                // These defaults stay in place when alert_type is missing, "neutral" or not
                // recognised.
                var alertResource: Int = R.drawable.alert_neutral
                var alertColor = R.color.color_base_koala_700

                // Alert Type + message

                settings.optString(
                    "alert_type", ""
                ).let { it1: String ->
                    settings.optString("alert_message", "").let { it2: String ->
                        when (it1.lowercase()) {
                            "success" -> {
                                alertResource = R.drawable.alert_success
                                alertColor = R.color.color_base_green_700
                            }

                            "error" -> {
                                alertResource = R.drawable.alert_error
                                alertColor = R.color.color_base_red_600
                            }

                            "warning" -> {
                                alertResource = R.drawable.alert_warning
                                alertColor = R.color.color_base_amber_700
                            }

                            "informational" -> {
                                alertResource = R.drawable.alert_informational
                                alertColor = R.color.color_base_navy_700
                            }

                            "neutral" -> {}
                        }

                        // This block always runs for items with box_settings, because optString
                        // never returns null. An empty alert_message still sets an empty label.
                        view.setVariable(
                            BR.alertDrawable, container.resources.getDrawable(alertResource, binding.root.context.theme)
                        )
                        view.setVariable(BR.alertLabelText, it2)
                        view.setVariable(BR.selectionBoxTitle, heading)
                        view.setVariable(BR.selectionBoxSecondaryText, bodyText)
                        view.setVariable(
                            BR.alertColor, container.resources.getColor(alertColor, binding.root.context.theme)
                        )
                        if (isSelectionBox) {
                            view.setVariable(BR.isSelectionBox, true)
                        }
                    }
                }
            } ?: run {
                // Without box_settings the row keeps the non-box default it was given right after
                // inflation.
                if (isSelectionBox) {
                    view.setVariable(BR.isSelectionBox, false)
                }
            }

            view.setClickListener {
                try {
                    // List updates are paused while the click is handled and switched back on only
                    // after the container state has changed.
                    viewModel.get_shouldUpdateList().value = false
                    // Only link items send a click event, while option items send the user's text
                    // instead.
                    if ("link".equals(selectionMenuItems[index].optString("selection_type"), true)) {
                        viewModel.sendClickEventMessage(ClickEvent.TYPE.SELECTION_LIST, selectionMenuItems[index], null)
                    }

                    if ("option".equals(selectionMenuItems[index].optString("selection_type"), true)) {
                        // A null result from parseOptionsValue is later sent as an empty string.
                        var optionsValue = parseOptionsValue(selectionMenuItems[index]);
                        var inputValue =""
                        // The text sent comes from value.input.text, falling back to the item's
                        // label. For example, {label:"Yes", value:{input:{text:""}}} sends "Yes".
                        var v = selectionMenuItems[index].optJSONObject("value");
                        if(v!=null){
                            v.optJSONObject("input")?.let {
                                inputValue = it.optString("text","")
                            }
                        }

                        if(inputValue.isEmpty()){
                            inputValue = selectionMenuItems[index].optString("label", "");
                        }
                        viewModel.sendMessageHelper(inputValue, optionsValue ?: "", msg);
                    } else {
                        // Every item that is not an option, links included, goes to handleLink.
                        viewModel.handleLink(selectionMenuItems[index])
                    }
                } catch (e: JSONException) {
                    // JSON errors are only logged, and the completion steps below still run.
                    ChatLog.e("Chat", "Handle Link Error " + e.message + " ");
                }
                // Options finish through completeEditSelectionList. Other items show their title
                // as the user's message and complete with the removal flag.
                if ("option".equals(selectionMenuItems[index].optString("selection_type"), true)) {
                    viewModel.completeEditSelectionList(msg)
                } else {
                    var usermessage = selectionMenuItems[index].optString("title");
                    viewModel.updateUserMessageOnly(usermessage);
                    viewModel.complete(msg,removeItemsAfterSelection)
                }
                //prevent processing multiple times.
                if(removeItemsAfterSelection){
                    // Recording the id makes the next bind skip the items. A null id is not
                    // recorded, so such a message shows its items again.
                    msg.id?.let{value ->
                        (viewModel.processedStateList as ArrayList<Long>).add(value)
                    }
                }
                // The container is looked up on the holder's binding, not on the row that was
                // clicked.
                val containerView = binding.root.findViewById<View>(R.id.selection_container)
                showHideContainerBasedOnState(removeItemsAfterSelection,binding,containerView)
                viewModel.get_shouldUpdateList().value = true
                binding.executePendingBindings()
            }

            view.setIndex(index)

            with(view) {
                //Option items show their label, other items their title
                "option".equals(selectionMenuItems[index].optString("selection_type"), true).also { isOptionListItem ->
                    setLabel(
                        (if (isOptionListItem) "label" else "title")?.let { selectionMenuItems[index].optString(it) })
                    // Bubbled styles drop the row's background.
                    if (isBubbledStyle) {
                        root.background = null
                    }
                }
            }

            with(view) {
                executePendingBindings()
                container.addView(root)
            }
        }
    }
}
