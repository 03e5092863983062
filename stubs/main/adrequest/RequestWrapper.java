// Stand-in for the wrapper around an ad request.
package adrequest;

public final class RequestWrapper {
    public final Object request;

    public RequestWrapper(Object request) {
        this.request = request;
    }
}
