// Stand-in for the minified node of a variant: a the variant, b nodes it needs, c nodes needing it.
package y3;

import java.util.HashSet;
import java.util.Set;

public final class g_2 {
    public final a_2 a;
    public final Set<g_2> b = new HashSet<>();
    public final Set<g_2> c = new HashSet<>();

    public g_2(a_2 a) {
        this.a = a;
    }
}
