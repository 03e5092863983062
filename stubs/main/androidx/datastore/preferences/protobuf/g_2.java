// Stand-in for the minified protobuf byte string: size() bytes, a(i) the byte at index i.
package androidx.datastore.preferences.protobuf;

public final class g_2 {
    private final byte[] bytes;

    public g_2(byte[] bytes) {
        this.bytes = bytes;
    }

    public int size() {
        return bytes.length;
    }

    public byte a(int i) {
        return bytes[i];
    }
}
