/*
 * Holds session values and calls onUpdate after each assignment to realmId, mobileSessionId,
 * mobileInstallId or experience, even when the value is unchanged.
 */
package app.analytics

class AnalyticsSessionInfo(private val onUpdate: () -> Unit) {
    var realmId: String? = null
        set(value) {
            field = value
            onUpdate()
        }

    var watchInstalled: String? = null
        private set

    var mobileSessionId: String? = null
        set(value) {
            field = value
            onUpdate()
        }

    var mobileInstallId: String? = null
        set(value) {
            field = value
            onUpdate()
        }

    /**
     * Only the first assignment away from ExperienceNotSet is kept; later values are ignored but
     * still call onUpdate.
     */
    var experience: ExperienceType = ExperienceType.ExperienceNotSet
        set(value) {
            if (field == ExperienceType.ExperienceNotSet) {
                field = value
            }
            onUpdate()
        }
}
