/*
 * Reads the SDK's raw ingo_config resource into typed fields, substitutes bundled string resources
 * where text settings are null or empty, and then pushes styling values into the shared
 * IngoBranding instance. Nothing is populated until load runs: before that every getter returns
 * its field's initial value and getOverrideString returns null. Inside load, order matters,
 * because the one local loader variable serves the general settings first and is then reassigned
 * to the branding source. The URL getters all derive from serverURL, which load sets either from a
 * system property or from the config.
 */
package com.tordaria.ingosdk.android.manager;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.PropertiesLoader;

import java.util.Enumeration;
import java.util.Map;

/**
 * loads data from ingo_config.xml file in raw resources
 */
public final class IngoBuildConfigs{

    /**
     * Shared by all instances; used here only to report which styling source load falls back to
     * when no ingo_branding resource can be loaded.
     */
    private static Logger logger = new Logger(IngoBuildConfigs.class);

    private boolean suppressAboutPopup;
    private String serverURL;
    private String isSystemAvailableURL;
    private String environment;
    private String partnerConnectID;
    private String partnerConnectToken;
    private boolean isConfigurable;
    private double mockLatitude;
    private double mockLongitude;
    private boolean isDemoMode;
    private boolean isUsingMockLocation;
    private boolean cardCrudEnabled;
    private String loggingLevel;
    private double fundsTimingSelection;
    private String serviceInfoUrl;
    private String networkIssueMessage;
    private String networkDisabledMessage;
    private String locationIssueMessage;
    private boolean isIngoCameraRequired;
    /**
     * Starts true, so it reads as enabled if load returned early on a null context; a completed
     * load overwrites it with the config value.
     */
    private boolean cardViewEnabled = true;
    private boolean cardSelectionEnabled;
    private boolean cancelQuestionsEnabled;
    private String checkDepositButtonTitle;
    private String checkDepositScreenTitle;
    private String welcomeScreenTitle;
    private boolean customerServiceRowOneDisabled;
    private String customerServiceRowOneHeader;
    private String customerServiceRowOneSubheader;
    private String customerServiceRowOneLink;
    private boolean customerServiceRowTwoDisabled;
    private String customerServiceRowTwoHeader;
    private String customerServiceRowTwoSubheader;
    private String customerServiceRowTwoLink;
    private String customerServiceRowOneLinkText;
    private String customerServiceRowTwoLinkText;
    private boolean promotionCodeInputVisible;
    private String customerServiceRowOneLinkType;
    private String customerServiceRowTwoLinkType;
    private String permissionExplanationTitle;
    private String dialogTitlePermissionDeniedLocation;
    private String dialogTitlePermissionDeniedCamera;
    private String dialogMessagePermissionDeniedLocation;
    private String dialogMessagePermissionDeniedCamera;
    private String permissionExplanationCamera;
    private String permissionExplanationLocation;
    private boolean referralsEnabled;
    private boolean rewardsEnabled;
    private String genericReferralMessage;

    /**
     * Holds the map reference passed to the most recent load call; it is null before load runs or
     * when the caller passes null.
     */
    private Map<String, String> overrides;

    /**
     * Gets a string value from a set of overrides
     */
    public String getOverrideString(String tag){
        // Both guards give null, one when there is no overrides map and one when the tag is absent
        // from it; a tag present with a null value also yields null through get.
        if(overrides == null){
            return null;
        }

        if(!overrides.containsKey(tag)){
            return null;
        }

        return overrides.get(tag);

    }

