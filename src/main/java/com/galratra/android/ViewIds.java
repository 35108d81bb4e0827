/*
 * Names Android view ids, menu item ids and navigation ids so that other code can refer to them
 * through these fields. Fields copy an R.id value, except two long blocks of view-prefixed fields
 * that hold fixed decimal literals. R.id names are shared across layouts, so several fields here
 * hold one id under different names; for example, toolbar, TOOLBAR, q0 and searchToolbar all copy
 * R.id.toolbar. Which view a lookup returns depends on the view tree it searches. Fields are
 * public static int without final and can be reassigned, after which aliases stop agreeing.
 */
package com.galratra.android;

/**
 * Abstract, so it cannot be created with new. Because no field is final, none can be a switch case
 * label, and a handler comparing a clicked id against these needs if/else chains.
 */
public abstract class ViewIds {

    // The time clock (selrator/): its host activity, navigation graph and actions.
    public static int navHost = R.id.navHost;
    // The map sheet's content (ui/bottomsheets/MapBottomSheet).
    public static int bottom_sheet_content = R.id.bottom_sheet_content;
    // Rows of the business structures picker.
    public static int item_short_name = R.id.item_short_name;
    /**
     * The picker row ids come from several row layouts. Because R.id names are shared, one id can
     * appear in more than one layout, so a lookup must run on the row's own view to get that row's
     * child.
     */
    public static int radio_button = R.id.radio_button;
    /**
     * l2 further down holds this same R.id.label.
     */
    public static int label = R.id.label;
    public static int remove_icon = R.id.remove_icon;
    public static int text = R.id.text;
    // A row of the punch log.
    public static int deleteButton = R.id.deleteButton;
    public static int rowContent = R.id.rowContent;
    public static int punchDate = R.id.punchDate;
    public static int punchTime = R.id.punchTime;
    public static int punchDescription = R.id.punchDescription;
    public static int swipeButton = R.id.swipeButton;
    public static int syncIcon = R.id.syncIcon;
    // The attestation questions (PunchCard and PunchTypeForm layouts).
    public static int commentEditText = R.id.commentEditText;
    public static int commentLabel = R.id.commentLabel;
    /**
     * A1 further down holds this same R.id.sectionContainer.
     */
    public static int sectionContainer = R.id.sectionContainer;
    public static int answerOptionsGroup = R.id.answerOptionsGroup;
    // The code pickers' menu.
    public static int action_confirm = R.id.action_confirm;
    public static int action_close = R.id.action_close;
    /**
     * deeplinkDestination and the action ids below are plain ints, like the view ids. The type
     * does not mark an id as an action, a destination or a view, so passing one where another is
     * expected still compiles, and the mix-up shows only when the id is used.
     */
    public static int deeplinkDestination = R.id.deeplinkDestination;
    /**
     * Each action field has the same name as the R.id it copies, which is the name given in the
     * navigation resource, so a search for that name finds both.
     */
    public static int action_offline_punch_screen_to_attestation_fragment = R.id.action_offline_punch_screen_to_attestation_fragment;
    public static int action_offline_transfer = R.id.action_offline_transfer;
    public static int action_attestation_screen_to_offline_punch_screen = R.id.action_attestation_screen_to_offline_punch_screen;
    public static int actionOfflineCodeSelection = R.id.actionOfflineCodeSelection;
    public static int actionOfflineTransferScreenToSelraTorScreen = R.id.actionOfflineTransferScreenToSelraTorScreen;
    public static int actionOpenSelraTor = R.id.actionOpenSelraTor;
    public static int actionOpenTransferHistory = R.id.actionOpenTransferHistory;
    public static int actionOpenTransferSummary = R.id.actionOpenTransferSummary;
    public static int actionOfflineTransferScreenToQrScan = R.id.actionOfflineTransferScreenToQrScan;
    public static int offlineTransferScreenToBusinessStructuresFragment = R.id.offlineTransferScreenToBusinessStructuresFragment;
    public static int offlineTransferScreenToFilterListFragment = R.id.offlineTransferScreenToFilterListFragment;
    /**
     * workForceManagerEntryOverrideCodeSelectionScreen and workTypeSelectionScreen are named as
     * screens, while their neighbours are named as actions; the int values alone do not show which
     * kind each is.
     */
    public static int workForceManagerEntryOverrideCodeSelectionScreen = R.id.workForceManagerEntryOverrideCodeSelectionScreen;
    public static int workTypeSelectionScreen = R.id.workTypeSelectionScreen;
    public static int actionBusinessStructuresFragmentToOfflineTransferScreen = R.id.actionBusinessStructuresFragmentToOfflineTransferScreen;
    public static int actionItemSelected = R.id.actionItemSelected;
    /**
     * Forward and return moves are separate ids, for example
     * offlineTransferScreenToBusinessStructuresFragment and
     * actionBusinessStructuresFragmentToOfflineTransferScreen, so each direction is changed on its
     * own.
     */
    public static int workForceManagerCodeSelectionToOfflineTransferScreen = R.id.workForceManagerCodeSelectionToOfflineTransferScreen;
    public static int workTypeSelectionToOfflineTransferScreen = R.id.workTypeSelectionToOfflineTransferScreen;
    public static int workTypeCodeSelectionToOfflineTransferScreen = R.id.workTypeCodeSelectionToOfflineTransferScreen;
    public static int actionOfflineRecentTransfersFragmentToOfflineTransferFragment = R.id.actionOfflineRecentTransfersFragmentToOfflineTransferFragment;

