// Stand-in for Kotlin's suspend lambda base: j creates the lambda for an argument, m runs it.
package o3;

import m3.c_2;

public abstract class g_2 implements c_2 {
    protected g_2(int arity, c_2 completion) {
    }

    public abstract c_2 j(Object value, c_2 completion);

    public abstract Object m(Object result);
}