    /**
     * LOADS THE VALUES FROM THE ingo_config.xml file
     */
    public void load(Context context, String partnerConnectId, Map<String, String> overrides){

        // A null context skips everything, leaving every field at its initial value (false, zero
        // or null, except cardViewEnabled) and leaving IngoBranding untouched.
        if(context == null){
            return;
        }

        // This loader serves every general setting below; it is reassigned in the branding
        // section, so any new general read has to be placed above that section.
        PropertiesLoader ingoConfigLoader = PropertiesLoader.loadConfigurationProperties(context, R.raw.ingo_config);

        // Stored before any config read, so the new map is already in place even if a later read
        // in this method throws.
        this.overrides = overrides;
        loggingLevel = ingoConfigLoader.readStringValue("logging_level");
        environment = ingoConfigLoader.readStringValue("environment");
        // The ingo.server_url setting points the SDK at another server, such as a stand-in on this machine.
        serverURL = System.getProperty("ingo.server_url", ingoConfigLoader.readStringValue("server_url"));
        isSystemAvailableURL = ingoConfigLoader.readStringValue("is_system_available_url");
        // The caller's id wins when non-empty; null or "" falls back to the config's
        // partner_connect_id. For example, load(ctx, "", map) uses the config value, while
        // load(ctx, "abc", map) stores "abc".
        if(partnerConnectId == null || TextUtils.isEmpty(partnerConnectId)){
            partnerConnectID = ingoConfigLoader.readStringValue("partner_connect_id");
        }else{
            partnerConnectID = partnerConnectId;
        }

        partnerConnectToken = ingoConfigLoader.readStringValue("partner_connect_token");
        isConfigurable = ingoConfigLoader.readBooleanValue("is_configurable");
        // Mock coordinates are read as doubles unconditionally, independent of the
        // is_using_mock_location flag read just after.
        mockLatitude = ingoConfigLoader.readDoubleValue("mock_latitude");
        mockLongitude = ingoConfigLoader.readDoubleValue("mock_longitude");
        isDemoMode = ingoConfigLoader.readBooleanValue("is_demo_mode");
        isUsingMockLocation = ingoConfigLoader.readBooleanValue("is_using_mock_location");
        cardCrudEnabled = ingoConfigLoader.readBooleanValue("card_crud_enabled");
        fundsTimingSelection = ingoConfigLoader.readDoubleValue("funds_timing_selection");
        networkIssueMessage = ingoConfigLoader.readStringValue("network_issue_message");
        networkDisabledMessage = ingoConfigLoader.readStringValue("network_disabled_message");
        locationIssueMessage = ingoConfigLoader.readStringValue("location_issue_message");
        isIngoCameraRequired = ingoConfigLoader.readBooleanValue("is_ingo_camera_required");
        // Replaces the field's initial true with whatever the config gives.
        cardViewEnabled = ingoConfigLoader.readBooleanValue("card_view_enabled");
        cardSelectionEnabled = ingoConfigLoader.readBooleanValue("card_selection_enabled");
        cancelQuestionsEnabled = ingoConfigLoader.readBooleanValue("cancel_questions_enabled");
        checkDepositButtonTitle = ingoConfigLoader.readStringValue("check_deposit_button_title");
        checkDepositScreenTitle = ingoConfigLoader.readStringValue("check_deposit_screen_title");
        welcomeScreenTitle = ingoConfigLoader.readStringValue("welcome_screen_title");
        serviceInfoUrl = ingoConfigLoader.readStringValue("ingo_service_info_url");
        customerServiceRowOneDisabled = ingoConfigLoader.readBooleanValue("customer_service_row_one_disabled");
        customerServiceRowOneHeader = ingoConfigLoader.readStringValue("customer_service_row_one_header");
        customerServiceRowOneSubheader = ingoConfigLoader.readStringValue("customer_service_row_one_subheader");
        customerServiceRowOneLink = ingoConfigLoader.readStringValue("customer_service_row_one_link");
        customerServiceRowTwoDisabled = ingoConfigLoader.readBooleanValue("customer_service_row_two_disabled");
        customerServiceRowTwoHeader = ingoConfigLoader.readStringValue("customer_service_row_two_header");
        customerServiceRowTwoSubheader = ingoConfigLoader.readStringValue("customer_service_row_two_subheader");
        customerServiceRowTwoLink = ingoConfigLoader.readStringValue("customer_service_row_two_link");
        // The config key name differs from the field name; the value is exposed through
        // isAboutPopupSuppressed.
        suppressAboutPopup = ingoConfigLoader.readBooleanValue("suppress_about_popup_on_first_use");
        customerServiceRowOneLinkText = ingoConfigLoader.readStringValue("customer_service_row_one_link_text");
        customerServiceRowTwoLinkText = ingoConfigLoader.readStringValue("customer_service_row_two_link_text");
        // Both link types are lowercased at load, so anything comparing against the getter results
        // has to use lowercase values; the other row settings are stored as read.
        customerServiceRowOneLinkType = ingoConfigLoader.readStringValue("customer_service_row_one_link_type").toLowerCase();
        customerServiceRowTwoLinkType = ingoConfigLoader.readStringValue("customer_service_row_two_link_type").toLowerCase();
        permissionExplanationTitle = ingoConfigLoader.readStringValue("ingo_permission_explanation_title");
        dialogTitlePermissionDeniedLocation = ingoConfigLoader.readStringValue("ingo_dialog_title_permission_denied_location");
        dialogTitlePermissionDeniedCamera = ingoConfigLoader.readStringValue("ingo_dialog_title_permission_denied_camera");
        dialogMessagePermissionDeniedLocation = ingoConfigLoader.readStringValue("ingo_dialog_message_permission_denied_location");
        dialogMessagePermissionDeniedCamera = ingoConfigLoader.readStringValue("ingo_dialog_message_permission_denied_camera");
        permissionExplanationCamera = ingoConfigLoader.readStringValue("ingo_permission_explanation_camera");
        permissionExplanationLocation = ingoConfigLoader.readStringValue("ingo_permission_explanation_location");

        // Visibility defaults to true: only the text "false", in any case, hides the input. So
        // "FALSE" gives false, while "0", "no", "" or a null result all give true.
        if("false".equalsIgnoreCase(ingoConfigLoader.readStringValue("promotion_code_input_visible"))){
            promotionCodeInputVisible = false;
        }else{
            promotionCodeInputVisible = true;
        }

        // Each of the seven permission texts falls back to the SDK's bundled string resource when
        // the config gives null or empty. After load, their getters return either the config text
        // or the bundled text.
        if(permissionExplanationTitle == null || TextUtils.isEmpty(permissionExplanationTitle)){
            permissionExplanationTitle = context.getString(R.string.ingo_permission_explanation_title);
        }

        if(dialogTitlePermissionDeniedLocation == null || TextUtils.isEmpty(dialogTitlePermissionDeniedLocation)){
            dialogTitlePermissionDeniedLocation = context.getString(R.string.ingo_dialog_title_permission_denied_location);
        }

        if(dialogTitlePermissionDeniedCamera == null || TextUtils.isEmpty(dialogTitlePermissionDeniedCamera)){
            dialogTitlePermissionDeniedCamera = context.getString(R.string.ingo_dialog_title_permission_denied_camera);
        }

        if(dialogMessagePermissionDeniedLocation == null || TextUtils.isEmpty(dialogMessagePermissionDeniedLocation)){
            // Here and for the camera message, the fallback resource names differ from the config
            // key names, so renaming one side does not rename the other.
            dialogMessagePermissionDeniedLocation = context.getString(R.string.ingo_dialog_message_location_permission_denied);
        }

        if(dialogMessagePermissionDeniedCamera == null || TextUtils.isEmpty(dialogMessagePermissionDeniedCamera)){
            dialogMessagePermissionDeniedCamera = context.getString(R.string.ingo_dialog_message_camera_denied);
        }

        if(permissionExplanationLocation == null || TextUtils.isEmpty(permissionExplanationLocation)){
            permissionExplanationLocation = context.getString(R.string.ingo_permission_explanation_location);
        }

        if(permissionExplanationCamera == null || TextUtils.isEmpty(permissionExplanationCamera)){
            permissionExplanationCamera = context.getString(R.string.ingo_permission_explanation_camera);
        }

        // The three titles are trimmed but get no fallback, unlike the messages around them. A
        // missing value stays null, and a value of only spaces becomes "".
        if(checkDepositButtonTitle != null){
            checkDepositButtonTitle = checkDepositButtonTitle.trim();
        }

        if(checkDepositScreenTitle != null){
            checkDepositScreenTitle = checkDepositScreenTitle.trim();
        }

        if(welcomeScreenTitle != null){
            welcomeScreenTitle = welcomeScreenTitle.trim();
        }

        // The network and location messages use the SDK's default_dialog_* strings when the config
        // leaves them null or empty.
        if(networkIssueMessage == null || TextUtils.isEmpty(networkIssueMessage)){
            networkIssueMessage = context.getString(R.string.default_dialog_network_issue_message);
        }

        if(networkDisabledMessage == null || TextUtils.isEmpty(networkDisabledMessage)){
            networkDisabledMessage = context.getString(R.string.default_dialog_network_disabled_message);
        }

        if(locationIssueMessage == null || TextUtils.isEmpty(locationIssueMessage)){
            locationIssueMessage = context.getString(R.string.default_dialog_location_issue_message);
        }
        
        // These two flags and the referral message are still read from the main config loader, so
        // they must stay above the reassignment below.
        referralsEnabled = ingoConfigLoader.readBooleanValue("referrals_enabled");
        rewardsEnabled = ingoConfigLoader.readBooleanValue("rewards_enabled");

        genericReferralMessage = ingoConfigLoader.readStringValue("generic_referral_message");
        // Same fallback rule as the permission texts: a null or empty config value is replaced by
        // the bundled generic_referral_message string.
        if (genericReferralMessage == null || TextUtils.isEmpty(genericReferralMessage)){
            genericReferralMessage = context.getString(R.string.generic_referral_message);
        }

        // The shared instance from getInstance receives every styling value, so each load
        // overwrites what all other holders of it see.
        IngoBranding ingoBranding = IngoBranding.getInstance();

        try{
            // The branding resource is looked up by name at run time, so a host app's raw
            // ingo_branding is used when present. getIdentifier gives 0 when no such resource
            // exists, and the catch below handles a Resources.NotFoundException from loading it.
            ingoConfigLoader = PropertiesLoader.loadConfigurationProperties(context, context.getResources().getIdentifier("ingo_branding", "raw", context.getPackageName()));
        }catch(Resources.NotFoundException nfe){
            logger.warn("Could not find ingo_branding_defaults xml, trying to default to ingo_config for styling");
            // When the load above throws, the assignment never completes, so ingoConfigLoader
            // still holds the ingo_config loader and the scan below inspects ingo_config's keys.
            boolean naFound = false;

            //do we need to use ingoConfigLoader to pull styling
            Enumeration<?> enumeration = ingoConfigLoader.getPropertyNames();
            // Only the presence of the content_background_color key is checked. If it exists,
            // every branding key is read from ingo_config, with no per-key merge with the bundled
            // defaults.
            while (enumeration.hasMoreElements()) {
                Object o = enumeration.nextElement();
                if(o instanceof String){
                    String s = (String)o;
                    if("content_background_color".equals(s)){
                        naFound = true;
                        break;
                    }
                }
            }

            if(naFound){
                logger.debug("Found style attrs in ingo_config.xml, using what is available");
            }else{
                logger.debug("Could not find style attrs in ingo_config.xml, using SDK defaults");
                // Without that key, the bundled defaults resource replaces the loader entirely for
                // all branding reads below.
                ingoConfigLoader = PropertiesLoader.loadConfigurationProperties(context, R.raw.ingo_branding_defaults);
            }
        }

        // sdk_mode must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise, null included. That exception leaves load after all
        // general settings are stored and before any branding setter runs.
        ingoBranding.setSdkMode(Integer.parseInt(ingoConfigLoader.readStringValue("sdk_mode")));
        ingoBranding.setPartnerLogo(ingoConfigLoader.readStringValue("partner_logo"));
        ingoBranding.setNavigationBackgroundColor(ingoConfigLoader.readStringValue("navigation_background_color"));
        ingoBranding.setNavigationTitleColor(ingoConfigLoader.readStringValue("navigation_title_color"));
        ingoBranding.setNavigationBackgroundDrawableName(ingoConfigLoader.readStringValue("navigation_background_drawable"));
        ingoBranding.setContentBackgroundColor(ingoConfigLoader.readStringValue("content_background_color"));
        ingoBranding.setContentBackgroundImage(ingoConfigLoader.readStringValue("content_background_image"));
        ingoBranding.setContentTextColor(ingoConfigLoader.readStringValue("content_text_color"));
        ingoBranding.setHeaderColor(ingoConfigLoader.readStringValue("header"));
        ingoBranding.setSuhHeaderColor(ingoConfigLoader.readStringValue("sub_header"));
        ingoBranding.setAlertHeaderColor(ingoConfigLoader.readStringValue("alert_header"));
        ingoBranding.setAlertTextColor(ingoConfigLoader.readStringValue("alert_text"));
        ingoBranding.setAlertButtonColor(ingoConfigLoader.readStringValue("alert_button"));
        ingoBranding.setPositiveButtonColor(ingoConfigLoader.readStringValue("positive_button"));
        ingoBranding.setPositiveButtonPressedColor(ingoConfigLoader.readStringValue("positive_button_pressed"));
        ingoBranding.setPositiveButtonTextColor(ingoConfigLoader.readStringValue("positive_button_text"));
        ingoBranding.setNegativeButtonColor(ingoConfigLoader.readStringValue("negative_button"));
        ingoBranding.setNegativeButtonPressedColor(ingoConfigLoader.readStringValue("negative_button_pressed"));
        ingoBranding.setNegativeButtonTextColor(ingoConfigLoader.readStringValue("negative_button_text"));
        ingoBranding.setListSectionTextColor(ingoConfigLoader.readStringValue("list_section_text"));
        ingoBranding.setListItemHeaderColor(ingoConfigLoader.readStringValue("list_item_header"));
        ingoBranding.setFooterTextColor(ingoConfigLoader.readStringValue("footer_text"));
        ingoBranding.setLandingImage(ingoConfigLoader.readStringValue("landing_image"));
        ingoBranding.setPrimaryLandingButtonDivider(ingoConfigLoader.readStringValue("primary_landing_button_divider"));
        // The two landing-button alpha values are the only branding settings read as doubles; all
        // others are passed on as raw strings.
        ingoBranding.setPrimaryLandingButtonAlpha(ingoConfigLoader.readDoubleValue("primary_landing_button_alpha"));
        ingoBranding.setPrimaryLandingButtonColor(ingoConfigLoader.readStringValue("primary_landing_button_color"));
        ingoBranding.setSubLandingButtonDivider(ingoConfigLoader.readStringValue("sub_landing_button_divider"));
        ingoBranding.setSubLandingButtonAlpha(ingoConfigLoader.readDoubleValue("sub_landing_button_alpha"));
        ingoBranding.setSubLandingButtonColor(ingoConfigLoader.readStringValue("sub_landing_button_color"));
        ingoBranding.setWebViewBackgroundColor(ingoConfigLoader.readStringValue("webview_background_color"));
        ingoBranding.setFooterBackgroundColor(ingoConfigLoader.readStringValue("footer_background_color"));

        // The camera_* config keys feed the setMisnap* setters, so the key names and setter names
        // do not match.
        ingoBranding.setMisnapFlashButtonEnabledColor(ingoConfigLoader.readStringValue("camera_flash_button_enabled_color"));
        ingoBranding.setMisnapFlashButtonDisabledColor(ingoConfigLoader.readStringValue("camera_flash_button_disabled_color"));
        ingoBranding.setMisnapFlashTextEnabledColor(ingoConfigLoader.readStringValue("camera_flash_text_enabled_color"));
        ingoBranding.setMisnapFlashTextDisabledColor(ingoConfigLoader.readStringValue("camera_flash_text_disabled_color"));
        ingoBranding.setMisnapCancelButtonColor(ingoConfigLoader.readStringValue("camera_cancel_button_color"));
        ingoBranding.setMisnapCancelTextColor(ingoConfigLoader.readStringValue("camera_cancel_text_color"));
        ingoBranding.setMisnapNavTextColor(ingoConfigLoader.readStringValue("camera_nav_text_color"));
        ingoBranding.setMisnapHintTextColor(ingoConfigLoader.readStringValue("camera_hint_text_color"));
        ingoBranding.setMisnapTutorialInstructionTextColor(ingoConfigLoader.readStringValue("camera_tutorial_instruction_text_color"));
        ingoBranding.setMisnapTutorialButtonTextColor(ingoConfigLoader.readStringValue("camera_tutorial_button_text_color"));
        ingoBranding.setMisnapTutorialButtonBackgroundColor(ingoConfigLoader.readStringValue("camera_tutorial_button_background_color"));
        ingoBranding.setMisnapTutorialBackgroundColor(ingoConfigLoader.readStringValue("camera_tutorial_background_color"));
        ingoBranding.setMisnapDetectedCheckOutline(ingoConfigLoader.readStringValue("camera_detected_check_outline"));

        ingoBranding.setNavigationHomeAsUpIndicatorColor(ingoConfigLoader.readStringValue("navigation_home_as_up_indicator_color"));
        
        ingoBranding.setSuccessDialogHeaderImage(ingoConfigLoader.readStringValue("success_dialog_header_image"));
        ingoBranding.setSuccessSelectedIndicatorImage(ingoConfigLoader.readStringValue("success_selected_indicator_image"));
        ingoBranding.setSuccessDialogCloseImage(ingoConfigLoader.readStringValue("success_dialog_close_image"));
        ingoBranding.setTransactionHistorySuccessImage(ingoConfigLoader.readStringValue("transaction_history_success_image"));
        ingoBranding.setTransactionHistoryPendingImage(ingoConfigLoader.readStringValue("transaction_history_pending_image"));
        ingoBranding.setFailureIndicatorImageSmall(ingoConfigLoader.readStringValue("failure_indicator_image_small"));
        ingoBranding.setFailureIndicatorImageLarge(ingoConfigLoader.readStringValue("failure_indicator_image_large"));

    }

