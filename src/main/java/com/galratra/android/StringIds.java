package com.galratra.android;

/**
 * Holds string ids with type byte 0x0f: 0x7f0f0000 = 2131689472, plus 2 gives 2131689474.
 */
public abstract class StringIds {
    // The code pickers' menu.
    public static int code_selection_menu = R.menu.code_selection_menu;

    // The QR code screen's menu (qr/ui/QrCodeViewFragment).
    public static int qrCodeView = R.menu.menu_qr_code_view;

    public static int string7f0f0002 = 2131689474;

    public static int string7f0f0003 = 2131689475;

    public static int string7f0f0004 = 2131689476;

    public static int string7f0f0007 = 2131689479;

    public static int string7f0f0009 = 2131689481;

    public static int string7f0f000b = 2131689483;

    // The deep link that opens the leader live chat, and the notice when location settings limit the app.
    public static int leaderLiveChatDeeplink = R.string.leader_live_chat_deeplink;

    public static int locationSettingsLimitations = R.string.location_settings_limitations;

    // The notification center's list and rows.
    public static int markAllRead = R.string.markAllRead;
    public static int deleteAll = R.string.deleteAll;
    public static int widgetNoNotifications = R.string.widgetNoNotifications;
    public static int AND_delete = R.string.AND_delete;

    // The notice when the debug proxy setting names no usable host.
    public static int invalidProxyMessage = R.string.invalid_proxy_message;
}
