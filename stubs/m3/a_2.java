// Stand-in for Kotlin's coroutine context element base, taking the key it registers under.
package m3;

public abstract class a_2 {
    public final Object key;

    protected a_2(Object key) {
        this.key = key;
    }
}
