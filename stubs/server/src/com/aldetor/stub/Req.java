// Stand-in for the app's backend server, which can't be had.
package com.aldetor.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

/** One request's form fields (url-encoded or multipart) and uploaded files. */
public final class Req {
    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();
    /** The address the request came to, as "http://host:port/". */
    final String base;

    Req(String query, String contentType, byte[] body, String host) {
        base = "http://" + host + "/";
        parseForm(query);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(contentType, body);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** Form field, "" if absent. */
    String p(String name) {
        String v = fields.get(name);
        return v == null ? "" : v;
    }

    /** Form field as int, 0 if empty or not a number. */
    int i(String name) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(p(name).trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** Form field as double, 0 if empty or not a number. */
    double d(String name) {
        try {
            return Double.parseDouble(p(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Date field sent as "yyyy-M-d" (or "yyyy-MM-dd"); null for "all", empty or unreadable (no filter). */
    LocalDate date(String name) {
        try {
            return LocalDate.parse(p(name).trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Multipart file part, null if none. */
    byte[] file(String name) {
        return files.get(name);
    }

    String fileName(String name) {
        return fileNames.get(name);
    }

    Map<String, String> fields() {
        return fields;
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data);
                    fileNames.put(name, fileName);
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    String v = part.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (a[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }
}
