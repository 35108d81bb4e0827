/*
 * Maps readable names to Android resource ids for the app's user-facing text and a few other
 * lookups. A field does one of three things: it copies an R.string id, it copies an R.id view id
 * (loadedImage and journey_image_bitmap), or, for the color-prefixed names, it holds a fixed
 * decimal literal with no link to R. Every field is a public static int without final. Each is set
 * when the class first initializes, and any code can reassign it afterwards, so a reader sees
 * whatever value the field holds at that moment. Some names copy the same R field and start out
 * equal, but they change independently once one of them is reassigned.
 */
package com.galratra.android;

/**
 * Declared abstract, so it cannot be created with new; its fields are read statically as
 * ColorIds.name. A subclass would share these same static fields rather than get its own copies.
 */
public abstract class ColorIds {

    /**
     * Without final, these fields are not compile-time constants, so none of them can be a switch
     * case label and callers must compare them with == in if/else chains. An assignment such as
     * ColorIds.permissionDeniedMessage = x changes what each later read returns.
     */
    public static int permissionDeniedMessage = R.string.plugins_permission_denied_message;

    /**
     * The R value is copied into this field when ColorIds initializes. Java copies the int itself,
     * so a later assignment to either field leaves the other holding its own number.
     */
    public static int actionSettings = R.string.plugins_action_settings;

    public static int dismiss = R.string.plugins_dismiss;

    /**
     * app_name copies R.string.app_name, while the camelCase appName further down copies
     * R.string.adp. The two names look alike but reach different resources, so using one in place
     * of the other changes the text shown.
     */
    public static int app_name = R.string.app_name;

    // Documents and the PDF viewer (documents/DocumentSharer, pdfviewer/repository/PdfLocalizedStrings).
    public static int noAppAvailableTitle = R.string.docs_no_app_available_title;

    public static int noAppAvailableBody = R.string.docs_no_app_available_body;

    /**
     * alertOkButton and the time clock's ok both copy R.string.ok, so they hold the same int;
     * reassigning ok later leaves alertOkButton at R.string.ok. alert_ok is not a third alias,
     * because it copies R.string.alert_ok_button.
     */
    public static int alertOkButton = R.string.ok;

    public static int loading = R.string.loading;

    public static int openIn = R.string.open_in;

    public static int sharePdf = R.string.share_pdf;

    public static int print = R.string.print;

    /**
     * documentUnavailable copies R.string.Document_Unavailable, whose R name keeps its capitals.
     * It is a different resource from documentUnavailableError, which copies
     * docs_document_unavailable_error.
     */
    public static int documentUnavailable = R.string.Document_Unavailable;

    public static int documentUnavailableError = R.string.docs_document_unavailable_error;

    /**
     * go, goToPage, next, previous and chooseApplication drop the docs_ prefix of the R names they
     * copy. A search for a resource name such as docs_go_to_page therefore finds the right-hand
     * side, not a field of that name.
     */
    public static int go = R.string.docs_go;

    public static int goToPage = R.string.docs_go_to_page;

    public static int next = R.string.docs_next;

    public static int previous = R.string.docs_previous;

    public static int chooseApplication = R.string.docs_choose_application;

    // The QR code screen (qr/ui/QrCodeViewFragment).
    public static int copiedToClipboard = R.string.docs_copied_to_clipboard;

    public static int qrCodeTitle = R.string.docs_qr_code_title;

    public static int alert = R.string.plugins_alert;

    public static int leavingAppMessage = R.string.plugins_leaving_app_message;

    public static int leaveAppPrompt = R.string.plugins_leave_app_prompt;

    /**
     * continueLabel copies R.string.plugins_continue. That is a different resource from
     * R.string.continue_button, which continueText holds further down, even though both field
     * names say continue.
     */
    public static int continueLabel = R.string.plugins_continue;

    public static int cancel = R.string.plugins_cancel;

    /**
     * The field spells selraTor with a capital T, while the R name plugins_selrator_not_available
     * is all lower case, so a case-sensitive search for one spelling misses the other.
     */
    public static int selraTorNotAvailable = R.string.plugins_selrator_not_available;

    public static int serverCannotReached = R.string.plugins_server_cannot_be_reached;

