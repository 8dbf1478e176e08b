/*
 * The owner that LyricTask kind 2 releases through a() after its action has run.
 */
package e;

public interface l_2 {
    void a();
}
