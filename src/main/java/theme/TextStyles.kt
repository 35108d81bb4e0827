package theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The check-cashing SDK's text styles, by the names its screens use: headings and titles, body
 * and caption text, secondary details and the labels of buttons and sheets.
 */
class SdkTypography {
    val heading = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold)
    val headline = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold)
    val title = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold)
    val titleStyle = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold)
    val sectionTitle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    val sheetTitle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    val subheading = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
    val body = TextStyle(fontSize = 16.sp)
    val caption = TextStyle(fontSize = 16.sp)
    val captionStyle = TextStyle(fontSize = 16.sp)
    val detail = TextStyle(fontSize = 14.sp)
    val secondary = TextStyle(fontSize = 14.sp)
    val textButtonStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold)

    fun topBarTitle() = sheetTitle
}

private val sdkTextStyles = SdkTypography()

/** The SDK's text styles under the names its screens call. */
object TextStyles {
    fun typography() = sdkTextStyles
    fun instance() = sdkTextStyles
    fun current() = sdkTextStyles
    fun defaults() = sdkTextStyles
}

object ThemeTypography {
    fun get() = sdkTextStyles
}

object AppTypography {
    fun current() = sdkTextStyles
}

fun default() = sdkTextStyles

val typography: SdkTypography get() = sdkTextStyles
val sdkTypography: SdkTypography get() = sdkTextStyles
val appTypography: SdkTypography get() = sdkTextStyles
