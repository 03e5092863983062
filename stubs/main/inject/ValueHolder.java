// Stand-in for a holder of one value: an injected value, or the object that a task step works on.
package inject;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
