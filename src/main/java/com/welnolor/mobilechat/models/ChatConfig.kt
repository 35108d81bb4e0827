/*
 * Holds one chat configuration as Gson reads it, with nearly every setting nullable and nested
 * configurations forming a tree through subjectList and childSubjectList. getSubjectList gives
 * callers a non-null list, while equals and toString are written out by hand over every
 * constructor property. chatAPIVersion lives outside the constructor, so it is set after creation
 * and appears only in toString.
 */
package com.welnolor.mobilechat.models

import com.google.gson.annotations.SerializedName

/**
 * As a data class it still gets a generated hashCode over the same constructor properties that
 * equals compares, so the two stay consistent. The JSON key "APIVersion" maps to apiVersion, and
 * the other properties use their own names as keys.
 */
data class ChatConfig(
    val id: Int?,
    val hooMsg: String?,
    val publishingMsg: String?,
    val publishingMessages: List<String>?,
    val chatName: String?,
    val chatConfigName: String?,
    val chatQueue: String?,
    val chatVAG: String?,
    val checkEstWaitTime: Long?,
    val unavailMsg: String?,
    val defaultWelcomeMsg: String?,
    val queueStatusType: String?,
    val ChatBotServiceName: String?,
    val workspaceName: String?,
    val IBMChatDRSiteName: String?,
    val scheduleName: String?,
    val publisherSlotName: String?,
    val subject: String?,
    private val subjectList: List<ChatConfig>?,
    val childSubjectList: List<ChatConfig>?,
    val chatbotSurvey: Survey?,
    val livechatSurvey: Survey?,
    val SurveyDuration: Int?,
    @SerializedName("APIVersion") var apiVersion: String?,
    val genesysCloudSiteName: String?
) {
    /**
     * This property is not in the primary constructor, so copy(), componentN and hashCode ignore
     * it, and a copy starts with null here.
     */
    var chatAPIVersion: String? = null

    // Non-null getter with a default value
    fun getSubjectList(): List<ChatConfig> = subjectList ?: ArrayList()

    // Compares exact classes; chatAPIVersion is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ChatConfig
        if (id != other.id) return false
        if (hooMsg != other.hooMsg) return false
        if (publishingMsg != other.publishingMsg) return false
        if (publishingMessages != other.publishingMessages) return false
        if (chatName != other.chatName) return false
        if (chatConfigName != other.chatConfigName) return false
        if (chatQueue != other.chatQueue) return false
        if (chatVAG != other.chatVAG) return false
        if (checkEstWaitTime != other.checkEstWaitTime) return false
        if (unavailMsg != other.unavailMsg) return false
        if (defaultWelcomeMsg != other.defaultWelcomeMsg) return false
        if (queueStatusType != other.queueStatusType) return false
        if (ChatBotServiceName != other.ChatBotServiceName) return false
        if (workspaceName != other.workspaceName) return false
        if (IBMChatDRSiteName != other.IBMChatDRSiteName) return false
        if (scheduleName != other.scheduleName) return false
        if (publisherSlotName != other.publisherSlotName) return false
        if (subject != other.subject) return false
        // The raw field is compared, so a config with a null subjectList is not equal to one with
        // an empty list, even though getSubjectList returns an empty list for both.
        if (subjectList != other.subjectList) return false
        // Comparing the lists calls this equals on each nested ChatConfig, so the whole subject
        // tree is compared element by element.
        if (childSubjectList != other.childSubjectList) return false
        if (chatbotSurvey != other.chatbotSurvey) return false
        if (livechatSurvey != other.livechatSurvey) return false
        if (SurveyDuration != other.SurveyDuration) return false
        // apiVersion is a var, so changing it after an instance is put in a HashSet or used as a
        // map key changes its hash and breaks later lookups.
        if (apiVersion != other.apiVersion) return false
        if (genesysCloudSiteName != other.genesysCloudSiteName) return false
        return true
    }

    /**
     * Unlike equals, this includes chatAPIVersion; nested lists print through each child's own
     * toString, and a null subjectList prints as "null".
     */
    override fun toString(): String {
        return "ChatConfig(id=" + id + ", hooMsg=" + hooMsg + ", publishingMsg=" + publishingMsg +
            ", publishingMessages=" + publishingMessages + ", chatName=" + chatName + ", chatConfigName=" +
            chatConfigName + ", chatQueue=" + chatQueue + ", chatVAG=" + chatVAG + ", checkEstWaitTime=" +
            checkEstWaitTime + ", unavailMsg=" + unavailMsg + ", defaultWelcomeMsg=" + defaultWelcomeMsg +
            ", queueStatusType=" + queueStatusType + ", ChatBotServiceName=" + ChatBotServiceName +
            ", workspaceName=" + workspaceName + ", IBMChatDRSiteName=" + IBMChatDRSiteName + ", scheduleName=" +
            scheduleName + ", publisherSlotName=" + publisherSlotName + ", subject=" + subject + ", subjectList=" +
            subjectList + ", childSubjectList=" + childSubjectList + ", chatbotSurvey=" + chatbotSurvey +
            ", livechatSurvey=" + livechatSurvey + ", SurveyDuration=" + SurveyDuration + ", apiVersion=" +
            apiVersion + ", genesysCloudSiteName=" + genesysCloudSiteName + ", chatAPIVersion=" + chatAPIVersion +
            ")"
    }
}
