package theme

import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.renvilio.sdk.kotlin.ux.IngoSdkColorTheme
import com.renvilio.sdk.kotlin.ux.IngoSdkTheme
import registry.ServiceRegistry

/**
 * The check-cashing SDK's theme: the light or the dark colours of the [IngoSdkTheme] that the host
 * gave, chosen by the night mode of the SDK's activity ([AppCompatDelegate]), around a screen's
 * content.
 */
object ThemeWrapper {

    /** Dark when the activity asks for night mode, or follows a system that is in night mode. */
    fun isDarkTheme(delegate: AppCompatDelegate): Boolean = when (delegate.localNightMode) {
        AppCompatDelegate.MODE_NIGHT_YES -> true
        AppCompatDelegate.MODE_NIGHT_NO -> false
        else -> Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    /** The colours of the SDK's theme for the activity's night mode. */
    fun colorTheme(delegate: AppCompatDelegate): IngoSdkColorTheme {
        val theme = ServiceRegistry.services()[IngoSdkTheme::class] as? IngoSdkTheme ?: IngoSdkTheme()
        return if (isDarkTheme(delegate)) theme.dark else theme.light
    }

    @Composable
    operator fun invoke(delegate: AppCompatDelegate, content: @Composable () -> Unit) {
        val colors = colorTheme(delegate)
        val primary = color(colors.primaryColor)
        val background = color(colors.backgroundColor)
        val scheme = if (isDarkTheme(delegate)) {
            darkColorScheme(primary = primary, secondary = color(colors.secondaryColor), background = background,
                surface = background, onBackground = primary, onSurface = primary, error = color(colors.errorColor))
        } else {
            lightColorScheme(primary = primary, secondary = color(colors.secondaryColor), background = background,
                surface = background, onBackground = primary, onSurface = primary, error = color(colors.errorColor))
        }
        MaterialTheme(colorScheme = scheme, content = content)
    }

    @Composable
    fun Themed(delegate: AppCompatDelegate, content: @Composable () -> Unit) = invoke(delegate, content)

    @Composable
    fun Apply(delegate: AppCompatDelegate, content: @Composable () -> Unit) = invoke(delegate, content)

    @Composable
    fun ApplyTheme(delegate: AppCompatDelegate, content: @Composable () -> Unit) = invoke(delegate, content)

    private fun color(value: String) = Color(android.graphics.Color.parseColor(value))
}

/** [ThemeWrapper] as the account screens call it. */
@Composable
fun ApplyTheme(delegate: AppCompatDelegate, content: @Composable () -> Unit) = ThemeWrapper(delegate, content)

/** [ThemeWrapper] as the confirm-details screen calls it. */
@Composable
fun SdkTheme(delegate: AppCompatDelegate, content: @Composable () -> Unit) = ThemeWrapper(delegate, content)