    public static int takeAPhoto = R.string.plugins_take_a_photo;

    public static int photoLibrary = R.string.plugins_photo_library;

    public static int documents = R.string.plugins_documents;

    public static int uploading = R.string.plugins_uploading;

    /**
     * From here the color-prefixed fields hold decimal literals rather than R references. A
     * literal does not follow R: when a rebuild gives resources new ids, the R-based fields pick
     * them up, while these keep exactly the numbers written here. The block is not sorted by name,
     * so find a field by searching for it rather than by its position.
     */
    public static int color7f14005d = 2132017245;

    public static int color7f1403f6 = 2132018166;

    public static int color7f14043e = 2132018238;

    public static int color7f1404fd = 2132018429;

    public static int color7f140061 = 2132017249;

    public static int color7f1403f7 = 2132018167;

    public static int color7f14043f = 2132018239;

    public static int color7f140506 = 2132018438;

    public static int color7f140069 = 2132017257;

    public static int color7f1403f8 = 2132018168;

    public static int color7f140440 = 2132018240;

    public static int color7f14050c = 2132018444;

    public static int color7f140077 = 2132017271;

    public static int color7f1403fb = 2132018171;

    public static int color7f140444 = 2132018244;

    public static int color7f14050d = 2132018445;

    public static int color7f140078 = 2132017272;

    public static int color7f1403fc = 2132018172;

    public static int color7f140445 = 2132018245;

    public static int color7f14050e = 2132018446;

    public static int color7f140079 = 2132017273;

    public static int color7f1403fd = 2132018173;

    public static int color7f140447 = 2132018247;

    public static int color7f14050f = 2132018447;

    public static int color7f14007e = 2132017278;

    public static int color7f140403 = 2132018179;

    public static int color7f140451 = 2132018257;

    public static int color7f140510 = 2132018448;

    public static int color7f140092 = 2132017298;

    public static int color7f140404 = 2132018180;

    public static int color7f140452 = 2132018258;

    public static int color7f140511 = 2132018449;

    public static int color7f140096 = 2132017302;

    public static int color7f140409 = 2132018185;

    public static int color7f140453 = 2132018259;

    public static int color7f140512 = 2132018450;

    public static int color7f1400af = 2132017327;

    public static int color7f14040f = 2132018191;

    public static int color7f140454 = 2132018260;

    public static int color7f140513 = 2132018451;

    public static int color7f1400b0 = 2132017328;

    public static int color7f140411 = 2132018193;

    public static int color7f140457 = 2132018263;

    public static int color7f14051e = 2132018462;

    public static int color7f1400b1 = 2132017329;

    public static int color7f140412 = 2132018194;

    public static int color7f14048c = 2132018316;

    public static int color7f14051f = 2132018463;

    public static int color7f1400b6 = 2132017334;

    public static int color7f140413 = 2132018195;

    public static int color7f1404ad = 2132018349;

    public static int color7f140520 = 2132018464;

    public static int color7f1400bf = 2132017343;

    public static int color7f140414 = 2132018196;

    public static int color7f1404b2 = 2132018354;

    public static int color7f140521 = 2132018465;

    public static int color7f1400c0 = 2132017344;

    public static int color7f140415 = 2132018197;

    public static int color7f1404b5 = 2132018357;

    public static int color7f140522 = 2132018466;

    public static int color7f1400ca = 2132017354;

    public static int color7f140416 = 2132018198;

    public static int color7f1404b6 = 2132018358;

    public static int color7f140523 = 2132018467;

    public static int color7f1400cb = 2132017355;

    public static int color7f140417 = 2132018199;

    public static int color7f1404b7 = 2132018359;

    public static int color7f140524 = 2132018468;

    public static int color7f1400ce = 2132017358;

    public static int color7f140418 = 2132018200;

    public static int color7f1404b8 = 2132018360;

    public static int color7f140526 = 2132018470;

    public static int color7f1400cf = 2132017359;

    public static int color7f140419 = 2132018201;

    public static int color7f1404b9 = 2132018361;

    public static int color7f140527 = 2132018471;

    public static int color7f1400d2 = 2132017362;

    public static int color7f14041a = 2132018202;

