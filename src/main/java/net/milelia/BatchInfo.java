/*
 * Carries a status number, an optional title, an optional link and an optional list of NestedItem
 * records, and converts them to and from a Thrift protocol stream and a JSONObject. read and
 * readJson fill the fields, write and writeJson emit them, and each hands list elements to the
 * matching NestedItem method. Status is always emitted, while title, link and items are emitted
 * only when non-null, so null is the only way to mark them absent. equals goes through deepEquals,
 * which applies the same null-means-absent rule.
 */
package net.milelia;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.thrift.TException;
import org.json.JSONArray;
import org.json.JSONObject;

public class BatchInfo implements ThriftStruct {
	
	private static final StructMeta STRUCT_DESC = new StructMeta("");
	/**
	 * The byte is the Thrift type code (8 marks a 32-bit integer, 11 a string, 15 a list) and the
	 * short is the field id that read matches in its switch; name() of each gives the key used by
	 * readJson and writeJson.
	 */
	public final static FieldMeta statusField = new FieldMeta("37C876677ABC5E1CF802E936FE677961", (byte) 8, (short)1, ThriftDefaults.get());
	public final static FieldMeta titleField = new FieldMeta("DA9B6B7133D2A7690F5FA3900507CF3F", (byte) 11, (short)2, ThriftDefaults.get());
	public final static FieldMeta linkField = new FieldMeta("E4707E66CEEA1E8160235CEC0697BC03", (byte) 11, (short)3, ThriftDefaults.get());
	public final static FieldMeta itemsField = new FieldMeta("AAB239ACDEDC1E95825C3BC825E1E3F9", (byte) 15, (short)4, ThriftDefaults.get());
	/**
	 * Records whether status was read, since an int has no null to mark it absent; only
	 * setStatusIsSet writes it.
	 */
	private boolean[] __isset_vector = new boolean[1];
	private int status = 0;
	private String title;
	private String link;
	private Vector items;
	
	public int getStatus() {
		return status;
	}
	
	public void setStatusIsSet(boolean value) {
		__isset_vector[0] = value;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public Vector getItems() {
		return items;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof BatchInfo)) {
			return false;
		}

