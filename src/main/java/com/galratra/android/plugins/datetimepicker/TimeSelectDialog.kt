package com.galratra.android.plugins.datetimepicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TimePicker
import com.galratra.android.LayoutIds

/**
 * The listener is non-null here, so the positive button never needs a null check.
 */
abstract class TimeSelectDialog(
    context: Context,
    themeResId: Int,
    private val timeSetListener: OnTimeSetListener,
    hour: Int,
    minute: Int,
    is24Hour: Boolean
) : AlertDialog(context, resolveTheme(context, themeResId)),
    DialogInterface.OnClickListener,
    TimePicker.OnTimeChangedListener {
    private val timePicker: TimePicker

    /**
     * @return true if the input values are valid (which only applies to Oreo)
     */
    private val isInputValid: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            timePicker.validateInput()

    init {

        // build the dialog
        val dialogContext = this.context
        val inflater = LayoutInflater.from(dialogContext)
        val mdTime = inflater
            .inflate(LayoutIds.time_dialog, null)
        // The root of time_dialog must itself be a TimePicker, or this cast throws
        // ClassCastException.
        timePicker = mdTime as TimePicker

        // initialize state
        timePicker.setIs24HourView(is24Hour)
        // currentHour is the hour of day, 0–23, even when the picker shows a 12-hour view.
        timePicker.currentHour = hour
        timePicker.currentMinute = minute
        // onTimeChanged does nothing. The chosen time is read only when OK is pressed.
        timePicker.setOnTimeChangedListener(this)
        setView(timePicker)
        setButton(
            DialogInterface.BUTTON_POSITIVE,
            dialogContext.getString(android.R.string.ok), this
        )
        setButton(
            DialogInterface.BUTTON_NEGATIVE,
            dialogContext.getString(android.R.string.cancel),
            this
        )
    }

    /**
     * Updates the shown time after construction without notifying timeSetListener.
     */
    fun setTime(hour: Int, minute: Int) {
        timePicker.currentHour = hour
        timePicker.currentMinute = minute
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // On Android O and later, validateInput returns false for an invalid typed entry. In
            // that case onTimeSet is not called, but the dialog still dismisses.
            DialogInterface.BUTTON_POSITIVE -> if (isInputValid) {
                timePicker.clearFocus()
                timeSetListener.onTimeSet(
                    timePicker,
                    timePicker.currentHour, timePicker.currentMinute
                )
            }
            DialogInterface.BUTTON_NEGATIVE -> cancel()
        }
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {}
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Missing keys read as 0 and false, which restores midnight in a 12-hour view.
        val hour = savedInstanceState.getInt("hour")
        val minute = savedInstanceState.getInt("minute")
        val is24hour = savedInstanceState.getBoolean("is24hour")
        // The 24-hour mode is applied before the hour and minute, in the same order as in init.
        timePicker.setIs24HourView(is24hour)
        timePicker.currentHour = hour
        timePicker.currentMinute = minute
    }

    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        state.putInt("hour", timePicker.currentHour)
        state.putInt("minute", timePicker.currentMinute)
        state.putBoolean("is24hour", timePicker.is24HourView)
        return state
    }

    /**
     * Interface to implement when you want the parent to know when the user
     * selects a new time
     */
    interface OnTimeSetListener {
        /**
         * Will be called when the user sets a time
         *
         * @param view this is the time picker that is being edited
         * @param hourOfDay the hour of the day selected
         * @param minute the minute of the TimePicker that was set
         */
        fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int)
    }

    companion object ThemeResolver {
        /**
         * Look for style/res in context when style/res is 0.
         *
         * @param context App context
         * @param themeResId passed in style/res
         * @return style/res themeResId if != 0, otherwise one defined in context.
         */
        private fun resolveTheme(context: Context, themeResId: Int): Int {
            var id = themeResId
            // A zero id falls back to the context theme's timePickerDialogTheme. If that attribute
            // is unset, resourceId stays 0.
            if (themeResId == 0) {
                val outValue = TypedValue()
                context.theme
                    .resolveAttribute(android.R.attr.timePickerDialogTheme, outValue, true)
                id = outValue.resourceId
            }
            return id
        }
    }
}
