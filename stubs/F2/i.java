// Stand-in for the Flutter engine's reply to a method call: keeps the answer for the Dart side.
package F2;

public final class i implements c3.p_2 {
    /** null until answered; then "success", "not implemented" or "error CODE: message". */
    public String outcome;
    public Object value;

    public void a(String code, String message, Object details) {
        // Drops details, which Flutter sends to Dart.
        outcome = "error " + code + ": " + message;
    }

    public void b(Object value) {
        this.value = value;
        outcome = "success";
    }

    public void c() {
        outcome = "not implemented";
    }
}
