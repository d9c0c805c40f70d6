// Stand-in for a file-system entry whose a is its path.
package Q3;

public final class e_2 {
    public final P3.l_2 a;

    public e_2(P3.l_2 a) {
        this.a = a;
    }
}
