package net.milelia;

/** What the user did with a scan finding. */
public enum HandleState {
    NONE, HANDLED, IGNORED;

    public int getValue() {
        return ordinal();
    }
}
