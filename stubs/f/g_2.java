// Stand-in for androidx.activity's activity-result launcher: b its registry, c its key, d its contract.
package f;

public final class g_2 {
    public final Registry b;
    public final String c;
    public final Object d;

    public g_2(Registry b, String c, Object d) {
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
