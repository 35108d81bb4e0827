/*
 * Renders a chat message whose JSON body asks the user to pick a date, a time or both, and sends
 * the choice back through ChatViewModel. For a message not yet in processedStateList, bind does
 * several things in order. It parses the optional default, minimum and maximum instants from the
 * body as UTC. It seeds both pickers from them. It then wires listeners that keep
 * userSelectedDateTime and the display strings current. Submitting sends a chat text and a JSON
 * fragment, calls complete and records the id, so later binds take the branch that only shows
 * title, description and the submitted container state.
 */
package com.welnolor.mobilechat.adapters

import android.view.View
import android.widget.DatePicker
import androidx.databinding.ViewDataBinding
import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.ChatrowDatetimePickerBinding
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.parseJSONObject
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

class DateTimeHolder(
    private val binding: ViewDataBinding,
    private val viewModel: ChatViewModel
) : ChatViewHolder(binding.root) {

    // The picker's own maximum before any bind changes it, restored when a message has none.
    private val initialMaxDate: Long? =
        (binding as? ChatrowDatetimePickerBinding)?.datePicker?.maxDate

    /**
     * Turns a 24-hour hour and minute into zero-padded 12-hour text: 0,5 gives "12:05 AM", 12,30
     * gives "12:30 PM", 13,7 gives "01:07 PM". The suffix tests the original hr, so noon stays 12
     * and counts as PM.
     */
    private fun format24HrTime(hr: Int, min: Int): String {
        var suffix = "AM"
        var hour = hr
        if (hour == 0) {
            hour = 12
        } else if (hour > 12) {
            hour -= 12
        }
        if (hr >= 12) {
            suffix = "PM"
        }
        val formattedHour = if (hour < 10) "0$hour" else "$hour"
        val formattedMin = if (min < 10) "0$min" else "$min"
        return "$formattedHour:$formattedMin $suffix"
    }


    /**
     * A null body, or one parseJSONObject cannot turn into an object, binds nothing but inline
     * feedback.
     */
    override fun bind(message: ADPChatMessage) {
        val body = message.body
        if (body != null) {

            val messageBody = parseJSONObject(body, "ChatViewHolders")

            if (null != messageBody) {

                var userSelectedDate: String? = null
                var formattedUserSelectedDate: String? = null
                val title = messageBody.optString("title")
                val description = messageBody.optString("description")
                val dateEnabled = messageBody.optBoolean("date")
                val timeEnabled = messageBody.optBoolean("time")
                binding.setVariable(
                    BR.submitLabel, viewModel.translate(
                        "GLB_submit", "Submit"
                    )
                )
                // Pickers and listeners are wired only while the id is absent from
                // processedStateList. The submit handler adds it, so a bind after submitting goes
                // to the else branch.
                if (!viewModel.processedStateList.contains(message.id)) {

                    val container: View = binding.root.findViewById(R.id.dateContainer)

                    var userSelectedTime: String? = null
                    var formattedUserSelectedTime: String? = null

                    // Starts in the unsubmitted state; the submit handler switches the same
                    // container to true.
                    showHideContainerBasedOnState(false, binding, container)

                    // Stays the current instant when neither defaultDateTime nor minDateTime
                    // parses.
                    var defaultDate = Date()
                    var minDate: Date? = null
                    var maxDate: Date? = null

                    val calendarDefaultUsingCurrentDate = Calendar.getInstance()

                    val displaySimpleDateFormat =
                        SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())

                    // The trailing Z is quoted literal text, so the UTC zone set here, not the
                    // string, fixes the offset. This one formatter is shared by the parsing below,
                    // both picker listeners and the submit handler.
                    val minMaxDateSimpleDateFormatFromAPI =
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
                            .apply { timeZone = TimeZone.getTimeZone("UTC") }

                    // Records whether defaultDateTime parsed. This decides whether the minimum
                    // replaces the default and where the time picker starts.
                    var isDefaultDateAvailable = false
                    var yearInt = 0
                    var monthInt = 0
                    var dateInt = 0

                    val defaultDateTime = messageBody.optString("defaultDateTime")
                    // optString gives an empty string for a missing key, so absent fields skip
                    // parsing. A value that fails to parse is logged and leaves defaultDate at the
                    // current instant.
                    if (defaultDateTime.isNotEmpty()) {
                        try {

                            minMaxDateSimpleDateFormatFromAPI.timeZone =
                                TimeZone.getTimeZone("UTC")

                            defaultDate = minMaxDateSimpleDateFormatFromAPI.parse(
                                messageBody.optString("defaultDateTime")
                            ) as Date
                            isDefaultDateAvailable = true
                        } catch (e: Exception) {
                            isDefaultDateAvailable = false
                            ChatLog.e("DateTimeHolder", "defaultDateTime Date Parse Error " + e.message)
                        }
                    }

                    val minDateTime = messageBody.optString("minDateTime")
                    if (minDateTime.isNotEmpty()) {

                        try {
                            minMaxDateSimpleDateFormatFromAPI.timeZone =
                                TimeZone.getTimeZone("UTC")

                            // Parsed after the default so that a parsed default wins; otherwise
                            // the minimum becomes the starting instant.
                            minDate = minMaxDateSimpleDateFormatFromAPI.parse(
                                messageBody.optString("minDateTime")
                            ) as Date
                            if (!isDefaultDateAvailable) {
                                defaultDate = Date(minDate.time)
                            }
                        } catch (e: Exception) {
                            ChatLog.e("DateTimeHolder", "minDateTime Date Parse Error  " + e.message)
                        }
                    }

                    val maxDateTime = messageBody.optString("maxDateTime")
                    if (maxDateTime.isNotEmpty()) {
                        try {
                            minMaxDateSimpleDateFormatFromAPI.timeZone =
                                TimeZone.getTimeZone("UTC")

                            // A failed parse leaves maxDate null, so the picker falls back to
                            // initialMaxDate below.
                            maxDate = minMaxDateSimpleDateFormatFromAPI.parse(
                                messageBody.optString("maxDateTime")
                            ) as Date


                        } catch (e: Exception) {
                            ChatLog.e("DateTimeHolder", "maxDateTime Date Parse Error  " + e.message)
                        }
                    }

                    // From here the calendar uses the device time zone. The year, month, day, hour
                    // and minute read below are therefore local, and an instant late in the UTC
                    // day can land on the next local date.
                    calendarDefaultUsingCurrentDate.time = Date(defaultDate.time)

                    userSelectedDate = displaySimpleDateFormat.format(
                        calendarDefaultUsingCurrentDate.time
                    )

                    // Calendar.MONTH is zero-based, which matches what DatePicker.init takes.
                    yearInt = calendarDefaultUsingCurrentDate.get(Calendar.YEAR)
                    monthInt = calendarDefaultUsingCurrentDate.get(Calendar.MONTH)
                    dateInt = calendarDefaultUsingCurrentDate.get(Calendar.DATE)

                    // Both API strings start as the default instant in UTC, so submitting without
                    // touching a picker sends the default.
                    formattedUserSelectedTime = minMaxDateSimpleDateFormatFromAPI.format(
                        calendarDefaultUsingCurrentDate.time
                    ) // yyyy-MM-dd'T'HH:mm:ss.SSS'Z'

                    formattedUserSelectedDate = formattedUserSelectedTime

                    // A copy that the listeners change, leaving calendarDefaultUsingCurrentDate
                    // intact as the reset point for the time listener.
                    val userSelectedDateTime = Calendar.getInstance()
                    userSelectedDateTime.time = Date(calendarDefaultUsingCurrentDate.time.time)

                    // The binding must be a ChatrowDatetimePickerBinding here; otherwise the cast
                    // throws.
                    val viewBind = binding as ChatrowDatetimePickerBinding
                    val datePicker = viewBind.datePicker
                    val timePicker = viewBind.timePicker


                    timePicker.hour = calendarDefaultUsingCurrentDate.get(Calendar.HOUR_OF_DAY)
                    timePicker.minute = calendarDefaultUsingCurrentDate.get(Calendar.MINUTE)

                    var maxDateUserSelectedDateTime: Calendar? = null
                    // Each limit is set or reset on every bind, so a limit from an earlier bind
                    // does not carry over.
                    if (maxDate != null) {
                        val maxDateHMS = maxDate.time
                        datePicker.maxDate = maxDateHMS

                        // Only this calendar's local time of day is used, by the time listener's
                        // clamping.
                        maxDateUserSelectedDateTime = Calendar.getInstance()
                        maxDateUserSelectedDateTime.time = Date(maxDate.time)

                    } else if (initialMaxDate != null) {
                        datePicker.maxDate = initialMaxDate
                    }
                    var minDateUserSelectedDateTime: Calendar? = null
                    if (minDate != null) {
                        datePicker.minDate = minDate.time

                        minDateUserSelectedDateTime = Calendar.getInstance()
                        minDateUserSelectedDateTime.time = Date(minDate.time)

                        // With a minimum and no default, the time picker starts at the minimum's
                        // time of day.
                        if (!isDefaultDateAvailable) {
                            timePicker.hour = minDateUserSelectedDateTime.get(Calendar.HOUR_OF_DAY)
                            timePicker.minute = minDateUserSelectedDateTime.get(Calendar.MINUTE)
                        }

                    } else {
                        // Zero is the epoch, which effectively lifts the minimum.
                        datePicker.minDate = 0
                    }

                    if (dateEnabled) {

                        // The listener replaces only year, month and day in userSelectedDateTime,
                        // keeping the time of day the time listener set.
                        datePicker.init(
                            yearInt,
                            monthInt,
                            dateInt
                        ) { _: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->


                            try {

                                userSelectedDateTime.set(year, month, dayOfMonth)

                                userSelectedDate =
                                    displaySimpleDateFormat.format(userSelectedDateTime.time)

                                minMaxDateSimpleDateFormatFromAPI.timeZone =
                                    TimeZone.getTimeZone("UTC")

                                formattedUserSelectedDate =
                                    minMaxDateSimpleDateFormatFromAPI.format(userSelectedDateTime.time)

                            } catch (e: Exception) {
                                ChatLog.e("DateTimeHolder", "maxDateTime Date Parse Error "+e.message)
                            }

                            // Keeps both strings equal after a date change; the submit handler
                            // recomputes formattedUserSelectedTime from userSelectedDateTime
                            // anyway.
                            formattedUserSelectedTime = formattedUserSelectedDate

                        }
                    }

                    // Initial time text from the default, shown if the time picker is never
                    // changed.
                    userSelectedTime = format24HrTime(
                        calendarDefaultUsingCurrentDate.get(Calendar.HOUR_OF_DAY),
                        calendarDefaultUsingCurrentDate.get(Calendar.MINUTE)
                    )

                    if (timeEnabled) {
                        // Clamps against the minimum's local time of day only, whatever date is
                        // picked. With minimum 09:30, 08:15 becomes 09:30 and 09:10 becomes 09:30.
                        // An hour of 0 has its own branch, so 00:10 becomes 23:30.
                        timePicker.setOnTimeChangedListener { _, hourOfDay, minute ->

                            ChatLog.i("ChatViewHolders", "Date timeChange:  $hourOfDay - $minute")

                            var hourOfDayToUpdate = hourOfDay
                            var minuteToUpdate = minute

                            if (null != minDateUserSelectedDateTime) {
                                if (hourOfDay < minDateUserSelectedDateTime.get(Calendar.HOUR_OF_DAY) &&
                                    hourOfDay != 0
                                ) {

                                    timePicker.hour =
                                        minDateUserSelectedDateTime.get(Calendar.HOUR_OF_DAY)
                                    timePicker.minute =
                                        minDateUserSelectedDateTime.get(Calendar.MINUTE)

                                    hourOfDayToUpdate = timePicker.hour
                                    minuteToUpdate = timePicker.minute
                                } else if (hourOfDay == 0) {
                                    timePicker.hour = 23
                                    timePicker.minute =
                                        minDateUserSelectedDateTime.get(Calendar.MINUTE)

                                    hourOfDayToUpdate = timePicker.hour
                                    minuteToUpdate = timePicker.minute
                                } else if (hourOfDay == minDateUserSelectedDateTime.get(Calendar.HOUR_OF_DAY) &&
                                    minute < minDateUserSelectedDateTime.get(Calendar.MINUTE)
                                ) {

                                    timePicker.minute =
                                        minDateUserSelectedDateTime.get(Calendar.MINUTE)

                                    minuteToUpdate = timePicker.minute
                                }
                            }

                            // Tests the picked hourOfDay and minute, not values the minimum branch
                            // set. With maximum 17:45, 18:00 becomes 17:45 and 17:50 becomes
                            // 17:45.
                            if (null != maxDateUserSelectedDateTime) {
                                if (hourOfDay > maxDateUserSelectedDateTime.get(Calendar.HOUR_OF_DAY)) {

                                    timePicker.hour =
                                        maxDateUserSelectedDateTime.get(Calendar.HOUR_OF_DAY)
                                    timePicker.minute =
                                        maxDateUserSelectedDateTime.get(Calendar.MINUTE)

                                    hourOfDayToUpdate = timePicker.hour
                                    minuteToUpdate = timePicker.minute
                                } else if (hourOfDay == maxDateUserSelectedDateTime.get(Calendar.HOUR_OF_DAY) &&
                                    minute > maxDateUserSelectedDateTime.get(Calendar.MINUTE)
                                ) {
                                    timePicker.minute =
                                        maxDateUserSelectedDateTime.get(Calendar.MINUTE)
                                    minuteToUpdate = timePicker.minute
                                }

                            }

                            // Without the date picker each change starts again from the default
                            // date-time; then the clamped hour and minute are applied.
                            if (!dateEnabled) {
                                userSelectedDateTime.time = Date(calendarDefaultUsingCurrentDate.time.time)
                            }
                            // The clamped hour and minute go into the calendar. Seconds and
                            // milliseconds keep what the default instant had.
                            userSelectedDateTime[Calendar.HOUR_OF_DAY] = hourOfDayToUpdate
                            userSelectedDateTime[Calendar.MINUTE] = minuteToUpdate

                            userSelectedTime =
                                format24HrTime(
                                    hourOfDayToUpdate,
                                    minuteToUpdate
                                )

                        }
                    }

                    // This bind installs no listener for a hidden picker, since each listener is
                    // added only under the same flag.
                    datePicker.visibility = if (dateEnabled) View.VISIBLE else View.GONE
                    timePicker.visibility = if (timeEnabled) View.VISIBLE else View.GONE

                    binding.setVariable(BR.title, title)
                    binding.setVariable(BR.description, description)

                    viewBind.submitButton.setOnClickListener {

                        val dateContainer: View = viewBind.root.findViewById(R.id.dateContainer)
                        // Switched to the submitted state before the payload is built.
                        showHideContainerBasedOnState(true, binding, dateContainer)

                        val messageBodyRequired = JSONObject()

                        try {

                            ChatLog.i(
                                "ChatViewHolders",
                                "userSelectedDate timeZone: " + minMaxDateSimpleDateFormatFromAPI.timeZone
                            )

                            if (dateEnabled) {
                                minMaxDateSimpleDateFormatFromAPI.timeZone =
                                    TimeZone.getTimeZone("UTC")
                            }

                            // Recomputed from userSelectedDateTime so it carries both the picked
                            // date and the clamped time; on failure the previous value stays.
                            formattedUserSelectedTime =
                                minMaxDateSimpleDateFormatFromAPI.format(userSelectedDateTime.time)
                        } catch (e: Exception) {
                            ChatLog.e("DateTimeHolder", "setOnTimeChangedListener Date Parse Error  "+e.message)
                        }

                        // With only the date enabled this sends the date-picker value, so the
                        // formattedUserSelectedTime computed above is used whenever the time is
                        // enabled or the date is disabled.
                        messageBodyRequired.put(
                            "dateTime", if (dateEnabled && !timeEnabled) formattedUserSelectedDate
                                else formattedUserSelectedTime
                        )

                        // Both flags give the display date and the 12-hour time on two lines, for
                        // example a date line then "09:30 AM". Only the date flag gives the date
                        // alone. With neither flag set, the last branch still sends a "time"
                        // message.
                        var messageText = ""
                        if(dateEnabled && timeEnabled){

                            messageBodyRequired.put("type","date/time")
                            messageText = "$userSelectedDate\n$userSelectedTime"

                        } else  if (dateEnabled) {

                            messageText = "$userSelectedDate"
                            messageBodyRequired.put("type","date")

                        }
                        else{

                            messageText = "$userSelectedTime"
                            messageBodyRequired.put("type","time")
                        }

                        // The second argument is a key-and-object fragment without outer braces,
                        // for example "userSelectedDateTime": {"dateTime":"…","type":"time"}.
                        viewModel.sendMessageHelper(
                            messageText,
                            "\"userSelectedDateTime\": $messageBodyRequired", message
                        )

                        viewModel.complete(message,false)

                        // A null id records nothing, so the message stays unprocessed for the next
                        // bind.
                        message.id?.toLong()?.let {it1 ->
                            (viewModel.processedStateList as ArrayList<Long>).add(it1)
                        }

                    }
                } else {
                    // Already submitted: only the texts and the submitted container state are
                    // bound, with no picker values or listeners.
                    binding.setVariable(BR.title, title)
                    binding.setVariable(BR.description, description)
                    val container: View = binding.root.findViewById(R.id.dateContainer)

                    showHideContainerBasedOnState(true, binding, container)
                }
            }
        }
        // Runs for every message, including ones whose body is null or unparseable.
        initInlineFeedback(binding,viewModel,message)
    }
}
