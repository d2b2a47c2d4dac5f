package net.milelia;

import org.apache.thrift.TFieldRequirementType;

public class ThriftDefaults {

    /** The requirement type of the struct fields. */
    public static byte get() {
        return TFieldRequirementType.DEFAULT;
    }
}
