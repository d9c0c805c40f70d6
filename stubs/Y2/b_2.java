// Stand-in for the Flutter plug-in interface: the engine attaches and detaches the plug-in.
package Y2;

public interface b_2 {
    void onAttachedToEngine(a_2 binding);

    void onDetachedFromEngine(a_2 binding);
}
