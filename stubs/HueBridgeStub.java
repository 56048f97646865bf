package stubs;

import static stubs.StubHttp.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for a Philips Hue bridge (loopback only), HTTP on port 80 (or a given port):
 * GET /api/config (name, bridgeid, apiversion); POST /api {"devicetype"} pairs and answers
 * [{"success":{"username"}}]; GET /api/USER/lights lists three lights (two colour, one dimmable)
 * with type, name, modelid and state; PUT /api/USER/lights/ID/state applies on, bri, xy and
 * transitiontime to the light's state. An unknown user gets Hue's "unauthorized user" error.
 *
 * By hand: java -cp app/target/classes:ANDROID_ALL_JAR stubs.HueBridgeStub 127.0.0.3 [port]
 */
public final class HueBridgeStub {
    public final String host;
    public final int port;
    public final Set<String> users = new LinkedHashSet<>();
    /** Lights keyed by id, in the bridge's own JSON form. */
    public final JSONObject lights = new JSONObject();
    private HttpServer http;

    public HueBridgeStub(String host, int port) throws Exception {
        this.host = host;
        this.port = port;
        lights.put("1", light("Extended color light", "Living room", "LCT015"))
                .put("2", light("Dimmable light", "Hallway", "LWB010"))
                .put("3", light("Color light", "TV strip", "LST002"));
    }

    static JSONObject light(String type, String name, String model) throws Exception {
        JSONObject state = new JSONObject().put("on", false).put("bri", 1).put("reachable", true);
        if (type.contains("color")) state.put("xy", new JSONArray().put(0.3227).put(0.329)).put("colormode", "xy");
        return new JSONObject().put("type", type).put("name", name).put("modelid", model).put("state", state);
    }

    /** The state object of light [id]. */
    public synchronized JSONObject state(String id) throws Exception {
        return lights.getJSONObject(id).getJSONObject("state");
    }

    public HueBridgeStub start() throws IOException {
        http = StubHttp.serve(InetAddress.getByName(host), port, this::handle0);
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private synchronized void handle0(HttpExchange ex) throws Exception {
        String[] p = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        String method = ex.getRequestMethod();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object out;
        if (p.length == 3 && p[2].equals("config")) {
            out = new JSONObject().put("name", "Hue Bridge").put("bridgeid", "001788FFFE" + Integer.toHexString(host.hashCode() & 0xFFFFFF).toUpperCase())
                    .put("apiversion", "1.65.0").put("swversion", "1965111030").put("modelid", "BSB002");
        } else if (p.length == 2 && method.equals("POST")) {
            String devicetype = new JSONObject(body.isEmpty() ? "{}" : body).optString("devicetype");
            if (devicetype.isEmpty()) {
                out = error(5, "/", "invalid/missing parameters in body");
            } else {
                String user = "stub" + Long.toHexString(System.nanoTime());
                users.add(user);
                out = new JSONArray().put(new JSONObject().put("success", new JSONObject().put("username", user)));
            }
        } else if (p.length >= 4 && p[3].equals("lights") && !users.contains(p[2])) {
            out = error(1, "/lights", "unauthorized user");
        } else if (p.length == 4 && p[3].equals("lights")) {
            out = lights;
        } else if (p.length == 6 && p[3].equals("lights") && p[5].equals("state") && method.equals("PUT") && lights.has(p[4])) {
            JSONObject put = new JSONObject(body);
            JSONObject state = state(p[4]);
            JSONArray ok = new JSONArray();
            for (String key : new String[]{"on", "bri", "xy", "transitiontime"}) {
                if (!put.has(key)) continue;
                if (!key.equals("transitiontime")) state.put(key, put.get(key));
                ok.put(new JSONObject().put("success", new JSONObject().put("/lights/" + p[4] + "/state/" + key, put.get(key))));
            }
            out = ok;
        } else {
            out = error(3, ex.getRequestURI().getPath(), "resource not available");
        }
        send(ex, 200, out.toString());
    }

    static JSONArray error(int type, String address, String description) throws Exception {
        return new JSONArray().put(new JSONObject().put("error",
                new JSONObject().put("type", type).put("address", address).put("description", description)));
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.3";
        HueBridgeStub stub = new HueBridgeStub(host, args.length > 1 ? Integer.parseInt(args[1]) : 80).start();
        System.out.println("Hue bridge stand-in on http://" + host + ":" + stub.port);
    }
}
