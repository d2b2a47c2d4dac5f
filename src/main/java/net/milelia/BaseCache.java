/*
 * Generic over key and value, with an empty Entry type and no members.
 */
package net.milelia;

public class BaseCache<K, V> {

    static class Entry<K, V> {
    }
}
