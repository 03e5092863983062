// Stand-in for the minified task: g(holder) starts it and returns a tag for the holder, or null.
package g;

public interface i_2 {
    Object g(h_2 holder) throws Exception;
}
