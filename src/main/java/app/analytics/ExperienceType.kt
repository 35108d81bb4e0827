package app.analytics

/**
 * The experience the user is in, as analytics and crash reports name it.
 */
enum class ExperienceType {
    ExperienceNotSet,
    ExperienceClassic,
    ExperienceMevo,
    ExperienceUnknown,
}
