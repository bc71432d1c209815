/*
 * Parses each exchange as soon as it is built: the whole request body is read into memory, and
 * query fields plus urlencoded or multipart text fields all go into one ordered map, so a body
 * field of the same name is added after a query value rather than replacing it. Multipart parts
 * that carry a filename become Part entries, and any other body is kept as UTF-8 text. p() then
 * gives the first value, and has() treats a blank one as absent.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in part: one parsed HTTP request for the stand-in booking server. Holds the path, the
 * query and form fields (application/x-www-form-urlencoded, repeated names kept in order), the
 * files of a multipart/form-data body, a JSON body as text, and the base URL the client used.
 */
final class Req {

    /** One uploaded file of a multipart body. */
    static final class Part {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    final String path;
    final String base;
    final Map<String, List<String>> fields = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    String body = "";

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        // "//dms/app/appLogin" (a base URL ending in '/' joined to "/dms/...") is the same route;
        // URI would read "dms" there as a host, so the path is taken from the raw target.
        URI uri = ex.getRequestURI();
        String target = uri.getScheme() != null ? uri.getRawPath() : uri.toString().split("\\?", 2)[0];
        path = URLDecoder.decode(target, StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(raw, boundary(type));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(raw, StandardCharsets.UTF_8));
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
        }
    }

    /** The first value of a field, or "" when it is absent. */
    String p(String name) {
        List<String> v = fields.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    List<String> all(String name) {
        List<String> v = fields.get(name);
        return v == null ? new ArrayList<>() : v;
    }

    boolean has(String name) {
        return !p(name).trim().isEmpty();
    }

    void put(String name, String value) {
        fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                return piece.substring(9).replace("\"", "");
            }
        }
        return "";
    }

    /** Splits the body at each "--boundary" line; each part is headers, a blank line, content. */
    private void parseMultipart(byte[] raw, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(raw, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int contentStart = headEnd + 4;
            int contentEnd = next - 2; // CRLF before the next boundary
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(raw, contentStart, content, 0, content.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            String partType = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (fileName != null) {
                files.add(new Part(name, fileName, partType, content));
            } else if (name != null) {
                put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String marker = " " + key + "=\"";
        int i = head.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = head.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int s = i + marker.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
