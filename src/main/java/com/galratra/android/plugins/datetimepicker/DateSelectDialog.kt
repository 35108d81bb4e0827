/*
 * Shows an AlertDialog holding a DatePicker inflated from LayoutIds.date_dialog, with OK and
 * Cancel buttons that both call this class's onClick. The companion's resolveTheme picks the theme
 * before the AlertDialog constructor runs, and init then sets the starting date and wires the
 * buttons. OK passes the picker's current year, month and day to the OnDateSetListener, and Cancel
 * cancels the dialog. The date survives recreation through onSaveInstanceState and
 * onRestoreInstanceState, which must use the same three Bundle keys.
 */
package com.galratra.android.plugins.datetimepicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.DatePicker
import com.galratra.android.LayoutIds
import java.util.Calendar

abstract class DateSelectDialog private constructor(
    context: Context,
    themeResId: Int,
    private var listener: OnDateSetListener?,
    calendar: Calendar?,
    private var year: Int,
    private var month: Int,
    private var dayOfMonth: Int
) : AlertDialog(context, resolveTheme(context, themeResId)),
    DialogInterface.OnClickListener,
    DatePicker.OnDateChangedListener {
    constructor(
        context: Context,
        themeResId: Int,
        listener: OnDateSetListener,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) : this(context, themeResId, listener, null, year, month, dayOfMonth)

    /**
     * Set once in init; every later method reads the date from this picker, not from the year,
     * month and dayOfMonth properties.
     */
    private val datePicker: DatePicker

    init {

        // build the dialog
        val dialogContext = this.context
        // Inflates with the dialog's own context, which carries the resolved theme, so the picker
        // is styled by it.
        val inflater = LayoutInflater.from(dialogContext)
        val mdTime = inflater
            .inflate(LayoutIds.date_dialog, null)
        // Throws ClassCastException if the layout's root view is not a DatePicker.
        datePicker = mdTime as DatePicker

        // initialize state
        if (calendar != null) {
            this.year = calendar.get(Calendar.YEAR)
            this.month = calendar.get(Calendar.MONTH)
            this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        }
        // Month is zero-based as in Calendar, so March is passed as 2; this call also registers
        // the dialog as the picker's change listener.
        datePicker.init(this.year, this.month, this.dayOfMonth, this)
        setView(datePicker)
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
     * @return The [DatePicker] used by this [DateSelectDialog]
     */
    fun getDatePicker(): DatePicker {
        return datePicker
    }

    /**
     * AlertDialog dismisses itself after either button's click, so the OK branch only reports the
     * date, and it does nothing when listener is null.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> if (listener != null) {
                datePicker.clearFocus()
                listener!!.onDateSet(
                    datePicker, datePicker.year,
                    datePicker.month, datePicker.dayOfMonth
                )
            }
            DialogInterface.BUTTON_NEGATIVE -> cancel()
        }
    }

    override fun onDateChanged(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        datePicker.init(year, month, dayOfMonth, this)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt yields 0 for a key that is absent.
        val year = savedInstanceState.getInt("year")
        val month = savedInstanceState.getInt("month")
        val day = savedInstanceState.getInt("day")
        datePicker.init(year, month, day, this)
    }

    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        state.putInt("year", datePicker.year)
        state.putInt("month", datePicker.month)
        state.putInt("day", datePicker.dayOfMonth)
        return state
    }

    interface OnDateSetListener {
        fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    /**
     * Lives in the companion because resolveTheme runs inside the superclass constructor call,
     * before any instance exists.
     */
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
            if (themeResId == 0) {
                val outValue = TypedValue()
                context.theme
                    .resolveAttribute(android.R.attr.datePickerDialogTheme, outValue, true)
                // If the attribute does not resolve, outValue is left untouched and resourceId
                // stays 0.
                id = outValue.resourceId
            }
            return id
        }
    }
}
