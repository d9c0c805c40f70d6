// Stand-in for kotlinx.coroutines' exception handler type, whose handleException takes the
// context first where LegacyUncaughtHandler's takes the exception first.
package m3;

public interface f_2 {
}
