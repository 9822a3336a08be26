// Backend replacement: the app's own server can't be had here. A small HTTP server on this
// machine that answers the calls RetrofitService declares from data.json beside it, and serves the
// pictures that the data names from images/. Run alone with: java ... backend.BackendServer [port]
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class BackendServer {
  private static final Gson GSON = new Gson();

  private final HttpServer server;
  private final File dir;
  private final List<Map<String, Object>> menus;
  /** Each registered install: tokenId to its packageName and token. */
  public final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<>();

  private BackendServer(File dir, int port) throws IOException {
    this.dir = dir;
    try (Reader reader = Files.newBufferedReader(new File(dir, "data.json").toPath())) {
      Map<String, List<Map<String, Object>>> data =
          GSON.fromJson(reader, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
      menus = data.get("menus");
    }
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/menus", json(this::menus));
    server.createContext("/menuItems", json(this::menuItems));
    server.createContext("/menuItems/byIds", json(this::menuItemsByIds));
    server.createContext("/fcmToken", json(this::fcmToken));
    server.createContext("/images/", this::image);
    server.start();
  }

  /** Serves dir's data on port (0: a free one). */
  public static BackendServer start(File dir, int port) throws IOException {
    return new BackendServer(dir, port);
  }

  public String url() {
    return "http://localhost:" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  private Object menus(JsonObject body, String host) {
    String packageName = body.get("packageName").getAsString();
    List<Map<String, Object>> result = new ArrayList<>();
    for (Map<String, Object> menu : menus) {
      if (packageName.equals(menu.get("packageName"))) {
        result.add(withPictures(menu, host, "name", "imgURL", "_id"));
      }
    }
    return result;
  }

  private Object menuItems(JsonObject body, String host) {
    String menuId = body.get("menuId").getAsString();
    List<Map<String, Object>> result = new ArrayList<>();
    for (Map<String, Object> menu : menus) {
      if (menuId.equals(menu.get("_id"))) {
        for (Map<String, Object> item : items(menu)) {
          result.add(withPictures(item, host, "name", "imgURL", "lgImgURL", "_id"));
        }
      }
    }
    return result;
  }

  private Object menuItemsByIds(JsonObject body, String host) {
    List<String> ids = GSON.fromJson(body.get("ids"), new TypeToken<List<String>>() {}.getType());
    List<Map<String, Object>> result = new ArrayList<>();
    for (Map<String, Object> menu : menus) {
      for (Map<String, Object> item : items(menu)) {
        if (ids.contains(item.get("_id"))) {
          result.add(withPictures(item, host, "name", "imgURL", "lgImgURL", "_id"));
        }
      }
    }
    return result;
  }

  /** A new tokenId for an empty or unknown mobileRegId; the known one keeps its id. */
  private Object fcmToken(JsonObject body, String host) {
    String tokenId = body.get("mobileRegId").getAsString();
    if (!tokens.containsKey(tokenId)) {
      tokenId = UUID.randomUUID().toString();
    }
    Map<String, String> registration = new LinkedHashMap<>();
    registration.put("packageName", body.get("packageName").getAsString());
    registration.put("token", body.get("token").getAsString());
    tokens.put(tokenId, registration);
    Map<String, String> reply = new LinkedHashMap<>();
    reply.put("tokenId", tokenId);
    return reply;
  }

  @SuppressWarnings("unchecked")
  private static List<Map<String, Object>> items(Map<String, Object> menu) {
    return (List<Map<String, Object>>) menu.get("items");
  }

  /** The given fields, with picture paths made into addresses on this server. */
  private static Map<String, Object> withPictures(Map<String, Object> record, String host,
      String... fields) {
    Map<String, Object> result = new LinkedHashMap<>();
    for (String field : fields) {
      Object value = record.get(field);
      result.put(field, field.endsWith("URL") ? "http://" + host + value : value);
    }
    return result;
  }

  private HttpHandler json(BodyHandler handler) {
    return exchange -> {
      Object reply;
      int status = 200;
      try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
        JsonObject body = GSON.fromJson(reader, JsonObject.class);
        reply = handler.handle(body, exchange.getRequestHeaders().getFirst("Host"));
      } catch (RuntimeException e) {
        status = 400;
        reply = Map.of("error", String.valueOf(e.getMessage()));
      }
      send(exchange, status, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    };
  }

  private void image(HttpExchange exchange) throws IOException {
    File file = new File(new File(dir, "images"),
        new File(exchange.getRequestURI().getPath()).getName());
    if (file.isFile()) {
      send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    } else {
      send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] bytes)
      throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private interface BodyHandler {
    Object handle(JsonObject body, String host);
  }

  public static void main(String[] args) throws IOException {
    BackendServer server = start(new File(System.getProperty("mimi.backend.dir", "stubs/backend")),
        args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("Backend replacement at " + server.url());
  }
}
