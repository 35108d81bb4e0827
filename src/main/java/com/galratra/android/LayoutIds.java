/*
 * Names Android layout resource ids for screens, dialogs and list rows. Many fields copy an
 * R.layout id, while two blocks of layout-prefixed fields hold fixed decimal literals instead. The
 * later groups give many layouts two or three names that hold the same int. Fields are public
 * static int without final, initialized in declaration order and open to reassignment, so names
 * that share a value stop agreeing once one is changed. The values are the kind that
 * LayoutInflater.inflate and setContentView accept; the class itself only stores them.
 */
package com.galratra.android;

/**
 * Abstract, so it cannot be created with new; the fields are read as LayoutIds.name, and because
 * they are not final they cannot be switch case labels.
 */
public abstract class LayoutIds {

    // The time clock (selrator/).
    public static int selraTorActivity = R.layout.selra_tor_activity;

    // The wizard (wizard/, ui/WizardFragment): its slides, cells and fragment.
    public static int defaultSlideLayout = R.layout.wizard_default_slide;
    /**
     * The four slide layouts (default, text, icon and terms) are separate resources, so changing
     * one slide's layout leaves the others as they are.
     */
    public static int textSlideLayout = R.layout.wizard_text_slide;
    public static int iconSlideLayout = R.layout.wizard_icon_slide;
    public static int termsSlideLayout = R.layout.wizard_terms_slide;
    public static int fragment_wizard = R.layout.fragment_wizard;
    public static int wizardCell = R.layout.wizard_cell;
    /**
     * fingerprintDialog and fragmentAuthApp copy fingerprint_dialog and fragment_auth_app, whose R
     * names carry no wizard_ prefix.
     */
    public static int fingerprintDialog = R.layout.fingerprint_dialog;
    public static int fragmentAuthApp = R.layout.fragment_auth_app;

    public static int date_dialog = R.layout.date_dialog;

    public static int betaSettings = R.layout.beta_settings;

    /**
     * image copies R.layout.qr_code_viewer, the same id as the qr_code_viewer field further down,
     * so the two names lead to one layout.
     */
    public static int image = R.layout.qr_code_viewer;

    public static int time_dialog = R.layout.time_dialog;

    public static int actionMenu = R.layout.action_menu;

    public static int actionMenuItem = R.layout.action_menu_item;

    /**
     * From here the layout-prefixed fields hold decimal literals rather than R references. A
     * rebuild that renumbers layouts updates the R-based fields but leaves these at the numbers
     * written here.
     */
    public static int layout7f0d0086 = 2131558534;

    public static int layout7f0d01a6 = 2131558822;

    public static int layout7f0d0087 = 2131558535;

    public static int layout7f0d01a7 = 2131558823;

    public static int layout7f0d0088 = 2131558536;

    public static int layout7f0d01a8 = 2131558824;

    public static int layout7f0d0089 = 2131558537;

    public static int layout7f0d01aa = 2131558826;

    public static int layout7f0d008a = 2131558538;

    public static int layout7f0d008b = 2131558539;

    public static int layout7f0d0098 = 2131558552;

    public static int layout7f0d0099 = 2131558553;

    public static int layout7f0d009a = 2131558554;

    public static int layout7f0d009b = 2131558555;

    public static int layout7f0d009c = 2131558556;

    public static int layout7f0d009d = 2131558557;

    public static int layout7f0d009e = 2131558558;

    public static int layout7f0d009f = 2131558559;

    public static int layout7f0d00ec = 2131558636;

    public static int layout7f0d00ed = 2131558637;

    public static int layout7f0d010e = 2131558670;

    public static int layout7f0d010f = 2131558671;

    public static int layout7f0d0111 = 2131558673;

    public static int layout7f0d0113 = 2131558675;

    public static int layout7f0d0114 = 2131558676;

    public static int layout7f0d0115 = 2131558677;

    public static int layout7f0d0116 = 2131558678;

    public static int layout7f0d0117 = 2131558679;

    public static int layout7f0d0118 = 2131558680;

    public static int layout7f0d0119 = 2131558681;

    public static int layout7f0d001e = 2131558430;

    public static int layout7f0d011a = 2131558682;

    public static int layout7f0d0022 = 2131558434;

    public static int layout7f0d011b = 2131558683;

    public static int layout7f0d0024 = 2131558436;

    public static int layout7f0d011c = 2131558684;

    public static int layout7f0d0026 = 2131558438;

