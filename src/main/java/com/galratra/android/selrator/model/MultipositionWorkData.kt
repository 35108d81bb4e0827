/*
 * Pairs a selected work assignment string with a nullable list of WorkAssignment items.
 */
package com.galratra.android.selrator.model

class MultipositionWorkData {

    var multipositionSelectedWorkAssignment: String? = null

    var multipositionWorkAssignmentList: List<WorkAssignment>? = null

}