    // The wizard (wizard/, ui/WizardFragment): its slides, cells and fragment.
    public static int title = R.id.title;
    public static int body = R.id.body;
    /**
     * actionButton, w and buttonImageTextButton all copy R.id.actionButton, so three names lead to
     * one id.
     */
    public static int actionButton = R.id.actionButton;
    public static int cancelButton = R.id.cancelButton;
    public static int secondDialogButton = R.id.secondDialogButton;
    public static int fingerprintDescription = R.id.fingerprintDescription;
    public static int fingerprintIcon = R.id.fingerprintIcon;
    public static int fingerprintStatus = R.id.fingerprintStatus;
    public static int disableButton = R.id.disableButton;
    public static int bottomLine = R.id.bottomLine;
    public static int appText = R.id.appText;
    public static int secondaryContainer = R.id.secondaryContainer;
    public static int circle = R.id.circle;
    public static int signIn = R.id.signIn;
    public static int termsCheckBox = R.id.termsCheckBox;
    public static int wizard_root = R.id.wizard_root;
    public static int wizard_content = R.id.wizard_content;
    public static int cellContainer = R.id.cellContainer;
    public static int cellIcon = R.id.cellIcon;
    public static int cellTitle = R.id.cellTitle;
    public static int cellSubtitle = R.id.cellSubtitle;

    public static int actionMenuList = R.id.actionMenuList;

    public static int actionMenuTitle = R.id.actionMenuTitle;

    /**
     * First run of view-prefixed literals. When a rebuild renumbers R.id, these keep the numbers
     * written here, unlike the R-based fields around them. The block is not sorted, so search by
     * name.
     */
    public static int view7f0a00ef = 2131362031;

    public static int view7f0a01f3 = 2131362291;

    public static int view7f0a039d = 2131362717;

    public static int view7f0a0511 = 2131363089;

    public static int view7f0a0677 = 2131363447;

    public static int view7f0a00f0 = 2131362032;

    public static int view7f0a01f7 = 2131362295;

    public static int view7f0a039e = 2131362718;

    public static int view7f0a0515 = 2131363093;

    public static int view7f0a0679 = 2131363449;

    public static int view7f0a00f2 = 2131362034;

    public static int view7f0a01fd = 2131362301;

    public static int view7f0a03c6 = 2131362758;

    public static int view7f0a0516 = 2131363094;

    public static int view7f0a067a = 2131363450;

    public static int view7f0a00f3 = 2131362035;

    public static int view7f0a01fe = 2131362302;

    public static int view7f0a03c9 = 2131362761;

    public static int view7f0a051b = 2131363099;

    public static int view7f0a067b = 2131363451;

    public static int view7f0a00f4 = 2131362036;

    public static int view7f0a01ff = 2131362303;

    public static int view7f0a03cb = 2131362763;

    public static int view7f0a051c = 2131363100;

    public static int view7f0a067c = 2131363452;

    public static int view7f0a00f5 = 2131362037;

    public static int view7f0a0208 = 2131362312;

    public static int view7f0a03f2 = 2131362802;

