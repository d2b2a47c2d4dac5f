/*
 * Pairs a list's element type byte with its element count.
 */
package net.milelia;

public class ListMeta {
    public final byte elemType;
    public final int size;

    public ListMeta(byte elemType, int size) {
        this.elemType = elemType;
        this.size = size;
    }
}
