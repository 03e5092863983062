// Stand-in for the resolver that a future calls with its completer; it returns a tag, or null.
package futures;

public interface FutureResolver {
    Object attach(Completer completer) throws Exception;
}