    public static int view7f0a051d = 2131363101;

    public static int view7f0a0683 = 2131363459;

    public static int view7f0a00f6 = 2131362038;

    public static int view7f0a021f = 2131362335;

    public static int view7f0a03f3 = 2131362803;

    public static int view7f0a051f = 2131363103;

    public static int view7f0a0684 = 2131363460;

    public static int view7f0a00f7 = 2131362039;

    public static int view7f0a022c = 2131362348;

    public static int view7f0a03f5 = 2131362805;

    public static int view7f0a0543 = 2131363139;

    public static int view7f0a0685 = 2131363461;

    public static int view7f0a00f8 = 2131362040;

    public static int view7f0a022e = 2131362350;

    public static int view7f0a03f6 = 2131362806;

    public static int view7f0a0544 = 2131363140;

    public static int view7f0a0686 = 2131363462;

    public static int view7f0a00fc = 2131362044;

    public static int view7f0a0231 = 2131362353;

    public static int view7f0a03fc = 2131362812;

    public static int view7f0a0545 = 2131363141;

    public static int view7f0a0687 = 2131363463;

    public static int view7f0a0103 = 2131362051;

    public static int view7f0a0234 = 2131362356;

    public static int view7f0a041b = 2131362843;

    public static int view7f0a054e = 2131363150;

    public static int view7f0a0689 = 2131363465;

    public static int view7f0a0107 = 2131362055;

    public static int view7f0a0239 = 2131362361;

    public static int view7f0a041c = 2131362844;

    public static int view7f0a0558 = 2131363160;

    public static int view7f0a068d = 2131363469;

    public static int view7f0a0108 = 2131362056;

    public static int view7f0a025e = 2131362398;

    public static int view7f0a0427 = 2131362855;

    public static int view7f0a055a = 2131363162;

    public static int view7f0a068e = 2131363470;

    public static int view7f0a0114 = 2131362068;

    public static int view7f0a0261 = 2131362401;

    public static int view7f0a0428 = 2131362856;

    public static int view7f0a055e = 2131363166;

    public static int view7f0a0690 = 2131363472;

    public static int view7f0a0115 = 2131362069;

    public static int view7f0a0263 = 2131362403;

    public static int view7f0a042a = 2131362858;

    public static int view7f0a055f = 2131363167;

    public static int view7f0a0691 = 2131363473;

    public static int view7f0a0116 = 2131362070;

    public static int view7f0a0264 = 2131362404;

    public static int view7f0a042c = 2131362860;

    public static int view7f0a0560 = 2131363168;

    public static int view7f0a0692 = 2131363474;

    public static int view7f0a011a = 2131362074;

    public static int view7f0a0274 = 2131362420;

    public static int view7f0a0430 = 2131362864;

    public static int view7f0a0565 = 2131363173;

    public static int view7f0a0693 = 2131363475;

    public static int view7f0a011b = 2131362075;

    public static int view7f0a027f = 2131362431;

    public static int view7f0a0431 = 2131362865;

    public static int view7f0a0566 = 2131363174;

    public static int view7f0a0694 = 2131363476;

    public static int view7f0a011c = 2131362076;

    public static int view7f0a028a = 2131362442;

    public static int view7f0a0432 = 2131362866;

    public static int view7f0a056f = 2131363183;

    public static int view7f0a069e = 2131363486;

    public static int view7f0a011f = 2131362079;

    public static int view7f0a028b = 2131362443;

    public static int view7f0a0438 = 2131362872;

    public static int view7f0a0573 = 2131363187;

    public static int view7f0a0129 = 2131362089;

    public static int view7f0a0290 = 2131362448;

    public static int view7f0a0439 = 2131362873;

    public static int view7f0a0580 = 2131363200;

    public static int view7f0a012b = 2131362091;

    public static int view7f0a0295 = 2131362453;

    public static int view7f0a043f = 2131362879;

    public static int view7f0a058c = 2131363212;

    public static int view7f0a012c = 2131362092;

    public static int view7f0a0296 = 2131362454;

    public static int view7f0a0441 = 2131362881;

    public static int view7f0a058d = 2131363213;

    public static int view7f0a0132 = 2131362098;

    public static int view7f0a0297 = 2131362455;

    public static int view7f0a0442 = 2131362882;

    public static int view7f0a05a8 = 2131363240;

