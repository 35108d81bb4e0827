/*
 * Draws the parts of the SDK's Compose screens (top bars, captions, buttons, icons, dialogs, rows,
 * images and progress) in the colours of the current theme. Each colour comes from colorTheme(),
 * which looks the theme up again on every call, then is parsed from its string into a Compose
 * colour. Most public methods take several alternative names for the same argument and use the
 * first non-null one, falling back to a fixed default. Thin aliases funnel into renderCaption,
 * showLabeledButton, showDialog and showClickableRow. The small private holder classes wrap
 * button, image and icon content and call back into the provider passed to them.
 * UxViewProviderBase adds empty content hooks for screens to override.
 */
package com.renvilio.sdk.android.ux.viewprovider

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import analytics.AnalyticsProvider
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renvilio.sdk.kotlin.common.features.customer.model.Account
import com.renvilio.sdk.kotlin.common.features.history.model.TransactionDetails
import com.renvilio.sdk.kotlin.ux.IngoSdkColorTheme
import registry.ServiceRegistry
import resources.Drawables
import resources.StringIds
import resources.R
import resources.Strings
import theme.ThemeTypography
import theme.ThemeWrapper

/**
 * Draws the label of a chrome-less TextButton in the given colour and the text-button style. It is
 * declared as a RowScope member extension, so it can only run inside a button's row, through
 * with(...) as showLabeledButton does.
 */
private class TextButtonContent(private val text: String, private val color: androidx.compose.ui.graphics.Color) {
    @Composable
    fun RowScope.invoke() {
        Text(
            text = text,
            color = color,
            textAlign = TextAlign.Center,
            style = ThemeTypography.get().textButtonStyle,
        )
    }
}

/**
 * Sets no colour, so the label takes the content colour that the enclosing OutlinedButton
 * provides.
 */
private class OutlinedButtonContent(private val text: String) {
    @Composable
    fun RowScope.invoke() {
        Text(text = text, textAlign = TextAlign.Center)
    }
}

/**
 * Captions the text only when it has a non-whitespace character, so a blank string draws nothing
 * instead of renderCaption's loading-message fallback. The text goes in as label0, which
 * renderCaption reaches because every earlier text parameter is null.
 */
