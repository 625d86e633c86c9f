/*
 * Messages become length-prefixed frames and back. write encodes the body in memory first so its
 * length is known, then writes length and body under a lock on the output stream. read takes
 * exactly one frame's bytes and decodes from that copy. Sets recurse for nested groups, and
 * PFixMessageFactory builds the message and each group from the decoded sets.
 */
package com.lorrerel.profinanceapi.pfix.codec;

import com.lorrerel.profinanceapi.feedmodels.PFixAbstractMessage;
import com.lorrerel.profinanceapi.pfix.fields.PFixField;
import com.lorrerel.profinanceapi.pfix.group.PFixGroup;
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The wire format. A frame is an int length followed by that many bytes: the int message type and the
 * message's set. A set is a short count of entries; each entry is a short id, a byte type and the value:
 * byte, short, int, long, double (8 bytes), boolean (1 byte), string (int length and UTF-8 bytes), or for
 * TYPE_GROUP a nested set whose id is the group id. Fields beyond the peer's highest field id are left out.
 */
public final class PFixCodec {
    /**
     * readSet checks this tag before any field type, so a field type with the same value would be
     * read as a group.
     */
    public static final byte TYPE_GROUP = 9;

    /**
     * No instances are made; every method is static.
     */
    private PFixCodec() {
    }

    /**
     * maxFieldId filters fields at every nesting level, not only the top one.
     */
    public static void write(DataOutputStream out, PFixAbstractMessage message, int maxFieldId) throws IOException {
        // The body is encoded in memory first so the frame length can be written ahead of it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeInt(message.getMessageType());
        writeSet(body, message, maxFieldId);
        // Locks the shared stream so frames from concurrent senders do not interleave; the length,
        // the body and the flush go out as one unit.
        synchronized (out) {
            // The length covers the type int and the set but not itself. A message with no entries
            // sends 6: four bytes for the type and two for the count.
            out.writeInt(bytes.size());
            bytes.writeTo(out);
            out.flush();
        }
    }

    public static PFixAbstractMessage read(DataInputStream in) throws IOException {
        // readFully blocks until the whole frame has come and throws EOFException if the stream
        // ends first.
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        // Decoding reads this copy, so any unread trailing bytes are dropped and the next read
        // starts at the next frame.
        DataInputStream body = new DataInputStream(new java.io.ByteArrayInputStream(frame));
        int messageType = body.readInt();
        // The factory builds the concrete message from the type and the decoded set.
        return PFixMessageFactory.createMessage(messageType, readSet(body));
    }

    private static void writeSet(DataOutputStream out, PFixGroup set, int maxFieldId) throws IOException {
        // The count goes before the entries, so it is worked out first: every group plus each
        // field within the limit.
        int count = set.getAllGroups().size();
        for (Integer id : set.getFields().keySet()) {
            // This is the same test as the write loop, so the count matches the entries written.
            // Fields 5, 9 and 300 with limit 200 and one group give 3.
            if (id <= maxFieldId) {
                count++;
            }
        }
        out.writeShort(count);
        for (Map.Entry<Integer, Object> entry : set.getFields().entrySet()) {
            if (entry.getKey() <= maxFieldId) {
                // The wire type comes from the field definition, not from the value's Java class.
                PFixField field = PFixField.byId(entry.getKey());
                out.writeShort(entry.getKey());
                out.writeByte(field.getType());
                writeValue(out, field.getType(), entry.getValue());
            }
        }
        for (PFixGroup group : set.getAllGroups()) {
            // Groups follow all fields and are never dropped by the limit, though fields inside
            // them are.
            out.writeShort(group.getRepeatingGroupId());
            out.writeByte(TYPE_GROUP);
            writeSet(out, group, maxFieldId);
        }
    }

    private static void writeValue(DataOutputStream out, byte type, Object value) throws IOException {
        switch (type) {
            // Values are cast to Number and narrowed to the declared width, so a Long in an int
            // field keeps only its low 32 bits.
            case PFixField.TYPE_BYTE: out.writeByte(((Number) value).byteValue()); break;
            case PFixField.TYPE_SHORT: out.writeShort(((Number) value).shortValue()); break;
            case PFixField.TYPE_INT: out.writeInt(((Number) value).intValue()); break;
            case PFixField.TYPE_LONG: out.writeLong(((Number) value).longValue()); break;
            case PFixField.TYPE_DOUBLE: out.writeDouble(((Number) value).doubleValue()); break;
            // One byte: 1 for true and 0 for false.
            case PFixField.TYPE_BOOLEAN: out.writeBoolean((Boolean) value); break;
            case PFixField.TYPE_STRING:
                // Any value is written as its toString text. The length counts UTF-8 bytes, not
                // characters, so "é" takes 2.
                byte[] text = value.toString().getBytes(StandardCharsets.UTF_8);
                out.writeInt(text.length);
                out.write(text);
                break;
            // Nothing has reached the stream yet, since the body is still in memory, but the
            // handler's send still marks the connection down.
            default: throw new IOException("Unknown field type " + type);
        }
    }

    private static PFixGroup readSet(DataInputStream in) throws IOException {
        // Decoded into a plain PFixGroup, which the factory turns into the concrete type.
        PFixGroup set = new PFixGroup();
        // Counts and ids are read unsigned, so an id of 40000, sent as a short, comes back as
        // 40000 and not as a negative number.
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            int id = in.readUnsignedShort();
            byte type = in.readByte();
            if (type == TYPE_GROUP) {
                // The nested set is read to its end before the next entry of this one.
                set.addGroup(PFixMessageFactory.createGroup(id, readSet(in)));
            } else {
                // A repeated field id overwrites the earlier value.
                set.getFields().put(id, readValue(in, type));
            }
        }
        return set;
    }

    private static Object readValue(DataInputStream in, byte type) throws IOException {
        switch (type) {
            // Values come back boxed as their wire type, whatever Java type the sender held.
            case PFixField.TYPE_BYTE: return in.readByte();
            case PFixField.TYPE_SHORT: return in.readShort();
            case PFixField.TYPE_INT: return in.readInt();
            case PFixField.TYPE_LONG: return in.readLong();
            case PFixField.TYPE_DOUBLE: return in.readDouble();
            case PFixField.TYPE_BOOLEAN: return in.readBoolean();
            case PFixField.TYPE_STRING:
                // Reads exactly the prefixed number of bytes.
                byte[] text = new byte[in.readInt()];
                in.readFully(text);
                return new String(text, StandardCharsets.UTF_8);
            // Decoding stops with an IOException, which the handler's read treats as a lost
            // connection.
            default: throw new IOException("Unknown field type " + type);
        }
    }
}
