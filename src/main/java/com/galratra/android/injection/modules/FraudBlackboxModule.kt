/*
 * A Dagger module whose unscoped String binding initializes FraudForceManager with a default
 * configuration and returns its blackbox. Each injection therefore re-initializes the manager and
 * fetches the value again.
 */
package com.galratra.android.injection.modules

import android.content.Context
import com.welrovex.mobile.android.FraudForceConfiguration
import com.welrovex.mobile.android.FraudForceManager
import dagger.Module
import dagger.Provides

@Module
class FraudBlackboxModule {

    @Provides
    fun getFraudBlackbox(context: Context): String {
        val fraudForceManager = FraudForceManager
        fraudForceManager.initialize(FraudForceConfiguration.Builder().build(), context)
        return fraudForceManager.getBlackbox(context)
    }
}
