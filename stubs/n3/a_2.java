// Stand-in for Kotlin's coroutine intrinsics marker.
package n3;

public enum a_2 {
    COROUTINE_SUSPENDED
}
