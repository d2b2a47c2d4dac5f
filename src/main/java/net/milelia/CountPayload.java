/*
 * Wraps a single 32-bit count and converts it to and from a Thrift protocol stream and a
 * JSONObject. read and readJson set the count and flag it as set when the field is present, while
 * write and writeJson always emit it, as 0 by default. equals compares only the count, through
 * deepEquals.
 */
package net.milelia;

import org.apache.thrift.TException;
import org.json.JSONObject;

public class CountPayload implements ThriftStruct {
	
	private static final StructMeta STRUCT_DESC = new StructMeta("");
	public final static FieldMeta countField = new FieldMeta("C2D22C1B917CF18073311ACF2CB57B98", (byte) 8, (short)1, ThriftDefaults.get());
	/**
	 * A single flag recording whether count came from input; only setCountIsSet changes it.
	 */
	private boolean[] __isset_vector = new boolean[1];
	private int count = 0;
	
	public void setCountIsSet(boolean value) {
		__isset_vector[0] = value;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof CountPayload)) {
			return false;
		}
		return this.deepEquals((CountPayload) other);
	}

	@Override
	public int hashCode() {
		// Constant hash, consistent with equals for any count.
		return 0;
	}
	
	public void validate() throws TException {
	}

	/**
	 * @see net.milelia.ThriftStruct#read(net.milelia.ThriftProtocol)
	 */
	@Override
	public void read(ThriftProtocol iprot) throws TException {
		iprot.readStructBegin();

		while (true) {
			FieldMeta schemeField = iprot.readFieldBegin();
			// Type code 0 is the stop marker that write emits after the last field.
			if (schemeField.type == 0) {
				break;
			}
			switch (schemeField.id) {
				case 1: {
					// Field id 1 is accepted only with type code 8, a 32-bit integer; any other
					// type or id is skipped.
					if (schemeField.type == 8) {
						this.count = iprot.readI32();
						setCountIsSet(true);
					} else {
						ThriftUtils.skip(iprot, schemeField.type);
					}
					break;
				}
				default: {
					ThriftUtils.skip(iprot, schemeField.type);
					break;
				}
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();

		validate();
	}

	/**
	 * @see net.milelia.ThriftStruct#readJson(org.json.JSONObject)
	 */
	@Override
	public void readJson(JSONObject iprot) throws TException {
		validate();

		try {
			if (iprot.has(countField.name())) {
				// optInt gives 0 for a value that is not numeric, and the flag is still set.
				int in = iprot.optInt(countField.name());
				this.count = in;
				setCountIsSet(true);
			}
		} catch (Exception e) {
			throw new TException(e);
		}
	}

	/**
	 * @see net.milelia.ThriftStruct#write(net.milelia.ThriftProtocol)
	 */
	@Override
	public void write(ThriftProtocol oprot) throws TException {
		validate();

		oprot.writeStructBegin(STRUCT_DESC);
		oprot.writeFieldBegin(countField);
		oprot.writeI32(this.count);
		oprot.writeFieldEnd();
				
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/**
	 * @see net.milelia.ThriftStruct#writeJson(org.json.JSONObject)
	 */
	@Override
	public void writeJson(JSONObject oprot) throws TException {
		validate();

		try {
			int tmp3 = this.count;
			oprot.put(countField.name(), tmp3);
		} catch (Exception e) {
			throw new TException(e);
		}
	}

	public boolean deepEquals(final CountPayload other) {
		if (other == null) {
			return false;
		} 
		if (count != other.count) {
			return false;
		}
		return true;
	}
}