    public static int view7f0a0138 = 2131362104;

    public static int view7f0a0298 = 2131362456;

    public static int view7f0a0444 = 2131362884;

    public static int view7f0a05b9 = 2131363257;

    public static int view7f0a0139 = 2131362105;

    public static int view7f0a0299 = 2131362457;

    public static int view7f0a0445 = 2131362885;

    public static int view7f0a05c1 = 2131363265;

    public static int view7f0a0045 = 2131361861;

    public static int view7f0a013b = 2131362107;

    public static int view7f0a02dc = 2131362524;

    /**
     * journey_image further down holds this same R.id.springboardIcon.
     */
    public static int springboardIcon = R.id.springboardIcon;

    public static int springboardTitle = R.id.springboardTitle;

    /**
     * RECYCLER_VIEW copies R.id.RECYCLER_VIEW and recyclerView at the end copies
     * R.id.recyclerView. R field names are case-sensitive, so these are two different ids;
     * CONTAINER and the lower-case R.id.container behind businessStructureContainer differ in the
     * same way.
     */
    public static int RECYCLER_VIEW = R.id.RECYCLER_VIEW;

    public static int SEARCH_VIEW = R.id.SEARCH_VIEW;

    public static int CONTAINER = R.id.CONTAINER;

    public static int tabLayout = R.id.tabLayout;

    /**
     * Reassigning toolbar here does not move TOOLBAR, q0 or searchToolbar, which keep
     * R.id.toolbar.
     */
    public static int toolbar = R.id.toolbar;

    public static int betaSwitch = R.id.betaSwitch;

    public static int actionShare = R.id.action_share_pdf;
    /**
     * actionShare and action_share_pdf share R.id.action_share_pdf. The PDF menu's menu_share
     * further down is a separate id, so matching one never matches the other.
     */
    public static int action_share_pdf = R.id.action_share_pdf;

    public static int imageView = R.id.imageView;

    // The PDF viewer's menu and page dialog (pdfviewer/ui).
    public static int menu_share = R.id.menu_share;

    /**
     * menu_share, menu_print and menu_open are three distinct ids. Code telling them apart must
     * compare with ==, because non-final ints cannot be case labels.
     */
    public static int menu_print = R.id.menu_print;

    public static int menu_open = R.id.menu_open;

    public static int pdf_page_selection_input = R.id.pdf_page_selection_input;

    /**
     * webView and webviewContainer are two separate ids despite the shared word, so finding one
     * does not find the other.
     */
    public static int webView = R.id.webView;

    public static int drawer_layout = R.id.drawer_layout;

    public static int main_container = R.id.main_container;

    public static int main_layout = R.id.main_layout;

    public static int content_overlay = R.id.content_overlay;

    /**
     * modal_bottom_sheet here is R.id.modal_bottom_sheet, a view id, while
     * LayoutIds.modal_bottom_sheet is R.layout.modal_bottom_sheet, so the same name is a view in
     * one class and a layout in the other.
     */
    public static int modal_bottom_sheet = R.id.modal_bottom_sheet;

    public static int root_container = R.id.root_container;

    // The custom toolbar's back button, as the punch screen looks it up (R.id.toolbar_back).
    public static int back_button = R.id.toolbar_back;
    public static int BACK_BUTTON = R.id.toolbar_back;

    /**
     * toolbar_title copies R.id.toolbar_title and toolbarTitleText copies R.id.toolbarTitleText:
     * two different ids despite the similar names.
     */
    public static int toolbar_title = R.id.toolbar_title;

    public static int bottomSheet = R.id.bottomSheet;

    public static int chatFragmentContainer = R.id.chatFragmentContainer;

    public static int dashboardContainer = R.id.dashboardContainer;

    /**
     * journey_image copies R.id.springboardIcon rather than an id of its own, so within a given
     * view tree it finds the same view as springboardIcon.
     */
    public static int journey_image = R.id.springboardIcon;

    public static int navigationContainer = R.id.navigationContainer;

    public static int navigationTitle = R.id.navigationTitle;

    public static int panelIcon = R.id.panelIcon;

    public static int toolbarTitleText = R.id.toolbarTitleText;

    public static int webviewContainer = R.id.webviewContainer;

