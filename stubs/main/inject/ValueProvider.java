// Stand-in for a provider of an injected value.
package inject;

public interface ValueProvider {
    Object get();
}
