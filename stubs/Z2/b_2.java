// Stand-in for Flutter's activity binding type.
package Z2;

public interface b_2 {
}
