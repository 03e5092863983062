package errors;

/**
 * Reports a case that should never happen.
 */
public final class Errors {
    public static void fail(String msg) {
        throw new IllegalStateException(msg);
    }
}
