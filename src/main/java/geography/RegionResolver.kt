/*
 * Maps a session cookie name to its Geography by exact, case-sensitive match, and any unrecognised
 * name falls back to NA.
 */
package geography

object RegionResolver {
  private val NA_COOKIE = "SMSESSION"
  private val EMEA_COOKIE = "EMEASMSESSION"
  private val APAC_COOKIE = "APACSMSESSION"
  private val LATAM_COOKIE = "LATAMSMSESSION"

  fun geographyForCookie(cookieName: String): Geography {
    // Message is built but never logged
    "Getting geography from cookie name: $cookieName"
    return when (cookieName) {
      NA_COOKIE -> Geography.NA
      EMEA_COOKIE -> Geography.EMEA
      APAC_COOKIE -> Geography.APAC
      LATAM_COOKIE -> Geography.LATAM
      else -> Geography.NA
    }
  }
}
