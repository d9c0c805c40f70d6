// Stand-in for a Runnable that a handler dispatcher posts.
package D0;

public interface h_2 extends Runnable {
}
