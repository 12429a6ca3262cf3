package com.fenrivex.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Stand-in for the kiosk's backend: the API server at {@code App_Url.BASE_URL} and the file hosts
 * its data links to (PDFs, covers and other images, the web pages of web and app tabs). A small
 * HTTP server on this machine's loopback address (JDK only, {@code com.sun.net.httpserver}); every
 * reply is computed from the fixture files in {@code stubs/server/data/}:
 * <ul>
 * <li>{@code kiosks/<hash>.json}: one kiosk: its {@code kiosk} object (menus, styles, collections),
 * {@code android} terms, {@code subscriptions}, {@code access_tags}, {@code members} (with their
 * passwords) and an {@code expired} flag. A {@code "styles"} given as a name is taken from
 * {@code styles.json}; a section's {@code documents} and a documentview's {@code document} are ids
 * taken from {@code documents.json}.</li>
 * <li>{@code translations/android.json}, {@code pdf/}, {@code images/}, {@code pages/}.</li>
 * </ul>
 * Absolute URLs in the data are written {@code {{base}}}, which becomes this server's
 * {@code http://<loopback>:<port>}. Requests:
 * <ul>
 * <li>{@code GET /kiosk/<hash>[?minified]}: {@code {success, kiosk}}; minified leaves out the
 * documents' {@code elements}.</li>
 * <li>{@code GET /kiosk/<hash>/collection/<cid>}: {@code {success, collection}};
 * {@code .../section/<sid>/document/<did>}: {@code {success, document}} with its elements (a
 * documentview's document matches whatever sid is sent).</li>
 * <li>{@code GET /kiosk/<hash>/subscriptions}, {@code /access_tags}: the kiosk's lists.</li>
 * <li>{@code GET /kiosk/<hash>/authentication?username=&password=}: the member (no password), or 401
 * with {@code success:false}.</li>
 * <li>{@code GET /kiosk/<hash>/search?q=}: documents whose title or description contains the term,
 * ignoring case, as {@code {id, title, description, cover}}; none gives 404.</li>
 * <li>{@code POST /kiosk/<hash>/devices}, {@code POST /kiosk/<hash>/purchases}: recorded;
 * {@code GET /kiosk/<hash>/purchases?device_token=}: the purchases posted with that token.</li>
 * <li>{@code GET /translations/android.json}: the language map as it is (no {@code success}).</li>
 * <li>{@code GET /pdf/<name>}, {@code /images/[<W>x<H>/]<name>} (any size segment), {@code /pages/<name>}.</li>
 * </ul>
 * An unknown kiosk gets 400; an expired one 403 {@code {"error_code":"MISSING_APPKIOSK_SUBSCRIPTION"}};
 * anything else unknown 404; paths set unavailable get 503. Every reply says {@code Cache-Control: no-store}. Every request is
 * recorded (method, path, query, form fields).
 */
public final class KioskServer {
    private static final String BASE = "{{base}}";
    private static final String JSON = "application/json; charset=utf-8";

    private final Path data;
    private final Map<String, Boolean> expired = new ConcurrentHashMap<>();
    private final Set<String> unavailable = ConcurrentHashMap.newKeySet();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** A request as received: method, raw path, decoded query and form fields. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Request(String method, String path, Map<String, String> query, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + form;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Serves the fixtures of {@code stubs/server/data} (relative to the working directory). */
    public KioskServer() {
        this(Paths.get("stubs", "server", "data"));
    }

    public KioskServer(Path data) {
        this.data = data;
    }

    /** Starts on a free port. */
    public KioskServer start() throws IOException {
        return start(0);
    }

    public KioskServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** {@code http://<loopback address>:<port>}, with no trailing slash. */
    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** Overrides the fixture's {@code expired} flag of a kiosk. */
    public void setExpired(String kioskHash, boolean isExpired) {
        expired.put(kioskHash, isExpired);
    }

    /** Makes the requests whose path starts with {@code pathPrefix} fail with 503, or serves them again. */
    public void setUnavailable(String pathPrefix, boolean isUnavailable) {
        if (isUnavailable) unavailable.add(pathPrefix); else unavailable.remove(pathPrefix);
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Reply reply;
            try {
                String method = exchange.getRequestMethod();
                String path = exchange.getRequestURI().getRawPath();
                Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
                requests.add(new Request(method, path, query, readForm(exchange)));
                reply = unavailable.stream().anyMatch(path::startsWith)
                        ? json(503, map("success", false, "message", "Unavailable")) : route(method, path, query);
            } catch (RuntimeException e) {
                reply = json(500, map("success", false, "message", String.valueOf(e)));
            }
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> query) {
        List<String> p = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) p.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        if (p.size() >= 2 && p.get(0).equals("kiosk")) return kiosk(method, p.get(1), p.subList(2, p.size()), query);
        if (p.equals(Arrays.asList("translations", "android.json"))) return file(JSON, "translations", "android.json");
        if (p.size() == 2 && p.get(0).equals("pdf")) return file("application/pdf", "pdf", p.get(1));
        if (p.size() == 2 && p.get(0).equals("pages")) return file("text/html; charset=utf-8", "pages", p.get(1));
        if (p.size() >= 2 && p.get(0).equals("images")) {
            List<String> rest = new ArrayList<>(p.subList(1, p.size()));
            rest.removeIf(segment -> segment.matches("\\d+x\\d+"));
            if (rest.size() == 1) return file(rest.get(0).endsWith(".png") ? "image/png" : "image/jpeg", "images", rest.get(0));
        }
        return notFound();
    }

    @SuppressWarnings("unchecked")
    private Reply kiosk(String method, String hash, List<String> rest, Map<String, String> query) {
        Path file = data.resolve("kiosks").resolve(hash + ".json").normalize();
        if (!file.startsWith(data.resolve("kiosks")) || !Files.isRegularFile(file)) {
            return json(400, map("success", false, "message", "Unknown kiosk"));
        }
        Map<String, Object> fixture = (Map<String, Object>) load(file);
        if (expired.getOrDefault(hash, Boolean.TRUE.equals(fixture.get("expired")))) {
            return json(403, map("error_code", "MISSING_APPKIOSK_SUBSCRIPTION"));
        }
        Map<String, Object> kiosk = expandKiosk((Map<String, Object>) fixture.get("kiosk"), rest.isEmpty() && query.containsKey("minified"));
        List<Map<String, Object>> collections = (List<Map<String, Object>>) kiosk.get("collections");
        String what = rest.isEmpty() ? "" : rest.get(0);
        switch (what) {
            case "":
                return json(200, map("success", true, "kiosk", kiosk));
            case "collection":
                if (rest.size() < 2) return notFound();
                for (Map<String, Object> collection : collections) {
                    if (!collection.get("id").equals(rest.get(1))) continue;
                    if (rest.size() == 2) return json(200, map("success", true, "collection", collection));
                    Map<String, Object> document = findDocument(collection, rest);
                    if (document != null) return json(200, map("success", true, "document", document));
                }
                return notFound();
            case "subscriptions":
                return json(200, map("success", true, "android", fixture.get("android"), "subscriptions", fixture.get("subscriptions")));
            case "access_tags":
                return json(200, map("success", true, "access_tags", fixture.get("access_tags")));
            case "authentication":
                for (Map<String, Object> member : (List<Map<String, Object>>) fixture.get("members")) {
                    if (member.get("username").equals(query.get("username")) && member.get("password").equals(query.get("password"))) {
                        Map<String, Object> reply = new LinkedHashMap<>(member);
                        reply.remove("password");
                        return json(200, map("success", true, "member", reply));
                    }
                }
                return json(401, map("success", false, "message", "Wrong username or password"));
            case "search":
                return search(collections, query.getOrDefault("q", ""));
            case "purchases":
                if (method.equals("POST")) return json(200, map("success", true));
                List<Object> purchases = new ArrayList<>();
                for (Request request : requests) {
                    if (request.method.equals("POST") && request.path.equals("/kiosk/" + hash + "/purchases")
                            && request.form.getOrDefault("device_token", "").equals(query.getOrDefault("device_token", ""))) {
                        purchases.add(map("transaction_id", request.form.get("transaction_id"), "product_id", request.form.get("product_id")));
                    }
                }
                return json(200, map("success", true, "purchases", purchases));
            case "devices":
                return method.equals("POST") ? json(200, map("success", true)) : json(405, map("success", false));
            default:
                return notFound();
        }
    }

    /** {@code rest} is collection, cid, section, sid, document, did. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> findDocument(Map<String, Object> collection, List<String> rest) {
        if (rest.size() != 6 || !rest.get(2).equals("section") || !rest.get(4).equals("document")) return null;
        if (collection.containsKey("document")) {
            Map<String, Object> document = (Map<String, Object>) collection.get("document");
            return document.get("id").equals(rest.get(5)) ? document : null;
        }
        for (Map<String, Object> section : (List<Map<String, Object>>) collection.get("sections")) {
            if (!section.get("id").equals(rest.get(3))) continue;
            for (Map<String, Object> document : (List<Map<String, Object>>) section.get("documents")) {
                if (document.get("id").equals(rest.get(5))) return document;
            }
        }
        return null;
    }

    private Reply search(List<Map<String, Object>> collections, String term) {
        String needle = term.toLowerCase(Locale.ROOT);
        Map<Object, Object> results = new LinkedHashMap<>();
        for (Map<String, Object> document : documentsOf(collections)) {
            String title = String.valueOf(document.get("title"));
            String description = String.valueOf(document.get("description"));
            if (title.toLowerCase(Locale.ROOT).contains(needle) || description.toLowerCase(Locale.ROOT).contains(needle)) {
                results.put(document.get("id"), map("id", document.get("id"), "title", title,
                        "description", description, "cover", document.get("cover")));
            }
        }
        if (results.isEmpty()) return json(404, map("success", false, "message", "No results"));
        return json(200, map("success", true, "results", new ArrayList<>(results.values())));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> documentsOf(List<Map<String, Object>> collections) {
        List<Map<String, Object>> documents = new ArrayList<>();
        for (Map<String, Object> collection : collections) {
            if (collection.containsKey("document")) documents.add((Map<String, Object>) collection.get("document"));
            for (Map<String, Object> section : (List<Map<String, Object>>) collection.getOrDefault("sections", Collections.emptyList())) {
                documents.addAll((List<Map<String, Object>>) section.get("documents"));
            }
        }
        return documents;
    }

    /** Puts named styles and the documents in place of their names and ids. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> expandKiosk(Map<String, Object> kiosk, boolean minified) {
        Map<String, Object> styles = (Map<String, Object>) load(data.resolve("styles.json"));
        Map<String, Object> documents = (Map<String, Object>) load(data.resolve("documents.json"));
        expandStyles(kiosk, styles);
        for (Map<String, Object> collection : (List<Map<String, Object>>) kiosk.get("collections")) {
            if (collection.get("document") instanceof String) {
                collection.put("document", document(documents, collection.get("document"), minified));
            }
            for (Map<String, Object> section : (List<Map<String, Object>>) collection.getOrDefault("sections", Collections.emptyList())) {
                expandStyles(section, styles);
                List<Object> sectionDocuments = new ArrayList<>();
                for (Object id : (List<Object>) section.get("documents")) sectionDocuments.add(document(documents, id, minified));
                section.put("documents", sectionDocuments);
            }
        }
        return kiosk;
    }

    private static void expandStyles(Map<String, Object> owner, Map<String, Object> styles) {
        if (owner.get("styles") instanceof String) {
            Object named = styles.get(owner.get("styles"));
            if (named == null) throw new IllegalStateException("No styles named " + owner.get("styles"));
            owner.put("styles", named);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> document(Map<String, Object> documents, Object id, boolean minified) {
        Map<String, Object> document = (Map<String, Object>) documents.get(id);
        if (document == null) throw new IllegalStateException("No document " + id);
        document = new LinkedHashMap<>(document);
        if (minified) document.remove("elements");
        return document;
    }

    private Object load(Path file) {
        return Json.parse(text(file));
    }

    private String text(Path file) {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(BASE, baseUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text files get {@code {{base}}} replaced; others are sent as they are. */
    private Reply file(String type, String dir, String name) {
        Path folder = data.resolve(dir);
        Path file = folder.resolve(name).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) return notFound();
        try {
            byte[] body = type.startsWith("image/") || type.equals("application/pdf")
                    ? Files.readAllBytes(file) : text(file).getBytes(StandardCharsets.UTF_8);
            return new Reply(200, type, body);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply notFound() {
        return json(404, map("success", false, "message", "Not found"));
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, JSON, Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) return decodeForm(body);
        Map<String, String> form = new LinkedHashMap<>();
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) return form;
        for (String part : body.split("--" + Pattern.quote(type.substring(at + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) continue;
            String value = part.substring(split + 4);
            form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return form;
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
