/*
 * Holds a name, a count, a tag, a label and a note, and converts them to and from a Thrift
 * protocol stream and a JSONObject. The four strings count as absent when null: write and
 * writeJson skip them, and deepEquals matches them by presence first. The count is always emitted,
 * and read, readJson and setCount flag it as set.
 */
package net.milelia;

import org.apache.thrift.TException;
import org.json.JSONObject;

public class TagEntry implements ThriftStruct {

	private static final StructMeta STRUCT_DESC = new StructMeta("");
	public final static FieldMeta nameField = new FieldMeta("5A2A28994A1C035511FB46CE49FB60A5", (byte) 11, (short)1, ThriftDefaults.get());
	public final static FieldMeta countField = new FieldMeta("360FC53B4FC519765FBB3EC255721B39", (byte) 8, (short)2, ThriftDefaults.get());
	public final static FieldMeta tagField = new FieldMeta("03AC8ADC95286A6E4F014CCCD485BFFB", (byte) 11, (short)3, ThriftDefaults.get());
	public final static FieldMeta labelField = new FieldMeta("F2EA478564D08855B42D64A5D441C6F4", (byte) 11, (short)4, ThriftDefaults.get());
	public final static FieldMeta noteField = new FieldMeta("D81E8458B31A0D18CBC39B937295942E", (byte) 11, (short)5, ThriftDefaults.get());
	/**
	 * One flag, for count, the only field that has no null to mark it absent.
	 */
	private boolean[] __isset_vector = new boolean[1];
	/**
	 * Has no initializer, so count is 0 until input or setCount supplies a value.
	 */
	private int count;
	private String name;
	private String tag;
	private String label;
	private String note;
	
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof TagEntry)) {
			return false;
		}
		return deepEquals((TagEntry) other);
	}
	
	@Override 
	public int hashCode() {
		// Constant hash, consistent with equals for any field values.
		return 0;
	}

	public void validate() throws TException {
    }
	
    @Override
	public void read(ThriftProtocol iprot) throws TException {
		iprot.readStructBegin();
		
		while (true) {
			FieldMeta schemeField = iprot.readFieldBegin();
			if (schemeField.type == 0) { 
				break;
			}
			// Ids 1, 3, 4 and 5 take type code 11, a string, and id 2 takes type code 8, a 32-bit
			// integer; a type mismatch or an unknown id is skipped and the field keeps its value.
			switch(schemeField.id) {
				case 1: {
					if (schemeField.type == 11) {
						this.name = iprot.readString();
					} else { 
						ThriftUtils.skip(iprot, schemeField.type); 
					}
					break;
				}
				case 2: {
					if (schemeField.type == 8) {
						this.count = iprot.readI32();
						setCountIsSet(true);
					} else { 
						ThriftUtils.skip(iprot, schemeField.type); 
					}
					break;
				}
				case 3: {
					if (schemeField.type == 11) {
						this.tag = iprot.readString();
					} else { 
						ThriftUtils.skip(iprot, schemeField.type); 
					}
					break;
				}
				case 4: {
					if (schemeField.type == 11) {
						this.label = iprot.readString();
					} else { 
						ThriftUtils.skip(iprot, schemeField.type); 
					}
					break;
				}
				case 5: {
					if (schemeField.type == 11) {
						this.note = iprot.readString();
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
	
	@Override
	public void readJson(JSONObject iprot) throws TException {
		validate();
		
		try {
			if (iprot.has(nameField.name())) {
				// optString turns a non-string value into its text, so the number 5 becomes "5".
				String in3 = iprot.optString(nameField.name());
				this.name = in3;
			}
			if (iprot.has(countField.name())) {
				// optInt returns 0 when the value is not numeric, and count is still flagged as
				// set.
				int in5 = iprot.optInt(countField.name());
				this.count = in5;
				setCountIsSet(true);
			}
			if (iprot.has(tagField.name())) {
				String in7 = iprot.optString(tagField.name());
				this.tag = in7;
			}
			if (iprot.has(labelField.name())) {
				String in9 = iprot.optString(labelField.name());
				this.label = in9;
			}
			if (iprot.has(noteField.name())) {
				String in11 = iprot.optString(noteField.name());
				this.note = in11;
			}
		} catch (Exception e)	{
			// Any JSON failure is rethrown as TException, the only checked exception callers must
			// handle.
			throw new TException(e);
		}
	}	

	public void setCountIsSet(boolean value) {
		__isset_vector[0] = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Unlike the other setters, this one also flags the field as set, matching what read and
	 * readJson do.
	 */
	public void setCount(int count) {
		this.count = count;
		setCountIsSet(true);
	}

	public boolean isNameSet() {
		return this.name != null;
	}
	
	public boolean deepEquals(final TagEntry other) {
		if (other == null) {
			return false;
		} 
		boolean this_present_name = isNameSet();
		boolean that_present_name = other.isNameSet();
		// Presence is compared before content: two nulls match, null against "x" fails, and two
		// present names must be equal strings.
		if ((this_present_name || that_present_name) && !(this_present_name && that_present_name && name.equals(other.name))) {
			return false;
		}
		// count is compared by value only and the set flag plays no part, so an unset 0 equals a 0
		// that was read.
		if (count != other.count) {
			return false;
		} 
		boolean this_present_tag = isTagSet();
		boolean that_present_tag = other.isTagSet();
		if ((this_present_tag || that_present_tag) && !(this_present_tag && that_present_tag && tag.equals(other.tag))) {
			return false;
		}
		boolean this_present_label = isLabelSet();
		boolean that_present_label = other.isLabelSet();
		if ((this_present_label || that_present_label) && !(this_present_label && that_present_label && label.equals(other.label))) {
			return false;
		}
		boolean this_present_note = isNoteSet();
		boolean that_present_note = other.isNoteSet();
		if ((this_present_note || that_present_note) && !(this_present_note && that_present_note && note.equals(other.note))) {
			return false;
		}
		return true;
	}

	public void setNote(String note) {
		this.note = note;
	}	

	@Override
	public void writeJson(JSONObject oprot) throws TException {
		validate();

		try {
			if (this.name != null) {
				String tmp3 = this.name;
				oprot.put(nameField.name(), tmp3);
			}
			// count is emitted even when it was never set, as 0 by default.
			int tmp5 = this.count;
			oprot.put(countField.name(), tmp5);
			if (this.tag != null) {
				String tmp7 = this.tag;
				oprot.put(tagField.name(), tmp7);
			}
			if (this.label != null) {
				String tmp9 = this.label;
				oprot.put(labelField.name(), tmp9);
			}
			if (this.note != null) {
				String tmp11 = this.note;
				oprot.put(noteField.name(), tmp11);
			}
		} catch (Exception e) {
			throw new TException(e);
		}
	}

	@Override
	public void write(ThriftProtocol oprot) throws TException {
		validate();

		oprot.writeStructBegin(STRUCT_DESC);
		// Fields are written in id order, each string only when non-null, so a reader sees absent
		// strings as missing fields.
		if (this.name != null) {
			oprot.writeFieldBegin(nameField);
			String tmp16 = this.name;
			oprot.writeString(tmp16);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldBegin(countField);
		oprot.writeI32(this.count);
		oprot.writeFieldEnd();
		if (this.tag != null) {
			oprot.writeFieldBegin(tagField);
			String tmp18 = this.tag;
			oprot.writeString(tmp18);
			oprot.writeFieldEnd();
		}
		if (this.label != null) {
			oprot.writeFieldBegin(labelField);
			String tmp20 = this.label;
			oprot.writeString(tmp20);
			oprot.writeFieldEnd();
		}
		if (this.note != null) {
			oprot.writeFieldBegin(noteField);
			String tmp22 = this.note;
			oprot.writeString(tmp22);
			oprot.writeFieldEnd();
		}		
		
		// The stop marker closes the field list and ends the loop in read.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	public boolean isTagSet() {
		return this.tag != null;
	}
	
	public boolean isLabelSet() {
		return this.label != null;
	}

	public boolean isNoteSet() {
		return this.note != null;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
