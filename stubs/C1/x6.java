// Stand-in for Kotlin's result helpers, handing on to kotlin.ResultKt.
package C1;

import kotlin.ResultKt;

public final class x6 {
    /** Rethrows the failure that a result holds. */
    public static void b(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