    /**
     * progress_bar, progressBar and progress are three separate R.id fields: progress_bar here,
     * progressBar for the media player, and progress behind k2 and businessStructureProgress.
     */
    public static int progress_bar = R.id.progress_bar;

    public static int viewPager = R.id.viewPager;

    public static int listItemIcon = R.id.listItemIcon;

    public static int listItemTitle = R.id.listItemTitle;

    public static int listItemSubtitle = R.id.listItemSubtitle;

    public static int listItemText = R.id.listItemText;

    /**
     * Second run of view-prefixed literals; like the first, these are fixed numbers that do not
     * follow R.
     */
    public static int view7f0a045e = 2131362910;

    public static int view7f0a05c2 = 2131363266;

    public static int view7f0a0046 = 2131361862;

    public static int view7f0a014e = 2131362126;

    public static int view7f0a02e0 = 2131362528;

    public static int view7f0a0473 = 2131362931;

    public static int view7f0a05c4 = 2131363268;

    public static int view7f0a004e = 2131361870;

    public static int view7f0a0153 = 2131362131;

    public static int view7f0a02f2 = 2131362546;

    public static int view7f0a0475 = 2131362933;

    public static int view7f0a05dd = 2131363293;

    public static int view7f0a0054 = 2131361876;

    public static int view7f0a0154 = 2131362132;

    public static int view7f0a02f6 = 2131362550;

    public static int view7f0a04cb = 2131363019;

    public static int view7f0a05ef = 2131363311;

    public static int view7f0a0055 = 2131361877;

    public static int view7f0a0160 = 2131362144;

    public static int view7f0a02ff = 2131362559;

    public static int view7f0a04cc = 2131363020;

    public static int view7f0a0601 = 2131363329;

    public static int view7f0a0056 = 2131361878;

    public static int view7f0a0162 = 2131362146;

    public static int view7f0a0311 = 2131362577;

    public static int view7f0a04cd = 2131363021;

    public static int view7f0a0608 = 2131363336;

    public static int view7f0a0066 = 2131361894;

    public static int view7f0a0168 = 2131362152;

    public static int view7f0a0324 = 2131362596;

    public static int view7f0a04d6 = 2131363030;

    public static int view7f0a0609 = 2131363337;

    public static int view7f0a0069 = 2131361897;

    public static int view7f0a0169 = 2131362153;

    public static int view7f0a033b = 2131362619;

    public static int view7f0a04d9 = 2131363033;

    public static int view7f0a060a = 2131363338;

    public static int view7f0a0070 = 2131361904;

    public static int view7f0a016a = 2131362154;

    public static int view7f0a033d = 2131362621;

    public static int view7f0a04df = 2131363039;

    public static int view7f0a060c = 2131363340;

    public static int view7f0a0087 = 2131361927;

    public static int view7f0a016b = 2131362155;

    public static int view7f0a033e = 2131362622;

    public static int view7f0a04e0 = 2131363040;

    public static int view7f0a0614 = 2131363348;

    public static int view7f0a0088 = 2131361928;

    public static int view7f0a0174 = 2131362164;

    public static int view7f0a0358 = 2131362648;

    public static int view7f0a04e1 = 2131363041;

    public static int view7f0a061f = 2131363359;

    public static int view7f0a0089 = 2131361929;

    public static int view7f0a0175 = 2131362165;

    public static int view7f0a035e = 2131362654;

    public static int view7f0a04e2 = 2131363042;

    public static int view7f0a0632 = 2131363378;

    public static int view7f0a008a = 2131361930;

    public static int view7f0a017a = 2131362170;

    public static int view7f0a0360 = 2131362656;

    public static int view7f0a04e3 = 2131363043;

    public static int view7f0a0636 = 2131363382;

    public static int view7f0a008b = 2131361931;

    public static int view7f0a0193 = 2131362195;

    public static int view7f0a0361 = 2131362657;

    public static int view7f0a04e4 = 2131363044;

    public static int view7f0a0637 = 2131363383;

    public static int view7f0a008d = 2131361933;

    public static int view7f0a01a5 = 2131362213;

    public static int view7f0a0362 = 2131362658;

    public static int view7f0a04e5 = 2131363045;

    public static int view7f0a0638 = 2131363384;

    public static int view7f0a008e = 2131361934;

    public static int view7f0a01a7 = 2131362215;

    public static int view7f0a0363 = 2131362659;

