package net.milelia;

/**
 * A named event reporter.
 */
public class Reporter {
}
