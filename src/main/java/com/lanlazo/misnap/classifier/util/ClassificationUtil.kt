/*
 * Maps recognized text lines or MRZ data to DocumentClassification types. Text matching loads the
 * "odc" asset, decrypts it with AesCipherUtil and parses it as a JSON array of rules, then tries
 * each line against the rules in order and stops at the first line that yields a known type. MRZ
 * matching looks only at the leading letter of the document code. Rule document-type names are
 * converted to types through odcDoctypeToDocumentClassificationType.
 */
package com.lanlazo.misnap.classifier.util

import android.content.Context
import com.lanlazo.misnap.core.DocumentClassification
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData
import org.json.JSONArray

object ClassificationUtil {
    /**
     * AesCipherUtil.decrypt Base64-decodes these bytes before using them as the key.
     */
    private val encryptedRules = "BASE64_KEY_PLACEHOLDER".toByteArray()

    /**
     * Each rule needs "rule" and "documentType"; if either is missing, getString throws
     * JSONException, and nothing here catches it.
     */
    private fun matchRules(rules: JSONArray, line: String): DocumentClassification.Type {
        var type = DocumentClassification.Type.UNKNOWN
        for (ruleIndex in 0 until rules.length()) {
            val ruleObject = rules.getJSONObject(ruleIndex)
            val rule = ruleObject.getString("rule")
            val rule2 = ruleObject.optString("rule2")
            val documentType = ruleObject.getString("documentType")
            val exceptions = ruleObject.optJSONArray("exceptions")

            // Case-insensitive, and a match anywhere in the line counts; every regex is compiled
            // again on every call.
            if (rule.toRegex(RegexOption.IGNORE_CASE).findAll(line).count() > 0) {
                type = odcDoctypeToDocumentClassificationType(documentType)
                // When rule2 is checked, both patterns must match the same line, or the type falls
                // back to UNKNOWN.
                if (rule2 != null && type != DocumentClassification.Type.UNKNOWN) {
                    type = if (rule2.toRegex(RegexOption.IGNORE_CASE).findAll(line).count() > 0) odcDoctypeToDocumentClassificationType(documentType) else DocumentClassification.Type.UNKNOWN
                }
            }

            // The first matching exception overrides the type; for example, a dlFront rule with a
            // matching dlBack exception yields DL_BACK, and an unmapped exception name yields
            // UNKNOWN, so the search moves on to the next rule.
            if (exceptions != null && type != DocumentClassification.Type.UNKNOWN) {
                for (i in 0 until exceptions.length()) {
                    val exceptionObject = exceptions.getJSONObject(i)
                    val exceptionRule = exceptionObject.getString("rule")
                    val exceptionDocumentType = exceptionObject.getString("documentType")
                    if (exceptionRule.toRegex(RegexOption.IGNORE_CASE).findAll(line).count() > 0) {
                        type = odcDoctypeToDocumentClassificationType(exceptionDocumentType)
                        break
                    }
                }
            }

            // The first rule that gives a known type wins; otherwise type is UNKNOWN again when
            // the next rule starts.
            if (type != DocumentClassification.Type.UNKNOWN) {
                break
            }
        }
        return type
    }

    /**
     * A missing asset, a decryption error or bad JSON all give null, and the rules are read and
     * decrypted again on every call.
     */
    private fun loadRules(context: Context): JSONArray? {
        return try {
            val jsonStringEnc = context.assets.open("odc").bufferedReader().use { it.readText() }
            val json = AesCipherUtil.decrypt(encryptedRules, jsonStringEnc)
            JSONArray(json)
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Returns UNKNOWN when the rules fail to load, when lines is empty, or when no line matches.
     */
    fun classifyFromExtractedText(context: Context, lines: List<String>): DocumentClassification.Type {
        var type = DocumentClassification.Type.UNKNOWN
        val rules = loadRules(context)
        if (rules != null) {
            lines.forEach {
                type = matchRules(rules, it)
                if (type != DocumentClassification.Type.UNKNOWN)
                    return type
            }
        }
        return type
    }

    fun classifyFromMrzData(mrz: Mrz) : DocumentClassification.Type {
        val documentType = when {
            mrz is MrzData -> mrz.documentCode
            // substring throws if the MRZ string has fewer than two characters.
            mrz is Mrz1Line -> mrz.mrzString.substring(0, 2)
            else -> ""
        }
        // The checks run in order on the first letter; for example, a code of "P<" gives PASSPORT,
        // and an empty code gives UNKNOWN.
        return when {
            documentType.startsWith("P") -> DocumentClassification.Type.PASSPORT
            documentType.startsWith("I") || documentType.startsWith("C") -> DocumentClassification.Type.ID_BACK
            documentType.startsWith("D") -> DocumentClassification.Type.DL_FRONT
            else -> DocumentClassification.Type.UNKNOWN
        }
    }

    /**
     * Names must match exactly, including case; both "dlFront" and "edlFront" give DL_FRONT, and
     * any other name gives UNKNOWN.
     */
    internal fun odcDoctypeToDocumentClassificationType(odcDoctype: String): DocumentClassification.Type {
        return when (odcDoctype) {
            "idFront" -> DocumentClassification.Type.ID_FRONT
            "dlFront" -> DocumentClassification.Type.DL_FRONT
            "dlBack" -> DocumentClassification.Type.DL_BACK
            "passportCard" -> DocumentClassification.Type.PASSPORT_CARD
            "rpFront" -> DocumentClassification.Type.RP_FRONT
            "edlFront" -> DocumentClassification.Type.DL_FRONT
            "libraryCard" -> DocumentClassification.Type.LIBRARY_CARD
            "educationId" -> DocumentClassification.Type.EDUCATION_ID
            "healthInsurance" -> DocumentClassification.Type.HEALTH_INSURANCE
            "giftCard" -> DocumentClassification.Type.GIFT_CARD
            "genericFront" -> DocumentClassification.Type.GENERIC_FRONT
            "genericBack" -> DocumentClassification.Type.GENERIC_BACK
            else -> {DocumentClassification.Type.UNKNOWN}
        }
    }
}
