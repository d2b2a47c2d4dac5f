/*
 * Wraps a Thrift TStruct built from a struct name, for ThriftProtocol.writeStructBegin.
 */
package net.milelia;

import org.apache.thrift.protocol.TStruct;

public class StructMeta {
    final TStruct struct;

    public StructMeta(String name) {
        struct = new TStruct(name);
    }
}
