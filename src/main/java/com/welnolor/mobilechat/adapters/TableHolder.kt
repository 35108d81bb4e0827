/*
 * Renders a chat message whose JSON body describes a table, building the rows in the layout's
 * TableLayout on each bind. bind reads the table object and clears the TableLayout. It then gets
 * the layout params and gravity for each column once from getColumnAttributes and reuses them, by
 * column index, for the optional heading row and for every data row. Heading and cell text go
 * through one Markwon instance with strikethrough and linkify plugins. Colors from the JSON go
 * through parseColorOrNull, which returns null for blank or invalid input so the caller keeps its
 * default.
 */
package com.welnolor.mobilechat.adapters

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.core.content.res.ResourcesCompat
import io.noties.markwon.Markwon
import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.utils.ChatLog
import com.welnolor.mobilechat.utils.parseJSONObject
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import java.util.Locale
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import app.unsigned.AnalyticsPair
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import androidx.appcompat.content.res.AppCompatResources

class TableHolder(private val binding: ViewDataBinding, private val viewModel: ChatViewModel) : ChatViewHolder(binding.root) {

    /**
     * If the body is null or parseJSONObject returns null, only initInlineFeedback runs.
     */
    override fun bind(message: ADPChatMessage) {
        message.body?.let {
            parseJSONObject(it, "ChatViewHolders")?.let { it ->

                //TitleHeader
                val title = if (!it.isNull("title")) it.optString("title") else null
                val table = it.optJSONObject("table")
                binding.setVariable(BR.tableTitle, title)
                val tableLayout = binding.root.findViewById<TableLayout>(R.id.table)
                // Rows from a previous bind are removed so a recycled holder does not keep old
                // cells.
                tableLayout.removeAllViews()
                tableLayout.invalidate()

                //Columns
                val columnAttributes = table.getJSONArray("columnAttributes")
                // The separator is honoured only when some column has a heading, which is checked
                // once the attributes are built.
                var showSeparator = table.optBoolean("headingSeparator", false)

                //Set Table Color Stripe Background/////////////////////////////////////////////
                parseColorOrNull(table.optString("backgroundColor"))?.let {
                    tableLayout.setBackgroundColor(it)
                }

                // Odd rows default to light_gray and even rows to white. A blank or unparseable
                // color string keeps the default.
                var stripeOdd = tableLayout.context.getColor(R.color.light_gray)
                stripeOdd = parseColorOrNull(table.optString("oddRowBackgroundColor")) ?: stripeOdd

                var stripeEven = tableLayout.context.getColor(android.R.color.white)
                stripeEven = parseColorOrNull(table.optString("evenRowBackgroundColor")) ?: stripeEven


                // One Markwon instance is built per bind and shared by the heading and every cell.
                val markwon = Markwon.builder(tableLayout.context)
                    .usePlugin(StrikethroughPlugin.create()).usePlugin(LinkifyPlugin.create(true)).build()

                // Get Column Attributes W=Weight, Good For Headers etc
                val attrib = getColumnAttributes(columnAttributes)
                // Without any heading there is no heading row to border, so the separator is
                // dropped.
                if (showSeparator) {
                    showSeparator = attrib.headerExists
                }

                if (attrib.headerExists) {
                    val tableRowHeading = TableRow(tableLayout.context)
                    tableRowHeading.setPadding(4, 18, 4, 18)
                    if (showSeparator) {
                        tableRowHeading.background = AppCompatResources.getDrawable(tableLayout.context, R.drawable.table_row_bottom_border)
                    }
                    // A column without a heading adds no view. Attributes are still indexed by i,
                    // so each heading keeps its own column's weight and position.
                    for (i in 0 until columnAttributes.length()) {
                        val columnHeader = columnAttributes.getJSONObject(i)
                        val heading = columnHeader.optJSONObject("heading")
                        heading?.let {
                            val textView = heading.let {
                                TextView(tableLayout.context).apply {
                                    // Every heading needs text: getString throws JSONException if
                                    // it is missing.
                                    text = it.getString("text")
                                    // The first value is the TableRow.LayoutParams and the second
                                    // the gravity, both built in getColumnAttributes.
                                    gravity = attrib.columnAttributesList[i].second as Int
                                    layoutParams = attrib.columnAttributesList[i].first as ViewGroup.LayoutParams
                                    if (heading.optBoolean("bold", false)) {
                                        setTypeface(
                                            ResourcesCompat.getFont(context, com.welnolor.mobilechat.R.font.circular20_bold), 0
                                        )
                                    } else {
                                        setTypeface(
                                            ResourcesCompat.getFont(
                                                context,
                                                com.welnolor.mobilechat.R.font.circular20_book
                                            ), 0
                                        )
                                    }
                                    //Set TextColor if Exists
                                    parseColorOrNull(columnHeader.optString("textColor"))?.let {
                                        setTextColor(it)
                                    }
                                    // Markdown is applied last and replaces the plain text set at
                                    // the start.
                                    text = parseMarkdown(markwon, text.toString())
                                }
                            }
                            tableRowHeading.addView(textView)
                        }
                    }

                    // The heading row is added only if at least one column produced a heading
                    // view.
                    if (tableRowHeading.childCount > 0) {
                        tableLayout.addView(tableRowHeading)
                    }
                }
                // cells.rows is required, and each row's columns are matched to attributes by
                // position.
                val rows = table.getJSONObject("cells").getJSONArray("rows")
                for (i in 0 until rows.length()) {
                    val row = rows.getJSONObject(i).getJSONArray("columns")
                    val tableRow = TableRow(tableLayout.context)
                    // The first row gets 16 on top and the rest get 8, while every row but the
                    // last gets 16 at the bottom and the last gets 8. With three rows this gives
                    // (16,16), (8,16) and (8,8).
                    tableRow.setPadding(4, if (i < 1) 16 else 8, 4, if (i < rows.length() - 1) 16 else 8)
                    // Stripes count data rows from zero, so the first data row always uses
                    // stripeEven, whether or not there is a heading row.
                    tableRow.setBackgroundColor(if (i % 2 == 0) stripeEven else stripeOdd)
                    for (j in 0 until row.length()) {
                        val columnData = row.getJSONObject(j)

                        val textView = TextView(tableLayout.context)
                        // Cell j takes column j's layout params and gravity.
                        val columnAttributes = attrib.columnAttributesList[j]

                        textView.setLineSpacing(1f, 1f)
                        // Set weight. & alignment
                        textView.layoutParams = columnAttributes.first as ViewGroup.LayoutParams
                        textView.gravity = columnAttributes.second as Int
                        textView.text = columnData.getString("text")

                        if (columnData.optBoolean("bold", false)) {
                            textView.setTypeface(
                                ResourcesCompat.getFont(textView.context, com.welnolor.mobilechat.R.font.circular20_bold), 0
                            )
                        } else {
                            textView.setTypeface(
                                ResourcesCompat.getFont(textView.context, com.welnolor.mobilechat.R.font.circular20_book), 0
                            )
                        }

                        textView.setPadding(4, 2, 4, 2)
                        //Set TextColor if Exists
                        parseColorOrNull(columnData.optString("textColor"))?.let {
                            textView.setTextColor(it)
                        }
                        // Markdown is applied after the text, font and color, so the rendered
                        // spans replace the raw text.
                        textView.text = parseMarkdown(markwon, textView.text.toString())
                        tableRow.addView(textView)
                    }
                    tableLayout.addView(tableRow)
                }

                binding.executePendingBindings()
                tableLayout.invalidate()
            }
        }

        // This runs for every message, even when the body could not be parsed.
        initInlineFeedback(binding, viewModel, message)


    }

