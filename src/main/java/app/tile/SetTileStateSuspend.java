/*
 * Serves as the transform lambda for a preferences edit. create builds a fresh instance that
 * carries the connected flag and is bound to the preferences passed in. invokeSuspend then
 * performs the write in a single step with no suspension point.
 */
package app.tile;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Writes the "connected" flag into the tile state preferences
public final class SetTileStateSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create. invokeSuspend casts it to MutablePreferences, so it must be the editable
     * preferences of the edit.
     */
    public Object preferences;
    public final boolean connected;

    public SetTileStateSuspend(boolean connected, Continuation continuation) {
        // Arity 2 matches the (preferences, continuation) shape of Function2.
        super(2, continuation);
        this.connected = connected;
    }

    @Override
    public final Continuation create(Object preferences, Continuation continuation) {
        SetTileStateSuspend lambda = new SetTileStateSuspend(this.connected, continuation);
        lambda.preferences = preferences;
        return lambda;
    }

    @Override
    public final Object invoke(Object preferences, Object continuation) {
        return ((SetTileStateSuspend) create(preferences, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume result before any write happens.
        ResultKt.throwOnFailure(result);
        ((MutablePreferences) this.preferences).set(TileStateKt.connectedKey, Boolean.valueOf(this.connected));
        return Unit.INSTANCE;
    }
}
