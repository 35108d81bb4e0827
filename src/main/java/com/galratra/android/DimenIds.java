package com.galratra.android;

/**
 * Holds dimension ids with type byte 0x13: 0x7f130000 = 2131951616, plus 2 gives 2131951618.
 */
public abstract class DimenIds {

    public static int dimen7f130002 = 2131951618;

    public static int dimen7f13000a = 2131951626;

    // The bot-defence SDK's configuration file (NetworkModule).
    public static int apiGuardConfig = R.raw.api_guard_config;
}