    public static int layout7f0d011e = 2131558686;

    public static int layout7f0d0027 = 2131558439;

    public static int layout7f0d0130 = 2131558704;

    /**
     * springboardItem, flexibleSpace and lineSpace copy three springboard_ layouts. The field
     * names drop that prefix, so search by the R name to find them.
     */
    public static int springboardItem = R.layout.springboard_item;

    public static int flexibleSpace = R.layout.springboard_flexible_space;

    public static int lineSpace = R.layout.springboard_line_space;

    /**
     * LIST, SEARCH_BAR and PAGE are upper-case field names for list_control, list_search_bar and
     * page. The field name and the R name differ, so you need both spellings to trace a layout's
     * users.
     */
    public static int LIST = R.layout.list_control;

    public static int webPage = R.layout.activity_web_page;

    public static int activity_elevated_auth = R.layout.activity_elevated_auth;

    public static int optionsDialogLayout = R.layout.options_dialog;

    public static int toolbar = R.layout.custom_toolbar;

    public static int optionItemLayout = R.layout.option_item;

    public static int activityMain = R.layout.activity_main;

    public static int SEARCH_BAR = R.layout.list_search_bar;

    public static int PAGE = R.layout.page;

    public static int tabGroup = R.layout.tab_group;

    /**
     * listItemPlain and listItemClickable are two separate layouts, so the look of plain rows and
     * clickable rows is changed in two places.
     */
    public static int listItemPlain = R.layout.list_item_plain;

    public static int listItemClickable = R.layout.list_item_clickable;

    /**
     * A second run of literal fields; like the first, they keep their written numbers however R is
     * renumbered.
     */
    public static int layout7f0d0028 = 2131558440;

    public static int layout7f0d0131 = 2131558705;

    public static int layout7f0d0029 = 2131558441;

    public static int layout7f0d0132 = 2131558706;

    public static int layout7f0d002a = 2131558442;

    public static int layout7f0d0134 = 2131558708;

    public static int layout7f0d002b = 2131558443;

    public static int layout7f0d0135 = 2131558709;

    public static int layout7f0d002c = 2131558444;

    public static int layout7f0d0136 = 2131558710;

    public static int layout7f0d002d = 2131558445;

    public static int layout7f0d0137 = 2131558711;

    public static int layout7f0d0034 = 2131558452;

    public static int layout7f0d0138 = 2131558712;

    public static int layout7f0d0035 = 2131558453;

    public static int layout7f0d0139 = 2131558713;

    public static int layout7f0d0037 = 2131558455;

    public static int layout7f0d013a = 2131558714;

    public static int layout7f0d0038 = 2131558456;

    public static int layout7f0d0186 = 2131558790;

    public static int layout7f0d0039 = 2131558457;

    public static int layout7f0d0187 = 2131558791;

    public static int layout7f0d0054 = 2131558484;

    public static int layout7f0d0188 = 2131558792;

    public static int layout7f0d0055 = 2131558485;

    public static int layout7f0d0189 = 2131558793;

    public static int layout7f0d0066 = 2131558502;

    public static int layout7f0d018a = 2131558794;

    public static int layout7f0d0068 = 2131558504;

    public static int layout7f0d018c = 2131558796;

    public static int layout7f0d0077 = 2131558519;

    public static int layout7f0d0198 = 2131558808;

    public static int layout7f0d007d = 2131558525;

    public static int layout7f0d019e = 2131558814;

    public static int layout7f0d007e = 2131558526;

    public static int layout7f0d01a0 = 2131558816;

    public static int layout7f0d0081 = 2131558529;

    public static int layout7f0d01a1 = 2131558817;

    public static int layout7f0d0083 = 2131558531;

    public static int layout7f0d01a2 = 2131558818;

    public static int layout7f0d0085 = 2131558533;

    public static int layout7f0d01a5 = 2131558821;

    // The NFC dialog, read by NfcDialog.
    public static int nfcDialog = R.layout.nfc_dialog;

    // The main screen's modal bottom sheet, read by ui/bottomsheets/ModalBottomSheet.
    public static int modal_bottom_sheet = R.layout.modal_bottom_sheet;

