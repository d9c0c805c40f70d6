// Stand-in for Kotlin's continuation type.
package m3;

public interface c_2 {
}