    public String getCheckDepositScreenTitle(){ return checkDepositScreenTitle; }

    public String getCheckDepositButtonTitle(){
        return checkDepositButtonTitle;
    }

    public String getLoggingLevel() {
        return loggingLevel;
    }

    public String getServerURL() {
        return serverURL;
    }

    /**
     * Lowercases the whole URL, then removes every occurrence of "/spykemobileservice2.svc/json".
     * Because matching runs after lowercasing, any casing in the config matches: for example,
     * "Svc/SpykeMobileService2.svc/JSON" gives "svc". A URL without that suffix comes back only
     * lowercased.
     */
    public String getWebApiURL() {
        return serverURL.toLowerCase().replace("/spykemobileservice2.svc/json", "");
    }

    /**
     * Strips the URL the same way as getWebApiURL, then appends "MobileServices.svc/" as is, with
     * no separator inserted and its capitals kept.
     */
    public String getRestURL() {
        return serverURL.toLowerCase().replace("/spykemobileservice2.svc/json", "").concat("MobileServices.svc/");
    }

    public String getIsSystemAvailableURL() {
        return isSystemAvailableURL;
    }

    public String getPartnerConnectID() {
        return partnerConnectID;
    }

    public double getMockLatitude() {
        return mockLatitude;
    }

    public double getMockLongitude() {
        return mockLongitude;
    }

