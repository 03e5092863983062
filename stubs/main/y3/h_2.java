// Stand-in for the minified component key: equal when component and optional flag are equal.
package y3;

import java.util.Objects;

public final class h_2 {
    private final Object component;
    private final boolean optional;

    public h_2(Object component, boolean optional) {
        this.component = component;
        this.optional = optional;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof h_2 && ((h_2) o).component.equals(component) && ((h_2) o).optional == optional;
    }

    @Override
    public int hashCode() {
        return Objects.hash(component, optional);
    }
}
