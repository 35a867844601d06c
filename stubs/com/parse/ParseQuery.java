/*
 * Stand-in for the Parse Android SDK's ParseQuery: the constraints of a query that the in-process
 * backend (ParseBackend) answers from what is stored.
 */
package com.parse;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParseQuery<T extends ParseObject> {

    final String className;
    final Map<String, Object> equalTo = new LinkedHashMap<>();
    final Map<String, ParseQuery<?>> matchesQuery = new LinkedHashMap<>();
    final Set<String> includes = new HashSet<>();
    String ascendingKey;

    public ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<>(className);
    }

    public ParseQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    /** Keeps the objects whose pointer under key leads to an object that query finds. */
    public ParseQuery<T> whereMatchesQuery(String key, ParseQuery<?> query) {
        matchesQuery.put(key, query);
        return this;
    }

    public ParseQuery<T> orderByAscending(String key) {
        ascendingKey = key;
        return this;
    }

    /** The pointer under key comes back as the full object. */
    public ParseQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(FindCallback<T> callback) {
        // Every match comes back. The Parse server caps a query at 100 results unless a limit is
        // set.
        ParseBackend.later(() -> (List<T>) ParseBackend.get().find(this), callback::done);
    }
}
