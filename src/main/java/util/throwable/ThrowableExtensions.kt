/*
 * Sets cause as this throwable's cause through initCause, which throws if a cause was already set.
 */
package util.throwable

fun Throwable.attachCause(cause: Throwable) {
  initCause(cause)
}
