// Stand-in for the minified lazy value: h the initializer, i the value or j_2.a until computed.
package l5;

public final class h_2 implements c_2 {
    public v5.a_2 h;
    public Object i;

    @Override
    public synchronized Object getValue() {
        if (i == j_2.a) {
            i = h.invoke();
        }
        return i;
    }
}
