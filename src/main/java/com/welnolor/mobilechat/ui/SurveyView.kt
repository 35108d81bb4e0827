/*
 * Declares a scroll view type with no behavior beyond ScrollView's own.
 */
package com.welnolor.mobilechat.ui

import android.content.Context
import android.widget.ScrollView

class SurveyView(context: Context) : ScrollView(context)
