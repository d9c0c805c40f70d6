// Stand-in for Flutter's method call: a is the method name, a(key) an argument.
package c3;

import java.util.Map;

public final class n_2 {
    public final String a;
    private final Map<String, Object> arguments;

    public n_2(String a, Map<String, Object> arguments) {
        this.a = a;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }
}
