/*
 * Defers a lookup by keeping a factory and request from construction, and each invoke passes both
 * to AuthCallbackFactory.performLookup and returns its result.
 */
package bridges;

import model.LookupRequest;

class LookupInvoker implements functions.Action {
    private final AuthCallbackFactory factory;
    private final LookupRequest request;

    public LookupInvoker(AuthCallbackFactory factory, LookupRequest request) {
        this.factory = factory;
        this.request = request;
    }

    @Override
    public Object invoke() {
        return AuthCallbackFactory.performLookup(this.factory, this.request);
    }
}
