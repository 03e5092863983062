// Stand-in for a variant's dependency: the component needed, its type (2 if optional) and its
// injection (0 if direct, which makes an edge).
package components;

public final class Dependency {
    public final Object component;
    public final int type;
    public final int injection;

    public Dependency(Object component, int type, int injection) {
        this.component = component;
        this.type = type;
        this.injection = injection;
    }
}
