// Stand-in for Flutter's method call reply type.
package c3;

public interface p_2 {
}
