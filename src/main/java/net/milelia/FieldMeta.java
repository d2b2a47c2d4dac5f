package net.milelia;

import org.apache.thrift.protocol.TField;

/** A struct field: its name (also its JSON key), wire type and id. */
public class FieldMeta extends TField {

    public FieldMeta(String name, byte type, short id, byte requirementType) {
        super(name, type, id);
    }

    public String name() {
        return name;
    }
}
