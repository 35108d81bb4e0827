/*
 * Gson type token that openFilePicker uses to decode a List<SelectFileRequest>.
 */
package com.galratra.android.plugins

import com.galratra.android.models.plugin.filemanagement.SelectFileRequest
import com.google.gson.reflect.TypeToken

internal class ChooserRequestType : TypeToken<List<SelectFileRequest>>()
