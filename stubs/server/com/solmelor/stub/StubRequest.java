/*
 * Reads the whole request body into memory once, in the constructor, and then parses all
 * parameters there. The raw query is parsed first and the body second, which is why body values
 * replace query values of the same name. Only multipart and URL-encoded form bodies are parsed;
 * any other content type stays as raw bytes in body().
 */
package com.solmelor.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: one request with its query, form or multipart parameters (all in
 * one map; body values win), file parts, headers, and the user of its auth_key (header or query).
 */
public class StubRequest {

    private final HttpExchange exchange;
    private final Store store;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] body;

    StubRequest(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + "boundary=".length()));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /**
     * The path's segment after the given prefix, e.g. the id of "/api/deals/{id}".
     */
    public String pathTail(String prefix) {
        return path().length() > prefix.length() ? path().substring(prefix.length()) : "";
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        String value = params.get(name);
        return value != null ? value : "";
    }

    public Map<String, String> params() {
        return params;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    public byte[] body() {
        return body;
    }

    /**
     * The user whose session the auth_key names; a 401 without one.
     */
    public Store.User user() throws StubException {
        String key = header("auth_key");
        if (key == null || key.isEmpty()) {
            key = param("auth_key");
        }
        Store.User user = store.userForSession(key);
        if (user == null) {
            throw new StubException(401, "Your session has expired, please log in again");
        }
        return user;
    }

    /**
     * The parameter, or a 400 with the message when it is empty.
     */
    public String required(String name, String message) throws StubException {
        String value = param(name).trim();
        if (value.isEmpty()) {
            throw new StubException(400, message);
        }
        return value;
    }

    private void parseUrlEncoded(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            String name = at < 0 ? pair : pair.substring(0, at);
            String value = at < 0 ? "" : pair.substring(at + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(String boundary) {
        // ISO-8859-1 maps each byte to one char, so file parts keep their bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                files.put(name, bytes);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = headers.indexOf(key);
        }
        return at < 0 ? null : headers.substring(at + key.length(), headers.indexOf('"', at + key.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
