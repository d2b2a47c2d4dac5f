/*
 * Holds a width and a height, preset to 110 and 70, and converts them to and from a Thrift
 * protocol stream and a JSONObject. read and readJson overwrite only the values present in the
 * input and flag them as set, so missing ones keep their presets. write and writeJson always emit
 * both values, and equals compares both numbers through deepEquals.
 */
package net.milelia;

import org.apache.thrift.TException;
import org.json.JSONObject;

public class SizeLimits implements ThriftStruct {
	
	private static final StructMeta STRUCT_DESC = new StructMeta("");
	public final static FieldMeta widthField = new FieldMeta("3A866F20C3C17B5C5FC839E31A3F2455", (byte) 8, (short)1, ThriftDefaults.get());
	public final static FieldMeta heightField = new FieldMeta("E3A9FCA4B4F1197774380FA4337806AB", (byte) 8, (short)2, ThriftDefaults.get());
	/**
	 * Index 0 flags width and index 1 flags height; only the two setters write it.
	 */
	private boolean[] __isset_vector = new boolean[2];
	/**
	 * The presets survive any read that lacks the field; for example, input with only a width of
	 * 200 yields 200 by 70.
	 */
	private int width = 110;
	private int height = 70;
	
	public int getWidth() {
		return width;
	}
	
	public void setWidthIsSet(boolean value) {
		__isset_vector[0] = value;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeightIsSet(boolean value) {
		__isset_vector[1] = value;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof SizeLimits)) {
			return false;
		}
		return this.deepEquals((SizeLimits) other);
	}

	@Override
	public int hashCode() {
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
			if (schemeField.type == 0) {
				break;
			}
			// Ids 1 and 2 are accepted only with type code 8, a 32-bit integer; other types and
			// unknown ids are skipped so the loop still reaches the stop marker.
			switch (schemeField.id) {
				case 1: {
					if (schemeField.type == 8) {
						this.width = iprot.readI32();
						setWidthIsSet(true);
					} else {
						ThriftUtils.skip(iprot, schemeField.type);
					}
					break;
				}
				case 2: {
					if (schemeField.type == 8) {
						this.height = iprot.readI32();
						setHeightIsSet(true);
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
			if (iprot.has(widthField.name())) {
				// optInt returns 0 for a value that is not numeric, which replaces the preset
				// rather than keeping it.
				int in = iprot.optInt(widthField.name());
				this.width = in;
				setWidthIsSet(true);
			}
			if (iprot.has(heightField.name())) {
				int in15 = iprot.optInt(heightField.name());
				this.height = in15;
				setHeightIsSet(true);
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
		// Both fields are written in id order with no null check, since an int always has a value.
		oprot.writeFieldBegin(widthField);
		oprot.writeI32(this.width);
		oprot.writeFieldEnd();				
		oprot.writeFieldBegin(heightField);
		oprot.writeI32(this.height);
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
			int tmp3 = this.width;
			oprot.put(widthField.name(), tmp3);
			int tmp5 = this.height;
			oprot.put(heightField.name(), tmp5);
		} catch (Exception e) {
			throw new TException(e);
		}
	}

	public boolean deepEquals(final SizeLimits other) {
		if (other == null) {
			return false;
		} 			
		// Width is checked first, and any difference in either number makes the objects unequal.
		if (width != other.width) {
			return false;
		} 
		if (height != other.height) {
			return false;
		} 
		return true;
	}
}
