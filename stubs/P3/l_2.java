// Stand-in for okio's comparable path, handing on to okio.Path.
package P3;

import okio.Path;

public final class l_2 implements Comparable<l_2> {
    public final Path path;

    public l_2(Path path) {
        this.path = path;
    }

    @Override
    public int compareTo(l_2 other) {
        return path.compareTo(other.path);
    }
}
