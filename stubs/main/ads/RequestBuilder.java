/*
 * Stand-in for the ads service's request builder (no ad service is rebuilt).
 */
package ads;

public final class RequestBuilder {
    public final int kind;

    public RequestBuilder(int kind) {
        this.kind = kind;
    }
}
