/*
 * Holds a key and a value in final fields, neither checked for null.
 */
package unnamed;

// One entry for MapUtils.mapOf
public final class KeyValue<K, V> {

    public final K key;
    public final V value;

    public KeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
