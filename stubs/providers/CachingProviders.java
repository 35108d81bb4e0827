/*
 * Stand-in: a short name that the generated dependency-injection code uses for Dagger's runtime
 * helpers (dagger.internal). Each member hands on to the real Dagger class.
 */
package providers;

public final class CachingProviders {
    private CachingProviders() {}

    /** Dagger's DoubleCheck.provider: the delegate's value, made once. */
    public static <T> javax.inject.Provider<T> provider(javax.inject.Provider<T> delegate) {
        return dagger.internal.DoubleCheck.provider(delegate);
    }

    public static <T> dagger.Lazy<T> lazy(javax.inject.Provider<T> provider) {
        return dagger.internal.DoubleCheck.lazy(provider);
    }
}
