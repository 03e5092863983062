// Stand-in for a variant of a component: the components it provides, its dependencies, and its type
// (not 0 for a variant that many may provide).
package components;

import java.util.Set;

public final class ComponentVariant {
    public final Set<Object> provides;
    public final Set<Dependency> dependencies;
    public final int type;

    public ComponentVariant(Set<Object> provides, Set<Dependency> dependencies, int type) {
        this.provides = provides;
        this.dependencies = dependencies;
        this.type = type;
    }
}
