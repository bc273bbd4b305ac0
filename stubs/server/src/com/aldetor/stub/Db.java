// Stand-in for the app's backend server, which can't be had.
package com.aldetor.stub;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's one H2 in-memory connection; every value goes in as a parameter. */
public final class Db {
    private static Connection con;
    private static int count;

    private Db() {}

    /** Opens a fresh in-memory database (closing the previous one) and runs the given SQL scripts. */
    static synchronized void open(String... scripts) throws Exception {
        close();
        con = DriverManager.getConnection("jdbc:h2:mem:aldetor" + (++count) + ";DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,KEY", "sa", "");
        for (String script : scripts) {
            try (Statement st = con.createStatement()) {
                st.execute("RUNSCRIPT FROM '" + script.replace("'", "''") + "' CHARSET 'UTF-8'");
            }
        }
        // seed rows may carry explicit ids: move each identity past the highest one
        for (Map<String, Object> c : rows("SELECT table_name, column_name FROM information_schema.columns"
                + " WHERE table_schema = 'PUBLIC' AND is_identity = 'YES'")) {
            String t = (String) c.get("table_name"), col = (String) c.get("column_name");
            Object max = value("SELECT MAX(\"" + col + "\") FROM \"" + t + "\"");
            long next = max == null ? 1 : ((Number) max).longValue() + 1;
            try (Statement st = con.createStatement()) {
                st.execute("ALTER TABLE \"" + t + "\" ALTER COLUMN \"" + col + "\" RESTART WITH " + next);
            }
        }
    }

    static synchronized void close() {
        if (con == null) return;
        try (Statement st = con.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (Exception ignored) {
        }
        try {
            con.close();
        } catch (Exception ignored) {
        }
        con = null;
    }

    private static PreparedStatement prepare(String sql, int keys, Object... args) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql, keys);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    static synchronized List<Map<String, Object>> rows(String sql, Object... args) {
        List<Map<String, Object>> list = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, Statement.NO_GENERATED_KEYS, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    Object v = rs.getObject(c);
                    if (v instanceof java.sql.Date || v instanceof java.time.LocalDate) v = v.toString();
                    m.put(md.getColumnLabel(c).toLowerCase(), v);
                }
                list.add(m);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    static synchronized Map<String, Object> row(String sql, Object... args) {
        List<Map<String, Object>> l = rows(sql, args);
        return l.isEmpty() ? null : l.get(0);
    }

    static synchronized Object value(String sql, Object... args) {
        Map<String, Object> m = row(sql, args);
        return m == null ? null : m.values().iterator().next();
    }

    static synchronized int exec(String sql, Object... args) {
        try (PreparedStatement ps = prepare(sql, Statement.NO_GENERATED_KEYS, args)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    static synchronized long insert(String sql, Object... args) {
        try (PreparedStatement ps = prepare(sql, Statement.RETURN_GENERATED_KEYS, args)) {
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                return rs.next() ? rs.getLong(1) : 0;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
