/*
 * Stand-in for the Parse server: an in-process backend that holds objects, users, passwords and
 * files in memory for the life of the process. Calls made "in the background" run later on the
 * main thread, posted to the main Looper after a short delay as a network round trip would take,
 * and hand their result to the callback there.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

final class ParseBackend {

    interface Call<T> {
        T run() throws ParseException;
    }

    interface Result<T> {
        void done(T value, ParseException e);
    }

    /** A stored reference to another object. */
    record Pointer(String className, String id) {
    }

    /** An object as the backend keeps it: pointers are stored as Pointer. */
    private static final class Stored {
        final String className;
        final String id;
        final long sequence;
        final Date createdAt = new Date();
        final Map<String, Object> fields = new HashMap<>();

        Stored(String className, String id, long sequence) {
            this.className = className;
            this.id = id;
            this.sequence = sequence;
        }
    }

    private static final long ROUND_TRIP_MS = 10;

    private static ParseBackend current;

    /** The process the backend serves: its Application, since each run makes a new one. */
    private final Object process;

    private final Map<String, Stored> objects = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    final ParseInstallation installation = new ParseInstallation();
    private long sequence;

    private ParseBackend(Object process) {
        this.process = process;
    }

    static void start(Object process) {
        if (current == null || current.process != process) {
            current = new ParseBackend(process);
            ParseUser.logOut();
        }
    }

    static ParseBackend get() throws ParseException {
        if (current == null) {
            throw new ParseException(ParseException.NOT_INITIALIZED, "Parse.initialize was not called");
        }
        return current;
    }

    /** Runs call later on the main thread and hands its value or error to result. */
    static <T> void later(Call<T> call, Result<T> result) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            T value = null;
            ParseException error = null;
            try {
                value = call.run();
            } catch (ParseException e) {
                error = e;
            }
            if (result != null) {
                result.done(value, error);
            }
        }, ROUND_TRIP_MS);
    }

    /**
     * Creates the object when it has no id, else applies its unsaved changes to the stored one.
     * Unsaved files among its values are stored along with it, as the SDK uploads them.
     */
    void save(ParseObject object) throws ParseException {
        Stored stored;
        if (object.getObjectId() == null) {
            stored = new Stored(object.getClassName(), UUID.randomUUID().toString().substring(0, 10), sequence++);
            objects.put(stored.id, stored);
        } else {
            stored = objects.get(object.getObjectId());
            if (stored == null || !stored.className.equals(object.getClassName())) {
                throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no " + object.getClassName() + " " + object.getObjectId());
            }
        }
        for (Map.Entry<String, Object> operation : object.operations.entrySet()) {
            Object value = operation.getValue();
            if (value instanceof ParseObject.Increment increment) {
                Object old = stored.fields.get(operation.getKey());
                // Counts go through intValue, so a stored 2.5 incremented by 1 becomes 2 + 1 = 3.
                // The Parse server adds numbers without truncating them.
                value = (old instanceof Number number ? number.intValue() : 0) + increment.amount();
            } else if (value instanceof ParseFile file && file.getUrl() == null) {
                file.save(); // an unsaved file goes up with the object that holds it
            }
            stored.fields.put(operation.getKey(), toStored(value));
        }
        object.saved(stored.id, stored.createdAt, stored.fields);
    }

    private static Object toStored(Object value) {
        if (value instanceof ParseObject object) {
            return new Pointer(object.getClassName(), object.getObjectId());
        }
        return value;
    }

    List<ParseObject> find(ParseQuery<?> query) {
        List<Stored> found = new ArrayList<>();
        for (Stored stored : objects.values()) {
            if (stored.className.equals(query.className) && matches(stored, query)) {
                found.add(stored);
            }
        }
        if (query.ascendingKey != null) {
            Comparator<Stored> byKey = Comparator.comparing(stored -> (Comparable) valueOf(stored, query.ascendingKey),
                    Comparator.nullsLast(Comparator.naturalOrder()));
            found.sort(byKey.thenComparingLong(stored -> stored.sequence));
        }
        List<ParseObject> results = new ArrayList<>();
        for (Stored stored : found) {
            results.add(materialize(stored, query.includes));
        }
        return results;
    }

    private boolean matches(Stored stored, ParseQuery<?> query) {
        for (Map.Entry<String, Object> equal : query.equalTo.entrySet()) {
            if (!Objects.equals(valueOf(stored, equal.getKey()), toStored(equal.getValue()))) {
                return false;
            }
        }
        for (Map.Entry<String, ParseQuery<?>> inner : query.matchesQuery.entrySet()) {
            Object value = stored.fields.get(inner.getKey());
            Stored target = value instanceof Pointer pointer ? objects.get(pointer.id()) : null;
            if (target == null || !target.className.equals(inner.getValue().className) || !matches(target, inner.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only objectId and createdAt are built in. The server's updatedAt is not kept, so a query or
     * ordering on it sees null.
     */
    private static Object valueOf(Stored stored, String key) {
        switch (key) {
            case "objectId":
                return stored.id;
            case "createdAt":
                return stored.createdAt;
            default:
                return stored.fields.get(key);
        }
    }

    /** A new client object for stored; pointer keys in includes come back as full objects. */
    private ParseObject materialize(Stored stored, Set<String> includes) {
        ParseObject object = ParseObject.create(stored.className);
        object.fetched(stored.id, stored.createdAt);
        for (Map.Entry<String, Object> field : stored.fields.entrySet()) {
            Object value = field.getValue();
            if (value instanceof Pointer pointer) {
                Stored target = objects.get(pointer.id());
                if (target != null && includes.contains(field.getKey())) {
                    value = materialize(target, Collections.emptySet());
                } else {
                    value = ParseObject.create(pointer.className());
                    ((ParseObject) value).setObjectId(pointer.id());
                }
            }
            object.data.put(field.getKey(), value);
        }
        return object;
    }

    void signUp(ParseUser user, String password) throws ParseException {
        if (user.getUsername() == null || user.getUsername().isEmpty()) {
            throw new ParseException(ParseException.USERNAME_MISSING, "username is required");
        }
        if (password == null || password.isEmpty()) {
            throw new ParseException(ParseException.PASSWORD_MISSING, "password is required");
        }
        if (findUser(user.getUsername()) != null) {
            throw new ParseException(ParseException.USERNAME_TAKEN, "username " + user.getUsername() + " already taken");
        }
        save(user);
        passwords.put(user.getObjectId(), password);
    }

    ParseUser logIn(String username, String password) throws ParseException {
        Stored user = findUser(username);
        if (user == null || !passwords.get(user.id).equals(password)) {
            throw new ParseException(ParseException.OBJECT_NOT_FOUND, "invalid login parameters");
        }
        return (ParseUser) materialize(user, Collections.emptySet());
    }

    private Stored findUser(String username) {
        for (Stored stored : objects.values()) {
            if (stored.className.equals(ParseUser.CLASS_NAME) && Objects.equals(stored.fields.get("username"), username)) {
                return stored;
            }
        }
        return null;
    }

    String saveFile(String name, byte[] data) {
        String url = "files/" + UUID.randomUUID() + "-" + name;
        files.put(url, data.clone());
        return url;
    }

    byte[] fileData(String url) throws ParseException {
        byte[] data = files.get(url);
        if (data == null) {
            throw new ParseException(ParseException.OBJECT_NOT_FOUND, "no file " + url);
        }
        return data.clone();
    }
}