    public static int view7f0a04e6 = 2131363046;

    public static int view7f0a063a = 2131363386;

    public static int view7f0a008f = 2131361935;

    public static int view7f0a01a8 = 2131362216;

    public static int view7f0a0364 = 2131362660;

    public static int view7f0a04e7 = 2131363047;

    public static int view7f0a063b = 2131363387;

    public static int view7f0a0090 = 2131361936;

    public static int view7f0a01aa = 2131362218;

    public static int view7f0a0365 = 2131362661;

    public static int view7f0a04e8 = 2131363048;

    public static int view7f0a063d = 2131363389;

    public static int view7f0a00b5 = 2131361973;

    public static int view7f0a01ab = 2131362219;

    public static int view7f0a0366 = 2131362662;

    public static int view7f0a04e9 = 2131363049;

    public static int view7f0a0642 = 2131363394;

    public static int view7f0a00b6 = 2131361974;

    public static int view7f0a01bd = 2131362237;

    public static int view7f0a0367 = 2131362663;

    public static int view7f0a04ed = 2131363053;

    public static int view7f0a0643 = 2131363395;

    public static int view7f0a00b7 = 2131361975;

    public static int view7f0a01be = 2131362238;

    public static int view7f0a0368 = 2131362664;

    public static int view7f0a04f4 = 2131363060;

    public static int view7f0a0658 = 2131363416;

    public static int view7f0a00ba = 2131361978;

    public static int view7f0a01ce = 2131362254;

    public static int view7f0a0369 = 2131362665;

    public static int view7f0a04f5 = 2131363061;

    public static int view7f0a0662 = 2131363426;

    public static int view7f0a00c9 = 2131361993;

    public static int view7f0a01d4 = 2131362260;

    public static int view7f0a036a = 2131362666;

    public static int view7f0a04f6 = 2131363062;

    public static int view7f0a0673 = 2131363443;

    public static int view7f0a00db = 2131362011;

    public static int view7f0a01d6 = 2131362262;

    public static int view7f0a036b = 2131362667;

    public static int view7f0a04f7 = 2131363063;

    public static int view7f0a0674 = 2131363444;

    public static int view7f0a00dc = 2131362012;

    public static int view7f0a01ea = 2131362282;

    public static int view7f0a036c = 2131362668;

    public static int view7f0a04fc = 2131363068;

    public static int view7f0a0675 = 2131363445;

    public static int view7f0a00df = 2131362015;

    public static int view7f0a01ec = 2131362284;

    public static int view7f0a036d = 2131362669;

    public static int view7f0a0501 = 2131363073;

    public static int view7f0a0676 = 2131363446;

    // The NFC dialog's views, read by NfcDialog.
    public static int nfcText = R.id.nfcText;

    public static int nfcImage = R.id.nfcImage;

    // Tag key: the last visibility that ADPWebView reported.
    public static int visibility_tag = R.id.visibility_tag;
    // The notification center's list (fragment_notification_center) and rows (list_item_notification).
    public static int notificationHeaderGuideline = R.id.notificationHeaderGuideline;
    public static int notificationHeaderEmptyGroup = R.id.notificationHeaderEmptyGroup;
    public static int notificationHeaderDivider = R.id.notificationHeaderDivider;
    public static int leftLayout = R.id.leftLayout;
    /**
     * trailingImage further down holds this same R.id.statusIcon.
     */
    public static int statusIcon = R.id.statusIcon;
    public static int guideline = R.id.guideline;
    // The notification center's host (activity_notification_center): its toolbar and the navigation
    // host, which the activity looks up as navHostFragment.
    public static int appBarToolbar = R.id.appBarToolbar;
    public static int fragmentContainer = R.id.fragmentContainer;
    /**
     * FRAGMENT_CONTAINER below also copies R.id.fragmentContainer, so three names share this id.
     */
    public static int navHostFragment = R.id.fragmentContainer;

    // Time clock work-assignment sheet.
    public static int workAssignmentList = R.id.workAssignmentList;
    public static int divider = R.id.divider;

