/*
 * Holds a single public string constant named folderName.
 */
package net.milelia;

public class PathConfig {
    public static final String folderName = "folderName";
}
