package net.milelia;

import org.apache.thrift.TException;
import org.json.JSONObject;

/** A struct read and written as Thrift and as JSON keyed by field name. */
public interface ThriftStruct {
    void read(ThriftProtocol iprot) throws TException;

    void write(ThriftProtocol oprot) throws TException;

    void readJson(JSONObject iprot) throws TException;

    void writeJson(JSONObject oprot) throws TException;
}
