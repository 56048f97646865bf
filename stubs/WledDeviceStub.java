package stubs;

import static stubs.StubHttp.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for a WLED device (loopback only): the HTTP JSON API on port 80 (or a given port) of a
 * loopback address and UDP realtime (DRGB/DNRGB) on its udp port. Every answer is computed from its
 * own state: /json/info, /json/state (GET/POST), /json/cfg (GET/POST, if.live and hw.led.ins),
 * /json, /json/eff, /json/effects, /json/pal, /json/palettes, /json/palx?page=N. Realtime packets are
 * decoded into its LEDs; the last frame shows in /json/state ("live", "frames", "lastFrame") and is
 * printed when run by hand.
 *
 * By hand: java -cp app/target/classes:ANDROID_ALL_JAR stubs.WledDeviceStub 127.0.0.2 [httpPort] [ledCount]
 */
public final class WledDeviceStub {
    static final String[] EFFECTS = {"Solid", "Blink", "Breathe", "Wipe", "Wipe Random", "Random Colors", "Sweep", "Dynamic", "Colorloop", "Rainbow"};
    static final String[] PALETTES = {"Default", "* Random Cycle", "* Color 1", "* Colors 1&2", "* Color Gradient", "* Colors Only", "Party", "Cloud", "Lava", "Ocean", "Forest", "Rainbow"};

    public final String host;
    public final int httpPort;
    private HttpServer http;
    private DatagramSocket udp;
    private volatile boolean printFrames;

    // State (guarded by this).
    public String name = "WLED-Stub";
    public boolean on = true, live;
    public int bri = 128, transition = 7, lor, fx, pal, sx = 128, ix = 128, cct = 127, white, udpPort = 21324;
    public int[] color = {255, 160, 0};
    public JSONArray ins;
    public byte[] leds;
    public long frames;
    public int lastFrameStart, lastFrameCount;

    public WledDeviceStub(String host, int httpPort, int ledCount) throws Exception {
        this.host = host;
        this.httpPort = httpPort;
        this.leds = new byte[ledCount * 3];
        this.ins = new JSONArray().put(bus(0, ledCount, 16, 22));
    }

    static JSONObject bus(int start, int len, int pin, int type) throws Exception {
        return new JSONObject().put("start", start).put("len", len).put("pin", new JSONArray().put(pin))
                .put("order", 0).put("rev", false).put("skip", 0).put("type", type);
    }

    public synchronized int ledCount() { return leds.length / 3; }

    /** The colour of LED [i] as 0xRRGGBB. */
    public synchronized int led(int i) {
        return (leds[i * 3] & 0xFF) << 16 | (leds[i * 3 + 1] & 0xFF) << 8 | (leds[i * 3 + 2] & 0xFF);
    }

    public WledDeviceStub start() throws IOException {
        InetAddress addr = InetAddress.getByName(host);
        http = StubHttp.serve(addr, httpPort, this::handle0);
        udp = new DatagramSocket(new InetSocketAddress(addr, udpPort));
        Thread t = new Thread(this::receiveLoop, "wled-stub-udp-" + host);
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (udp != null) udp.close();
    }