    public boolean isDemoMode() {
        return isDemoMode;
    }

    public boolean isUsingMockLocation() {
        return isUsingMockLocation;
    }

    public boolean isCardCrudEnabled() {
        return cardCrudEnabled;
    }

    public String getWelcomeScreenTitle() {
        return welcomeScreenTitle;
    }

    public double getFundsTimingSelection() {
        return fundsTimingSelection;
    }

    public String getNetworkIssueMessage() {
        return networkIssueMessage;
    }

    public String getNetworkDisabledMessage() {
        return networkDisabledMessage;
    }

    public String getLocationIssueMessage() {
        return locationIssueMessage;
    }

    public boolean isIngoCameraRequired() {
        // Returns true for every configuration; the is_ingo_camera_required value read by load
        // does not reach callers.
        return true;
    }

    public boolean isCardViewEnabled() {
        return cardViewEnabled;
    }

    public boolean isCardSelectionEnabled() {
        return cardSelectionEnabled;
    }

    public String getCustomerServiceRowOneHeader() {
        return customerServiceRowOneHeader;
    }

    public String getCustomerServiceRowOneSubheader() {
        return customerServiceRowOneSubheader;
    }

    public String getCustomerServiceRowOneLink() {
        return customerServiceRowOneLink;
    }

    public boolean isCustomerServiceRowOneDisabled() {
        return customerServiceRowOneDisabled;
    }

