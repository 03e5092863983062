// Stand-in for the future that a completer completes: delegate holds its value or failure.
package futures;

public final class SafeFuture {
    public final ResolvableFuture delegate = new ResolvableFuture();

    // The completer reaches this future through its field future.
    public SafeFuture(Completer completer) {
    }
}
