package com.galratra.android.documents

// This is a custom exception to identify when no app is available to handle the intent.
class NoAppAvailableException(msg: String) : Exception(msg)
