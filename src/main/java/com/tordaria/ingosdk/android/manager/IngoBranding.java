/*
 * Single process-wide holder of branding values: colours, image references, two landing-button
 * alphas and an integer mode. Each value is written through its setter and read back unchanged
 * through its getter. Nothing is parsed, checked or given a default here, so a value stays null, 0
 * or 0.0 until its setter runs.
 */
package com.tordaria.ingosdk.android.manager;

/**
 * The SDK's look: colours, images and the mode read by IngoBuildConfigs from the branding resource,
 * shared by every screen.
 */
public final class IngoBranding {

	/**
	 * Built eagerly when the class loads, so getInstance never returns null and every caller
	 * shares this one object and its values.
	 */
	private static final IngoBranding instance = new IngoBranding();

	/**
	 * Plain int that defaults to 0; this class gives no meaning to any mode value.
	 */
	private int sdkMode;
	/**
	 * The string fields hold colours and image references exactly as they were passed to their
	 * setters; no format, such as a hex colour, is enforced here.
	 */
	private String partnerLogo;
	private String navigationBackgroundColor;
	private String navigationTitleColor;
	private String navigationBackgroundDrawableName;
	private String contentBackgroundColor;
	private String contentBackgroundImage;
	private String contentTextColor;
	private String headerColor;
	private String suhHeaderColor;
	private String alertHeaderColor;
	private String alertTextColor;
	private String alertButtonColor;
	private String positiveButtonColor;
	private String positiveButtonPressedColor;
	private String positiveButtonTextColor;
	private String negativeButtonColor;
	private String negativeButtonPressedColor;
	private String negativeButtonTextColor;
	private String listSectionTextColor;
	private String listItemHeaderColor;
	private String footerTextColor;
	private String landingImage;
	private String primaryLandingButtonDivider;
	/**
	 * The alphas are doubles with no range check, and an alpha that was never set reads 0.0.
	 */
	private double primaryLandingButtonAlpha;
	private String primaryLandingButtonColor;
	private String subLandingButtonDivider;
	private double subLandingButtonAlpha;
	private String subLandingButtonColor;
	private String webViewBackgroundColor;
	private String footerBackgroundColor;
	/**
	 * The misnap-prefixed colours form one group, each with a getter and a setter, and each is
	 * returned unchanged.
	 */
	private String misnapFlashButtonEnabledColor;
	private String misnapFlashButtonDisabledColor;
	private String misnapFlashTextEnabledColor;
	private String misnapFlashTextDisabledColor;
	private String misnapCancelButtonColor;
	private String misnapCancelTextColor;
	private String misnapNavTextColor;
	private String misnapHintTextColor;
	private String misnapTutorialInstructionTextColor;
	private String misnapTutorialButtonTextColor;
	private String misnapTutorialButtonBackgroundColor;
	private String misnapTutorialBackgroundColor;
	private String misnapDetectedCheckOutline;
	private String navigationHomeAsUpIndicatorColor;
	/**
	 * The image fields below are strings; this class only stores them and never loads or resolves
	 * an image.
	 */
	private String successDialogHeaderImage;
	private String successSelectedIndicatorImage;
	private String successDialogCloseImage;
	private String transactionHistorySuccessImage;
	private String transactionHistoryPendingImage;
	private String failureIndicatorImageSmall;
	private String failureIndicatorImageLarge;

	/**
	 * Returns the same instance on every call, so a value set through one reference is seen
	 * through every other.
	 */
	public static IngoBranding getInstance() {
		return instance;
	}

	public int getSdkMode() {
		return sdkMode;
	}

	/**
	 * A later call replaces the earlier mode; there is no way here to restore the defaults.
	 */
	public void setSdkMode(int sdkMode) {
		this.sdkMode = sdkMode;
	}

	public String getPartnerLogo() {
		return partnerLogo;
	}

