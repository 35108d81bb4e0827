/*
 * Holds one work assignment record that Gson reads from JSON. Each property's @SerializedName sits
 * on its backing field, so Gson matches the JSON key to that field by reflection. Every property
 * is nullable and defaults to null, so a key missing from the input leaves its property null. List
 * properties can be null as well as empty, and nested objects use other model types. Apart from
 * the fields, the class only overrides toString to give a short label built from two of them.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equals, hashCode and copy cover all the constructor properties, nested
 * objects and lists included. Two assignments that differ only in a field left out of toString
 * still compare unequal, even when their labels match. Because every parameter has a default,
 * Kotlin also generates a no-argument constructor.
 */
data class WorkAssignment(

    @field:SerializedName("payrollGroupCode")
    val payrollGroupCode: String? = null,

    @field:SerializedName("payGradeStepCode")
    val payGradeStepCode: PayGradeStepCode? = null,

    @field:SerializedName("remunerationBasisCode")
    val remunerationBasisCode: RemunerationBasisCode? = null,

    @field:SerializedName("jobTitle")
    val jobTitle: String? = null,

    @field:SerializedName("positionID")
    val positionID: String? = null,

    @field:SerializedName("jobCode")
    val jobCode: JobCode? = null,

    @field:SerializedName("homeOrganizationalUnits")
    val homeOrganizationalUnits: List<HomeOrganizationalUnitsItem>? = null,

    @field:SerializedName("primaryIndicator")
    val primaryIndicator: Boolean? = null,

    @field:SerializedName("terminationDate")
    val terminationDate: String? = null,

    @field:SerializedName("additionalRemunerations")
    val additionalRemunerations: List<AdditionalRemunerationsItem>? = null,

    @field:SerializedName("customFieldGroup")
    val customFieldGroup: CustomFieldGroup? = null,

    @field:SerializedName("itemID")
    val itemID: String? = null,

    @field:SerializedName("annualBenefitBaseRate")
    val annualBenefitBaseRate: AnnualBenefitBaseRate? = null,

    @field:SerializedName("assignmentTermCode")
    val assignmentTermCode: AssignmentTermCode? = null,

    @field:SerializedName("minimumPayGradeStepDuration")
    val minimumPayGradeStepDuration: String? = null,

    @field:SerializedName("stockOwnerIndicator")
    val stockOwnerIndicator: Boolean? = null,

    @field:SerializedName("payCycleCode")
    val payCycleCode: PayCycleCode? = null,

    @field:SerializedName("payScaleCode")
    val payScaleCode: PayScaleCode? = null,

    @field:SerializedName("compaRatio")
    val compaRatio: Double? = null,

    @field:SerializedName("occupationalClassifications")
    val occupationalClassifications: List<OccupationalClassificationsItem>? = null,

    @field:SerializedName("assignmentStatus")
    val assignmentStatus: AssignmentStatus? = null,

    @field:SerializedName("standardPayPeriodHours")
    val standardPayPeriodHours: StandardPayPeriodHours? = null,

    @field:SerializedName("fullTimeEquivalenceRatio")
    val fullTimeEquivalenceRatio: Int? = null,

    @field:SerializedName("baseRemuneration")
    val baseRemuneration: BaseRemuneration? = null,

    @field:SerializedName("payGradeStepPayRate")
    val payGradeStepPayRate: PayGradeStepPayRate? = null,

    @field:SerializedName("hireDate")
    val hireDate: String? = null,

    @field:SerializedName("homeWorkLocation")
    val homeWorkLocation: HomeWorkLocation? = null,

    @field:SerializedName("wageLawCoverage")
    val wageLawCoverage: WageLawCoverage? = null,

    @field:SerializedName("officerTypeCode")
    val officerTypeCode: OfficerTypeCode? = null,

    @field:SerializedName("geographicPayDifferentialPercentage")
    val geographicPayDifferentialPercentage: Int? = null,

    @field:SerializedName("standardHours")
    val standardHours: StandardHours? = null,

    @field:SerializedName("managementPositionIndicator")
    val managementPositionIndicator: Boolean? = null,

    @field:SerializedName("reportsTo")
    val reportsTo: List<ReportsToItem>? = null,

    @field:SerializedName("workLevelCode")
    val workLevelCode: WorkLevelCode? = null,

    @field:SerializedName("assignedOrganizationalUnits")
    val assignedOrganizationalUnits: List<AssignedOrganizationalUnitsItem>? = null,

    @field:SerializedName("payrollFileNumber")
    val payrollFileNumber: String? = null,

    @field:SerializedName("assignedWorkLocations")
    val assignedWorkLocations: List<AssignedWorkLocationsItem>? = null,

    @field:SerializedName("legalEntityID")
    val legalEntityID: String? = null,

    @field:SerializedName("payrollRegionCode")
    val payrollRegionCode: String? = null,

    @field:SerializedName("geographicPayDifferentialCode")
    val geographicPayDifferentialCode: GeographicPayDifferentialCode? = null,

    @field:SerializedName("payGradeCode")
    val payGradeCode: PayGradeCode? = null,

    @field:SerializedName("payGradePayRange")
    val payGradePayRange: PayGradePayRange? = null,

    @field:SerializedName("seniorityDate")
    val seniorityDate: String? = null,
) {
    // This override replaces the generated data class toString, which would list every property.
    // Use the label only as a short display or log identifier, since it drops all other fields.
    override fun toString(): String {
        // The label is positionID, then a slash and jobTitle only when the title is neither null
        // nor whitespace-only. For example, "P1" with "Clerk" gives "P1/Clerk", and "P1" with "  "
        // gives "P1". A null positionID is written as the text "null" by string templates, so a
        // null position with "Clerk" gives "null/Clerk".
        return "$positionID${if (jobTitle.isNullOrBlank()) "" else "/$jobTitle"}"
    }
}
