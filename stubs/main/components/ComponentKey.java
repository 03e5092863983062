// Stand-in for the key of a provided component: equal when component and optional flag are equal.
package components;

import java.util.Objects;

public final class ComponentKey {
    private final Object component;
    private final boolean optional;

    public ComponentKey(Object component, boolean optional) {
        this.component = component;
        this.optional = optional;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComponentKey && ((ComponentKey) o).component.equals(component) && ((ComponentKey) o).optional == optional;
    }

    @Override
    public int hashCode() {
        return Objects.hash(component, optional);
    }
}
