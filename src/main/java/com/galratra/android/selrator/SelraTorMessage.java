/*
 * Catalogue of offline-punch status messages. Each constant pairs a numeric id and an English
 * description with a localization key and a ColorIds default id for a message body, plus a second
 * key and id for a dialog title. A caller holding one constant can read both pairs through the
 * getters. The class holds no lookup from id or key back to a constant.
 */
package com.galratra.android.selrator;

import com.galratra.android.ColorIds;

import enumentries.EntryList;
import enumentries.EntryLists;

/**
 * Ids are 0 for OK, 101 through 108 for the specific cases and 999 for GENERIC_UNAVAILABLE, all
 * distinct. The keys are shared: AMBIGUOUS_USER_ID and GENERIC_UNAVAILABLE use the same message
 * key and default id, and seven constants use the same dialog title key. Neither key therefore
 * identifies a single constant.
 */
public enum SelraTorMessage { OK(0, "ok", "AND_offline_punch_msg_available", ColorIds.offline_punch_msg_available, "AND_offline_punch_message_dialog_title", ColorIds.offline_punch_message_dialog_title),
    MISSING_META_DATA_FOR_USER(101, "no meta data for user", "AND_offline_punch_msg_login_to_sync", ColorIds.offline_punch_msg_login_to_sync, "AND_offline_punch_message_dialog_title", ColorIds.offline_punch_message_dialog_title),
    EXPIRED_META_DATA_FOR_USER(102, "meta data is expired", "AND_offline_punch_msg_expired_meta_data", ColorIds.offline_punch_msg_expired_meta_data, "AND_offline_punch_msg_expired_meta_data_title", ColorIds.offline_punch_msg_expired_meta_data_title),
    LAST_USER_HAS_NOT_SYNCED_ALL_PUNCHES(103, "already existing meta data for a different user", "AND_offline_punch_msg_multiple_users", ColorIds.offline_punch_msg_multiple_users, "AND_offline_punch_message_dialog_title", ColorIds.offline_punch_message_dialog_title),
    ROOTED_DEVICE(104, "device is rooted", "AND_offline_punch_msg_rooted", ColorIds.offline_punch_msg_rooted, "AND_offline_punch_message_dialog_title", ColorIds.offline_punch_message_dialog_title),
    AUTO_TIME_REQUIRED(105, "auto time is not enabled", "AND_offline_punch_msg_auto_time", ColorIds.offline_punch_msg_auto_time, "AND_offline_punch_message_dialog_title", ColorIds.offline_punch_message_dialog_title),
    PUNCHES_NEED_SYNC(106, "punches need sync", "AND_offline_punch_needs_sync", ColorIds.offline_punch_needs_sync, "AND_offline_punch_needs_sync_title", ColorIds.offline_punch_needs_sync_title),
    AMBIGUOUS_USER_ID(107, "ambiguous user id: must toggle save user id on to access offline punch", "AND_offline_punch_msg_not_available", ColorIds.offline_punch_msg_not_available, "AND_offline_punch_message_dialog_title", ColorIds.offline_punch_message_dialog_title),
    PUNCH_FREQUENCY_EXCEEDED(108, "punch frequency exceeded", "AND_offline_punch_wait_period_in_effect", ColorIds.offline_punch_wait_period_in_effect, "AND_offline_punch_wait_period_in_effect_title", ColorIds.offline_punch_wait_period_in_effect_title),
    GENERIC_UNAVAILABLE(999, "offline punch unavailable", "AND_offline_punch_msg_not_available", ColorIds.offline_punch_msg_not_available, "AND_offline_punch_message_dialog_title", ColorIds.offline_punch_message_dialog_title);

    /**
     * Built once at class initialization from values(), which returns the constants in declaration
     * order.
     */
    private static final EntryList entries = EntryLists.of(values());
    private final int defaultMsgId;
    private final int defaultTitleId;
    private final int id;
    private final String msg;
    private final String msgLocalizationKey;
    private final String titleLocalizationKey;

    /**
     * Each key is followed by its default id, first for the message and then for the title.
     * Swapping the two Strings or the two ints in a constant's arguments would still compile but
     * would pair text with the wrong slot.
     */
    SelraTorMessage(int id, String msg, String msgLocalizationKey, int defaultMsgId, String titleLocalizationKey, int defaultTitleId) {
        this.id = id;
        this.msg = msg;
        this.msgLocalizationKey = msgLocalizationKey;
        this.defaultMsgId = defaultMsgId;
        this.titleLocalizationKey = titleLocalizationKey;
        this.defaultTitleId = defaultTitleId;
    }

    public final int getDefaultMsgId() {
        return this.defaultMsgId;
    }

    public final int getDefaultTitleId() {
        return this.defaultTitleId;
    }

    public final int getId() {
        return this.id;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getMsgLocalizationKey() {
        return this.msgLocalizationKey;
    }

    public final String getTitleLocalizationKey() {
        return this.titleLocalizationKey;
    }
}
