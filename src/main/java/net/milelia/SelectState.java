/*
 * Selection flag with a fixed int code that does not depend on ordinal order.
 */
package net.milelia;

public enum SelectState {
    UNSELECTED(0), SELECTED(1);

    private final int code;

    SelectState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
