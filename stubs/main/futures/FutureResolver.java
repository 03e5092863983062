// Stand-in for the callback that attaches a completer to a future.
package futures;

public interface FutureResolver {
    Object attach(Completer completer);
}