    // The QR screens (qr/ui/QrActivity's app bar layout, QrScannerFragment).
    public static int APP_BAR = R.id.appBar;
    public static int TOOLBAR = R.id.toolbar;
    public static int FRAGMENT_CONTAINER = R.id.fragmentContainer;
    public static int previewView = R.id.previewView;
    public static int qrScannerMenuItem = R.id.qrScannerMenuItem;
    // The file choice sheet's rows (plugins/FileSelectorHelper, layout file_option_item).
    public static int optionIcon = R.id.option_icon;
    /**
     * optionText copies R.id.option_label and optionIcon copies R.id.option_icon. The field names
     * differ from the R names, so search by the R name to find the views in file_option_item.
     */
    public static int optionText = R.id.option_label;
    // The PDF viewer's layout (app/databinding/PdfViewerBinding, activity_pdflayout).
    public static int pdfToolbar = R.id.pdfToolbar;
    public static int progressIndicator = R.id.progressIndicator;
    public static int pdfTitleText = R.id.pdfTitleText;

    // The media player (mediaplayer/ui, activity_media_player).
    public static int playerView = R.id.playerView;
    public static int progressBar = R.id.progressBar;
    /**
     * timeBar copies R.id.exo_progress; it is the one media player field whose name differs from
     * its R name, so look for exo_progress in activity_media_player.
     */
    public static int timeBar = R.id.exo_progress;
    public static int rewindButton = R.id.rewindButton;
    public static int forwardButton = R.id.forwardButton;
    public static int playButton = R.id.playButton;
    public static int pauseButton = R.id.pauseButton;
    public static int controlsLayout = R.id.controlsLayout;
    public static int exitButton = R.id.exitButton;
    public static int zoomButton = R.id.zoomButton;
    public static int loadingIndicator = R.id.loadingIndicator;
    public static int errorText = R.id.errorText;
    // The punch screen's clock circle, which the punch fragment also finds by id.
    public static int o0 = R.id.clock_circle;

    // Views of the clock's data-bound layouts, under the names their bindings read.
    public static int Z2 = R.id.swipeRefresh;
    /**
     * q0 here is R.id.toolbar, while LayoutIds.q0 is R.layout.punch_history, so the same
     * two-character name is a view id in one class and a layout id in the other.
     */
    public static int q0 = R.id.toolbar;
    public static int V = R.id.workAssignmentPlaceholder;
    public static int H1 = R.id.positionText;
    public static int F1 = R.id.workAssignmentSelector;
    /**
     * commentsLabel further down holds this same R.id.messageText.
     */
    public static int R2 = R.id.messageText;
    public static int z0 = R.id.locationIcon;
    public static int m2 = R.id.undoBanner;
    public static int U = R.id.punchButtonList;
    public static int T2 = R.id.showAllButton;
    public static int m1 = R.id.mapLinkContainer;
    public static int n1 = R.id.refreshIcon;
    public static int o1 = R.id.locationLabel;
    public static int p1 = R.id.locationStatus;
    public static int q1 = R.id.warningContainer;
    public static int C1 = R.id.modalBottomParent;
    public static int I1 = R.id.filterSpinner;
    public static int Y0 = R.id.startGuide;
    public static int Z0 = R.id.endGuide;
    public static int c0 = R.id.clockIcon;
    public static int G2 = R.id.punchStatusIcon;
    public static int p2 = R.id.offlineText;
    public static int o2 = R.id.dateText;
    public static int s2 = R.id.timeText;
    public static int n2 = R.id.amPmText;
    public static int q2 = R.id.payPeriodLabel;
    public static int r2 = R.id.payPeriodText;
    public static int t2 = R.id.messageBanner;
    public static int W = R.id.punchStatusText;
    public static int z1 = R.id.editButton;
    public static int A0 = R.id.logTitle;
    public static int y1 = R.id.logList;
    public static int r1 = R.id.logContainer;
    public static int w = R.id.actionButton;
    public static int i2 = R.id.contentLayout;
    /**
     * j2 and buttonImageTextIcon both copy R.id.icon, and k2 and businessStructureProgress both
     * copy R.id.progress.
     */
    public static int j2 = R.id.icon;
    public static int l2 = R.id.label;
    public static int k2 = R.id.progress;
    public static int buttonImageTextIcon = R.id.icon;
    /**
     * buttonImageTextSubtitle and SUBTITLE_TEXT copy R.id.subtitleText, whereas the field called
     * subtitleText further down copies R.id.subtitleView; a field's name need not match the R id
     * it holds.
     */
    public static int buttonImageTextSubtitle = R.id.subtitleText;
    /**
     * buttonImageTextTitle, headerTitle and TITLE_TEXT all copy R.id.titleText, while the field
     * named titleText copies R.id.titleView.
     */
    public static int buttonImageTextTitle = R.id.titleText;
    public static int buttonImageTextButton = R.id.actionButton;

