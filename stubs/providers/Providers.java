/*
 * Stand-in: a short name that the generated dependency-injection code uses for Dagger's runtime
 * helpers (dagger.internal). Each member hands on to the real Dagger class.
 */
package providers;

public final class Providers {
    private Providers() {}

    public static <T> T checkNotNull(T reference) {
        return dagger.internal.Preconditions.checkNotNull(reference);
    }

    /** Dagger's checkNotNullFromComponent. */
    public static <T> T resolve(T reference) {
        return dagger.internal.Preconditions.checkNotNullFromComponent(reference);
    }
}
