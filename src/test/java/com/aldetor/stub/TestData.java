/*
 * Gives tests in com.aldetor access to the stub server's database. user creates a user with a
 * unique mobile number. insert, exec and value pass SQL with bound parameters on to Db, whose
 * methods are package-private.
 */
package com.aldetor.stub;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tests' own rows in the stub server's database, so a test that changes data works on a user of its own.
 * Kept outside Robolectric's sandbox with the server (AppTestRunner).
 */
public final class TestData {
    /**
     * Each user call takes the next number: the first gives 700000001 + 7000000000 - 700000000 =
     * 7000000001. The sum is computed as a long, and the atomic counter keeps numbers unique
     * across threads.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger(700000000);

    private TestData() {
    }

    /** A new user of the role under the given parent (or null), password "pass123"; returns {user_id, mobile}. */
    public static String[] user(String role, Integer parentId) {
        String mobile = String.valueOf(MOBILES.incrementAndGet() + 7000000000L - 700000000);
        long id = Db.insert("INSERT INTO users (role, parent_id, code, first_name, last_name, email, mobile, password,"
                        + " photo, address, city, zip, state) VALUES (?, ?, ?, 'Test', 'User', ?, ?, 'pass123',"
                        + " 'photo.png', '7 Test Road', 'Pune', '411001', 'Maharashtra')",
                role, parentId, "T" + mobile, mobile + "@example.com", mobile);
        // The id is the key generated by Db.insert; code, email and mobile are all built from the
        // unique mobile number.
        return new String[] {String.valueOf(id), mobile};
    }

    public static long insert(String sql, Object... args) {
        return Db.insert(sql, args);
    }

    public static int exec(String sql, Object... args) {
        return Db.exec(sql, args);
    }

    public static Object value(String sql, Object... args) {
        return Db.value(sql, args);
    }
}
