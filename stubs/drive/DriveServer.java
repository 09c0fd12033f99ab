// Stand-in for Google Drive's v2 server: files list by q, folder create, resumable upload, trash and download, kept in a folder.
package drive;

import com.google.api.client.util.DateTime;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Serves the Drive v2 calls the backup tasks make on 127.0.0.1. Each file's metadata is kept in
 * files.json of its folder and its content in a file named by its id, so what it receives stays
 * across runs. A request without a bearer token is refused, as Drive does.
 */
public class DriveServer implements HttpHandler {

    private static final Pattern CLAUSE = Pattern.compile("\\s*(\\w+)\\s+(contains|=|!=)\\s+(.+?)\\s*");
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private final HttpServer server;
    private final File folder;
    private final File index;
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    private final Map<String, JsonObject> uploads = new HashMap<>();

    private DriveServer(File folder, int port) throws IOException {
        this.folder = folder;
        this.index = new File(folder, "files.json");
        folder.mkdirs();
        if (index.isFile()) {
            for (JsonElement file : new JsonParser().parse(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
                files.put(file.getAsJsonObject().get("id").getAsString(), file.getAsJsonObject());
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Serves the files kept in folder on a port (0 takes a free one). */
    public static DriveServer start(File folder, int port) throws IOException {
        return new DriveServer(folder, port);
    }

    /** The root URL to give the Drive client (the vademecum.drive.url property). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: the folder that keeps the files, then the port. */
    public static void main(String[] args) throws IOException {
        DriveServer drive = start(new File(args.length > 0 ? args[0] : "drive-files"), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(drive.url());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any bearer token is accepted here, unlike Drive, which checks that the token is
            // valid.
            if (auth == null || !auth.startsWith("Bearer ")) {
                error(exchange, 401, "Login Required");
            } else if (method.equals("GET") && path.equals("/drive/v2/files")) {
                list(exchange, query.get("q"));
            } else if (method.equals("POST") && path.equals("/drive/v2/files")) {
                JsonObject file = metadata(exchange);
                send(exchange, 200, save(file, null));
            } else if (method.equals("POST") && path.equals("/upload/drive/v2/files") && "resumable".equals(query.get("uploadType"))) {
                String id = UUID.randomUUID().toString();
                JsonObject upload = metadata(exchange);
                upload.addProperty("mimeType", exchange.getRequestHeaders().getFirst("X-Upload-Content-Type"));
                uploads.put(id, upload);
                Files.deleteIfExists(new File(folder, id + ".part").toPath());
                exchange.getResponseHeaders().add("Location", url() + "upload/drive/v2/files?uploadType=resumable&upload_id=" + id);
                send(exchange, 200, new JsonObject());
            } else if (method.equals("PUT") && path.equals("/upload/drive/v2/files") && uploads.containsKey(query.get("upload_id"))) {
                chunk(exchange, query.get("upload_id"));
            } else if (method.equals("POST") && path.matches("/drive/v2/files/[^/]+/trash") && files.containsKey(path.split("/")[4])) {
                JsonObject file = files.get(path.split("/")[4]);
                file.getAsJsonObject("labels").addProperty("trashed", true);
                writeIndex();
                send(exchange, 200, file);
            } else if (method.equals("GET") && path.startsWith("/download/") && files.containsKey(path.substring(10))) {
                byte[] content = Files.readAllBytes(new File(folder, path.substring(10)).toPath());
                exchange.sendResponseHeaders(200, content.length);
                exchange.getResponseBody().write(content);
                exchange.close();
            } else {
                error(exchange, 404, "Not Found: " + method + " " + path);
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "Invalid request: " + e.getMessage());
        }
    }

    private void list(HttpExchange exchange, String q) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject file : files.values()) {
            if (q == null || matches(file, q)) {
                found.add(0, file);
            }
        }
        // Every match comes back in one list, unlike Drive, which pages results with maxResults
        // and nextPageToken. Because each match is inserted at index 0, files come out newest
        // first, the reverse of the order they are kept in.
        JsonObject list = new JsonObject();
        list.addProperty("kind", "drive#fileList");
        list.add("items", new Gson().toJsonTree(found));
        send(exchange, 200, list);
    }

    /** The q clauses joined by "and": title contains, mimeType =, trashed =. */
    private static boolean matches(JsonObject file, String q) {
        // Only clauses joined by "and" are understood here. An "or", a "not", parentheses or an
        // operator other than contains, = and != fail the pattern. The handler then answers 400
        // with "Invalid request: q: ...", unlike Drive, which accepts that syntax.
        for (String clause : q.split("(?i)\\s+and\\s+")) {
            Matcher matcher = CLAUSE.matcher(clause);
            if (!matcher.matches()) {
                throw new IllegalArgumentException("q: " + clause);
            }
            String field = matcher.group(1);
            String value = matcher.group(3).replaceAll("^'|'$", "").replace("\\'", "'");
            // trashed is read from labels.trashed, where save and the trash call keep it, so
            // "trashed = false" compares against the string "false".
            String stored = field.equals("trashed") ? file.getAsJsonObject("labels").get("trashed").getAsString()
                    : file.has(field) ? file.get(field).getAsString() : "";
            boolean match = matcher.group(2).equals("contains") ? stored.contains(value) : stored.equals(value);
            if (match == matcher.group(2).equals("!=")) {
                return false;
            }
        }
        return true;
    }

    private void chunk(HttpExchange exchange, String id) throws IOException {
        File part = new File(folder, id + ".part");
        byte[] body = readBody(exchange);
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        Matcher matcher = RANGE.matcher(range == null ? "" : range);
        long total = matcher.matches() ? Long.parseLong(matcher.group(3)) : body.length;
        if (matcher.matches() && Long.parseLong(matcher.group(1)) != part.length()) {
            error(exchange, 400, "Chunk does not start at " + part.length());
            return;
        }
        try (OutputStream out = new FileOutputStream(part, true)) {
            out.write(body);
        }
        if (part.length() < total) {
            exchange.getResponseHeaders().add("Range", "bytes=0-" + (part.length() - 1));
            exchange.sendResponseHeaders(308, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, save(uploads.remove(id), part));
    }

    private JsonObject save(JsonObject file, File content) throws IOException {
        String id = UUID.randomUUID().toString().replace("-", "");
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        file.addProperty("createdDate", new DateTime(System.currentTimeMillis()).toStringRfc3339());
        JsonObject labels = new JsonObject();
        labels.addProperty("trashed", false);
        file.add("labels", labels);
        if (content != null) {
            Files.move(content.toPath(), new File(folder, id).toPath());
            file.addProperty("fileSize", String.valueOf(new File(folder, id).length()));
            file.addProperty("downloadUrl", url() + "download/" + id);
        }
        files.put(id, file);
        writeIndex();
        return file;
    }

    private void writeIndex() throws IOException {
        Files.write(index.toPath(), new Gson().toJson(files.values()).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject metadata(HttpExchange exchange) throws IOException {
        String body = new String(readBody(exchange), StandardCharsets.UTF_8);
        return body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        return IOUtils.toByteArray(gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8"),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, code, body);
    }

    private static void send(HttpExchange exchange, int code, JsonElement json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
