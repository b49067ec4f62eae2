/*
 * Builds a mutable map that keeps entries in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {

    // A map of the entries in the order given
    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(KeyValue<K, V>... entries) {
        var map = new LinkedHashMap<K, V>();
        // A repeated key keeps its first position but takes the last value.
        for (var entry : entries) map.put(entry.key, entry.value);
        return map;
    }
}
