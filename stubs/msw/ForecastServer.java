/*
 * Stand-in for the surf forecast API that ListenerService asks (GET /api/<key>/forecast/
 * ?spot_id=<id>&units=uk&fields=<list>), which can't be reached from here. It serves, for each
 * spot of forecast.json beside it, 40 entries 3 hours apart from the start of the current UTC
 * day; entry i takes the values of the spot's row i modulo the number of rows, and holds only the
 * requested fields, nested by their dotted names. The data is in uk units. An unknown spot gets
 * an error object.
 * Runs on its own with: java -cp <classes>:<android-all jar> msw.ForecastServer [port]
 */
package msw;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastServer implements HttpHandler {

    private static final int ENTRIES = 40;
    private static final long ENTRY_SECONDS = 10800;
    private static final long DAY_SECONDS = 86400;

    private final List<String> columns = new ArrayList<String>();
    private final JSONObject spots;
    private final HttpServer server;

    /** Starts serving on 127.0.0.1 at the port given, or at a free one for 0. */
    public ForecastServer(int port) throws IOException, JSONException {
        JSONObject data;
        try (InputStream in = ForecastServer.class.getResourceAsStream("forecast.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray fields = data.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            columns.add(fields.getString(i));
        }
        spots = data.getJSONObject("spots");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        String body;
        int status = 200;
        try {
            JSONArray rows = exchange.getRequestURI().getPath().matches("/api/[^/]+/forecast/?")
                    ? spots.optJSONArray(String.valueOf(query.get("spot_id"))) : null;
            if (rows == null) {
                status = 404;
                body = new JSONObject().put("error_response", new JSONObject()
                        .put("code", status).put("error_msg", "No forecast for this request")).toString();
            } else {
                body = forecast(rows, String.valueOf(query.get("fields")).split(",")).toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONArray forecast(JSONArray rows, String[] fields) throws JSONException {
        long firstTimestamp = System.currentTimeMillis() / 1000L / DAY_SECONDS * DAY_SECONDS;
        JSONArray entries = new JSONArray();
        for (int i = 0; i < ENTRIES; i++) {
            JSONArray row = rows.getJSONArray(i % rows.length());
            JSONObject entry = new JSONObject();
            for (String field : fields) {
                if (field.equals("timestamp")) {
                    put(entry, field, firstTimestamp + i * ENTRY_SECONDS);
                } else if (columns.contains(field)) {
                    put(entry, field, row.get(columns.indexOf(field)));
                }
            }
            entries.put(entry);
        }
        return entries;
    }

    /** Puts the value at a dotted name, so "swell.unit" goes in the entry's "swell" object. */
    private static void put(JSONObject entry, String field, Object value) throws JSONException {
        String[] names = field.split("\\.");
        JSONObject parent = entry;
        for (int i = 0; i < names.length - 1; i++) {
            JSONObject child = parent.optJSONObject(names[i]);
            if (child == null) {
                child = new JSONObject();
                parent.put(names[i], child);
            }
            parent = child;
        }
        parent.put(names[names.length - 1], value);
    }

    public static void main(String[] args) throws Exception {
        ForecastServer server = new ForecastServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Forecast stand-in at http://127.0.0.1:" + server.getPort() + "/api/YOUR_API_KEY/forecast/?spot_id=");
    }
}
