// Stand-in for the minified exception thrown when variant dependencies form a cycle.
package y3;

public final class j_2 extends RuntimeException {
    public j_2(String message) {
        super(message);
    }
}
