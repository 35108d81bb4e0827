/*
 * Builds the Firebase Performance traces and analytics events used for the login flow. The nested
 * enums map constants to the exact key, trace-name and label strings written into traces and
 * events. startFetchServerSessionTrace returns an already running trace, which the caller later
 * closes with finishLoginTrace; that call records success and stops it. createAuthLoadEvent starts
 * nothing and only pairs the dashboard-load trace name with its login attributes.
 */
package app.analytics

import com.google.firebase.perf.FirebasePerformance as PerformanceTracer
import app.unsigned.AnalyticsPair
import app.unsigned.PairFactory
import com.google.firebase.perf.metrics.Trace

/**
 * Handles Perf tracing for the login flow - fetching server session
 * and creating the user dashboard.
 */
object AuthPerfTracker {

    enum class LoginAttribute {
        LOGIN_METHOD, LOGIN_TYPE, LOGIN_SUCCESS;

        val key: String
            get() = when (this) {
                LOGIN_METHOD -> "LoginMethod"
                LOGIN_TYPE -> "LoginType"
                LOGIN_SUCCESS -> "LoginSuccess"
            }
    }

    enum class TraceName {
        AUTH_NETWORK_CALL_BEGIN_TO_DASHBOARD_LOAD, FETCH_SERVER_SESSION;

        val traceName: String
            get() = when (this) {
                AUTH_NETWORK_CALL_BEGIN_TO_DASHBOARD_LOAD -> "AuthNetworkCallBeginToDashboardLoad"
                FETCH_SERVER_SESSION -> "FetchServerSession"
            }
    }

    enum class AuthType {
        MANUAL, BIOMETRIC;

        val label: String
            get() = when (this) {
                MANUAL -> "Manual"
                BIOMETRIC -> "Biometric"
            }
    }

    enum class SignInType {
        DIRECT, FEDERATED, ONE_LOGIN_PAGE;

        val label: String
            get() = when (this) {
                DIRECT -> "Direct"
                FEDERATED -> "Federated"
                ONE_LOGIN_PAGE -> "OLP"
            }
    }

    fun startFetchServerSessionTrace(): Trace {
        val startFetchServerSessionTrace =
            PerformanceTracer.getInstance().newTrace(TraceName.FETCH_SERVER_SESSION.traceName)
        // The trace is started before it is returned, so timing runs from creation until
        // finishLoginTrace stops it.
        startFetchServerSessionTrace.start()
        return startFetchServerSessionTrace
    }

    fun createAuthLoadEvent(
        authType: AuthType,
        signInType: SignInType,
    ): AnalyticsPair<String, Map<String, String>> {
        // For BIOMETRIC and FEDERATED this yields {LoginType=Federated, LoginMethod=Biometric};
        // LOGIN_SUCCESS is never added here and is only set by finishLoginTrace.
        val loginAttributes = mapOf(
            PairFactory.create(
                LoginAttribute.LOGIN_TYPE.key,
                signInType.label
            ),
            PairFactory.create(
                LoginAttribute.LOGIN_METHOD.key,
                authType.label
            )
        )

        return AnalyticsPair(
            TraceName.AUTH_NETWORK_CALL_BEGIN_TO_DASHBOARD_LOAD.traceName,
            loginAttributes
        )
    }

    /**
     * Because this extension is declared inside the object, callers need AuthPerfTracker in scope
     * or an import of the member to call it on a Trace.
     */
    fun Trace.finishLoginTrace(loginSuccess: Boolean) {
        putAttribute(
            LoginAttribute.LOGIN_SUCCESS.key,
            if (loginSuccess) {
                "true"
            } else {
                "false"
            }
        )
        // The success attribute is put before stop() so it is on the trace when it ends.
        stop()
    }
}