    @Throws(JSONException::class)
    private fun getColumnAttributes(columnAttributes: JSONArray): AttribData {
        val columnAttributesList = ArrayList<AnalyticsPair<ViewGroup.LayoutParams, Int>>()
        var headerExists = false

        for (i in 0 until columnAttributes.length()) {
            val columnAttribute = columnAttributes.getJSONObject(i)
            val headerObject = columnAttribute.optJSONObject("heading")
            if (headerObject != null) {
                headerExists = true
            }
            val weight = columnAttribute.getInt("width").toFloat()
            val params = TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, weight)
            params.gravity = Gravity.CENTER_VERTICAL
            // Setting column pins each view to its index in the row.
            params.column = i

            // Alignment ignores case, and missing or unknown values center the text: "Right" gives
            // END and "justify" gives CENTER.
            val gravity = when (columnAttribute.optString("alignment").lowercase(Locale.ROOT)) {
                "left" -> Gravity.START
                "right" -> Gravity.END
                else -> Gravity.CENTER
            }
            columnAttributesList.add(AnalyticsPair(params, gravity))
        }

        return AttribData(columnAttributesList, headerExists)
    }

    /**
     * The list is indexed by column position, and headerExists is true if any column has a heading
     * object.
     */
    class AttribData constructor(val columnAttributesList: List<AnalyticsPair<ViewGroup.LayoutParams, Int>>, val headerExists: Boolean) {

    }

    //get Markdown formattedText
    private fun parseMarkdown(markwon: Markwon, value: String): Spannable {
        // toMarkdown parses and renders the text into spans, and valueOf wraps the result as a
        // Spannable for the TextView.
        return SpannableString.valueOf(markwon.toMarkdown(value))
    }

    //Return Color or null
    private fun parseColorOrNull(colorString: String): Int? {
        // A missing leading "#" is added, so "FF0000" and "#FF0000" parse the same way. Blank
        // strings, and strings Color.parseColor rejects, return null.
        return try {
            if (!colorString.isNullOrBlank()) {
                val color = if (colorString.startsWith("#")) colorString else "#$colorString"
                Color.parseColor(color)
            } else null
        } catch (e: IllegalArgumentException) {
            ChatLog.e("ChatViewHolders", "Cold not parse color  " + e.message)
            null
        }
    }


}
