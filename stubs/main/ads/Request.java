/*
 * Stand-in for the ads service's ad request (no ad service is rebuilt).
 */
package ads;

public final class Request {
    public final RequestBuilder builder;

    public Request(RequestBuilder builder) {
        this.builder = builder;
    }
}
