package com.galratra.android.injection.modules

import javax.inject.Scope

/**
 * One instance for the app component's whole life.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