private class NonBlankTextContent(private val text: String, private val provider: AccountViewProvider) {
    @Composable
    operator fun invoke() {
        if (!text.isBlank()) {
            provider.renderCaption(
                label0 = text,
                style = ThemeTypography.get().captionStyle,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Decodes the bytes again on every recomposition. When the value is null, as during the exit
 * animation after the state is cleared, or when BitmapFactory can't decode the bytes, a 1×1 blank
 * bitmap is drawn instead, so Image always receives a bitmap.
 */
private class ByteArrayImageContent(private val bytes: MutableState<ByteArray?>) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Image(
            bitmap = bytes.value?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.asImageBitmap() ?: ImageBitmap(1, 1),
            contentDescription = stringResource(R.string.image_description),
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10)),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Works like ByteArrayImageContent but takes an already decoded bitmap; a null value draws the 1×1
 * blank bitmap.
 */
private class AnimatedImageContent(
    private val bitmap: MutableState<ImageBitmap?>,
    private val contentDescription: String
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        Image(
            bitmap = bitmap.value ?: ImageBitmap(1, 1),
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(10)),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Adds an outlined button only when both text and action are present; if either is null, nothing
 * is drawn.
 */
private class OptionalTextContent(
    private val text: String?,
    private val action: (() -> Unit)?,
    private val provider: AccountViewProvider
) {
    @Composable
    operator fun invoke() {
        if (text != null && action != null) {
            provider.showLabeledButton(
                text = text,
                action = action,
                isPrimary = false
            )
        }
    }
}

/**
 * Stacks the label and the progress indicator in one Box. When enabled is true, the text is drawn
 * fully transparent, so it still sets the button's size, and the provider's still indicator is
 * drawn over it. When false, only the text shows. Callers pass their showProgress flag as enabled.
 */
private class ButtonContent(
    private val text: String,
    private val enabled: Boolean,
    private val provider: AccountViewProvider
) {
    @Composable
    fun RowScope.invoke() {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = text,
                modifier = Modifier.alpha(if (enabled) 0f else 1f),
                textAlign = TextAlign.Center,
            )
            if (enabled) {
                provider.placeholder()
            }
        }
    }
}

/**
 * Draws a drawable id as an icon through the provider's iconPainter, tinted with an ARGB int.
 */
private class TopAppBarIconButtonContent(
    private val provider: AccountViewProvider,
    private val iconId: Int,
    private val contentDescription: String,
    private val iconTint: Int
) {
    @Composable
    operator fun invoke() {
        with(provider) {
            iconPainter(
                painter = painterResource(iconId),
                contentDescription = contentDescription,
                tint = iconTint
            )
        }
    }
}

/**
 * Builds an IconButton that logs the fixed "TopAppBarIconButtonClick" event and then runs onClick.
 * Every top-bar button built with it logs that same event, navigation and action buttons alike. A
 * disabled button doesn't click, so it logs nothing.
 */
private class TopAppBarNavigationButton(
    private val onClick: () -> Unit,
    private val enabled: Boolean,
    private val provider: AccountViewProvider,
    private val iconId: Int,
    private val contentDescription: String,
    private val iconTint: Int
) {
    @Composable
    operator fun invoke() {
        fun trackAndInvoke(action: () -> Unit) {
            // Logging comes before the action, so the event is recorded even when the action
            // throws.
            AnalyticsProvider.tracker().logEvent("TopAppBarIconButtonClick")
            action.invoke()
        }
        IconButton(onClick = { trackAndInvoke(onClick) }, enabled = enabled) {
            TopAppBarIconButtonContent(provider, iconId, contentDescription, iconTint).invoke()
        }
    }
}

/**
 * Fills the top bar's action slot with an icon button whose alpha is 1 or 0 from visible, enabled
 * by navigationIconDescription, and clicking navigationIcon. showCard passes false for both flags:
 * the button is invisible and disabled but takes the same room as the navigation button, which
 * keeps the title centred. showNavigationHeader passes true to show the "more" button.
 */
private class CenterAlignedTopAppBarContent(
    private val visible: Boolean,
    private val navigationIcon: () -> Unit,
    private val navigationIconDescription: Boolean,
    private val provider: AccountViewProvider
) {
    @Composable
    fun RowScope.invoke() {
        IconButton(
            onClick = navigationIcon,
            modifier = Modifier.alpha(if (visible) 1f else 0f),
            enabled = navigationIconDescription
        ) {
            TopAppBarTitleContent(provider).invoke()
        }
    }
}

/**
 * Draws the top-bar action icon, tinted with the theme's iconColor parsed to an ARGB int.
 * Color.parseColor throws if the theme string isn't a colour it recognises.
 */
private class TopAppBarTitleContent(private val provider: AccountViewProvider) {
    @Composable
    operator fun invoke() {
      with(provider) {
          iconPainter(
              painter = painterResource(R.drawable.ic_top_bar_action),
              contentDescription = stringResource(R.string.top_bar_action_description),
              tint = Color.parseColor(resolveColorTheme().iconColor)
          )
      }
    }
}

/**
 * The base of the check-cashing SDK's Compose screens: the colours of the SDK's theme for the
 * activity's night mode, and the parts that the screens draw (top bars, texts, buttons, icons,
 * dialogs, progress and the footer). The screens call each part under the names of their own
 * version, so a part takes each of those names for its text, action and options.
 */
open class AccountViewProvider {

    /** The failure that a screen shows in its dialog, with the dialog's actions. */
    open val failure: State<*> = mutableStateOf(null)
    /**
     * Action for the failure dialog; a State holding null unless a subclass overrides it.
     */
    open val failureAction: State<*> = mutableStateOf(null)
    /**
     * Retry action for the failure dialog, with the same null default as failure.
     */
    open val retryAction: State<*> = mutableStateOf(null)

    /**
     * Reads the theme anew on every call through ThemeWrapper, using the AppCompatDelegate
     * registered in ServiceRegistry; nothing is cached here. An AppCompatDelegate must be
     * registered before any part is drawn, or the cast throws.
     */
    fun colorTheme(): IngoSdkColorTheme =
        ThemeWrapper.colorTheme(ServiceRegistry.services()[AppCompatDelegate::class] as AppCompatDelegate)

    /**
     * JvmName keeps this property's getter from clashing on the JVM with the getColorTheme()
     * method below.
     */
    @get:JvmName("currentColorTheme")
    val colorTheme: IngoSdkColorTheme get() = colorTheme()

    /**
     * getColorTheme and resolveColorTheme return the same value as colorTheme(), under the other
     * names the screens call.
     */
    fun getColorTheme(): IngoSdkColorTheme = colorTheme()

    fun resolveColorTheme(): IngoSdkColorTheme = colorTheme()

    /**
     * Parses a theme colour string into an ARGB int with android.graphics.Color.parseColor and
     * wraps it as a Compose colour. An unrecognised string throws IllegalArgumentException.
     */
    private fun color(value: String) = androidx.compose.ui.graphics.Color(Color.parseColor(value))

    /** Progress that stands still: the SDK's screens keep no endless animation. */
    @Composable
    fun placeholder() {
        // The progress lambda returns a constant 0.75, so the indicator draws a still
        // three-quarter arc in the theme's secondary colour.
        CircularProgressIndicator(progress = { 0.75f }, color = color(colorTheme().secondaryColor))
    }

    @Composable
    fun showProgress() {
        // Emits the indicator, a 16dp gap and the loading caption with no layout of its own, so
        // the caller's Column or Row arranges them.
        placeholder()
        Spacer(modifier = Modifier.height(16.dp))
        renderCaption(text = stringResource(Strings.loadingMessage), textAlign = TextAlign.Center)
    }

    /** The line under each screen's buttons. */
    @Composable
    fun showResponseHeader() {
        // Full-width, centred line in the theme's tertiary colour and the detail style.
        Text(
            text = stringResource(R.string.ingo_response_header),
            modifier = Modifier.fillMaxWidth(),
            color = color(colorTheme().tertiaryColor),
            textAlign = TextAlign.Center,
            style = ThemeTypography.get().detail,
        )
    }

    /**
     * One caption for every text parameter name. The text is the first non-null of text, label,
     * label0, title, caption and configString, otherwise the loading message. Alignment is
     * textAlign, then alignment. Weight is fontWeight, then font. Style is style, textStyle,
     * className, then captionStyle. The colour is always the theme's primary colour and can't be
     * overridden.
     */
    @Composable
    fun renderCaption(
        modifier: Modifier = Modifier,
        text: String? = null,
        style: TextStyle? = null,
        textAlign: TextAlign? = null,
        fontWeight: FontWeight? = null,
        fontFamily: FontFamily? = null,
        label: String? = null,
        label0: String? = null,
        title: String? = null,
        caption: String? = null,
        configString: String? = null,
        textStyle: TextStyle? = null,
        className: TextStyle? = null,
        alignment: TextAlign? = null,
        font: FontWeight? = null,
    ) {
        Text(
            text = text ?: label ?: label0 ?: title ?: caption ?: configString ?: stringResource(Strings.loadingMessage),
            modifier = modifier,
            color = color(colorTheme().primaryColor),
            textAlign = textAlign ?: alignment,
            fontWeight = fontWeight ?: font,
            fontFamily = fontFamily,
            style = style ?: textStyle ?: className ?: ThemeTypography.get().captionStyle,
        )
    }

    /**
     * Forwards to renderCaption with the same four arguments.
     */
    @Composable
    fun showCaption(modifier: Modifier = Modifier, text: String, style: TextStyle? = null, textAlign: TextAlign? = null) =
        renderCaption(modifier = modifier, text = text, style = style, textAlign = textAlign)

    /**
     * Forwards to renderCaption, like showCaption.
     */
    @Composable
    fun renderLabel(modifier: Modifier = Modifier, text: String, style: TextStyle? = null, textAlign: TextAlign? = null) =
        renderCaption(modifier = modifier, text = text, style = style, textAlign = textAlign)

    /**
     * Passes label as renderCaption's text.
     */
    @Composable
    fun labeledTextContent(modifier: Modifier = Modifier, label: String, textAlign: TextAlign? = null) =
        renderCaption(modifier = modifier, text = label, textAlign = textAlign)

    /**
     * Forwards to renderCaption, passing textStyle as its style.
     */
    @Composable
    fun renderInlineText(
        text: String,
        modifier: Modifier = Modifier,
        fontWeight: FontWeight? = null,
        textAlign: TextAlign? = null,
        textStyle: TextStyle? = null,
    ) = renderCaption(modifier = modifier, text = text, style = textStyle, textAlign = textAlign, fontWeight = fontWeight)

    /**
     * Handles annotated text with inline-content placeholders in the primary colour. No style or
     * alignment is set here, unlike renderCaption.
     */
    @Composable
    fun renderInlineText(modifier: Modifier, text: AnnotatedString, inlineContent: Map<String, InlineTextContent>) {
        Text(text = text, modifier = modifier, inlineContent = inlineContent, color = color(colorTheme().primaryColor))
    }

    /**
     * A screen's button across its width: filled for the main action, outlined otherwise, a plain
     * text button without chrome; while [showProgress] it shows progress in place of its text.
     */
    @Composable
    fun showLabeledButton(
        text: String? = null,
        action: (() -> Unit)? = null,
        isPrimary: Boolean = true,
        enabled: Boolean = true,
        label: String? = null,
        buttonText: String? = null,
        onClicked: (() -> Unit)? = null,
        onClick: (() -> Unit)? = null,
        listener: (() -> Unit)? = null,
        isEnabled: Boolean = true,
        buttonEnabled: Boolean = true,
        fixedSize: Boolean = true,
        cornerPercent: Int = 10,
        chrome: Boolean = true,
        showProgress: Boolean = false,
    ) {
        // The label is the first non-null of text, label and buttonText, otherwise an empty
        // string, so the button can draw blank.
        val buttonLabel = text ?: label ?: buttonText ?: ""
        // The click is the first non-null of the four actions, otherwise a no-op; the button still
        // looks clickable.
        val clicked = action ?: onClicked ?: onClick ?: listener ?: {}
        // All three enabled flags must be true; any false one disables the button.
        val active = enabled && isEnabled && buttonEnabled
        // With fixedSize, the button fills the width with 16dp side padding; otherwise it wraps
        // its content. The chrome-less branch uses neither this modifier nor the shape.
        val modifier = if (fixedSize) Modifier.fillMaxWidth().padding(horizontal = 16.dp) else Modifier
        // cornerPercent is a percentage of the shorter side: the default 10 gives slightly rounded
        // corners, and 50 would give a pill.
        val shape = RoundedCornerShape(cornerPercent)
        // chrome is checked first, so a text button is drawn when chrome is false even if
        // isPrimary is true.
        when {
            !chrome -> TextButton(onClick = clicked, enabled = active) {
                // row keeps the button's RowScope, because inside with(...) this becomes the
                // content holder, and the holder's RowScope.invoke needs both receivers.
                val row = this
                if (showProgress) {
                    // While showProgress is set, the indicator replaces the label, with the label
                    // kept invisible for size.
                    with(ButtonContent(buttonLabel, true, this@AccountViewProvider)) { row.invoke() }
                } else {
                    with(TextButtonContent(buttonLabel, color(colorTheme().primaryColor))) { row.invoke() }
                }
            }
            // Filled branch: the container uses the theme's primary colour and the content uses
            // primaryInverseTextColor.
            isPrimary -> Button(
                onClick = clicked,
                modifier = modifier,
                enabled = active,
                shape = shape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = color(colorTheme().primaryColor),
                    contentColor = color(colorTheme().primaryInverseTextColor),
                ),
            ) {
                val row = this
                // ButtonContent receives showProgress directly, so it covers both the progress and
                // the plain case.
                with(ButtonContent(buttonLabel, showProgress, this@AccountViewProvider)) { row.invoke() }
            }
            else -> OutlinedButton(
                onClick = clicked,
                modifier = modifier,
                enabled = active,
                shape = shape,
                border = BorderStroke(1.dp, color(colorTheme().primaryColor)),
            ) {
                val row = this
                // The outlined branch shows progress the same way; otherwise it shows the plain
                // label in the outline's content colour.
                if (showProgress) {
                    with(ButtonContent(buttonLabel, true, this@AccountViewProvider)) { row.invoke() }
                } else {
                    with(OutlinedButtonContent(buttonLabel)) { row.invoke() }
                }
            }
        }
    }

    /**
     * Draws an outlined button. The label is the first non-null of label, buttonLabel and text;
     * the action is the first non-null of action, buttonOnClick and clickable. Only enabled is
     * passed on, so the other options keep showLabeledButton's defaults.
     */
    @Composable
    fun renderButton(
        label: String? = null,
        action: (() -> Unit)? = null,
        enabled: Boolean = true,
        buttonLabel: String? = null,
        buttonOnClick: (() -> Unit)? = null,
        text: String? = null,
        clickable: (() -> Unit)? = null,
    ) = showLabeledButton(text = label ?: buttonLabel ?: text, action = action ?: buttonOnClick ?: clickable,
        isPrimary = false, enabled = enabled)

    /**
     * Draws a filled button only when both outlined and isBackgroundWhite are false. For example,
     * outlined=false and isBackgroundWhite=false gives isPrimary = !(false || false) = true, while
     * the default outlined=true gives an outlined button.
     */
    @Composable
    fun drawButton(
        buttonLabel: String? = null,
        buttonOnClick: (() -> Unit)? = null,
        isBackgroundWhite: Boolean = false,
        text: String? = null,
        onClick: (() -> Unit)? = null,
        outlined: Boolean = true,
    ) = showLabeledButton(text = buttonLabel ?: text, action = buttonOnClick ?: onClick, isPrimary = !(outlined || isBackgroundWhite))

    /**
     * Either painter or resource must be non-null; the !! throws NullPointerException when both
     * are null.
     */
    @Composable
    fun iconPainter(
        painter: Painter? = null,
        contentDescription: String? = null,
        size: Int? = null,
        tint: Int? = null,
        resource: Painter? = null,
        dimen: Int? = null,
        iconSize: Int? = null,
        iconTint: Int? = null,
        tintColor: Int? = null,
    ) {
        // The tint is the first ARGB int of tint, iconTint and tintColor, otherwise the theme's
        // iconColor. The size is the first of size, dimen and iconSize, otherwise 24dp.
        val iconTintColor = tint ?: iconTint ?: tintColor
        Icon(
            painter = (painter ?: resource)!!,
            contentDescription = contentDescription,
            modifier = Modifier.size((size ?: dimen ?: iconSize ?: 24).dp),
            tint = if (iconTintColor != null) androidx.compose.ui.graphics.Color(iconTintColor) else color(colorTheme().iconColor),
        )
    }

    /**
     * A screen's top bar: the navigation button, the title, and an action slot that keeps the
     * title centred.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun showCard(
        title: String? = null,
        navigationClick: (() -> Unit)? = null,
        navigationIcon: Int? = null,
        backgroundColor: androidx.compose.ui.graphics.Color? = null,
        showDivider: Boolean = true,
        showActions: Boolean = true,
        caption: String? = null,
        iconClick: (() -> Unit)? = null,
        navigationIconContent: (() -> Unit)? = null,
        onClick: (() -> Unit)? = null,
        onNavigationClick: (() -> Unit)? = null,
        imageResource: Int? = null,
        titleWeight: Int? = null,
        showBackground: Boolean = true,
        centered: Boolean = true,
        roundedCornerShape: Boolean = false,
        isEnabled: Boolean = true,
        scrolledContainerColor: Int? = null,
        showLogo: Boolean = true,
        foregroundColor: androidx.compose.ui.graphics.Color? = null,
        isTransparent: Boolean = false,
        requiresNavButton: Boolean = true,
        showActionButton: Boolean = true,
    ) {
        // The navigation click is the first non-null of the five actions, otherwise a no-op.
        val clicked = navigationClick ?: iconClick ?: navigationIconContent ?: onClick ?: onNavigationClick ?: {}
        // An explicit backgroundColor wins even over isTransparent. Without one, the bar is
        // transparent when isTransparent is true or showBackground is false; otherwise it uses the
        // theme's background.
        val container = when {
            backgroundColor != null -> backgroundColor
            isTransparent || !showBackground -> androidx.compose.ui.graphics.Color.Transparent
            else -> color(colorTheme().backgroundColor)
        }
        // The Column stacks the divider under the bar.
        Column {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = title ?: caption ?: "",
                        color = foregroundColor ?: color(colorTheme().primaryColor),
                        style = ThemeTypography.get().sectionTitle,
                    )
                },
                navigationIcon = {
                    if (requiresNavButton) {
                        // The icon is the first of navigationIcon and imageResource, otherwise
                        // Drawables.navigationIcon. isEnabled=false disables the button, and
                        // requiresNavButton=false leaves the slot empty.
                        TopAppBarNavigationButton(
                            clicked,
                            isEnabled,
                            this@AccountViewProvider,
                            navigationIcon ?: imageResource ?: Drawables.navigationIcon,
                            stringResource(R.string.ingo_navigation_description),
                            Color.parseColor(colorTheme().iconColor),
                        ).invoke()
                    }
                },
                actions = {
                    val row = this
                    if (showActions && showActionButton) {
                        // Filled only when both showActions and showActionButton are true, with
                        // the invisible, disabled button that balances the navigation button.
                        with(CenterAlignedTopAppBarContent(false, {}, false, this@AccountViewProvider)) { row.invoke() }
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = container),
            )
            // The divider takes the theme's secondary background colour.
            if (showDivider) {
                HorizontalDivider(color = color(colorTheme().secondaryBackgroundColor))
            }
        }
    }

    /** A top bar with the navigation button and the "more" action. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun showNavigationHeader(backClicked: () -> Unit, icon: Int, moreClicked: () -> Unit) {
        // Draws no title. Back and "more" are both enabled, and the back button logs its click
        // event through TopAppBarNavigationButton.
        CenterAlignedTopAppBar(
            title = {},
            navigationIcon = {
                TopAppBarNavigationButton(backClicked, true, this, icon,
                    stringResource(R.string.ingo_navigation_description), Color.parseColor(colorTheme().iconColor)).invoke()
            },
            actions = {
                val row = this
                with(CenterAlignedTopAppBarContent(true, moreClicked, true, this@AccountViewProvider)) { row.invoke() }
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = color(colorTheme().backgroundColor)),
        )
    }

    /** The top bar with back and "more"; its background is the theme's, as the screens pass it. */
    @Composable
    fun NavigationGroup(onLeftClick: () -> Unit, leftButtonIcon: Int, backgroundColor: androidx.compose.ui.graphics.Color, onRightClick: () -> Unit) =
        showNavigationHeader(onLeftClick, leftButtonIcon, onRightClick)

    /**
     * The tint argument is used as the bar's container colour. Both buttons go through
     * TopAppBarNavigationButton, so both log the same event; the right one draws actionIcon.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun CommonTopBar(
        navigationIcon: () -> Unit,
        actionIcon: Int,
        tint: androidx.compose.ui.graphics.Color,
        onActionClicked: () -> Unit,
    ) {
        CenterAlignedTopAppBar(
            title = {},
            navigationIcon = {
                TopAppBarNavigationButton(navigationIcon, true, this, Drawables.navigationIcon,
                    stringResource(R.string.ingo_navigation_description), Color.parseColor(colorTheme().iconColor)).invoke()
            },
            actions = {
                TopAppBarNavigationButton(onActionClicked, true, this@AccountViewProvider, actionIcon,
                    stringResource(R.string.top_bar_action_description), Color.parseColor(colorTheme().iconColor)).invoke()
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = tint),
        )
    }

    /**
     * The screens' dialog: its title and text, the main button (dismiss) that always shows, and a
     * second button (retry) that shows when it has an action.
     */
    @Composable
    fun showDialog(
        title: String? = null,
        description: String? = null,
        message: String? = null,
        msg: String? = null,
        action: String? = null,
        secondaryButtonText: String? = null,
        secondaryButtonAction: (() -> Unit)? = null,
        primaryButtonText: String? = null,
        primaryButtonAction: (() -> Unit)? = null,
        neutralActionButtonText: String? = null,
        neutralAction: (() -> Unit)? = null,
        negativeActionButtonText: String? = null,
        negativeAction: (() -> Unit)? = null,
        retryLabel: String? = null,
        retryAction: (() -> Unit)? = null,
        dismissLabel: String? = null,
        dismissAction: (() -> Unit)? = null,
        positiveText: String? = null,
        onPositiveAction: (() -> Unit)? = null,
        negativeText: String? = null,
        onNegativeAction: (() -> Unit)? = null,
    ) {
        // The second action is the first non-null of the four; when all are null, the
        // dismissButton slot is null and no second button or retry label shows.
        val second = secondaryButtonAction ?: neutralAction ?: retryAction ?: onPositiveAction
        // The main action is the first non-null of the four, otherwise a no-op.
        val main = primaryButtonAction ?: negativeAction ?: dismissAction ?: onNegativeAction ?: {}
        // onDismissRequest does nothing, so a back press or a tap outside leaves the dialog up.
        // The dialog only goes away when the caller stops showing it, typically from a button
        // action.
        AlertDialog(
            onDismissRequest = {},
            title = { Text(title ?: action ?: "") },
            text = { Text(description ?: message ?: msg ?: "") },
            confirmButton = {
                TextButton(onClick = main) {
                    // The main label is the first non-null of the four texts, otherwise the
                    // dismiss string.
                    Text(primaryButtonText ?: negativeActionButtonText ?: dismissLabel ?: negativeText ?: stringResource(Strings.dismiss))
                }
            },
            dismissButton = if (second == null) null else {
                {
                    TextButton(onClick = second) {
                        // The second label is the first non-null of the four texts, otherwise the
                        // retry string.
                        Text(secondaryButtonText ?: neutralActionButtonText ?: retryLabel ?: positiveText ?: stringResource(Strings.retry))
                    }
                }
            },
        )
    }

    /**
     * The dismiss text and action fill the main button, and the confirm text and action fill the
     * second. A null onConfirm hides the second button, leaving confirmText unused.
     */
    @Composable
    fun showErrorDialog(
        title: String,
        message: String,
        dismissText: String,
        onDismiss: () -> Unit,
        confirmText: String,
        onConfirm: (() -> Unit)?,
    ) = showDialog(title = title, message = message, primaryButtonText = dismissText, primaryButtonAction = onDismiss,
        secondaryButtonText = confirmText, secondaryButtonAction = onConfirm)

    /** Asks before the camera permission is requested: OK goes on to the request. */
    @Composable
    fun showCameraPermissionRationaleDialog(onConfirm: () -> Unit, onDismissRequest: () -> Unit, onCancel: () -> Unit) = AlertDialog(
        onDismissRequest = onDismissRequest,
        text = { Text(stringResource(StringIds.miSnapPermissionErrorMessage)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.ingo_ok)) } },
        dismissButton = { TextButton(onClick = onCancel) { Text(stringResource(Strings.dismiss)) } },
    )

    /**
     * A back press or outside tap calls cancel; the dialog's only button is OK.
     */
    @Composable
    fun showSimpleDialog(text: @Composable () -> Unit, ok: () -> Unit, cancel: () -> Unit) = AlertDialog(
        onDismissRequest = cancel,
        text = text,
        confirmButton = { TextButton(onClick = ok) { Text(stringResource(R.string.ingo_ok)) } },
    )

    /**
     * A row that opens something: its icon, or the state of the image it holds, and its text.
     */
    @Composable
    fun showClickableRow(
        text: String,
        icon: Int? = null,
        onClick: (() -> Unit)? = null,
        imageData: State<Any?>? = null,
        clickable: (() -> Unit)? = null,
        enabled: Boolean = true,
    ) {
        // The click prefers onClick over clickable; with both null, the row still takes taps but
        // does nothing. Padding comes after clickable, so the padded area is part of the tap
        // target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color(colorTheme().backgroundColor))
                .clickable(enabled = enabled) { (onClick ?: clickable)?.invoke() }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is the given one; otherwise a check when imageData holds a non-null value;
            // otherwise the ID-front icon, also when imageData itself is null.
            val iconId = icon ?: if (imageData?.value != null) R.drawable.ingo_ic_check else R.drawable.ingo_ic_id_front
            // The row's text doubles as the icon's content description.
            iconPainter(painter = painterResource(iconId), contentDescription = text)
            Spacer(modifier = Modifier.width(16.dp))
            renderCaption(text = text)
        }
    }

    /** A photo to take: its icon, or a check once [image] holds the photo, and its text. */
    @Composable
    fun showBitmapCard(text: String, image: State<Bitmap?>, onClick: () -> Unit, icon: Int, enabled: Boolean) =
        showClickableRow(text = text, icon = if (image.value != null) R.drawable.ingo_ic_check else icon, onClick = onClick, enabled = enabled)

    /**
     * Draws a 4dp strip in the secondary colour; alpha 0 hides it but keeps its height in the
     * layout.
     */
    @Composable
    fun showColorBar(alpha: Float) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .alpha(alpha)
                .background(color(colorTheme().secondaryColor)),
        )
    }

    /** The image that [imageBytes] holds, once it holds one. */
    @Composable
    fun showImage(imageBytes: MutableState<ByteArray?>) {
        // The fixed 240×120dp area is reserved even while the image is hidden, so content around
        // it doesn't shift when it appears.
        Box(modifier = Modifier.size(width = 240.dp, height = 120.dp)) {
            // Animates in when the state becomes non-null and out when it returns to null.
            AnimatedVisibility(visible = imageBytes.value != null) {
                val scope = this
                // scope keeps the AnimatedVisibilityScope for the holder's extension, for the same
                // reason as row in showLabeledButton.
                with(ByteArrayImageContent(imageBytes)) { scope.invoke() }
            }
        }
    }

    /**
     * Forwards to showImage.
     */
    @Composable
    fun bytesImage(imageBytes: MutableState<ByteArray?>) = showImage(imageBytes)

    /**
     * Maps font to fontWeight and alignment to textAlign.
     */
    @Composable
    fun renderValueText(text: String, modifier: Modifier = Modifier, font: FontWeight? = null, alignment: TextAlign? = null) =
        renderCaption(modifier = modifier, text = text, fontWeight = font, textAlign = alignment)

    /** A button that leads elsewhere: plain text when [isLabel]. */
    @Composable
    fun actionButton(title: String, navigationClick: () -> Unit, isLabel: Boolean = false) =
        showLabeledButton(text = title, action = navigationClick, chrome = !isLabel)

    /**
     * Both the row and the radio button call onAccountSelected; nothing here writes
     * selectedAccount, so the caller must set it for the selection to show.
     */
    @Composable
    fun renderAccountOption(
        account: Account,
        onAccountSelected: (Account) -> Unit,
        selectedAccount: MutableState<Account?>,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onAccountSelected(account) }
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An option shows as selected when it is == equal to selectedAccount.value, so
            // Account's equals decides the match.
            RadioButton(selected = selectedAccount.value == account, onClick = { onAccountSelected(account) })
            // The nickname is the option's only label.
            renderCaption(text = account.nickname)
        }
    }

    /** A funds-timing choice: its icon, its title and its amount; selected when [isEnabled]. */
    @Composable
    fun drawCard(imageResource: Int, label: String, amount: String, isEnabled: Boolean, onClick: () -> Unit) {
        // Clipping comes first, so the background and the click ripple follow the rounded shape.
        // The selected card uses the secondary background; the others use the plain one.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10))
                .background(color(if (isEnabled) colorTheme().secondaryBackgroundColor else colorTheme().backgroundColor))
                .clickable(onClick = onClick)
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The 48dp icon takes the label as its content description.
            iconPainter(painter = painterResource(imageResource), contentDescription = label, size = 48)
            renderCaption(text = label, textAlign = TextAlign.Center, fontWeight = FontWeight.Bold)
            renderCaption(text = amount, textAlign = TextAlign.Center)
        }
    }

    /** The icon of a transaction's status: done, failed, or still under way. */
    fun getStatusIconRes(transaction: TransactionDetails): Int? = when {
        // Completion is checked first, so a transaction that is both completed and declined shows
        // the check. Every branch returns an id, so the result is never null.
        transaction.isCompleted() -> R.drawable.ingo_ic_check
        transaction.isDeclined() || transaction.isLoadFailed() -> R.drawable.ingo_ic_alert
        else -> R.drawable.ingo_ic_history
    }

    /** The colour of a transaction's status, as its icon shows it. */
    fun getStatusColor(transaction: TransactionDetails): Int = Color.parseColor(
        when {
            // Uses the same order as getStatusIconRes: secondary colour for completed, error for
            // declined or load-failed, alert otherwise, parsed to an ARGB int.
            transaction.isCompleted() -> colorTheme().secondaryColor
            transaction.isDeclined() || transaction.isLoadFailed() -> colorTheme().errorColor
            else -> colorTheme().alertColor
        }
    )
}

/** A screen whose content the provider draws under one name or the other. */
open class UxViewProviderBase : AccountViewProvider() {
    /**
     * Draws nothing by default; a screen overrides whichever of the two hooks it calls.
     */
    @Composable
    open fun content() {
    }

    /**
     * Also empty by default, for screens that call renderContent instead of content.
     */
    @Composable
    open fun renderContent() {
    }
}