	/**
	 * Passing null is accepted and makes the getter return null again.
	 */
	public void setPartnerLogo(String partnerLogo) {
		this.partnerLogo = partnerLogo;
	}

	public String getNavigationBackgroundColor() {
		return navigationBackgroundColor;
	}

	public void setNavigationBackgroundColor(String navigationBackgroundColor) {
		this.navigationBackgroundColor = navigationBackgroundColor;
	}

	public String getNavigationTitleColor() {
		return navigationTitleColor;
	}

	public void setNavigationTitleColor(String navigationTitleColor) {
		this.navigationTitleColor = navigationTitleColor;
	}

	public String getNavigationBackgroundDrawableName() {
		return navigationBackgroundDrawableName;
	}

	/**
	 * Holds a drawable name, not a colour; turning that name into a resource is left to the
	 * caller.
	 */
	public void setNavigationBackgroundDrawableName(String navigationBackgroundDrawableName) {
		this.navigationBackgroundDrawableName = navigationBackgroundDrawableName;
	}

	public String getContentBackgroundColor() {
		return contentBackgroundColor;
	}

	public void setContentBackgroundColor(String contentBackgroundColor) {
		this.contentBackgroundColor = contentBackgroundColor;
	}

	public String getContentBackgroundImage() {
		return contentBackgroundImage;
	}

	public void setContentBackgroundImage(String contentBackgroundImage) {
		this.contentBackgroundImage = contentBackgroundImage;
	}

	public void setContentTextColor(String contentTextColor) {
		this.contentTextColor = contentTextColor;
	}

