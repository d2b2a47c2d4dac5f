package net.milelia;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolUtil;

public class ThriftUtils {

    /** Skips a field of the given wire type. */
    public static void skip(ThriftProtocol prot, byte type) throws TException {
        TProtocolUtil.skip(prot.protocol, type);
    }
}
