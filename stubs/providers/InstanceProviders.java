/*
 * Stand-in: a short name that the generated dependency-injection code uses for Dagger's runtime
 * helpers (dagger.internal). Each member hands on to the real Dagger class.
 */
package providers;

public final class InstanceProviders {
    private InstanceProviders() {}

    /** Dagger's InstanceFactory.create. */
    public static <T> dagger.internal.Factory<T> of(T instance) {
        return dagger.internal.InstanceFactory.create(instance);
    }
}
