/*
 * Holds a resolver and handle so that a later no-argument invoke calls
 * SecureStorageService.resolveHandle with them and returns its result.
 */
package bridges;

class ResolverHandleInvoker implements functions.Action {
    private final Resolver resolver;
    private final handles.ResolverHandle handle;

    public ResolverHandleInvoker(Resolver resolver, handles.ResolverHandle handle) {
        this.resolver = resolver;
        this.handle = handle;
    }

    @Override
    public Object invoke() {
        return SecureStorageService.resolveHandle(this.resolver, this.handle);
    }
}
