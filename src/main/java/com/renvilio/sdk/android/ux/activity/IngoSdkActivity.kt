/*
 * Hosts the SDK's screens and fills ServiceRegistry, the class-keyed lookup that every screen
 * uses, before any of them runs. On each creation it reads the host's extras into an SdkConfig and
 * builds one Ktor HttpClient with JSON content negotiation. It wraps that pair in every feature's
 * API or repository and hands all of it to ServiceRegistry.setServices in one map. Only the
 * IngoUxState outlives a configuration change: onRetainCustomNonConfigurationInstance hands it
 * back, and the next registerServices reuses it. The screens' shared state therefore stays, while
 * the configuration, client and APIs are rebuilt.
 */
package com.renvilio.sdk.android.ux.activity

import analytics.IngoAnalytics
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.sdk.config.DeviceInfo
import app.sdk.config.SdkConfig
import app.sdk.config.SdkConfigImpl
import com.renvilio.sdk.kotlin.common.IngoBaseConfiguration
import com.renvilio.sdk.kotlin.common.features.check_images.CheckImagesApi
import com.renvilio.sdk.kotlin.common.features.check_images.ImageChecker
import com.renvilio.sdk.kotlin.common.features.configuration.ConfigurationApi
import com.renvilio.sdk.kotlin.common.features.location.DeviceLocationFetcher
import com.renvilio.sdk.kotlin.common.features.confirm_amount.AmountConfirmer
import com.renvilio.sdk.kotlin.common.features.confirm_amount.ConfirmAmountApi
import com.renvilio.sdk.kotlin.common.features.confirm_amount.ConfirmAmountService
import com.renvilio.sdk.kotlin.common.features.add_promo_code.AddPromoCodeApi
import com.renvilio.sdk.kotlin.common.features.customer.CustomerApi
import com.renvilio.sdk.kotlin.common.features.submit_transaction.SubmitTransactionApi
import com.renvilio.sdk.kotlin.common.features.customer_enrollment.CustomerEnrollmentApi
import com.renvilio.sdk.kotlin.common.features.history.TransactionHistoryApi
import com.renvilio.sdk.kotlin.common.features.identity_documents.IdentityDocumentsApi
import com.renvilio.sdk.kotlin.common.features.history.TransactionHistoryRepository
import com.renvilio.sdk.kotlin.common.features.history.TransactionHistoryRepositoryImpl
import com.renvilio.sdk.kotlin.common.features.html_content.HtmlContentApi
import com.renvilio.sdk.kotlin.common.features.html_content.HtmlContentRepository
import com.renvilio.sdk.kotlin.common.features.html_content.HtmlContentRepositoryImpl
import com.renvilio.sdk.kotlin.common.features.legal_documents.LegalDocumentsApi
import com.renvilio.sdk.kotlin.common.features.legal_documents.LegalDocumentsRepository
import com.renvilio.sdk.kotlin.common.features.legal_documents.LegalDocumentsRepositoryImpl
import com.renvilio.sdk.kotlin.common.features.sdk_authorization.SdkAuthorizationApi
import com.renvilio.sdk.kotlin.common.features.sdk_authorization.SdkAuthorizationRepository
import com.renvilio.sdk.kotlin.common.features.sdk_authorization.SdkAuthorizationRepositoryImpl
import com.renvilio.sdk.kotlin.common.features.transaction_image.TransactionImageApi
import com.renvilio.sdk.kotlin.common.features.transaction_image.TransactionImageRepository
import com.renvilio.sdk.kotlin.common.features.transaction_image.TransactionImageRepositoryImpl
import com.renvilio.sdk.kotlin.common.features.void_image.VoidImageApi
import com.renvilio.sdk.kotlin.common.features.void_image.VoidImageRepository
import com.renvilio.sdk.kotlin.common.features.void_image.VoidImageRepositoryImpl
import com.renvilio.sdk.kotlin.ux.IngoSdkTheme
import dispatchers.IngoDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import registry.IngoUxState
import registry.ServiceRegistry
import ux.R

/**
 * [IngoSdkActivity] is the SDK's entry screen. The host starts it for a result with the extras
 * INGO_BASE_URL, sdkAuthorizationToken, customerIdentifier, deviceBlackbox, IS_LOGGING_ENABLED and
 * IS_DARK_MODE_ALLOWED. It builds the SDK's configuration from them, registers the SDK's services
 * and shows the navigation of the SDK's screens, which finish it with the "ingo_sdk_result" extra.
 */
class IngoSdkActivity : AppCompatActivity() {

    /**
     * The IngoUxState that was registered, kept in a field only so
     * onRetainCustomNonConfigurationInstance can return it; it stays null until registerServices
     * runs.
     */
    private var uxState: IngoUxState? = null

