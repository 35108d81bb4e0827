/*
 * Suspending interceptor contract over a Request and a SecureStorageService, with a shared NO_OP
 * instance.
 */
package app.pipeline

import app.http.Request

interface Interceptor2 {

  companion object {
    @JvmField
    val NO_OP: Interceptor2 = BuiltinInterceptors.noOpInterceptor
  }

  suspend fun intercept(secureStorageService: SecureStorageService, request: Request): Any?
}
