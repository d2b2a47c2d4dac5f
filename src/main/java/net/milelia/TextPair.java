/*
 * Holds two optional strings, a label and a description, and converts them to and from a Thrift
 * protocol stream and a JSONObject. Null marks a string as absent throughout: write and writeJson
 * omit it, read and readJson leave it untouched when its field is missing, and deepEquals matches
 * on presence before content. The public setters and getLabel give direct access to the values
 * between conversions.
 */
package net.milelia;

import org.apache.thrift.TException;
import org.json.JSONObject;

public class TextPair implements ThriftStruct {
	  
	private static final StructMeta STRUCT_DESC = new StructMeta("");
	/**
	 * Both fields use type code 11, a string; ids 1 and 2 are what read switches on, and name()
	 * gives the JSON keys.
	 */
	public final static FieldMeta labelField = new FieldMeta("E4707E66CEEA1E8160235CEC0697BC03", (byte) 11, (short)1, ThriftDefaults.get());
	public final static FieldMeta descriptionField = new FieldMeta("C2257D406F505B0CAD228BE8EB29A33C", (byte) 11, (short)2, ThriftDefaults.get());
	private String label;
	private String description;
	
    public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof TextPair)) {
			return false;
		}
		return deepEquals((TextPair) other);
	}
	
    @Override
	public int hashCode() {
		// Constant hash, which stays consistent with equals for any pair.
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
			// A known id with a type other than 11 is skipped like an unknown id, and the field
			// stays as it was.
			switch(schemeField.id) {
				case 1: {
					if (schemeField.type == 11) {
						this.label = iprot.readString();
					} else { 
						ThriftUtils.skip(iprot, schemeField.type); 
					}
					break;
				}
				case 2: {
					if (schemeField.type == 11) {
						this.description = iprot.readString();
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
	public void readJson(JSONObject iprot)	throws TException {
		validate();
		
		try {
			if (iprot.has(labelField.name())) {
				// optString turns a non-string JSON value into its text, so a present key never
				// leaves label null.
				String in3 = iprot.optString(labelField.name());
				
				this.label = in3;
			}
			if (iprot.has(descriptionField.name())) {
				String in5 = iprot.optString(descriptionField.name());
				this.description = in5;
			}
		} catch (Exception e) {
			// JSON failures reach callers only as TException.
			throw new TException(e);
		}
	}
	
	public boolean deepEquals(final TextPair other) {
		if (other == null) {
			return false;
		} 
		boolean this_present_label = isLabelSet();
		boolean that_present_label = other.isLabelSet();
		// Two null labels match, null against "a" does not, and two present labels must be equal
		// strings.
		if ((this_present_label || that_present_label) && !(this_present_label && that_present_label && label.equals(other.label))) {
			return false;
		}
		boolean this_present_description = isDescriptionSet();
		boolean that_present_description = other.isDescriptionSet();
		if ((this_present_description || that_present_description) && !(this_present_description && that_present_description && description.equals(other.description))) {
			return false;
		}
		return true;
	}
	
	@Override
	public void write(ThriftProtocol oprot)	throws TException {
		validate();

		oprot.writeStructBegin(STRUCT_DESC);
		// Each field is written only when non-null, so an empty pair writes just the stop marker.
		if (this.label != null) {
			oprot.writeFieldBegin(labelField);
			String tmp8 = this.label;
			oprot.writeString(tmp8);
			oprot.writeFieldEnd();
		}
		if (this.description != null) {
			oprot.writeFieldBegin(descriptionField);
			String tmp10 = this.description;
			oprot.writeString(tmp10);
			oprot.writeFieldEnd();
		}	
		
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
	@Override
	public void writeJson(JSONObject oprot)	throws TException {
		validate();
		
		try {
			if (this.label != null) {
				String tmp3 = this.label;
				oprot.put(labelField.name(), tmp3);
			}
			if (this.description != null) {
				String tmp5 = this.description;
				oprot.put(descriptionField.name(), tmp5);
			}
		} catch (Exception e) {
			throw new TException(e);
		}
	}
	
	public boolean isLabelSet() {
		return this.label != null;
	}

	public boolean isDescriptionSet() {
		return this.description != null;
	}
}
