// Stand-in for the minified holder handed to a task: a tag, b result, c a second future.
package g;

public final class h_2 {
    public Object a;
    public k_2 b;
    public l_2 c;
}
