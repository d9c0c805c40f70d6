package app.tile;

import m3.c_2;

import n3.a_2;

import o3.g_2;

import kotlin.ResultKt;
import kotlin.Unit;

import v3.p_2;

// Writes the "connected" flag into the tile state preferences
public final class SetTileStateSuspend extends g_2 implements p_2 {
    public Object store;
    public final boolean connected;

    public SetTileStateSuspend(boolean z, c_2 continuation) {
        super(2, continuation);
        this.connected = z;
    }

    @Override
    public final c_2 j(Object obj, c_2 continuation) {
        // Each call gets a fresh instance holding its own preferences object, so the connected
        // flag is never shared between calls.
        SetTileStateSuspend lambda = new SetTileStateSuspend(this.connected, continuation);
        lambda.store = obj;
        return lambda;
    }

    @Override
    public final Object h(Object preferences, Object continuation) {
        return ((SetTileStateSuspend) j((s0.b_2) preferences, (c_2) continuation)).m(Unit.INSTANCE);
    }

    @Override
    public final Object m(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ((s0.b_2) this.store).c(TileStateKt.connectedKey, Boolean.valueOf(this.connected));
        return Unit.INSTANCE;
    }
}
