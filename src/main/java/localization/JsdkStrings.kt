package localization

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** A text of the check-cashing SDK, as its screens ask for it. */
@Composable
fun jsdkstringResource(id: Int): String = stringResource(id)
