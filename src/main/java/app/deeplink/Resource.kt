package app.deeplink

/**
 * One event that a view model hands to its screen (a menu choice, a request to show a dialog),
 * carrying its data; null data is ignored by the screens.
 */
class Resource<out T>(val data: T?)