    // Views of the clock's data-bound layouts, under the names their bindings read.
    public static int PUNCH_LABEL_TEXT = R.id.labelText;
    /**
     * FORM_CONTAINER is an upper-case field name for the camelCase R.id.formContainer.
     */
    public static int FORM_CONTAINER = R.id.formContainer;
    /**
     * PUNCH_VALUE_TEXT and VALUE_TEXT both copy R.id.valueText. PUNCH_LABEL_TEXT and
     * ACTION_LABEL_TEXT both copy R.id.labelText, while the field labelText copies R.id.labelView.
     */
    public static int PUNCH_VALUE_TEXT = R.id.valueText;
    public static int A1 = R.id.sectionContainer;
    public static int structureLevelList = R.id.summaryList;
    public static int structureItemList = R.id.historyList;
    public static int businessStructureMessage = R.id.status;
    /**
     * structureResultList and searchResults both copy R.id.list, and structureItemList and
     * selectedList both copy R.id.historyList.
     */
    public static int structureResultList = R.id.list;
    public static int businessStructureContainer = R.id.container;
    public static int businessStructureProgress = R.id.progress;
    public static int searchToolbar = R.id.toolbar;
    public static int searchView = R.id.searchView;
    public static int searchResults = R.id.list;
    /**
     * selectionLayout copies R.id.footerLayout and selectionHeaderLayout copies
     * R.id.progressLayout. In this group, field names and R names often differ, so trace a view by
     * its R name.
     */
    public static int selectionLayout = R.id.footerLayout;
    public static int selectionHeaderLayout = R.id.progressLayout;
    public static int commentsLabel = R.id.messageText;
    public static int headerTitle = R.id.titleText;
    public static int selectionLabel = R.id.captionText;
    public static int headerIcon = R.id.backImage;
    public static int headerArrow = R.id.statusImage;
    public static int commentCodesList = R.id.entriesList;
    public static int selectionList = R.id.recentList;
    public static int selectedList = R.id.historyList;
    public static int selectionIcon = R.id.photoImage;
    /**
     * The header fields' numbers do not follow their view ids: header1 copies R.id.view18 and
     * header10 copies R.id.view19, up to header15 at R.id.view24, so look up the R name rather
     * than counting.
     */
    public static int header1 = R.id.view18;
    public static int header10 = R.id.view19;
    public static int header11 = R.id.view20;
    public static int header12 = R.id.view21;
    public static int header13 = R.id.view22;
    public static int header14 = R.id.view23;
    public static int header15 = R.id.view24;
    /**
     * toolbarLayout, recyclerCard and recyclerCardList keep the same names as the R ids they copy,
     * unlike the fields just above.
     */
    public static int toolbarLayout = R.id.toolbarLayout;
    public static int recyclerCard = R.id.recyclerCard;
    public static int recyclerCardList = R.id.recyclerCardList;
    public static int trailingImage = R.id.statusIcon;
    public static int detailsLayout = R.id.actionsLayout;
    public static int titleText = R.id.titleView;
    public static int subtitleText = R.id.subtitleView;
    public static int descriptionText = R.id.descriptionView;
    public static int leadingImage = R.id.leftIcon;
    public static int labelText = R.id.labelView;
    /**
     * ACTION_ICON below holds this same R.id.iconView.
     */
    public static int iconImage = R.id.iconView;
    public static int TITLE_TEXT = R.id.titleText;
    public static int SUBTITLE_TEXT = R.id.subtitleText;
    public static int VALUE_TEXT = R.id.valueText;
    public static int START_ICON = R.id.startIcon;
    public static int END_ICON = R.id.endIcon;
    public static int ACTION_LABEL_TEXT = R.id.labelText;
    public static int ACTION_ICON = R.id.iconView;
    /**
     * This is the view id R.id.recyclerView; the same field name in LayoutIds holds a layout id,
     * so neither can stand in for the other.
     */
    public static int recyclerView = R.id.recyclerView;
}
