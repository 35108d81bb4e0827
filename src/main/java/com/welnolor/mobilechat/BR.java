/*
 * Gives each data-binding variable name a fixed integer id. The ids run from _all at 0 to
 * viewModel at 74, with no gaps or repeats, and the names sorted by character code, so underscores
 * sort before lowercase letters. For example, recent_item_title (52) comes after
 * recentTransfersClickListener (51), and show_intro_text (64) falls between showRecents (63) and
 * showingWarning (65). Some ids are set inline and the rest in the static block, but the numbering
 * is the same either way.
 */
package com.welnolor.mobilechat;

public class BR {
    /**
     * Fields that are declared without a value, such as this one, are blank finals assigned in the
     * static block. Fields given a constant inline are compile-time constants, which Java copies
     * into the code of any class that reads them, while blank finals are read from this class at
     * run time.
     */
    public static final int _all;
    public static final int actionText = 1;
    public static final int actionTextClickListener = 2;
    public static final int addToContactsClickListener;
    public static final int alertColor;
    public static final int alertDrawable;
    public static final int alertLabelText;
    public static final int attestationViewModel = 7;
    public static final int avatarData;
    public static final int businessStructuresClickListener = 9;
    public static final int businessStructuresViewModel = 10;
    public static final int clickListener;
    public static final int closeClickListener = 12;
    public static final int closeContentDescription = 13;
    public static final int commentsReasonClickListener = 14;
    public static final int commentsViewModel = 15;
    public static final int contactCardViewData;
    public static final int deleteAllClickListener = 17;
    public static final int description;
    public static final int emailClickListener;
    public static final int formattedResponse;
    public static final int fragment;
    public static final int greeting_text;
    public static final int hasDelete = 23;
    public static final int haveItemsToDelete = 24;
    public static final int haveUnreadItems = 25;
    public static final int header = 26;
    public static final int iconContentDescription = 27;
    public static final int index;
    public static final int intro_text;
    public static final int isActionTextVisible = 30;
    public static final int isCloseable = 31;
    public static final int isDisabled = 32;
    public static final int isSelectionBox;
    public static final int isVisible = 34;
    public static final int item = 35;
    public static final int itemRead = 36;
    public static final int label;
    public static final int link;
    public static final int linkMovementMethod;
    public static final int localTextWatcher = 40;
    public static final int markAllReadClickListener = 41;
    public static final int message;
    public static final int optionsArray;
    public static final int pdfViewModel = 44;
    public static final int phoneClickListener;
    public static final int pickerLabel;
    public static final int processedState;
    public static final int qrCodeClickListener = 48;
    public static final int qrCodeVisibility = 49;
    public static final int radioGroupCheckedChangeListener = 50;
    public static final int recentTransfersClickListener = 51;
    public static final int recent_item_title = 52;
    public static final int recent_item_value = 53;
    public static final int scanClickListener = 54;
    public static final int selectionBoxSecondaryText;
    public static final int selectionBoxTitle;
    public static final int selectionListJson;
    public static final int selectionListLayoutType;
    public static final int selectionListTitle;
    public static final int showAvatar;
    public static final int showClear = 61;
    public static final int showInitials;
    public static final int showRecents = 63;
    public static final int show_intro_text;
    public static final int showingWarning = 65;
    public static final int submitLabel;
    public static final int submitOnClickListener = 67;
    public static final int submitTransferClickListener = 68;
    public static final int tableTitle;
    public static final int text = 70;
    public static final int title;
    public static final int typeCodeHasHomeValue = 72;
    public static final int userInitials;
    public static final int viewModel;

    static {
        // Every blank final declared above must be assigned exactly once here, or the class will
        // not compile. A new name without an inline value therefore needs a line in this block,
        // using the next free id in sorted order.
        _all = 0;
        addToContactsClickListener = 3;
        alertColor = 4;
        alertDrawable = 5;
        alertLabelText = 6;
        avatarData = 8;
        clickListener = 11;
        contactCardViewData = 16;
        description = 18;
        emailClickListener = 19;
        formattedResponse = 20;
        fragment = 21;
        greeting_text = 22;
        index = 28;
        intro_text = 29;
        isSelectionBox = 33;
        label = 37;
        link = 38;
        linkMovementMethod = 39;
        message = 42;
        optionsArray = 43;
        phoneClickListener = 45;
        pickerLabel = 46;
        processedState = 47;
        selectionBoxSecondaryText = 55;
        selectionBoxTitle = 56;
        selectionListJson = 57;
        selectionListLayoutType = 58;
        selectionListTitle = 59;
        showAvatar = 60;
        showInitials = 62;
        show_intro_text = 64;
        submitLabel = 66;
        tableTitle = 69;
        title = 71;
        userInitials = 73;
        viewModel = 74;
    }
}
