// Stand-in for Flutter's method channel: a name on the engine's messenger.
package c3;

public final class q_2 {
    private final Y2.Engine messenger;
    private final String name;

    public q_2(Y2.Engine messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler of this channel's calls; null clears it. */
    public void b(o_2 handler) {
        messenger.setHandler(name, handler);
    }
}
