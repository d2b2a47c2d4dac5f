package net.milelia;

/**
 * A photo file, by path.
 */
public class PhotoItem {

    public final String path;

    public PhotoItem(String path) {
        this.path = path;
    }
}
