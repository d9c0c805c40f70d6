// Stand-in for kotlinx.coroutines' exception handler type.
package m3;

public interface f_2 {
}