		return deepEquals((BatchInfo) other);
	}

	@Override
	public void read(ThriftProtocol iprot) throws TException {

		iprot.readStructBegin();
		// Reads fields one by one until the stop marker, whose type code is 0, so fields can
		// arrive in any order.
		while (true) {
			FieldMeta field = iprot.readFieldBegin();
			if (field.type == 0) {
				break;
			}
			switch (field.id) {
			case 1:
				if (field.type == 8) {
					this.status = iprot.readI32();
					setStatusIsSet(true);
				} else { 
					// A known id with an unexpected type is skipped instead of failing the read,
					// and the field keeps its previous value.
					ThriftUtils.skip(iprot, field.type); 
				}
				break;
			case 2:
				if (field.type == 11) {
					this.title = iprot.readString();
				} else { 
					ThriftUtils.skip(iprot, field.type); 
				}
				break;
			case 3:
				if (field.type == 11) {
					this.link = iprot.readString();
				} else { 
					ThriftUtils.skip(iprot, field.type); 
				}
				break;
			case 4:
				if (field.type == 15) {
					ListMeta listMetadata4 = iprot.readListBegin();
					// Replaces any earlier list; the Vector is presized to the declared count, so
					// a header of size 3 reads exactly three NestedItem structs.
					this.items = new Vector(listMetadata4.size);
					for (int iter0 = 0; iter0 < listMetadata4.size; ++iter0) {
						NestedItem elem1;
						elem1 = new NestedItem();
						elem1.read(iprot);
						items.addElement(elem1);
					}
					iprot.readListEnd();
				} else { 
					ThriftUtils.skip(iprot, field.type); 
				}
				break;
			default:
				ThriftUtils.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();

		validate();
	}

	public void validate() throws TException {
		return;
	}

	@Override
	public int hashCode() {
		// Returns a constant, which stays consistent with equals for any field values.
		return 0;
	}

	@Override
	public void writeJson(JSONObject oprot) throws TException {
		validate();

		try {
			int tmp5 = this.status;
			oprot.put(statusField.name(), tmp5);

			if (this.title != null) {
				String tmp7 = this.title;
				oprot.put(titleField.name(), tmp7);

			}

			if (this.link != null) {
				String tmp9 = this.link;
				oprot.put(linkField.name(), tmp9);

			}

			// Each NestedItem is written into its own JSONObject, and the objects are gathered
			// into one JSONArray in list order.
			if (items != null) {
				JSONArray oprot12 = new JSONArray();

				Enumeration iter = items.elements();
				while (iter.hasMoreElements()) {
					NestedItem tmp12 = (NestedItem) iter.nextElement();
					JSONObject oprot13 = new JSONObject();
					tmp12.writeJson(oprot13);
					oprot12.put(oprot13);
				}

				oprot.put(itemsField.name(), oprot12);
			}

		} catch (Exception e) {
			throw new TException(e);
		}

	}

	@Override
	public void write(ThriftProtocol oprot) throws TException {
		validate();

		oprot.writeStructBegin(STRUCT_DESC);
		oprot.writeFieldBegin(statusField);
		oprot.writeI32(this.status);
		oprot.writeFieldEnd();				
		
		if (this.title != null) {
			oprot.writeFieldBegin(titleField);
			String tmp17 = this.title;
			oprot.writeString(tmp17);
			oprot.writeFieldEnd();
		}
		if (this.link != null) {
			oprot.writeFieldBegin(linkField);
			String tmp19 = this.link;
			oprot.writeString(tmp19);
			oprot.writeFieldEnd();
		}
		if (items != null) {
			oprot.writeFieldBegin(itemsField);
			// Element type code 12 marks struct elements; the count given here must equal the
			// number of items written after it.
			oprot.writeListBegin(new ListMeta((byte) 12, items.size()));
			Enumeration iter = items.elements();
			while (iter.hasMoreElements()) {
				NestedItem tmp22 = (NestedItem) iter.nextElement();
				tmp22.write(oprot);
			}
			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}

		// The stop marker ends the field list, and read relies on it to leave its loop.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	public boolean deepEquals(final BatchInfo other) {
		if (other == null) {
			return false;
		} 			
		if (status != other.status) {
			return false;
		} 
		boolean this_present_title = isTitleSet();
		boolean that_present_title = other.isTitleSet();
		// Two absent titles match, one absent and one present do not, and two present titles match
		// only if equal; for example, null against "a" returns false.
		if ((this_present_title || that_present_title) && !(this_present_title && that_present_title && title.equals(other.title))) {
			return false;
		}
		boolean this_present_link = isLinkSet();
		boolean that_present_link = other.isLinkSet();
		if ((this_present_link || that_present_link) && !(this_present_link && that_present_link && link.equals(other.link))) {
			return false;
		}
		boolean this_present_items = isItemsSet();
		boolean that_present_items = other.isItemsSet();
		if ((this_present_items || that_present_items) && !(this_present_items && that_present_items && items.equals(other.items))) {
			return false;
		}
		return true;
	}

	public boolean isTitleSet() {
		return this.title != null;
	}
	
	public boolean isLinkSet() {
		return this.link != null;
	}

	public boolean isItemsSet() {
		return this.items != null;
	}

	@Override
	public void readJson(JSONObject iprot) throws TException {
		validate();

		try {
			if (iprot.has(statusField.name())) {
				// optInt yields 0 when the value cannot be read as a number, so a non-numeric
				// status becomes 0 and is still marked set.
				int t5 = iprot.optInt(statusField.name());
				this.status = t5;
				setStatusIsSet(true);
			}
						
			if (iprot.has(titleField.name())) {
				this.title = iprot.optString(titleField.name());
			}
			if (iprot.has(linkField.name())) {
				this.link = iprot.optString(linkField.name());
			}
			if (iprot.has(itemsField.name())) {
				// If the value under this key is not an array, optJSONArray returns null, the call
				// to length then throws, and the catch below rethrows that as TException.
				JSONArray iprot8 = iprot.optJSONArray(itemsField.name());
				this.items = new Vector(iprot8.length());
				for (int iter4 = 0; iter4 < iprot8.length(); ++iter4) {
					NestedItem elem5 = null;
					elem5 = new NestedItem();
					elem5.readJson(iprot8.optJSONObject(iter4));
					items.addElement(elem5);
				}
			}
			
		} catch (Exception e) {
			throw new TException(e);
		}

	}
}
