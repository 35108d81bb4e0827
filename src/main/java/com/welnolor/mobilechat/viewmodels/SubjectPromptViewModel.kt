package com.welnolor.mobilechat.viewmodels

import androidx.lifecycle.ViewModel

import com.welnolor.mobilechat.models.ChatConfig

/*
 * Viewmodel for the subject prompt.  Holds a list of ChatConfig's.
 * */

internal class SubjectPromptViewModel (var subjectList: List<ChatConfig>) : ViewModel() {

	companion object {
		/**
		 * Log tag, matching the class name.
		 */
		private const val TAG = "SubjectPromptViewModel"
	}
}
