// Stand-in for the exception thrown when variant dependencies form a cycle.
package components;

public final class DependencyCycleException extends RuntimeException {
    public DependencyCycleException(String message) {
        super(message);
    }
}
