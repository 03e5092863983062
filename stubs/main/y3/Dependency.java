// Stand-in for the minified dependency: a the component needed, b 2 if optional, c 0 if an edge.
package y3;

public final class Dependency {
    public final Object a;
    public final int b;
    public final int c;

    public Dependency(Object a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
