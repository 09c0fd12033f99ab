// Stand-in for the texts API server: serves GET texto/date={millis} on 127.0.0.1 from a data file of texts.
package textsapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The data file is a JSON array of texts, each with an "alterado_em" field (epoch millis): a call
 * for a time is answered with the texts changed after it. A data file that can't be read is a 500.
 */
public class TextsApiServer {

    public static final String DATA_FILE = "stubs/textsapi/textos.json";
    private static final String PREFIX = "/texto/date=";

    private final File dataFile;
    private final HttpServer server;

    public TextsApiServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to give the app as -Dvademecum.api.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        long since;
        try {
            if (!"GET".equals(exchange.getRequestMethod()) || !path.startsWith(PREFIX)) {
                send(exchange, 404, "[]");
                return;
            }
            since = Long.parseLong(path.substring(PREFIX.length()));
        } catch (NumberFormatException e) {
            send(exchange, 400, "[]");
            return;
        }
        JsonArray changed = new JsonArray();
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject texto = element.getAsJsonObject();
                if (texto.has("alterado_em") && texto.get("alterado_em").getAsLong() > since) {
                    changed.add(texto);
                }
            }
        } catch (Exception e) {
            send(exchange, 500, "{\"erro\": \"" + e.getClass().getSimpleName() + "\"}");
            return;
        }
        send(exchange, 200, changed.toString());
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: [port, default 8089] [data file, default stubs/textsapi/textos.json]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : DATA_FILE);
        TextsApiServer server = new TextsApiServer(port, data);
        System.out.println("Texts API stand-in at " + server.url() + " serving " + data);
    }
}
