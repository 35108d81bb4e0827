/*
 * Stand-in: a short name that the generated dependency-injection code uses for Dagger's runtime
 * helpers (dagger.internal). Each member hands on to the real Dagger class.
 */
package ta;

public final class d_2 {
    private d_2() {}

    /** Dagger's checkBuilderRequirement. */
    public static <T> void a(T requirement, Class<T> clazz) {
        dagger.internal.Preconditions.checkBuilderRequirement(requirement, clazz);
    }

    /** Dagger's checkNotNull. */
    public static <T> T b(T reference) {
        return dagger.internal.Preconditions.checkNotNull(reference);
    }

    /** Dagger's checkNotNullFromComponent. */
    public static <T> T d(T reference) {
        return dagger.internal.Preconditions.checkNotNullFromComponent(reference);
    }

    /** Dagger's checkNotNullFromProvides. */
    public static <T> T e(T reference) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(reference);
    }
}
