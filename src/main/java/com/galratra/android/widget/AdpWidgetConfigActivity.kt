package com.galratra.android.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.EditText
import android.widget.RemoteViews

import com.galratra.android.R
import com.galratra.android.auth.ui.AuthAppActivity
import com.galratra.android.ui.BaseActivity

class AdpWidgetConfigActivity : BaseActivity() {
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent supplies an id.
     */
    private var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID
    private lateinit var buttonTextInput: EditText

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.activity_widget_config)

        // Find the widget id from the intent.
        val intent = intent
        // Null when the intent has no extras; the id then stays invalid.
        val extras = intent.extras
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // Default to a canceled result so that backing out does not add the widget.
        val canceledValue = Intent()
        canceledValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(Activity.RESULT_CANCELED, canceledValue)

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }

        buttonTextInput = findViewById(R.id.etButtonText)
    }

    /**
     * Layout click handler that updates the widget, stores its text and returns RESULT_OK.
     */
    fun confirmConfiguration(view: View) {
        // When the button is clicked, store the string locally
        val context = this@AdpWidgetConfigActivity
        val appWidgetManager = AppWidgetManager.getInstance(context)

        // PendingIntent for launching the app, attached to the widget's body below.
        val launchActivity = Intent(context, AuthAppActivity::class.java)
        val launchPendingIntent = PendingIntent.getActivity(
            context,
            0,
            launchActivity,
            PendingIntent.FLAG_IMMUTABLE
        )

        val widgetText = buttonTextInput.text.toString()

        // Construct the RemoteViews object
        val views = RemoteViews(packageName, R.layout.widget_notifications)
        views.setOnClickPendingIntent(R.id.widgetEmpty, launchPendingIntent)

        // Pushes the widget_notifications layout to the widget with this id.
        appWidgetManager.updateAppWidget(appWidgetId, views)

        // Make sure we pass back the original appWidgetId.
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Save the button text in SharedPreferences, keyed by widget id.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // The key is per widget, e.g. id 42 gives "keyButtonText-42", so each instance keeps its
        // own text.
        prefs.putString("keyButtonText-$appWidgetId", widgetText)
        // apply() writes in the background, so the result is set without waiting for the disk.
        prefs.apply()
        // Replaces the earlier canceled result, so the host keeps the widget.
        setResult(Activity.RESULT_OK, resultValue)
        finish()
    }
}
