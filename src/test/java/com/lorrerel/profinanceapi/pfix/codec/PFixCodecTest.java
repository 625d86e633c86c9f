/*
 * Round-trips messages through PFixCodec.write and PFixCodec.read over in-memory data streams. It
 * checks that values of every field type come back with their Java type, that nested groups and
 * registered message classes are restored, and that fields with ids above the peer's highest id
 * are dropped on write. roundTrip writes with a given maximum field id and reads back from the
 * same bytes.
 */
package com.lorrerel.profinanceapi.pfix.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrerel.profinanceapi.asset.Account;
import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessage;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class PFixCodecTest {
    /**
     * Test-only fields, each with an id from 9001 to 9005 and one wire type; getMaxId proves high
     * enough to keep them all in the first test.
     */
    private static final PFixField BYTE = new PFixField(9001, PFixField.TYPE_BYTE);
    private static final PFixField SHORT = new PFixField(9002, PFixField.TYPE_SHORT);
    private static final PFixField LONG = new PFixField(9003, PFixField.TYPE_LONG);
    private static final PFixField DOUBLE = new PFixField(9004, PFixField.TYPE_DOUBLE);
    private static final PFixField BOOLEAN = new PFixField(9005, PFixField.TYPE_BOOLEAN);

    private static PFixAbstractMessage roundTrip(PFixAbstractMessage message, int maxFieldId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PFixCodec.write(new DataOutputStream(bytes), message, maxFieldId);
        // read takes no type argument, because the message type and class are recovered from the
        // bytes.
        return PFixCodec.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void everyFieldTypeComesBackAsSent() throws IOException {
        PFixMessage message = new PFixMessage(77);
        // The byte and short casts matter on both sides of the asserts: assertEquals compares
        // boxed objects, and a Byte never equals an Integer.
        message.setFieldValue(BYTE, (byte) -3);
        message.setFieldValue(SHORT, (short) 1234);
        message.setFieldValue(PFixField.FIELD_ACCOUNT_ID, 1001);
        message.setFieldValue(LONG, 1L << 40);
        message.setFieldValue(DOUBLE, 3.25);
        message.setFieldValue(BOOLEAN, true);
        // Non-ASCII text checks that the string encoding keeps such characters intact.
        message.setFieldValue(PFixField.FIELD_NAME, "Conta ação");

        PFixAbstractMessage read = roundTrip(message, PFixField.getMaxId());

        assertEquals(77, read.getMessageType());
        assertEquals((byte) -3, read.getFieldValue(BYTE));
        assertEquals((short) 1234, read.getFieldValue(SHORT));
        assertEquals(1001, read.getFieldValue(PFixField.FIELD_ACCOUNT_ID));
        assertEquals(1L << 40, read.getFieldValue(LONG));
        // 3.25 is exact in binary, so the exact comparison of boxed Doubles holds.
        assertEquals(3.25, read.getFieldValue(DOUBLE));
        assertEquals(true, read.getFieldValue(BOOLEAN));
        assertEquals("Conta ação", read.getFieldValue(PFixField.FIELD_NAME));
    }

    @Test
    public void fieldsBeyondThePeersHighestIdAreLeftOut() throws IOException {
        PFixMessage message = new PFixMessage(77);
        message.setFieldValue(PFixField.FIELD_NAME, "kept");
        message.setFieldValue(LONG, 5L);

        // A maximum one below LONG's id drops LONG, while FIELD_NAME, whose id is lower, is still
        // written.
        PFixAbstractMessage read = roundTrip(message, LONG.getId() - 1);

        assertEquals("kept", read.getFieldValue(PFixField.FIELD_NAME));
        // A field that was never sent reads back as null.
        assertNull(read.getFieldValue(LONG));
    }

    @Test
    public void groupsNestAndRegisteredTypesAreRestored() throws IOException {
        Account account = new Account();
        account.setFieldValue(PFixField.FIELD_ACCOUNT_ID, 7);
        PFixGroup outer = new PFixGroup(40);
        outer.setFieldValue(PFixField.FIELD_NAME, "outer");
        PFixGroup inner = new PFixGroup(41);
        inner.setFieldValue(DOUBLE, 1.5);
        outer.addGroup(inner);
        account.addGroup(outer);
        // An empty second group of id 40 still counts as a repeat.
        account.addGroup(new PFixGroup(40));

        PFixAbstractMessage read = roundTrip(account, PFixField.getMaxId());

        // An Account was written, so an Account is rebuilt on read, not a plain message.
        assertTrue(read instanceof Account);
        assertEquals(7, ((Account) read).getId());
        List groups = read.getRepeatingField(40);
        assertEquals(2, groups.size());
        PFixGroup first = (PFixGroup) groups.get(0);
        assertEquals("outer", first.getFieldValue(PFixField.FIELD_NAME));
        assertEquals(1.5, ((PFixGroup) first.getRepeatingField(41).get(0)).getFieldValue(DOUBLE));
        // An id with no groups gives null, not an empty list.
        assertNull(read.getRepeatingField(42));
    }
}