    public String getCustomerServiceRowTwoHeader() {
        return customerServiceRowTwoHeader;
    }

    public String getCustomerServiceRowTwoSubheader() {
        return customerServiceRowTwoSubheader;
    }

    public String getCustomerServiceRowTwoLink() {
        return customerServiceRowTwoLink;
    }

    public boolean isCustomerServiceRowTwoDisabled() {
        return customerServiceRowTwoDisabled;
    }

    public boolean isAboutPopupSuppressed() {
        return suppressAboutPopup;
    }

    public String getCustomerServiceRowOneLinkText() {
        return customerServiceRowOneLinkText;
    }

    public String getCustomerServiceRowTwoLinkText() {
        return customerServiceRowTwoLinkText;
    }

    public String getCustomerServiceRowOneLinkType() {
        return customerServiceRowOneLinkType;
    }

    public String getCustomerServiceRowTwoLinkType() {
        return customerServiceRowTwoLinkType;
    }

    public String getPermissionExplanationTitle() {
        return permissionExplanationTitle;
    }

    public String getDialogTitlePermissionDeniedLocation() {
        return dialogTitlePermissionDeniedLocation;
    }

    public String getDialogTitlePermissionDeniedCamera() {
        return dialogTitlePermissionDeniedCamera;
    }

    public String getDialogMessagePermissionDeniedLocation() {
        return dialogMessagePermissionDeniedLocation;
    }

    public String getDialogMessagePermissionDeniedCamera() {
        return dialogMessagePermissionDeniedCamera;
    }

    public String getPermissionExplanationCamera() {
        return permissionExplanationCamera;
    }

    public String getPermissionExplanationLocation() {
        return permissionExplanationLocation;
    }

    public boolean isPromotionCodeInputVisible() {
        return promotionCodeInputVisible;
    }
    
    public boolean isRewardsEnabled() { return rewardsEnabled; }

    @Override
    public String toString() {
        // Lists only logging, environment, server, partner id and mock-location settings; the
        // token, UI texts and branding are left out.
        return "BuildConfigs{" +
                "loggingLevel='" + loggingLevel + '\'' +
                ", environment='" + environment + '\'' +
                ", serverURL='" + serverURL + '\'' +
                ", isSystemAvailableURL='" + isSystemAvailableURL + '\'' +
                ", partnerConnectID='" + partnerConnectID + '\'' +
                ", isConfigurable=" + isConfigurable +
                ", mockLatitude=" + mockLatitude +
                ", mockLongitude=" + mockLongitude +
                ", isDemoMode=" + isDemoMode +
                ", isUsingMockLocation=" + isUsingMockLocation +
                '}';
    }
}
