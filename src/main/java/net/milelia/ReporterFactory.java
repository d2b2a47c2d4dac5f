/*
 * Hands out a new Reporter on each call.
 */
package net.milelia;

public class ReporterFactory {
    public static Reporter getReporter(String name) {
        return new Reporter();
    }
}
