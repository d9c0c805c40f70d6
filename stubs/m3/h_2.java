// Stand-in for Kotlin's coroutine context type.
package m3;

public interface h_2 {
}
