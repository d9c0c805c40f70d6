// Stand-in for a file-system entry whose a is its path.
package Q3;

import okio.Path;

public final class e_2 {
    public final Path a;

    public e_2(Path a) {
        this.a = a;
    }
}
