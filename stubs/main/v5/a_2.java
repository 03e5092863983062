// Stand-in for the minified initializer of a lazy value: invoke() computes the value.
package v5;

public interface a_2 {
    Object invoke();
}
