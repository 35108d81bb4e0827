/*
 * Holds drawable and view resource ids as public static ints: named R.drawable references for the
 * map, transfer rows, icons, notification actions, fingerprint states, the file sheet, the media
 * player and wizard buttons, plus numbered view ids. backIcon, pdf_view_back and homeIndicator all
 * refer to R.drawable.back_icon, so editing that drawable changes all three.
 */
package com.galratra.android;

public abstract class ViewResourceIds {

    // The logo shown above the map in the map sheet.
    public static int map_logo = R.drawable.map_logo;

    // A transfer form row (OfflineTransferSelectionItemBinding): enabled, or waiting on the row
    // before it.
    public static int enabledBackground = R.drawable.transfer_enabled_background;
    public static int disabledBackground = R.drawable.transfer_disabled_background;

    /**
     * The numbered ids here are literals rather than R references, so they do not follow changes
     * to the generated R class.
     */
    public static int viewId1 = 2131230928;

    public static int viewId2 = 2131230958;

    public static int viewId3 = 2131230959;

    public static int viewId4 = 2131230960;

    public static int viewId5 = 2131231004;

    public static int viewId6 = 2131231033;

    public static int viewId7 = 2131231168;

    public static int viewId8 = 2131231183;

    public static int viewId9 = 2131231188;

    public static int viewId10 = 2131231214;

    public static int viewId11 = 2131231217;

    public static int viewId12 = 2131231219;

    public static int viewId13 = 2131231235;

    public static int viewId14 = 2131231239;

    public static int viewId15 = 2131231241;

    public static int viewId16 = 2131231247;

    public static int viewId17 = 2131231252;

    public static int defaultIcon = R.drawable.default_icon;

    public static int backIcon = R.drawable.back_icon;

    public static int pdf_view_back = R.drawable.back_icon;

    public static int viewId18 = 2131231256;

    public static int viewId19 = 2131231258;

    public static int viewId20 = 2131231259;

    public static int viewId21 = 2131231270;

    public static int viewId22 = 2131231271;

    public static int viewId23 = 2131231295;

    public static int viewId24 = 2131231296;

    public static int viewId25 = 2131231305;

    public static int viewId26 = 2131231313;

    /**
     * viewIdAlt1 to viewIdAlt7 continue upward from viewId26's value under a different name
     * prefix.
     */
    public static int viewIdAlt1 = 2131231314;

    public static int viewIdAlt2 = 2131231557;

    public static int viewIdAlt3 = 2131231558;

    public static int viewIdAlt4 = 2131231881;

    public static int viewIdAlt5 = 2131231927;

    public static int viewIdAlt6 = 2131231946;

    public static int viewIdAlt7 = 2131231947;

    /**
     * The notification icon and its accept and reject action icons are separate drawables, so each
     * can change alone.
     */
    public static int notificationSmallIcon = R.drawable.ic_notification;

    public static int acceptActionIcon = R.drawable.ic_notification_accept;

    public static int rejectActionIcon = R.drawable.ic_notification_reject;

    /**
     * A plain fingerprint icon and its success and error variants; code showing a state must pick
     * the matching field.
     */
    public static int icFingerprint = R.drawable.ic_fingerprint;

    public static int icFingerprintSuccess = R.drawable.ic_fingerprint_success;

    public static int icFingerprintError = R.drawable.ic_fingerprint_error;

    // The notification center's up indicator.
    public static int homeIndicator = R.drawable.back_icon;
    // The file choice sheet's icons (plugins/FileSelectorHelper).
    public static int cameraIcon = R.drawable.ic_camera;
    public static int photoLibraryIcon = R.drawable.ic_photo_library;
    public static int documentsIcon = R.drawable.ic_documents;

    // The media player's zoom button: the icon while zoomed in, and while the video fits.
    public static int zoomedInIcon = R.drawable.exo_icon_fullscreen_exit;
    public static int zoomedOutIcon = R.drawable.exo_icon_fullscreen_enter;

    // Wizard buttons' backgrounds: the terms slide's continue button and a highlighted button.
    public static int buttonBackgroundEnabled = R.drawable.wizard_button_enabled;
    public static int buttonBackgroundDisabled = R.drawable.wizard_button_disabled;
    public static int highlightButtonBackground = R.drawable.wizard_highlight_button;
}
