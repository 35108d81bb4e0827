/*
 * Stand-in: a short name that the generated dependency-injection code uses for Dagger's runtime
 * helpers (dagger.internal). Each member hands on to the real Dagger class.
 */
package ta;

public final class a_2 {
    private a_2() {}

    /** Dagger's DoubleCheck.lazy. */
    public static <T> dagger.Lazy<T> b(javax.inject.Provider<T> provider) {
        return dagger.internal.DoubleCheck.lazy(provider);
    }
}
