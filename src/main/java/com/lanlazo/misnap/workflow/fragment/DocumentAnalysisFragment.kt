package com.lanlazo.misnap.workflow.fragment

import org.json.JSONObject

/**
 * The document analysis screen of the workflow. Its settings say when the review screen shows.
 */
object DocumentAnalysisFragment {
    enum class ReviewCondition { ALWAYS, WARNINGS, NEVER }

    fun buildWorkflowSettings(showReviewScreen: ReviewCondition = ReviewCondition.WARNINGS): String =
        JSONObject().put("showReviewScreen", showReviewScreen.name).toString()
}
