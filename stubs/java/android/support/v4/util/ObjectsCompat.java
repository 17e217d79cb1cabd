// Stand-in for the support library's ObjectsCompat as of support-compat 27: Maven Central serves
// support-compat only up to 26.1.0, which lacks hash(Object...). This class replaces the 26.1.0
// one on the classpath, with the same equals and the later hash.
package android.support.v4.util;

import java.util.Arrays;

public class ObjectsCompat {

    private ObjectsCompat() {
    }

    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