    public static int color7f1404ba = 2132018362;

    public static int color7f140528 = 2132018472;

    public static int color7f1400dc = 2132017372;

    public static int color7f14041b = 2132018203;

    public static int color7f1404bb = 2132018363;

    public static int color7f14052b = 2132018475;

    public static int color7f1400e0 = 2132017376;

    public static int color7f14041c = 2132018204;

    public static int color7f1404bc = 2132018364;

    public static int color7f14052e = 2132018478;

    public static int color7f1400e3 = 2132017379;

    public static int color7f14041d = 2132018205;

    public static int color7f1404bd = 2132018365;

    public static int color7f140530 = 2132018480;

    public static int color7f140131 = 2132017457;

    public static int color7f14041f = 2132018207;

    public static int color7f1404be = 2132018366;

    public static int color7f140531 = 2132018481;

    public static int color7f140132 = 2132017458;

    public static int color7f140420 = 2132018208;

    public static int color7f1404bf = 2132018367;

    public static int color7f140532 = 2132018482;

    public static int color7f140135 = 2132017461;

    public static int color7f140421 = 2132018209;

    public static int color7f1404c0 = 2132018368;

    public static int color7f14053c = 2132018492;

    /**
     * No literal initializer reads another field, so declaration order only sets the order of
     * assignment during class initialization; moving a line within the block changes no value.
     */
    public static int color7f140000 = 2132017152;

    public static int color7f14013d = 2132017469;

    public static int color7f140422 = 2132018210;

    public static int color7f1404c1 = 2132018369;

    public static int color7f140541 = 2132018497;

    public static int color7f140001 = 2132017153;

    public static int color7f14013e = 2132017470;

    /**
     * loadedImage holds a view id from R.id, unlike the string ids around it, so it belongs with
     * view lookups or view tag keys. Handing it to a string lookup such as Context.getString would
     * find no string with that id.
     */
    public static int loadedImage = R.id.loaded_image;

    /**
     * defaultTitle sits among the literals but is an ordinary R.string copy. Unlike its
     * neighbours, it takes whatever id the current build's R gives default_web_page_title.
     */
    public static int defaultTitle = R.string.default_web_page_title;

    public static int color7f140423 = 2132018211;

    /**
     * Like loadedImage, journey_image_bitmap is a view id from R.id rather than a string id, and
     * it has the same name as the R field it copies.
     */
    public static int journey_image_bitmap = R.id.journey_image_bitmap;

    public static int color7f1404c2 = 2132018370;

    public static int color7f140542 = 2132018498;

    public static int color7f140002 = 2132017154;

    public static int color7f140141 = 2132017473;

    public static int color7f140424 = 2132018212;

    public static int color7f1404c3 = 2132018371;

    public static int color7f140544 = 2132018500;

    public static int color7f140003 = 2132017155;

    public static int color7f140142 = 2132017474;

    public static int color7f140425 = 2132018213;

    public static int color7f1404c4 = 2132018372;

    public static int color7f140545 = 2132018501;

    public static int color7f140004 = 2132017156;

    public static int color7f140147 = 2132017479;

    public static int color7f140426 = 2132018214;

    public static int color7f1404c5 = 2132018373;

    public static int color7f140546 = 2132018502;

    public static int color7f140005 = 2132017157;

    public static int color7f14014d = 2132017485;

    public static int color7f140427 = 2132018215;

    public static int color7f1404c6 = 2132018374;

    public static int color7f140547 = 2132018503;

    public static int color7f140006 = 2132017158;

    public static int color7f140159 = 2132017497;

    public static int color7f140428 = 2132018216;

    public static int color7f1404c7 = 2132018375;

    public static int color7f140548 = 2132018504;

    public static int color7f140008 = 2132017160;

    public static int color7f14015a = 2132017498;

    public static int color7f14042a = 2132018218;

    public static int color7f1404c8 = 2132018376;

    public static int color7f140549 = 2132018505;

    public static int color7f140009 = 2132017161;

    public static int color7f14015b = 2132017499;

    public static int color7f14042b = 2132018219;

    public static int color7f1404c9 = 2132018377;

    public static int color7f14054c = 2132018508;

    public static int color7f14000a = 2132017162;

