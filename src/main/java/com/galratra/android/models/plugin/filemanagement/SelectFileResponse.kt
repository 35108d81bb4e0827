/*
 * A picker response is a plain list of UploadFile entries.
 */
package com.galratra.android.models.plugin.filemanagement

class SelectFileResponse : ArrayList<UploadFile>()
