// Stand-in for kotlin.Unit.
package j3;

import kotlin.Unit;

public final class h_2 {
    public static final Unit a = Unit.INSTANCE;
}
