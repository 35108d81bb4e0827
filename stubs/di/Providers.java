/*
 * Stand-in: a short name that the generated dependency-injection code uses for Dagger's runtime
 * helpers (dagger.internal). Each member hands on to the real Dagger class.
 */
package di;

public final class Providers {
    private Providers() {}

    /** Dagger's checkNotNullFromProvides. */
    public static <T> T checkProvided(T reference) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(reference);
    }
}
