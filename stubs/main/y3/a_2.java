// Stand-in for the minified component variant: b components provided, c dependencies, e optional.
package y3;

import java.util.Set;

public final class a_2 {
    public final Set<Object> b;
    public final Set<Dependency> c;
    public final int e;

    public a_2(Set<Object> b, Set<Dependency> c, int e) {
        this.b = b;
        this.c = c;
        this.e = e;
    }
}