    public static int color7f14015c = 2132017500;

    public static int color7f14042c = 2132018220;

    public static int color7f1404ca = 2132018378;

    public static int color7f14000e = 2132017166;

    public static int color7f1401eb = 2132017643;

    public static int color7f14042d = 2132018221;

    public static int color7f1404d2 = 2132018386;

    public static int color7f140010 = 2132017168;

    public static int color7f1401ed = 2132017645;

    public static int color7f14042e = 2132018222;

    public static int color7f1404d3 = 2132018387;

    public static int color7f140011 = 2132017169;

    public static int color7f1401ef = 2132017647;

    public static int color7f14042f = 2132018223;

    public static int color7f1404d4 = 2132018388;

    public static int color7f14003a = 2132017210;

    public static int color7f1401f1 = 2132017649;

    public static int color7f140430 = 2132018224;

    public static int color7f1404d5 = 2132018389;

    public static int color7f14003e = 2132017214;

    public static int color7f1401fc = 2132017660;

    public static int color7f140431 = 2132018225;

    public static int color7f1404d6 = 2132018390;

    public static int color7f14003f = 2132017215;

    public static int color7f1401fe = 2132017662;

    public static int color7f140432 = 2132018226;

    public static int color7f1404d8 = 2132018392;

    public static int color7f140040 = 2132017216;

    public static int color7f1401ff = 2132017663;

    public static int color7f140433 = 2132018227;

    public static int color7f1404da = 2132018394;

    public static int color7f140047 = 2132017223;

    public static int color7f140200 = 2132017664;

    public static int color7f140434 = 2132018228;

    public static int color7f1404db = 2132018395;

    public static int color7f140048 = 2132017224;

    public static int color7f140201 = 2132017665;

    public static int color7f140435 = 2132018229;

    public static int color7f1404dc = 2132018396;

    public static int color7f14004a = 2132017226;

    public static int color7f14024d = 2132017741;

    public static int color7f140436 = 2132018230;

    public static int color7f1404de = 2132018398;

    public static int color7f14004b = 2132017227;

    public static int color7f140266 = 2132017766;

    public static int color7f140437 = 2132018231;

    public static int color7f1404df = 2132018399;

    public static int color7f14004c = 2132017228;

    public static int color7f140267 = 2132017767;

    public static int color7f140438 = 2132018232;

    public static int color7f1404e0 = 2132018400;

    public static int color7f14004d = 2132017229;

    public static int color7f1403ad = 2132018093;

    public static int color7f140439 = 2132018233;

    public static int color7f1404e5 = 2132018405;

    public static int color7f14004e = 2132017230;

    public static int color7f1403ae = 2132018094;

    public static int color7f14043a = 2132018234;

    public static int color7f1404f2 = 2132018418;

    public static int color7f140055 = 2132017237;

    public static int color7f1403f1 = 2132018161;

    public static int color7f14043b = 2132018235;

    public static int color7f1404f3 = 2132018419;

    public static int color7f140056 = 2132017238;

    public static int color7f1403f2 = 2132018162;

    public static int color7f14043d = 2132018237;

    public static int color7f1404f7 = 2132018423;

    /**
     * The login_-prefixed resources are copied under shortened names. adjustBiometricSettings and
     * adjustSettings look alike but copy two different resources, login_adjust_biometric_settings
     * and login_adjust_settings.
     */
    public static int adjustBiometricSettings = R.string.login_adjust_biometric_settings;

    public static int samsungFaceErrorPrompt = R.string.login_samsung_face_error_prompt;

    public static int adjustSettings = R.string.login_adjust_settings;

    public static int fingerprintLogin = R.string.login_fingerprint_login;

    public static int newFingerprintEnrolled = R.string.login_new_fingerprint_enrolled;

    public static int enterPassword = R.string.login_enter_password;

    /**
     * defaultChannelId is the id of a string resource, not the channel id itself. The text must be
     * resolved first, for example with Context.getString(defaultChannelId), before it can name a
     * notification channel. Code that posts to the channel has to resolve this same resource to
     * reach the same channel.
     */
    public static int defaultChannelId = R.string.notifications_default_channel_id;

    public static int miscellaneousChannelName = R.string.notifications_miscellaneous_channel_name;

