/*
 * Converts an authentication exception into the error sent back over the Flutter bridge, carrying
 * its four failure fields as details.
 */
package com.galratra.android.flutter

import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.welnolor.nexo.aimandroidsdk.model.exceptions.AuthenticationException

fun AuthenticationException.toFlutterError(): NativeApi.FlutterError {
    // Both codes are turned into strings, while the message and description pass through as they
    // are.
    val errorDetails =
        mapOf(
            "errorCode" to errorCode.toString(),
            "groupErrorCode" to errorGroup.toString(),
            "errorMessage" to error,
            "errorDescription" to errorDescription,
        )

    return NativeApi.FlutterError(
        FederatedLoginErrorType.FEDERATED_LOGIN_ERROR.stringValue,
        "OLP Error",
        errorDetails,
    )
}
