/*
 * Round-trips generated structs through a JSON object and through Thrift binary encoding in an
 * in-memory buffer. The checks are that unset fields stay unset, nested items survive, and the
 * JSON is reproduced with keys of 32 uppercase hex characters. They also check that an unset count
 * writes as 0 yet still equals a fresh struct.
 */
package net.milelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Write and read share one buffer, so the read consumes exactly the bytes the write produced;
     * the target is filled in place and returned for chaining.
     */
    private static <T extends ThriftStruct> T binaryCopy(ThriftStruct struct, T into) throws Exception {
        TMemoryBuffer buffer = new TMemoryBuffer(64);
        struct.write(new ThriftProtocol(new TBinaryProtocol(buffer)));
        into.read(new ThriftProtocol(new TBinaryProtocol(buffer)));
        return into;
    }

    @Test
    public void structsRoundTripThroughJsonAndThriftWithAbsentFields() throws Exception {
        // title absent; the item has a label but no description
        JSONObject json = new JSONObject()
                .put(BatchInfo.statusField.name(), 2)
                .put(BatchInfo.linkField.name(), "android.permission.CAMERA")
                .put(BatchInfo.itemsField.name(), new JSONArray()
                        .put(new JSONObject().put(TextPair.labelField.name(), "Takes photos")));
        BatchInfo info = new BatchInfo();
        info.readJson(json);

        // The binary copy must equal the struct loaded from JSON, absent title and description
        // included.
        BatchInfo copy = binaryCopy(info, new BatchInfo());
        assertEquals(info, copy);
        assertNull(copy.getTitle());
        // Items come back as NestedItem, whose text is the label given in the JSON.
        assertEquals("Takes photos", ((NestedItem) copy.getItems().get(0)).getText());
        assertFalse(((NestedItem) copy.getItems().get(0)).isDescriptionSet());
        JSONObject out = new JSONObject();
        copy.writeJson(out);
        // Writing the copy must give the same JSON string as the input, so absent fields emit no
        // keys at all.
        assertEquals(json.toString(), out.toString());
        for (Iterator<String> keys = out.keys(); keys.hasNext(); ) {
            assertTrue(keys.next().matches("[0-9A-F]{32}"));
        }

        // an empty pair stays empty; an unset count goes out as 0 in both forms
        TextPair pair = binaryCopy(new TextPair(), new TextPair());
        assertFalse(pair.isLabelSet() || pair.isDescriptionSet());
        JSONObject count = new JSONObject();
        new CountPayload().writeJson(count);
        assertEquals(0, count.getInt(CountPayload.countField.name()));
        CountPayload read = new CountPayload();
        read.readJson(new JSONObject().put(CountPayload.countField.name(), 5));
        // A count of 5 read from JSON survives the binary copy, so the copy differs from a fresh
        // struct whose count is unset.
        assertFalse(binaryCopy(read, new CountPayload()).equals(new CountPayload()));
        assertEquals(new CountPayload(), binaryCopy(new CountPayload(), new CountPayload()));
    }
}
