/*
 * Runs one push check; by default, execute() just calls check().
 */
package net.milelia;

public interface PushChecker {
    void check();

    String getType();

    default void execute() {
        check();
    }
}
