package net.milelia;

/** Kind of scan finding. */
public enum RiskType {
    VIRUS, RISK;

    public int getValue() {
        return ordinal();
    }
}
