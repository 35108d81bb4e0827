/*
 * Holds fixed settings for app rating prompts in a single eagerly created instance, reached
 * through INSTANCE because the constructor is private. Its getters expose a limit of 5 prompts, a
 * default interval of 60 days and the preferences key string for the next prompt date.
 */
package com.galratra.android.rating;

public final class RatingConfig {
    public static final RatingConfig INSTANCE = new RatingConfig();

    private static final String FEEDBACK_DEEPLINK = "adpapp://employee/core/settings/settings.read?target=mobile-settings&ServeResourceAction.route=mobile-settings&componentRoute='feedback'";

    private static final int MAX_PROMPTS = 5;

    private static final int DEFAULT_INTERVAL_DAYS = 60;

    private static final int PROMPT_DELAY_SECONDS = 1800;

    private static final String NEXT_PROMPT_DATE_KEY = "next_prompt_for_review_date";

    private RatingConfig() {
    }

    public final int getMaxPrompts() {
        return MAX_PROMPTS;
    }

    public final int getDefaultIntervalDays() {
        return DEFAULT_INTERVAL_DAYS;
    }

    /**
     * Despite its name, this returns the constant key string, not a stored date.
     */
    public final String getNextPromptForReviewDate() {
        return NEXT_PROMPT_DATE_KEY;
    }
}
