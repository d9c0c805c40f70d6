// Stand-in for the key that coroutine exception handlers register under.
package G3;

public final class t_2 {
    public static final t_2 O = new t_2();
}
