package timing

/** When the funds of a cashed check arrive: the value that the screens pass as SELECTED_TIMING. */
sealed class Timing(val timingValue: Int) {
    object CheckImage : Timing(1)
    object CreditCard : Timing(2)
}

/** The standard funds timing, whose funds take days, as the confirm-details screen names it. */
typealias LongDelay = Timing.CheckImage
