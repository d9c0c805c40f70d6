package app.tile;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Writes the "connected" flag into the tile state preferences
public final class SetTileStateSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object store;
    public final boolean connected;

    public SetTileStateSuspend(boolean z, Continuation continuation) {
        super(2, continuation);
        this.connected = z;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each call gets a fresh instance holding its own preferences object, so the connected
        // flag is never shared between calls.
        SetTileStateSuspend lambda = new SetTileStateSuspend(this.connected, continuation);
        lambda.store = obj;
        return lambda;
    }

    @Override
    public final Object invoke(Object preferences, Object continuation) {
        return ((SetTileStateSuspend) create(preferences, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.store).set(TileStateKt.connectedKey, Boolean.valueOf(this.connected));
        return Unit.INSTANCE;
    }
}
