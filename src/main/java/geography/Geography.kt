package geography

/** The region whose session cookie a sign-in returned. */
enum class Geography { NA, EMEA, APAC, LATAM }
