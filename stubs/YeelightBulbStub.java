package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for a Yeelight WiFi bulb (loopback only): JSON lines (CRLF) over TCP on its port (55443
 * by default). set_rgb, set_ct_abx, set_bright and set_power change its state and answer
 * {"id":N,"result":["ok"]}; set_music [1, ip, port] answers "ok" and connects back to ip:port, whose
 * lines it then applies without answering (music mode). It also answers an SSDP M-SEARCH for
 * "wifi_bulb" sent to its address on UDP 1982 with a unicast reply as a bulb does.
 *
 * By hand: java -cp app/target/classes:ANDROID_ALL_JAR stubs.YeelightBulbStub 127.0.0.5 [port]
 */
public final class YeelightBulbStub {
    public final String host;
    public final int port;
    private ServerSocket server;
    private DatagramSocket ssdp;

    // State (guarded by this).
    public boolean power = true, music;
    public int rgb = 0xFF0000, ct = 4000, bright = 100, colorMode = 2, commands;

    public YeelightBulbStub(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public YeelightBulbStub start() throws IOException {
        InetAddress addr = InetAddress.getByName(host);
        server = new ServerSocket();
        server.bind(new InetSocketAddress(addr, port));
        ssdp = new DatagramSocket(new InetSocketAddress(addr, 1982));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s, true));
                } catch (IOException e) {
                    return;
                }
            }
        });
        daemon(this::answerSearches);
        return this;
    }

    public void stop() throws IOException {
        server.close();
        ssdp.close();
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "yeelight-stub");
        t.setDaemon(true);
        t.start();
    }

    private void answerSearches() {
        byte[] buf = new byte[1024];
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        while (!ssdp.isClosed()) {
            try {
                ssdp.receive(p);
                if (!new String(buf, 0, p.getLength(), StandardCharsets.UTF_8).contains("wifi_bulb")) continue;
                String reply;
                synchronized (this) {
                    reply = "HTTP/1.1 200 OK\r\nCache-Control: max-age=3600\r\nLocation: yeelight://" + host + ":" + port
                            + "\r\nServer: POSIX UPnP/1.0 YGLC/1\r\nid: 0x000000000015243f\r\nmodel: color\r\nfw_ver: 18\r\n"
                            + "support: get_prop set_default set_power toggle set_bright start_cf stop_cf set_scene set_ct_abx set_rgb set_hsv set_music set_name\r\n"
                            + "power: " + (power ? "on" : "off") + "\r\nbright: " + bright + "\r\ncolor_mode: " + colorMode
                            + "\r\nct: " + ct + "\r\nrgb: " + rgb + "\r\nname: Bedside\r\n\r\n";
                }
                byte[] b = reply.getBytes(StandardCharsets.UTF_8);
                ssdp.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads command lines from [s]; a control connection answers each, the music connection does not. */
    private void serve(Socket s, boolean answer) {
        try (Socket sock = s; BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = sock.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank()) continue;
                JSONObject cmd = new JSONObject(line);
                JSONArray params = cmd.optJSONArray("params");
                String result = apply(cmd.optString("method"), params == null ? new JSONArray() : params);
                if (answer) {
                    out.write((new JSONObject().put("id", cmd.optInt("id")).put("result", new JSONArray().put(result)) + "\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
                if (answer && cmd.optString("method").equals("set_music") && params.optInt(0) == 1) {
                    Socket back = new Socket(params.optString(1), params.optInt(2));
                    daemon(() -> serve(back, false));
                }
            }
        } catch (Exception e) {
            // the peer went away
        }
    }

    synchronized String apply(String method, JSONArray p) {
        commands++;
        switch (method) {
            case "set_rgb": rgb = p.optInt(0); colorMode = 1; power = true; break;
            case "set_ct_abx": ct = p.optInt(0); colorMode = 2; power = true; break;
            case "set_bright": bright = p.optInt(0); power = true; break;
            case "set_power": power = "on".equals(p.optString(0)); break;
            case "set_music": music = p.optInt(0) == 1; break;
            default: return "unsupported";
        }
        return "ok";
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.5";
        YeelightBulbStub stub = new YeelightBulbStub(host, args.length > 1 ? Integer.parseInt(args[1]) : 55443).start();
        System.out.println("Yeelight stand-in on " + host + ":" + stub.port + " (SSDP on UDP 1982)");
        Thread.currentThread().join(); // its threads are daemons: serve until stopped
    }
}
