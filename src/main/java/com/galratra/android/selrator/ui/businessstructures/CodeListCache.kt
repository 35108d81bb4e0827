/*
 * Keeps code lists in a process-wide map keyed by title. Putting a list under an existing title
 * replaces it, and unknown titles return null.
 */
package com.galratra.android.selrator.ui.businessstructures

object CodeListCache {
   private val codeListsByTitle = mutableMapOf<String, List<*>>()

   fun getCodeList(codeListTitle: String): List<*>? = codeListsByTitle[codeListTitle]

   fun getCodeListSize(codeListTitle: String): Int? {
      val codeList = codeListsByTitle[codeListTitle]
      return codeList?.size
   }

   fun putCodeList(codeListTitle: String, codeList: List<*>) {
      codeListsByTitle[codeListTitle] = codeList
   }
}
