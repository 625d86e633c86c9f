/*
 * Holds a message or group body as field values keyed by field id, plus one flat list of child
 * groups, each tagged with its repeating-group id. Typed subclasses read fields through the
 * getters here, which return either null or a default for an absent field. They find their
 * children by filtering the child list by id. A decoded set is moved into a typed one with take.
 */
package com.lorrerel.profinanceapi.pfix.group;

import com.lorrerel.profinanceapi.pfix.fields.PFixField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A set of field values with repeating groups: the body of a protocol message or of one of its groups. */
public class PFixGroup {
    /**
     * Iterates in the order fields were first set; setting an existing key again keeps its place.
     */
    private final Map<Integer, Object> fields = new LinkedHashMap<>();
    /**
     * Holds the children of every repeating group in one list, in the order they were added.
     */
    private final List<PFixGroup> groups = new ArrayList<>();
    /**
     * Stays 0 after the no-argument constructor until setRepeatingGroupId is called.
     */
    private int groupId;

    public PFixGroup() {
    }

    public PFixGroup(int groupId) {
        this.groupId = groupId;
    }

    /** The id of the repeating group this set is one of. */
    public final int getRepeatingGroupId() {
        return groupId;
    }

    public final void setRepeatingGroupId(int groupId) {
        this.groupId = groupId;
    }

    /** The field's value, or the default when the field is absent. */
    public final Object getUnnecessaryFieldValue(PFixField field, Object defaultValue) {
        Object value = fields.get(field.getId());
        // A stored null, which only writes through getFields can create, also yields the default.
        return value != null ? value : defaultValue;
    }

    /** The field's value, or null when the field is absent. */
    public final Object getFieldValue(PFixField field) {
        return fields.get(field.getId());
    }

    protected final int getInt(PFixField field, int defaultValue) {
        // Any stored Number is narrowed; for example, a Long of 4294967297 gives 1.
        return ((Number) getUnnecessaryFieldValue(field, defaultValue)).intValue();
    }

    protected final long getLong(PFixField field, long defaultValue) {
        return ((Number) getUnnecessaryFieldValue(field, defaultValue)).longValue();
    }

    /** The field's number, or null when absent. */
    protected final Double getDouble(PFixField field) {
        Object value = getFieldValue(field);
        return value == null ? null : ((Number) value).doubleValue();
    }

    protected final double getDouble(PFixField field, double defaultValue) {
        return ((Number) getUnnecessaryFieldValue(field, defaultValue)).doubleValue();
    }

    protected final String getString(PFixField field) {
        return (String) getFieldValue(field);
    }

    public final void setFieldValue(PFixField field, Object value) {
        // Removing on null keeps the rule that any field present in the map has a non-null value.
        if (value == null) {
            fields.remove(field.getId());
        } else {
            fields.put(field.getId(), value);
        }
    }

    /** The groups with this id, or null when there are none. */
    public final List getRepeatingField(int groupId) {
        // Starting at null and creating the list only on the first match lets callers tell "none"
        // from "some". Each call builds a new list, so changing it does not touch this group.
        List<PFixGroup> result = null;
        for (PFixGroup group : groups) {
            if (group.groupId == groupId) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(group);
            }
        }
        return result;
    }

    /** The groups with this id, or an empty list. */
    @SuppressWarnings("unchecked")
    protected final <T> List<T> getGroupList(int groupId) {
        List<T> groups = getRepeatingField(groupId);
        // The cast to T is unchecked. An element of another subclass fails with ClassCastException
        // only when the caller reads it as T.
        return groups == null ? new ArrayList<>() : groups;
    }

    public final void addGroup(PFixGroup group) {
        groups.add(group);
    }

    /** The values by field id, as the codec writes and reads them. */
    public final Map<Integer, Object> getFields() {
        // Returns the live map, not a copy, so writes through it bypass setFieldValue.
        return fields;
    }

    public final List<PFixGroup> getAllGroups() {
        return groups;
    }

    /** Takes the fields and groups of a decoded set into this typed one. */
    public final void take(PFixGroup decoded) {
        // Existing keys are overwritten by the decoded values, and groups are appended. Taking the
        // same set twice therefore doubles its children. The group id is not taken.
        fields.putAll(decoded.fields);
        groups.addAll(decoded.groups);
    }
}
