// Stand-in for the completer handed to a future's resolver: tag names the future's source, future is
// the one it completes, cancellationFuture a second future for cancellation.
package futures;

public final class Completer {
    public Object tag;
    public SafeFuture future;
    public ResolvableFuture cancellationFuture;
}