    private void receiveLoop() {
        byte[] buf = new byte[2048];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        while (!udp.isClosed()) {
            try {
                udp.receive(p);
                realtime(Arrays.copyOf(buf, p.getLength()));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** DRGB: [2, timeout, r,g,b...] from LED 0; DNRGB: [4, timeout, startHi, startLo, r,g,b...]. */
    synchronized void realtime(byte[] d) {
        int start, off;
        if (d.length >= 2 && d[0] == 2) { start = 0; off = 2; }
        else if (d.length >= 4 && d[0] == 4) { start = (d[2] & 0xFF) << 8 | (d[3] & 0xFF); off = 4; }
        else return;
        int n = Math.max(0, Math.min((d.length - off) / 3, ledCount() - start));
        System.arraycopy(d, off, leds, start * 3, n * 3);
        live = true;
        frames++;
        lastFrameStart = start;
        lastFrameCount = n;
        if (printFrames) System.out.printf("frame %d: start=%d count=%d first=#%06X%n", frames, start, n, n > 0 ? led(start) : 0);
    }

    synchronized JSONObject info() throws Exception {
        return new JSONObject().put("ver", "0.15.0").put("vid", 2412100).put("name", name)
                .put("mac", String.format("4022d8%06x", host.hashCode() & 0xFFFFFF)).put("lip", host)
                .put("arch", "esp32").put("brand", "WLED").put("product", "FOSS").put("fxcount", EFFECTS.length)
                .put("palcount", PALETTES.length).put("udpport", udpPort).put("live", live)
                .put("u", new JSONArray().put("AudioReactive"))
                .put("leds", new JSONObject().put("count", ledCount()).put("rgbw", false).put("wv", 0)
                        .put("cct", 0).put("lc", 1).put("seglc", new JSONArray().put(1)).put("maxseg", 32));
    }

    public synchronized JSONObject state() throws Exception {
        JSONArray col = new JSONArray().put(new JSONArray().put(color[0]).put(color[1]).put(color[2]).put(white))
                .put(new JSONArray().put(0).put(0).put(0)).put(new JSONArray().put(0).put(0).put(0));
        JSONObject seg = new JSONObject().put("id", 0).put("start", 0).put("stop", ledCount()).put("len", ledCount())
                .put("on", on).put("bri", 255).put("col", col).put("fx", fx).put("pal", pal).put("sx", sx).put("ix", ix).put("cct", cct);
        JSONArray last = new JSONArray();
        for (int i = lastFrameStart; i < lastFrameStart + lastFrameCount; i++) last.put(String.format("%06X", led(i)));
        return new JSONObject().put("on", on).put("bri", bri).put("transition", transition).put("lor", lor)
                .put("live", live).put("mainseg", 0).put("seg", new JSONArray().put(seg))
                .put("frames", frames).put("lastFrame", last);
    }

    synchronized void applyState(JSONObject s) throws Exception {
        on = s.has("on") && "t".equals(s.opt("on")) ? !on : s.optBoolean("on", on);
        bri = s.optInt("bri", bri);
        transition = s.optInt("transition", transition);
        lor = s.optInt("lor", lor);
        if (s.has("live")) live = s.optBoolean("live");
        JSONArray segs = s.optJSONArray("seg");
        for (int i = 0; segs != null && i < segs.length(); i++) {
            JSONObject seg = segs.optJSONObject(i);
            if (seg == null) continue;
            fx = seg.optInt("fx", fx);
            pal = seg.optInt("pal", pal);
            sx = seg.optInt("sx", sx);
            ix = seg.optInt("ix", ix);
            cct = seg.optInt("cct", cct);
            JSONArray c = seg.optJSONArray("col");
            JSONArray c0 = c == null ? null : c.optJSONArray(0);
            if (c0 != null && c0.length() >= 3) color = new int[]{c0.optInt(0), c0.optInt(1), c0.optInt(2)};
            if (c0 != null && c0.length() >= 4) white = c0.optInt(3);
        }
    }

    synchronized JSONObject cfg() throws Exception {
        int total = 0;
        for (int i = 0; i < ins.length(); i++) total += ins.getJSONObject(i).optInt("len");
        return new JSONObject().put("id", new JSONObject().put("name", name))
                .put("if", new JSONObject().put("live", new JSONObject().put("en", true).put("port", udpPort).put("mso", false)))
                .put("hw", new JSONObject().put("led", new JSONObject().put("total", total).put("ins", ins)));
    }

    synchronized void applyCfg(JSONObject c) throws Exception {
        JSONObject hwLed = c.optJSONObject("hw") == null ? null : c.getJSONObject("hw").optJSONObject("led");
        if (hwLed != null && hwLed.optJSONArray("ins") != null) {
            ins = hwLed.getJSONArray("ins");
            int total = 0;
            for (int i = 0; i < ins.length(); i++) {
                JSONObject b = ins.getJSONObject(i);
                total = Math.max(total, b.optInt("start") + b.optInt("len"));
            }
            leds = Arrays.copyOf(leds, total * 3);
        }
        JSONObject idObj = c.optJSONObject("id");
        if (idObj != null) name = idObj.optString("name", name);
    }

    static JSONArray names(String[] all) throws Exception {
        JSONArray a = new JSONArray();
        for (String n : all) a.put(n);
        return a;
    }

    private void handle0(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        String method = ex.getRequestMethod();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object out;
        try {
            boolean write = method.equals("POST") || method.equals("PATCH") || method.equals("PUT");
            switch (path) {
                case "/json/info": out = info(); break;
                case "/json/state":
                    if (write) {
                        JSONObject s = new JSONObject(body);
                        applyState(s);
                        out = s.optBoolean("v") ? state() : new JSONObject().put("success", true);
                    } else out = state();
                    break;
                case "/json/cfg":
                    if (write) { applyCfg(new JSONObject(body)); out = new JSONObject().put("success", true); }
                    else out = cfg();
                    break;
                case "/json":
                    out = new JSONObject().put("state", state()).put("info", info())
                            .put("effects", names(EFFECTS)).put("palettes", names(PALETTES));
                    break;
                case "/json/eff": case "/json/effects": out = names(EFFECTS); break;
                case "/json/pal": case "/json/palettes": out = names(PALETTES); break;
                case "/json/palx": out = palx(ex.getRequestURI().getQuery()); break;
                default: send(ex, 404, "{\"error\":\"not found\"}"); return;
            }
        } catch (Exception e) {
            send(ex, 400, new JSONObject().put("error", String.valueOf(e.getMessage())).toString());
            return;
        }
        send(ex, 200, out.toString());
    }

    /** Pages of 8 palettes: {"m": lastPage, "p": {"id": [[pos, r, g, b], ...]}}. */
    static JSONObject palx(String query) throws Exception {
        int page = 0;
        if (query != null && query.startsWith("page=")) page = Integer.parseInt(query.substring(5));
        JSONObject p = new JSONObject();
        for (int id = page * 8; id < Math.min(PALETTES.length, page * 8 + 8); id++) {
            p.put(String.valueOf(id), new JSONArray().put(new JSONArray().put(0).put(255).put(id * 20 % 256).put(0))
                    .put(new JSONArray().put(255).put(id * 20 % 256).put(0).put(255 - id * 20 % 256)));
        }
        return new JSONObject().put("m", (PALETTES.length - 1) / 8).put("p", p);
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.2";
        WledDeviceStub stub = new WledDeviceStub(host, args.length > 1 ? Integer.parseInt(args[1]) : 80,
                args.length > 2 ? Integer.parseInt(args[2]) : 60);
        stub.printFrames = true;
        stub.start();
        System.out.println("WLED stand-in on http://" + host + ":" + stub.httpPort + ", UDP realtime " + host + ":" + stub.udpPort);
    }
}
