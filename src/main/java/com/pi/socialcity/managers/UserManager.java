/*
 * Keeps one lazily created shared instance whose list holds at most one User per id. addUser first
 * removes any entry with the same id, and getUser scans the list in order, returning null when no
 * entry matches.
 */
package com.pi.socialcity.managers;

import com.pi.socialcity.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide in-memory cache of users, looked up by id.
 */
public class UserManager {

    private static UserManager instance;

    private final List<User> users;

    private UserManager() {
        this.users = new ArrayList<>();
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void addUser(User user) {
        // Replacing by id keeps one entry per id, so an edited profile replaces the old one.
        User oldUser = getUser(user.getUserId());
        if (oldUser != null) {
            users.remove(oldUser);
        }
        users.add(user);
    }

    public User getUser(String userId) {
        for (User each : users) {
            // The stored id is the receiver of equals, so a null userId argument simply matches
            // nothing.
            if (each.getUserId().equals(userId)) {
                return each;
            }
        }
        return null;
    }

    public boolean hasUser(String userId) {
        return getUser(userId) != null;
    }
}
