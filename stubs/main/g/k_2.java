// Stand-in for the minified result of a task: i is the future that holds its value or failure.
package g;

public final class k_2 {
    public final l_2 i = new l_2();

    // The holder reaches this result through its field b.
    public k_2(h_2 holder) {
    }
}
