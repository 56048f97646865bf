package stubs;

import static stubs.StubHttp.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for a Home Assistant server (loopback only), HTTP on port 8123 (or a given port). Every
 * request needs "Authorization: Bearer TOKEN" (else 401). GET /api/ answers {"message":"API
 * running."}; GET /api/states lists light entities (friendly_name, supported_color_modes,
 * min/max_color_temp_kelvin) and one switch; POST /api/services/light/turn_on (entity_id,
 * brightness_pct, transition, rgb_color | color_temp_kelvin) and /turn_off change the entity's state.
 *
 * By hand: java -cp app/target/classes:ANDROID_ALL_JAR stubs.HomeAssistantStub 127.0.0.4 [port] [token]
 */
public final class HomeAssistantStub {
    public final String host;
    public final int port;
    public final String token;
    /** Entities keyed by entity_id, as /api/states lists them. */
    public final JSONObject entities = new JSONObject();
    private HttpServer http;

    public HomeAssistantStub(String host, int port, String token) throws Exception {
        this.host = host;
        this.port = port;
        this.token = token;
        add("light.living_room", "Living Room", new JSONArray().put("color_temp").put("rgb"), 2000, 6535);
        add("light.desk", "Desk Lamp", new JSONArray().put("color_temp"), 2700, 6500);
        add("light.porch", "Porch", new JSONArray().put("onoff"), 0, 0);
        entities.put("switch.fan", new JSONObject().put("entity_id", "switch.fan").put("state", "off")
                .put("attributes", new JSONObject().put("friendly_name", "Fan")));
    }

    private void add(String id, String name, JSONArray modes, int minK, int maxK) throws Exception {
        JSONObject attrs = new JSONObject().put("friendly_name", name).put("supported_color_modes", modes);
        if (minK > 0) attrs.put("min_color_temp_kelvin", minK).put("max_color_temp_kelvin", maxK);
        entities.put(id, new JSONObject().put("entity_id", id).put("state", "off").put("attributes", attrs));
    }

    /** The entity [id] as /api/states shows it. */
    public synchronized JSONObject entity(String id) throws Exception {
        return entities.getJSONObject(id);
    }

    public HomeAssistantStub start() throws IOException {
        http = StubHttp.serve(InetAddress.getByName(host), port, this::handle0);
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private synchronized void handle0(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 401, "401: Unauthorized");
            return;
        }
        Object out;
        if (path.equals("/api/")) {
            out = new JSONObject().put("message", "API running.");
        } else if (path.equals("/api/states")) {
            JSONArray all = new JSONArray();
            for (String key : entities.keySet()) all.put(entities.get(key));
            out = all;
        } else if (path.startsWith("/api/services/light/turn_") && ex.getRequestMethod().equals("POST")) {
            JSONObject call = new JSONObject(body);
            JSONObject e = entities.optJSONObject(call.optString("entity_id"));
            if (e == null || !call.optString("entity_id").startsWith("light.")) {
                send(ex, 400, "{\"message\":\"unknown entity\"}");
                return;
            }
            JSONObject attrs = e.getJSONObject("attributes");
            if (path.endsWith("turn_off")) {
                e.put("state", "off");
            } else {
                e.put("state", "on");
                if (call.has("brightness_pct")) attrs.put("brightness", Math.round(call.getInt("brightness_pct") * 255 / 100f));
                if (call.has("rgb_color")) attrs.put("rgb_color", call.getJSONArray("rgb_color")).put("color_mode", "rgb");
                if (call.has("color_temp_kelvin")) attrs.put("color_temp_kelvin", call.getInt("color_temp_kelvin")).put("color_mode", "color_temp");
                if (call.has("transition")) attrs.put("last_transition", call.getDouble("transition"));
            }
            out = new JSONArray().put(e);
        } else {
            send(ex, 404, "404: Not Found");
            return;
        }
        send(ex, 200, out.toString());
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.4";
        HomeAssistantStub stub = new HomeAssistantStub(host, args.length > 1 ? Integer.parseInt(args[1]) : 8123,
                args.length > 2 ? args[2] : "stub-token").start();
        System.out.println("Home Assistant stand-in on http://" + host + ":" + stub.port + " token " + stub.token);
    }
}
