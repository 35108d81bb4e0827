// Stand-in for Compose Material (androidx.compose.material, Material Design 2), which the registry
// does not serve: the few composables and colours that the licences screen calls, each handing on
// to Compose Material 3 (served). Colors' short getters are the ones its callers read: c() the
// background, e() the content on it, g() the content on the primary colour.
package androidx.compose.material

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * Carries the Material 2 calls over to Material 3. Colors keeps only four colours, unlike Material
 * 2's Colors, which also has secondary, surface and error colours among others.
 */
class Colors(val primary: Color, val background: Color, val onBackground: Color, val onPrimary: Color) {
    fun c(): Color = background
    fun e(): Color = onBackground
    fun g(): Color = onPrimary
}

/**
 * Takes no colour arguments, unlike Material 2's lightColors.
 */
fun lightColors(): Colors = lightColorScheme().let { Colors(it.primary, it.background, it.onBackground, it.onPrimary) }

fun darkColors(): Colors = darkColorScheme().let { Colors(it.primary, it.background, it.onBackground, it.onPrimary) }

private val LocalColors = staticCompositionLocalOf { lightColors() }

object MaterialTheme {
    val colors: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current
}

@Composable
fun MaterialTheme(colors: Colors = lightColors(), content: @Composable () -> Unit) {
    val scheme = lightColorScheme(primary = colors.primary, background = colors.background,
        onBackground = colors.onBackground, onPrimary = colors.onPrimary)
    CompositionLocalProvider(LocalColors provides colors) {
        androidx.compose.material3.MaterialTheme(colorScheme = scheme, content = content)
    }
}

@Composable
fun Scaffold(topBar: @Composable () -> Unit = {}, content: @Composable (PaddingValues) -> Unit) =
    androidx.compose.material3.Scaffold(topBar = topBar, content = content)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    backgroundColor: Color = MaterialTheme.colors.primary,
    contentColor: Color = MaterialTheme.colors.g(),
) = androidx.compose.material3.TopAppBar(
    title = title, modifier = modifier, navigationIcon = navigationIcon,
    colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor, titleContentColor = contentColor,
        navigationIconContentColor = contentColor)
)

@Composable
fun Text(text: String, modifier: Modifier = Modifier) = androidx.compose.material3.Text(text = text, modifier = modifier)

@Composable
fun IconButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) =
    androidx.compose.material3.IconButton(onClick = onClick, modifier = modifier, content = content)

@Composable
fun Icon(painter: Painter, contentDescription: String?, modifier: Modifier = Modifier) =
    androidx.compose.material3.Icon(painter = painter, contentDescription = contentDescription, modifier = modifier)

/**
 * Defaults to the background colour, where Material 2's Surface defaults to the surface colour.
 */
@Composable
fun Surface(modifier: Modifier = Modifier, color: Color = MaterialTheme.colors.c(), content: @Composable () -> Unit) =
    androidx.compose.material3.Surface(modifier = modifier, color = color, content = content)