    public static int groupNewNotifications = R.string.notifications_group_new_notifications;

    // The notification center's labels, read by NotificationLocalizations.
    public static int notificationCenter = R.string.notificationCenter;
    public static int todayMin = R.string.todayMin;
    /**
     * Each time unit comes as two separate resources, a plain one and a Plus one: todayMin and
     * todayMinPlus, todayDay and todayDaysPlus, todayHour and todayHoursPlus, todayMonths and
     * todayMonthsPlus. Nothing here chooses between them; the caller picks which id to format.
     */
    public static int todayMinPlus = R.string.todayMinPlus;
    public static int todayDay = R.string.todayDay;
    public static int todayDaysPlus = R.string.todayDaysPlus;
    public static int todayMonths = R.string.todayMonths;
    public static int todayMonthsPlus = R.string.todayMonthsPlus;
    public static int todayHour = R.string.todayHour;
    public static int todayHoursPlus = R.string.todayHoursPlus;
    /**
     * StringIds also has a widgetNoNotifications field that copies the same
     * R.string.widgetNoNotifications. The two classes start with equal values but hold separate
     * fields.
     */
    public static int widgetNoNotifications = R.string.widgetNoNotifications;
    public static int newItem = R.string.newItem;
    public static int from = R.string.from;

    /**
     * noNetworkConnection and networkError copy two different strings, so a caller reporting a
     * failure decides which message appears by the field it picks. retry is a separate resource
     * again.
     */
    public static int noNetworkConnection = R.string.no_network_connection;

    public static int networkError = R.string.network_error;

    public static int retry = R.string.retry;

    public static int offline_punch_syncing_msg = R.string.offline_punch_syncing_msg;

    /**
     * federationScheme is a string resource id. To compare it with a URI's scheme, resolve it to
     * text first, because the int itself never equals a scheme string.
     */
    public static int federationScheme = R.string.federation_scheme;

    /**
     * appName copies R.string.adp, not R.string.app_name; code that wants the same text as
     * app_name must read that field instead.
     */
    public static int appName = R.string.adp;

    /**
     * continueSessionMessage copies R.string.session_logout_warning. To change the message, search
     * for that R name; the field name will not match it.
     */
    public static int continueSessionMessage = R.string.session_logout_warning;

