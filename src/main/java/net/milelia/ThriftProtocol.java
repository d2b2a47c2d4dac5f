/*
 * Wraps a TProtocol and converts between its TField and TList and the app's FieldMeta and
 * ListMeta, so struct code reads and writes through one type. Calls must follow Thrift's order:
 * struct begin, then each field between its begin and end, then a field stop when writing, then
 * struct end. Lists nest inside a field between their own begin and end.
 */
package net.milelia;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;

/** The structs' view of a Thrift protocol (binary, compact...). */
public class ThriftProtocol {
    /**
     * Package-visible so ThriftUtils.skip can hand the raw protocol to TProtocolUtil.
     */
    final TProtocol protocol;

    public ThriftProtocol(TProtocol protocol) {
        this.protocol = protocol;
    }

    public void readStructBegin() throws TException {
        protocol.readStructBegin();
    }

    public void readStructEnd() throws TException {
        protocol.readStructEnd();
    }

    public FieldMeta readFieldBegin() throws TException {
        TField f = protocol.readFieldBegin();
        // The wire carries no requirement type, so every field read gets ThriftDefaults.get();
        // name, type and id are whatever the protocol supplies.
        return new FieldMeta(f.name, f.type, f.id, ThriftDefaults.get());
    }

    public void readFieldEnd() throws TException {
        protocol.readFieldEnd();
    }

    public ListMeta readListBegin() throws TException {
        TList l = protocol.readListBegin();
        return new ListMeta(l.elemType, l.size);
    }

    public void readListEnd() throws TException {
        protocol.readListEnd();
    }

    public int readI32() throws TException {
        return protocol.readI32();
    }

    public String readString() throws TException {
        return protocol.readString();
    }

    public void writeStructBegin(StructMeta struct) throws TException {
        protocol.writeStructBegin(struct.struct);
    }

    public void writeStructEnd() throws TException {
        protocol.writeStructEnd();
    }

    public void writeFieldBegin(FieldMeta field) throws TException {
        // FieldMeta goes straight to TProtocol.writeFieldBegin, so it must itself be a TField.
        protocol.writeFieldBegin(field);
    }

    public void writeFieldEnd() throws TException {
        protocol.writeFieldEnd();
    }

    public void writeFieldStop() throws TException {
        protocol.writeFieldStop();
    }

    public void writeListBegin(ListMeta list) throws TException {
        // ListMeta is copied into a new TList, unlike writeFieldBegin, which passes its FieldMeta
        // as is.
        protocol.writeListBegin(new TList(list.elemType, list.size));
    }

    public void writeListEnd() throws TException {
        protocol.writeListEnd();
    }

    public void writeI32(int i) throws TException {
        protocol.writeI32(i);
    }

    public void writeString(String s) throws TException {
        protocol.writeString(s);
    }
}
