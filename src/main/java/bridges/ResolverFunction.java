/*
 * Adapts CrashlyticsKey.handleResult to a one-argument function by casting the argument to
 * ResolverResult and passing the stored key.
 */
package bridges;

class ResolverFunction implements functions.Function1 {
    private final CrashlyticsKey key;

    public ResolverFunction(CrashlyticsKey key) {
        this.key = key;
    }

    @Override
    public Object invoke(Object p1) {
        return CrashlyticsKey.handleResult(this.key, (model.ResolverResult) p1);
    }
}
