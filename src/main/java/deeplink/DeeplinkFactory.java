package deeplink;

import app.deeplink.DispatchProvider;
import dagger.internal.Factory;

/**
 * The dispatchers that the MAFF manager runs its file work on.
 */
public final class DeeplinkFactory implements Factory<DispatchProvider> {

    @Override
    public DispatchProvider get() {
        return new DispatchProvider();
    }

    public static DeeplinkFactory create() {
        return new DeeplinkFactory();
    }
}
