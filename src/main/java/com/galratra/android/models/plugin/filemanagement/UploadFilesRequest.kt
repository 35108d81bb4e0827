/*
 * An upload request is a plain list of UploadFile entries.
 */
package com.galratra.android.models.plugin.filemanagement

class UploadFilesRequest : ArrayList<UploadFile>()