    /**
     * Carries the same IngoUxState across a configuration change such as a rotation.
     * registerServices picks it up through lastCustomNonConfigurationInstance instead of starting
     * with an empty one, so what earlier screens stored, for example the chosen Account, is still
     * there.
     */
    @Deprecated("Deprecated in Java")
    override fun onRetainCustomNonConfigurationInstance(): Any? = uxState

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without dark mode the SDK keeps its light colours whatever the system's setting.
        if (!intent.getBooleanExtra("IS_DARK_MODE_ALLOWED", true)) {
            // Set before super.onCreate so the delegate applies it while the activity is being
            // created. A missing extra counts as true and leaves the system's mode in place.
            delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        }
        super.onCreate(savedInstanceState)
        // The services are registered before the layout is set, because the screens it shows read
        // them from ServiceRegistry and need them in place.
        registerServices()
        setContentView(R.layout.ingo_sdk_activity)
    }

    private fun registerServices() {
        // A missing string extra becomes an empty string rather than null, so the configuration
        // always builds. The device blackbox is a provider that reads the extra again each time it
        // is asked. The device info holds the platform, the OS release, and the maker and model
        // joined by a space.
        val configuration = SdkConfigImpl.Builder()
            .setSdkAuthorizationToken(intent.getStringExtra("sdkAuthorizationToken").orEmpty())
            .setBaseUrl(intent.getStringExtra("INGO_BASE_URL").orEmpty())
            .setDeviceBlackBoxProvider { intent.getStringExtra("deviceBlackbox").orEmpty() }
            .setDeviceInfo(DeviceInfo("Android", Build.VERSION.RELEASE.orEmpty(), "${Build.MANUFACTURER} ${Build.MODEL}", ""))
            .setCustomerId(intent.getStringExtra("customerIdentifier").orEmpty())
            .setLoggingEnabled(intent.getBooleanExtra("IS_LOGGING_ENABLED", false))
            .build()
        // One client serves every API below. It encodes and decodes bodies with
        // ServiceRegistry.json(), the same Json the screens use for their navigation arguments,
        // and its default request marks each body as application/json.
        val httpClient = HttpClient(OkHttp) {
            install(ContentNegotiation) { json(ServiceRegistry.json()) }
            defaultRequest { contentType(ContentType.Application.Json) }
        }
        // Each key is the type that the screens cast to when they look a service up, so its value
        // must be of that type or the cast fails. Interfaces map to their implementations, as
        // AmountConfirmer does to ConfirmAmountService and ImageChecker to CheckImagesApi. Because
        // this runs on every onCreate, a recreated activity registers a new configuration, a new
        // client and new APIs, but the retained IngoUxState.
        ServiceRegistry.setServices(
            mapOf(
                SdkConfig::class to configuration,
                IngoBaseConfiguration::class to IngoBaseConfiguration(configuration.getCustomerId()),
                IngoSdkTheme::class to configuration.getTheme(),
                IngoUxState::class to (lastCustomNonConfigurationInstance as? IngoUxState ?: IngoUxState()).also { uxState = it },
                IngoDispatchers::class to IngoDispatchers(),
                IngoAnalytics::class to IngoAnalytics(),
                AppCompatDelegate::class to delegate,
                HttpClient::class to httpClient,
                ConfigurationApi::class to ConfigurationApi(configuration, httpClient),
                CustomerApi::class to CustomerApi(configuration, httpClient),
                SdkAuthorizationRepository::class to SdkAuthorizationRepositoryImpl(SdkAuthorizationApi(configuration, httpClient)),
                HtmlContentRepository::class to HtmlContentRepositoryImpl(HtmlContentApi(configuration, httpClient)),
                LegalDocumentsRepository::class to LegalDocumentsRepositoryImpl(LegalDocumentsApi(configuration, httpClient)),
                TransactionImageRepository::class to TransactionImageRepositoryImpl(TransactionImageApi(configuration, httpClient)),
                VoidImageRepository::class to VoidImageRepositoryImpl(VoidImageApi(configuration, httpClient)),
                ConfirmAmountApi::class to ConfirmAmountApi(configuration, httpClient),
                AmountConfirmer::class to ConfirmAmountService(),
                ImageChecker::class to CheckImagesApi(configuration, httpClient),
                DeviceLocationFetcher::class to DeviceLocationFetcher(applicationContext),
                TransactionHistoryRepository::class to TransactionHistoryRepositoryImpl(TransactionHistoryApi(configuration, httpClient)),
                CustomerEnrollmentApi::class to CustomerEnrollmentApi(configuration, httpClient),
                IdentityDocumentsApi::class to IdentityDocumentsApi(configuration, httpClient),
                AddPromoCodeApi::class to AddPromoCodeApi(configuration, httpClient),
                SubmitTransactionApi::class to SubmitTransactionApi(configuration, httpClient),
            )
        )
    }
}
