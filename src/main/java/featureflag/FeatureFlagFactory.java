/*
 * Makes a new FeatureFlagManager on each get, from the preferences its provider returns at that
 * call. The constructor and create only keep the provider, so nothing is read until get.
 */
package featureflag;

import app.featureflags.FeatureFlagManager;
import app.prefs.SplitSharedPreferences;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class FeatureFlagFactory implements Factory<FeatureFlagManager> {
    private final Provider<SplitSharedPreferences> preferencesProvider;

    public FeatureFlagFactory(Provider<SplitSharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public FeatureFlagManager get() {
        return new FeatureFlagManager(preferencesProvider.get());
    }

    public static FeatureFlagFactory create(Provider<SplitSharedPreferences> preferencesProvider) {
        return new FeatureFlagFactory(preferencesProvider);
    }
}
