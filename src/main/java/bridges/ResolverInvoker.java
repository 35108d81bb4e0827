/*
 * Holds a resolver and request so that a later no-argument invoke calls
 * SecureStorageService.resolveRequest with them and returns its result.
 */
package bridges;

class ResolverInvoker implements functions.Action {
    private final Resolver resolver;
    private final requests.ResolverRequest request;

    public ResolverInvoker(Resolver resolver, requests.ResolverRequest request) {
        this.resolver = resolver;
        this.request = request;
    }

    @Override
    public Object invoke() {
        return SecureStorageService.resolveRequest(this.resolver, this.request);
    }
}
