// Stand-in for the minified lazy value: getValue() gives the value, computed on first use.
package l5;

public interface c_2 {
    Object getValue();
}
