package com.lanlazo.misnap.workflow.fragment

import androidx.fragment.app.Fragment
import org.json.JSONObject

/**
 * The document analysis screen of the workflow. Its settings say when the review screen shows.
 */
class DocumentAnalysisFragment : Fragment() {
    enum class ReviewCondition { ALWAYS, WARNINGS, NEVER }

    companion object {
        fun buildWorkflowSettings(showReviewScreen: ReviewCondition = ReviewCondition.WARNINGS): String =
            JSONObject().put("showReviewScreen", showReviewScreen.name).toString()
    }
}