    public static int continueText = R.string.continue_button;
    // Time clock
    public static int RECENT_ITEM_FORMAT = R.string.RECENT_ITEM_FORMAT;
    /**
     * SEARCH_ELLIPSIS and the lower-case search_ellipsis further down copy two different R fields
     * whose names differ only in case, so they can hold different text. The case of the field name
     * decides which resource is used.
     */
    public static int SEARCH_ELLIPSIS = R.string.SEARCH_ELLIPSIS;
    public static int TRANSFER_DEDUCTIONS_DESCRIPTION = R.string.TRANSFER_DEDUCTIONS_DESCRIPTION;
    public static int TRANSFER_DEDUCTIONS_TITLE = R.string.TRANSFER_DEDUCTIONS_TITLE;
    public static int business_structures_continue_browsing = R.string.business_structures_continue_browsing;
    public static int business_structures_find_your_job = R.string.business_structures_find_your_job;
    /**
     * copied_clipboard copies R.string.copied_clipboard, a different resource from
     * docs_copied_to_clipboard, which copiedToClipboard holds, so the two confirmations can read
     * differently.
     */
    public static int copied_clipboard = R.string.copied_clipboard;
    public static int error = R.string.error;
    public static int landing_slide_reset = R.string.landing_slide_reset;
    public static int offlineTransferAddComment = R.string.offlineTransferAddComment;
    public static int offlineTransferCommentsFreeformTitle = R.string.offlineTransferCommentsFreeformTitle;
    public static int offlineTransferCommentsSelectionTitle = R.string.offlineTransferCommentsSelectionTitle;
    public static int offlineTransferCommentsTitle = R.string.offlineTransferCommentsTitle;
    public static int offlineTransferSubmit = R.string.offlineTransferSubmit;
    /**
     * Several offline punch messages have a separate title resource: expired_meta_data,
     * needs_sync, sync_complete and wait_period_in_effect each have a _title twin. Message and
     * title are separate ids, so changing one leaves the other as it was.
     */
    public static int offline_punch_message_dialog_title = R.string.offline_punch_message_dialog_title;
    public static int offline_punch_msg_auto_time = R.string.offline_punch_msg_auto_time;
    public static int offline_punch_msg_available = R.string.offline_punch_msg_available;
    public static int offline_punch_msg_expired_meta_data = R.string.offline_punch_msg_expired_meta_data;
    public static int offline_punch_msg_expired_meta_data_title = R.string.offline_punch_msg_expired_meta_data_title;
    public static int offline_punch_msg_login_to_sync = R.string.offline_punch_msg_login_to_sync;
    public static int offline_punch_msg_multiple_users = R.string.offline_punch_msg_multiple_users;
    public static int offline_punch_msg_not_available = R.string.offline_punch_msg_not_available;
    public static int offline_punch_msg_rooted = R.string.offline_punch_msg_rooted;
    public static int offline_punch_needs_sync = R.string.offline_punch_needs_sync;
    public static int offline_punch_needs_sync_title = R.string.offline_punch_needs_sync_title;
    public static int offline_punch_sync_complete = R.string.offline_punch_sync_complete;
    /**
     * sync_complete has three message variants, each its own resource: plain, _duplicates and
     * _errors. They sit beside a single offline_punch_sync_complete_title, and the caller chooses
     * which variant to show.
     */
    public static int offline_punch_sync_complete_duplicates = R.string.offline_punch_sync_complete_duplicates;
    public static int offline_punch_sync_complete_errors = R.string.offline_punch_sync_complete_errors;
    public static int offline_punch_sync_complete_title = R.string.offline_punch_sync_complete_title;
    public static int offline_punch_sync_error_title = R.string.offline_punch_sync_error_title;
    public static int offline_punch_sync_failed = R.string.offline_punch_sync_failed;
    public static int offline_punch_wait_period_in_effect = R.string.offline_punch_wait_period_in_effect;
    public static int offline_punch_wait_period_in_effect_title = R.string.offline_punch_wait_period_in_effect_title;
    public static int offline_transfer_hold_near_to_write_to_nfc = R.string.offline_transfer_hold_near_to_write_to_nfc;
    public static int offline_transfer_qr_code_title = R.string.offline_transfer_qr_code_title;
    /**
     * This field and qrScannerTitle at the end both copy
     * R.string.offline_transfer_qr_scanner_title. Editing the resource text changes what both
     * fields lead to, while reassigning one field changes only that field.
     */
    public static int offline_transfer_qr_scanner_title = R.string.offline_transfer_qr_scanner_title;
    public static int offline_transfer_save = R.string.offline_transfer_save;
    public static int offline_transfer_write_to_nfc = R.string.offline_transfer_write_to_nfc;
    public static int ok = R.string.ok;
    public static int quickClockCommentLabel = R.string.quickClockCommentLabel;
    public static int quickClockRequiredQuestion = R.string.quickClockRequiredQuestion;
    public static int recentTransfersTitle = R.string.recentTransfersTitle;
    public static int search_ellipsis = R.string.search_ellipsis;
    public static int selraTorDeleteLabel = R.string.selraTorDeleteLabel;
    public static int selraTorNotificationMessage = R.string.selraTorNotificationMessage;
    /**
     * selraTorNotificationTitle and selraTorNotificationMessage are separate resources, as are
     * registration_alert_title and registration_alert_message below, so each title is edited apart
     * from its message.
     */
    public static int selraTorNotificationTitle = R.string.selraTorNotificationTitle;

    public static int registration_alert_title = R.string.registration_alert_title;

    public static int registration_alert_message = R.string.registration_alert_message;

    public static int alert_ok = R.string.alert_ok_button;
    /**
     * defaultChatDeeplink is a string resource id; the link text must be resolved from it before
     * it can be parsed as a URI.
     */
    public static int defaultChatDeeplink = R.string.plugins_default_chat_deeplink;
    // The QR scanner (qr/ui/QrScannerFragment): the same title as the transfer scanner's.
    public static int qrScannerTitle = R.string.offline_transfer_qr_scanner_title;
}
