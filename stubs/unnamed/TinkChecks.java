// Stand-ins for Tink / security-crypto's precondition helpers the merged classes name: they throw with the joined message.
package unnamed;

class ErrorReports {
    public ErrorReports(int mode) {
    }

    public static void failWithNumber(String prefix, int value, String suffix) {
        throw new IllegalArgumentException(prefix + value + suffix);
    }

    public static void failWithValue(String value, String prefix) {
        throw new IllegalArgumentException(prefix + value);
    }

    public static void failWithFlags(String prefix, int flags) {
        throw new IllegalArgumentException(prefix + flags);
    }
}

class Failures {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void unsupported() {
        throw new UnsupportedOperationException();
    }
}
