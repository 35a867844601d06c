/*
 * Stand-in for the Parse Android SDK's ParseObject: a class name, an id and key-value data. Puts
 * and increments are kept until the object is saved to the in-process backend (ParseBackend).
 */
package com.parse;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ParseObject {

    /** An unsaved increment of a number. */
    record Increment(int amount) {
    }

    private final String className;
    private String objectId;
    private Date createdAt;
    final Map<String, Object> data = new HashMap<>();
    /** Unsaved changes: the value put, or an Increment. */
    final Map<String, Object> operations = new LinkedHashMap<>();

    public ParseObject(String className) {
        this.className = className;
    }

    public static ParseObject create(String className) {
        switch (className) {
            case ParseUser.CLASS_NAME:
                return new ParseUser();
            case ParseInstallation.CLASS_NAME:
                return new ParseInstallation();
            default:
                return new ParseObject(className);
        }
    }

    String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * This accepts null and any value type, whereas the SDK throws IllegalArgumentException for a
     * null value.
     */
    public void put(String key, Object value) {
        data.put(key, value);
        operations.put(key, value);
    }

    public void increment(String key) {
        if (operations.containsKey(key) && !(operations.get(key) instanceof Increment)) {
            put(key, getInt(key) + 1);
        } else {
            Increment pending = (Increment) operations.get(key);
            operations.put(key, new Increment(pending == null ? 1 : pending.amount() + 1));
            data.put(key, getInt(key) + 1);
        }
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String key) {
        Object value = data.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public Date getDate(String key) {
        Object value = data.get(key);
        return value instanceof Date ? (Date) value : null;
    }

    public ParseFile getParseFile(String key) {
        Object value = data.get(key);
        return value instanceof ParseFile ? (ParseFile) value : null;
    }

    public ParseObject getParseObject(String key) {
        Object value = data.get(key);
        return value instanceof ParseObject ? (ParseObject) value : null;
    }

    /**
     * This returns nothing, whereas the SDK returns a Task for the save.
     */
    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(SaveCallback callback) {
        ParseBackend.later(() -> {
            ParseBackend.get().save(this);
            return null;
        }, callback == null ? null : (ignored, e) -> callback.done(e));
    }

    /** Called by the backend once a save went through: increments take the stored totals. */
    void saved(String objectId, Date createdAt, Map<String, Object> storedFields) {
        fetched(objectId, createdAt);
        for (Map.Entry<String, Object> operation : operations.entrySet()) {
            if (operation.getValue() instanceof Increment) {
                data.put(operation.getKey(), storedFields.get(operation.getKey()));
            }
        }
        operations.clear();
    }

    void fetched(String objectId, Date createdAt) {
        this.objectId = objectId;
        this.createdAt = createdAt;
    }
}
