/*
 * Holds color resource ids as public static, non-final ints: twenty-two numeric literals plus
 * named R.color references for required markers, code pickers, toolbar, login text, notifications,
 * the time clock and wizard buttons.
 */
package com.galratra.android;

public abstract class ColorResourceIds {
    // The marker of a required attestation question.
    public static int requiredFieldMarker = R.color.required_field_marker;
    // The text of a selected code in the code pickers.
    public static int SELECTED_TEXT = R.color.selected_code_text;
    /**
     * The numbered colorIdN fields are literals, so changes to the generated R class never reach
     * them.
     */
    public static int colorId1 = 2131099673;
    public static int colorId2 = 2131099683;
    public static int colorId3 = 2131099712;
    public static int colorId4 = 2131099722;
    public static int colorId5 = 2131099725;
    public static int colorId6 = 2131099939;
    public static int colorId7 = 2131100207;
    public static int colorId8 = 2131100229;
    public static int colorId9 = 2131100231;
    public static int colorId10 = 2131100249;
    public static int colorId11 = 2131100367;
    public static int colorId12 = 2131100931;

    /**
     * The toolbar icon tint is its own resource, separate from the toolbar color below.
     */
    public static int toolbarIconTint = R.color.toolbar_icon_tint;

    /**
     * toolbarColor and appBarBackground both refer to R.color.colorPrimary, so editing that one
     * color restyles both.
     */
    public static int toolbarColor = R.color.colorPrimary;

    public static int appBarBackground = R.color.colorPrimary;

    public static int aboutLibraryColor = R.color.about_library_badge;

    /**
     * The login hint, success and error texts use three separate resources, so each state can be
     * recolored alone.
     */
    public static int hintText = R.color.login_hint_text;

    public static int successText = R.color.login_success_text;

    public static int errorText = R.color.login_error_text;

    public static int textColor = R.color.text_color;
    public static int colorId13 = 2131100932;
    public static int colorId14 = 2131100950;
    public static int colorId15 = 2131101650;
    public static int colorId16 = 2131101651;
    public static int colorId17 = 2131101654;
    public static int colorId18 = 2131101662;
    public static int colorId19 = 2131101730;
    public static int colorId20 = 2131101744;
    public static int colorId21 = 2131101768;
    public static int colorId22 = 2131101775;

    /**
     * The notification color and the day and night icon tints are three separate resources, one
     * per field.
     */
    public static int notificationColor = R.color.notification_color;

    public static int notificationIconTintDay = R.color.notification_icon_tint_day;

    public static int notificationIconTintNight = R.color.notification_icon_tint_night;

    // The notification center header's actions (delete all, mark all read): active and inactive.
    public static int activeText = R.color.notification_active_text;
    public static int inactiveText = R.color.notification_inactive_text;

    // Time clock circles.
    public static int defaultCircle = R.color.clock_default_circle;
    /**
     * The circle border and the punch circle colors are resources separate from defaultCircle.
     */
    public static int defaultCircleBorder = R.color.clock_default_circle_border;
    public static int defaultPunchCircleColor = R.color.clock_default_punch_circle;

    // Wizard buttons' text: the terms slide's continue button and a highlighted button.
    public static int buttonTextColor = R.color.wizard_button_text;
    public static int highlightButtonText = R.color.wizard_highlight_button_text;
}
