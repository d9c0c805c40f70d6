// Stand-in for Kotlin's two-argument function type.
package v3;

public interface p_2 {
    Object h(Object first, Object second);
}
