/*
 * Stand-in: a short name that the generated dependency-injection code uses for Dagger's runtime
 * helpers (dagger.internal). Each member hands on to the real Dagger class.
 */
package ta;

public final class Preconditions {
    private Preconditions() {}

    /** Dagger's checkNotNullFromProvides. */
    public static <T> T e(T reference) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(reference);
    }
}
