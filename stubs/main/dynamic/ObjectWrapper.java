// Stand-in for the object wrapper handed across the ads boundary: unwrap() gives the object back.
package dynamic;

public final class ObjectWrapper {
    private final Object value;

    public ObjectWrapper(Object value) {
        this.value = value;
    }

    public Object unwrap() {
        return value;
    }
}
