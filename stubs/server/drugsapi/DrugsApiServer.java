// Stand-in for the drugs API server (ApiService's base URL in RetrofitService.init), which can't be
// reached from here: a small HTTP server on loopback that computes the answers of the endpoints the
// app calls from the data file drugs-api.json.
package drugsapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves answers from the JSON resource that the constructor loads once. start binds an HTTP
 * server to a free loopback port and sends every path under the prefix to handle; stop works only
 * after start, since server is set there. handle splits the rest of the path, decodes the query
 * and asks answer for a JSON element; a null answer becomes a 404 with an error body. answer
 * returns the version, a filtered and paged trade-name search, or a list for one item by
 * collection and subpath. Lists come wrapped under items, and trade names keep only the fields in
 * TRADENAME_FIELDS.
 */
public class DrugsApiServer {
    private static final String PREFIX = "/api/v3/";
    private static final String[] TRADENAME_FIELDS = {"id", "name", "minPrice", "maxPrice", "materialId", "materialName", "hasDescription", "searchName"};

    private final JsonObject data;
    private HttpServer server;

    public DrugsApiServer() throws IOException {
        try (Reader reader = new InputStreamReader(DrugsApiServer.class.getResourceAsStream("/drugs-api.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Starts on a free loopback port; returns the base URL for RetrofitService (drugs.api.url). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonElement answer = answer(path, query);
        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // The whole list carries its length, which the app's download progress reads.
        if (answer != null && path.length == 1 && !query.containsKey("filter"))
            exchange.getResponseHeaders().add("X-Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String[] path, Map<String, String> query) {
        if (path.length == 2 && path[0].equals("versions") && path[1].equals("current")) return data.get("version");
        if (path.length == 1 && path[0].equals("tradenames")) return items(search(query));
        if (path.length != 3) return null;
        JsonObject owner = find(path[0], path[1]);
        if (owner == null) return null;
        switch (path[0] + "/" + path[2]) {
            case "tradenames/analogues":
                return items(analogues(owner));
            case "tradenames/sections":
            case "materials/sections":
                return items(captions(owner.getAsJsonArray("sections")));
            case "tradenames/descriptions":
            case "materials/descriptions":
                return items(owner.getAsJsonArray("sections"));
            case "tradenames/drugforms":
                return items(owner.getAsJsonArray("drugForms"));
            default:
                return null;
        }
    }

    /** Trade names whose name holds the filter, by name, paged by skip and take. */
    private JsonArray search(Map<String, String> query) {
        String filter = query.getOrDefault("filter", "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("tradenames")) {
            if (item.getAsJsonObject().get("name").getAsString().toLowerCase().contains(filter)) found.add(item.getAsJsonObject());
        }
        found.sort(Comparator.comparing(item -> item.get("name").getAsString()));
        int skip = Integer.parseInt(query.getOrDefault("skip", "0"));
        int take = query.containsKey("take") ? Integer.parseInt(query.get("take")) : found.size();
        JsonArray page = new JsonArray();
        for (int i = skip; i < Math.min(found.size(), skip + take); i++) page.add(tradename(found.get(i)));
        return page;
    }

    /** The other trade names of the same material. */
    private JsonArray analogues(JsonObject tradename) {
        JsonArray result = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("tradenames")) {
            JsonObject other = item.getAsJsonObject();
            if (other.get("materialId").equals(tradename.get("materialId")) && !other.get("id").equals(tradename.get("id")))
                result.add(tradename(other));
        }
        return result;
    }

    private JsonArray captions(JsonArray sections) {
        JsonObject names = data.getAsJsonObject("sectionNames");
        JsonArray result = new JsonArray();
        for (JsonElement section : sections) {
            String code = section.getAsJsonObject().get("section").getAsString();
            JsonObject caption = new JsonObject();
            caption.addProperty("id", code);
            caption.add("name", names.get(code));
            result.add(caption);
        }
        return result;
    }

    private JsonObject find(String collection, String id) {
        JsonArray items = data.getAsJsonArray(collection);
        if (items == null) return null;
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject tradename(JsonObject source) {
        JsonObject result = new JsonObject();
        for (String field : TRADENAME_FIELDS) result.add(field, source.get(field));
        return result;
    }

    private static JsonObject items(JsonArray items) {
        JsonObject result = new JsonObject();
        result.add("items", items == null ? new JsonArray() : items);
        return result;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }
}
