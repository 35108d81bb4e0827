package com.welnolor.mobilechat.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout

import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.ChatrowPickerselectBinding
import com.welnolor.mobilechat.ui.ChatBindingView
import com.welnolor.mobilechat.viewmodels.messages.PickerSelectViewModel

/*
* Custom cell for Picker Style options.
* Clicking the button asks the view model's callback to show the picker.
* */
class PickerSelectMessageView: LinearLayout, ChatBindingView<PickerSelectViewModel,
        ChatrowPickerselectBinding> {


    override fun bind(viewModel: PickerSelectViewModel, binding: ChatrowPickerselectBinding) {

        //find the button so we can set the click listener
        val pickerButton = findViewById<Button>(R.id.pickerSelectButton)

        // The callback is nullable, so a click does nothing until a callback is set. It passes the
        // model's options and message along with the show flag.
        pickerButton.setOnClickListener{
            //set Show -> true, passing the options and the message
            viewModel.showHidePicker?.invoke(true, viewModel.optionsArray, viewModel.message)
        }


    }

    /**
     * All constructors chain to the three-argument one with defStyleAttr 0, so both code and XML
     * inflation work.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