	public String getHeaderColor() {
		return headerColor;
	}

	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}

	public void setSuhHeaderColor(String suhHeaderColor) {
		this.suhHeaderColor = suhHeaderColor;
	}

	public void setAlertHeaderColor(String alertHeaderColor) {
		this.alertHeaderColor = alertHeaderColor;
	}

	public void setAlertTextColor(String alertTextColor) {
		this.alertTextColor = alertTextColor;
	}

	public String getAlertButtonColor() {
		return alertButtonColor;
	}

	public void setAlertButtonColor(String alertButtonColor) {
		this.alertButtonColor = alertButtonColor;
	}

	public void setPositiveButtonColor(String positiveButtonColor) {
		this.positiveButtonColor = positiveButtonColor;
	}

	public void setPositiveButtonPressedColor(String positiveButtonPressedColor) {
		this.positiveButtonPressedColor = positiveButtonPressedColor;
	}

	public void setPositiveButtonTextColor(String positiveButtonTextColor) {
		this.positiveButtonTextColor = positiveButtonTextColor;
	}

	public void setNegativeButtonColor(String negativeButtonColor) {
		this.negativeButtonColor = negativeButtonColor;
	}

	public void setNegativeButtonPressedColor(String negativeButtonPressedColor) {
		this.negativeButtonPressedColor = negativeButtonPressedColor;
	}

	public void setNegativeButtonTextColor(String negativeButtonTextColor) {
		this.negativeButtonTextColor = negativeButtonTextColor;
	}

	public void setListSectionTextColor(String listSectionTextColor) {
		this.listSectionTextColor = listSectionTextColor;
	}

	public void setListItemHeaderColor(String listItemHeaderColor) {
		this.listItemHeaderColor = listItemHeaderColor;
	}

	public void setFooterTextColor(String footerTextColor) {
		this.footerTextColor = footerTextColor;
	}

	public String getLandingImage() {
		return landingImage;
	}

	public void setLandingImage(String landingImage) {
		this.landingImage = landingImage;
	}

	public void setPrimaryLandingButtonDivider(String primaryLandingButtonDivider) {
		this.primaryLandingButtonDivider = primaryLandingButtonDivider;
	}

	/**
	 * Returns 0.0 until setPrimaryLandingButtonAlpha has run.
	 */
	public double getPrimaryLandingButtonAlpha() {
		return primaryLandingButtonAlpha;
	}

	/**
	 * Any double is kept, including negative values and values above 1.0.
	 */
	public void setPrimaryLandingButtonAlpha(double primaryLandingButtonAlpha) {
		this.primaryLandingButtonAlpha = primaryLandingButtonAlpha;
	}

	public String getPrimaryLandingButtonColor() {
		return primaryLandingButtonColor;
	}

	public void setPrimaryLandingButtonColor(String primaryLandingButtonColor) {
		this.primaryLandingButtonColor = primaryLandingButtonColor;
	}

	public void setSubLandingButtonDivider(String subLandingButtonDivider) {
		this.subLandingButtonDivider = subLandingButtonDivider;
	}

	public double getSubLandingButtonAlpha() {
		return subLandingButtonAlpha;
	}

	/**
	 * Follows the same rule as the primary alpha: the value is stored without a range check.
	 */
	public void setSubLandingButtonAlpha(double subLandingButtonAlpha) {
		this.subLandingButtonAlpha = subLandingButtonAlpha;
	}

	public String getSubLandingButtonColor() {
		return subLandingButtonColor;
	}

	public void setSubLandingButtonColor(String subLandingButtonColor) {
		this.subLandingButtonColor = subLandingButtonColor;
	}

	public String getWebViewBackgroundColor() {
		return webViewBackgroundColor;
	}

	public void setWebViewBackgroundColor(String webViewBackgroundColor) {
		this.webViewBackgroundColor = webViewBackgroundColor;
	}

	public void setFooterBackgroundColor(String footerBackgroundColor) {
		this.footerBackgroundColor = footerBackgroundColor;
	}

	public String getMisnapFlashButtonEnabledColor() {
		return misnapFlashButtonEnabledColor;
	}

	public void setMisnapFlashButtonEnabledColor(String misnapFlashButtonEnabledColor) {
		this.misnapFlashButtonEnabledColor = misnapFlashButtonEnabledColor;
	}

	public String getMisnapFlashButtonDisabledColor() {
		return misnapFlashButtonDisabledColor;
	}

	public void setMisnapFlashButtonDisabledColor(String misnapFlashButtonDisabledColor) {
		this.misnapFlashButtonDisabledColor = misnapFlashButtonDisabledColor;
	}

	public String getMisnapFlashTextEnabledColor() {
		return misnapFlashTextEnabledColor;
	}

	public void setMisnapFlashTextEnabledColor(String misnapFlashTextEnabledColor) {
		this.misnapFlashTextEnabledColor = misnapFlashTextEnabledColor;
	}

	public String getMisnapFlashTextDisabledColor() {
		return misnapFlashTextDisabledColor;
	}

	public void setMisnapFlashTextDisabledColor(String misnapFlashTextDisabledColor) {
		this.misnapFlashTextDisabledColor = misnapFlashTextDisabledColor;
	}

	public String getMisnapCancelButtonColor() {
		return misnapCancelButtonColor;
	}

	public void setMisnapCancelButtonColor(String misnapCancelButtonColor) {
		this.misnapCancelButtonColor = misnapCancelButtonColor;
	}

	public String getMisnapCancelTextColor() {
		return misnapCancelTextColor;
	}

	public void setMisnapCancelTextColor(String misnapCancelTextColor) {
		this.misnapCancelTextColor = misnapCancelTextColor;
	}

	public String getMisnapNavTextColor() {
		return misnapNavTextColor;
	}

	public void setMisnapNavTextColor(String misnapNavTextColor) {
		this.misnapNavTextColor = misnapNavTextColor;
	}

	public String getMisnapHintTextColor() {
		return misnapHintTextColor;
	}

	public void setMisnapHintTextColor(String misnapHintTextColor) {
		this.misnapHintTextColor = misnapHintTextColor;
	}

	public String getMisnapTutorialInstructionTextColor() {
		return misnapTutorialInstructionTextColor;
	}

	public void setMisnapTutorialInstructionTextColor(String misnapTutorialInstructionTextColor) {
		this.misnapTutorialInstructionTextColor = misnapTutorialInstructionTextColor;
	}

	public String getMisnapTutorialButtonTextColor() {
		return misnapTutorialButtonTextColor;
	}

	public void setMisnapTutorialButtonTextColor(String misnapTutorialButtonTextColor) {
		this.misnapTutorialButtonTextColor = misnapTutorialButtonTextColor;
	}

	public String getMisnapTutorialButtonBackgroundColor() {
		return misnapTutorialButtonBackgroundColor;
	}

	public void setMisnapTutorialButtonBackgroundColor(String misnapTutorialButtonBackgroundColor) {
		this.misnapTutorialButtonBackgroundColor = misnapTutorialButtonBackgroundColor;
	}

	public String getMisnapTutorialBackgroundColor() {
		return misnapTutorialBackgroundColor;
	}

	public void setMisnapTutorialBackgroundColor(String misnapTutorialBackgroundColor) {
		this.misnapTutorialBackgroundColor = misnapTutorialBackgroundColor;
	}

	public String getMisnapDetectedCheckOutline() {
		return misnapDetectedCheckOutline;
	}

	public void setMisnapDetectedCheckOutline(String misnapDetectedCheckOutline) {
		this.misnapDetectedCheckOutline = misnapDetectedCheckOutline;
	}

	public String getNavigationHomeAsUpIndicatorColor() {
		return navigationHomeAsUpIndicatorColor;
	}

	public void setNavigationHomeAsUpIndicatorColor(String navigationHomeAsUpIndicatorColor) {
		this.navigationHomeAsUpIndicatorColor = navigationHomeAsUpIndicatorColor;
	}

	public String getSuccessDialogHeaderImage() {
		return successDialogHeaderImage;
	}

	/**
	 * The success header, selected-indicator and close images are independent values; setting one
	 * leaves the others as they were.
	 */
	public void setSuccessDialogHeaderImage(String successDialogHeaderImage) {
		this.successDialogHeaderImage = successDialogHeaderImage;
	}

	public String getSuccessSelectedIndicatorImage() {
		return successSelectedIndicatorImage;
	}

	public void setSuccessSelectedIndicatorImage(String successSelectedIndicatorImage) {
		this.successSelectedIndicatorImage = successSelectedIndicatorImage;
	}

	public String getSuccessDialogCloseImage() {
		return successDialogCloseImage;
	}

	public void setSuccessDialogCloseImage(String successDialogCloseImage) {
		this.successDialogCloseImage = successDialogCloseImage;
	}

	/**
	 * The success and pending history images are separate values; setting one does not touch the
	 * other.
	 */
	public String getTransactionHistorySuccessImage() {
		return transactionHistorySuccessImage;
	}

	public void setTransactionHistorySuccessImage(String transactionHistorySuccessImage) {
		this.transactionHistorySuccessImage = transactionHistorySuccessImage;
	}

	public String getTransactionHistoryPendingImage() {
		return transactionHistoryPendingImage;
	}

	public void setTransactionHistoryPendingImage(String transactionHistoryPendingImage) {
		this.transactionHistoryPendingImage = transactionHistoryPendingImage;
	}

	/**
	 * The small and large failure images are independent, so setting one does not fill in the
	 * other.
	 */
	public String getFailureIndicatorImageSmall() {
		return failureIndicatorImageSmall;
	}

	public void setFailureIndicatorImageSmall(String failureIndicatorImageSmall) {
		this.failureIndicatorImageSmall = failureIndicatorImageSmall;
	}

	public String getFailureIndicatorImageLarge() {
		return failureIndicatorImageLarge;
	}

	public void setFailureIndicatorImageLarge(String failureIndicatorImageLarge) {
		this.failureIndicatorImageLarge = failureIndicatorImageLarge;
	}
}
