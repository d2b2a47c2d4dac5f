package net.milelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.booster.BoosterApp;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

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

        BatchInfo copy = binaryCopy(info, new BatchInfo());
        assertEquals(info, copy);
        assertNull(copy.getTitle());
        assertEquals("Takes photos", ((NestedItem) copy.getItems().get(0)).getText());
        assertFalse(((NestedItem) copy.getItems().get(0)).isDescriptionSet());
        JSONObject out = new JSONObject();
        copy.writeJson(out);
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
        assertFalse(binaryCopy(read, new CountPayload()).equals(new CountPayload()));
        assertEquals(new CountPayload(), binaryCopy(new CountPayload(), new CountPayload()));
    }

    @Test
    public void prefsKeysAreDistinctAndEverySettingReadsBackWhatWasWritten() throws Exception {
        List<String> keys = new ArrayList<String>();
        for (Class<?> group : PrefsManager.class.getDeclaredClasses()) {
            for (Field field : group.getFields()) {
                if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
                    keys.add((String) field.get(null));
                }
            }
        }
        Set<String> distinct = new HashSet<String>(keys);
        assertEquals(keys.toString(), keys.size(), distinct.size());
        assertFalse(distinct.contains(null));

        PrefsManager prefs = PrefsManager.getInstance();
        Context context = BoosterApp.getAppContext();
        int pairs = 0;
        for (Method setter : PrefsManager.class.getMethods()) {
            String name = setter.getName();
            Class<?>[] types = setter.getParameterTypes();
            if (!name.startsWith("set") || types.length == 0) {
                continue;
            }
            Class<?>[] readerTypes = Arrays.copyOf(types, types.length - 1);
            Method reader = null;
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    reader = PrefsManager.class.getMethod(prefix + name.substring(3), readerTypes);
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (reader == null) {
                continue;
            }
            Object[] args = readerTypes.length == 0 ? new Object[0] : new Object[]{context};
            Class<?> type = types[types.length - 1];
            Object value = type == boolean.class ? !(Boolean) reader.invoke(prefs, args)
                    : type == int.class ? 7 : type == long.class ? (Object) 123456789L : "value-" + name;
            Object[] setArgs = Arrays.copyOf(args, args.length + 1);
            setArgs[args.length] = value;
            setter.invoke(prefs, setArgs);
            assertEquals(name, value, reader.invoke(prefs, args));
            pairs++;
        }
        assertTrue(pairs >= 15);
    }

    @Test
    public void enumValuesAreDistinctAndCategoryTextIsItsValue() {
        assertEquals(Arrays.asList(0, 1, 2, 3), Arrays.asList(Category.ZERO.getValue(), Category.ONE.getValue(),
                Category.TWO.getValue(), Category.THREE.getValue()));
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(Priority.LOW.getValue(), Priority.MEDIUM.getValue(),
                Priority.HIGH.getValue()));
        assertEquals(Arrays.asList(1, 2), Arrays.asList(Toggle.ON.getValue(), Toggle.OFF.getValue()));
        // the scan level is stored as "" + Category and compared with it after a restart
        assertEquals("3", "" + Category.THREE);
    }
}
