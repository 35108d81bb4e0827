package resources

/** The check-cashing SDK's icons, by the names its screens use. */
object Drawables {
    val navigationIcon = R.drawable.ingo_ic_back
    val ic_close = R.drawable.ingo_ic_close
    val backImage = R.drawable.ingo_ic_id_back
    val frontImage = R.drawable.ingo_ic_id_front
    val navigationBack = R.drawable.ingo_ic_back
    val selfieImage = R.drawable.ingo_ic_selfie
}