    // The notification center's list and its rows, under the names the fragment, the adapter and
    // the binding mapper read.
    public static int notificationCenter = R.layout.activity_notification_center;
    /**
     * notificationCenter and activity_notification_center both copy
     * R.layout.activity_notification_center. ColorIds also has a notificationCenter field, but it
     * copies R.string.notificationCenter, so the same simple name is a layout here and a string
     * there.
     */
    public static int activity_notification_center = R.layout.activity_notification_center;
    /**
     * notificationHeader holds the same id as fragment_notification_center on the next line, so
     * the two reach one layout.
     */
    public static int notificationHeader = R.layout.fragment_notification_center;
    public static int fragment_notification_center = R.layout.fragment_notification_center;
    /**
     * notification_item and list_item_notification both read the one R field, so replacing the row
     * layout's contents needs no change to either name.
     */
    public static int notification_item = R.layout.list_item_notification;
    public static int list_item_notification = R.layout.list_item_notification;
    // Time clock work-assignment sheet.
    public static int multiPositionBottomSheet = R.layout.multi_position_bottom_sheet;
    public static int workAssignmentItem = R.layout.work_assignment_item;
    public static int business_structure_item = R.layout.business_structure_item;
    public static int radio_list_item = R.layout.radio_list_item;
    public static int removable_list_item = R.layout.removable_list_item;
    public static int punchLogRow = R.layout.punch_log_row;
    public static int search_recycler = R.layout.search_recycler;
    /**
     * search_recycler, searchRecycler and fragment_offline_transfer_code_selection at the end all
     * copy R.layout.search_recycler. One layout serves three names, so editing it affects all
     * three.
     */
    public static int searchRecycler = R.layout.search_recycler;
    // The QR screens (qr/ui/QrActivity, QrScannerFragment).
    public static int activityQr = R.layout.activity_qr_viewer;
    /**
     * activityQr and activity_qr_viewer share one id, as do pdfViewer and activity_pdflayout
     * below.
     */
    public static int activity_qr_viewer = R.layout.activity_qr_viewer;
    public static int fragment_qrscan = R.layout.fragment_qrscan;
    // The file choice sheet (plugins/FileSelectorHelper), as FileManagementPlugin shows it.
    public static int fileSelectorSheet = R.layout.file_options_sheet;
    public static int fileSelectorOption = R.layout.file_option_item;
    // The PDF viewer (app/databinding/PdfViewerBaseBinding) and the QR code's image, as the
    // binding mapper names them.
    public static int pdfViewer = R.layout.activity_pdflayout;
    public static int activity_pdflayout = R.layout.activity_pdflayout;
    /**
     * qr_code_viewer is the second name for the layout that image already copies.
     */
    public static int qr_code_viewer = R.layout.qr_code_viewer;
    // The PDF page image, as the binding mapper names it.
    public static int fragment_pdflayout = R.layout.fragment_pdflayout;

    // The media player (mediaplayer/ui).
    public static int activityMediaPlayer = R.layout.activity_media_player;

    // The clock's data-bound layouts, under the names their bindings and the mapper read.
    public static int OFFLINE_PUNCH_LIST = R.layout.dialog_offline_punch_c;
    /**
     * OFFLINE_PUNCH_LIST and dialog_offline_punch_c hold the same id. The lines below follow the
     * same pattern: a field named after the R layout plus another name for it.
     */
    public static int dialog_offline_punch_c = R.layout.dialog_offline_punch_c;
    public static int punch_circle = R.layout.punch_circle;
    public static int punch_history = R.layout.punch_history;
    /**
     * o0 holds R.layout.punch_button_layout, the same id as the next field. ViewIds also has an
     * o0, but it copies R.id.clock_circle, so o0 is a different kind of id in each class.
     */
    public static int o0 = R.layout.punch_button_layout;
    public static int punch_button_layout = R.layout.punch_button_layout;
    /**
     * buttonImageText copies R.layout.punch_location_warning, the same id as the next field,
     * although the field name matches no R name.
     */
    public static int buttonImageText = R.layout.punch_location_warning;
    public static int punch_location_warning = R.layout.punch_location_warning;
    /**
     * p0 repeats punch_circle and q0 repeats punch_history. ViewIds.q0 instead copies
     * R.id.toolbar.
     */
    public static int p0 = R.layout.punch_circle;
    public static int q0 = R.layout.punch_history;

