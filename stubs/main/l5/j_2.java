// Stand-in for the minified marker of a lazy value not computed yet.
package l5;

public final class j_2 {
    public static final j_2 a = new j_2();

    private j_2() {
    }
}
