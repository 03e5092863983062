// Stand-in for the graph node of a variant: the nodes it needs and the nodes needing it.
package components;

import java.util.HashSet;
import java.util.Set;

public final class VariantNode {
    public final ComponentVariant variant;
    public final Set<VariantNode> needs = new HashSet<>();
    public final Set<VariantNode> neededBy = new HashSet<>();

    public VariantNode(ComponentVariant variant) {
        this.variant = variant;
    }
}
