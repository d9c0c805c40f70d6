// Stand-in for Kotlin's one-argument function type.
package v3;

public interface l_2 {
    Object i(Object argument);
}
