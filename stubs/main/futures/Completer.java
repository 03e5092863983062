// Stand-in for the completer handed to a future's attach callback.
package futures;

public final class Completer {
}