    // The clock's data-bound layouts, under the names their bindings and the mapper read.
    public static int RADIO_BUTTON_ITEM = R.layout.answeroptionlinelayout;
    public static int answeroptionlinelayout = R.layout.answeroptionlinelayout;
    /**
     * PUNCH_TYPE_FORM copies R.layout.attestationmessagelayout, the same id as the next field;
     * search for attestationmessagelayout to find everything that inflates it.
     */
    public static int PUNCH_TYPE_FORM = R.layout.attestationmessagelayout;
    public static int attestationmessagelayout = R.layout.attestationmessagelayout;
    /**
     * v and w in this class hold fragment_attestation and fragment_business_structures. ViewIds.w
     * copies R.id.actionButton instead, so w is a layout here and a view id there.
     */
    public static int v = R.layout.fragment_attestation;
    public static int fragment_attestation = R.layout.fragment_attestation;
    public static int w = R.layout.fragment_business_structures;
    public static int fragment_business_structures = R.layout.fragment_business_structures;
    /**
     * toolbarSearch is a layout id (fragment_filter_list), not a view id, so it belongs with an
     * inflater rather than a view lookup.
     */
    public static int toolbarSearch = R.layout.fragment_filter_list;
    public static int fragment_filter_list = R.layout.fragment_filter_list;
    /**
     * recyclerView here is R.layout.fragment_offline_recent_transfers, while ViewIds.recyclerView
     * is R.id.recyclerView, so the same name holds different kinds of id in the two classes.
     */
    public static int recyclerView = R.layout.fragment_offline_recent_transfers;
    public static int fragment_offline_recent_transfers = R.layout.fragment_offline_recent_transfers;
    /**
     * offline_punch copies R.layout.fragment_offline_transfer, the same id as the next field, not
     * a layout named offline_punch.
     */
    public static int offline_punch = R.layout.fragment_offline_transfer;
    public static int fragment_offline_transfer = R.layout.fragment_offline_transfer;
    public static int fragment_offline_transfer_qrscan = R.layout.fragment_offline_transfer_qrscan;
    public static int item_list = R.layout.item_list;
    public static int item_header = R.layout.item_header;
    public static int item_cancel_deduction = R.layout.item_cancel_deduction;
    public static int offline_transfer_code_selection_item = R.layout.offline_transfer_code_selection_item;
    public static int offline_transfer_pdf = R.layout.offline_transfer_pdf;
    public static int offline_transfer_recent_transfers_item = R.layout.offline_transfer_recent_transfers_item;
    public static int offline_transfer_selection_item = R.layout.offline_transfer_selection_item;
    public static int offline_transfer_work_force_manager = R.layout.offline_transfer_work_force_manager;
    public static int offline_transfer_work_force_manager_code_selection_item = R.layout.offline_transfer_work_force_manager_code_selection_item;
    public static int offline_transfer_work_type = R.layout.offline_transfer_work_type;
    /**
     * CODE_ITEM, CODE_SET_ITEM and CANCEL_DEDUCTION_ITEM repeat the ids of
     * offline_transfer_work_type, offline_transfer_work_force_manager and item_cancel_deduction
     * above.
     */
    public static int CODE_ITEM = R.layout.offline_transfer_work_type;
    public static int CODE_SET_ITEM = R.layout.offline_transfer_work_force_manager;
    public static int CANCEL_DEDUCTION_ITEM = R.layout.item_cancel_deduction;
    /**
     * RECENT_ITEM copies recent_transfers_card_view_item, while recentTransferItem further down
     * copies offline_transfer_recent_transfers_item; despite the similar names they reach two
     * different layouts.
     */
    public static int RECENT_ITEM = R.layout.recent_transfers_card_view_item;
    public static int recent_transfers_card_view_item = R.layout.recent_transfers_card_view_item;
    public static int OFFLINE_TRANSFER_DETAIL = R.layout.offline_transfer_work_type_activity_item;
    public static int offline_transfer_work_type_activity_item = R.layout.offline_transfer_work_type_activity_item;
    public static int offline_transfer_work_type_code_selection_item = R.layout.offline_transfer_work_type_code_selection_item;
    public static int recentTransferItem = R.layout.offline_transfer_recent_transfers_item;
    /**
     * abstract_image_text copies offline_transfer_work_force_manager_code_selection_item, so it
     * holds the same id as that field above.
     */
    public static int abstract_image_text = R.layout.offline_transfer_work_force_manager_code_selection_item;
    // The code pickers' search list, under the name the binding mapper reads.
    public static int fragment_offline_transfer_code_selection = R.layout.search_recycler;
    /**
     * fragment_offline_work_type_selection copies a layout of its own, unlike
     * fragment_offline_transfer_code_selection just above, which reuses search_recycler.
     */
    public static int fragment_offline_work_type_selection = R.layout.fragment_offline_work_type_selection;
}
