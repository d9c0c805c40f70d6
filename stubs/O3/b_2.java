// Stand-in for a waiter on kotlinx.coroutines' mutex.
package O3;

public final class b_2 {
}
