package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor's server (loopback only), plain HTTP. Point the app at it with the system
 * property ambient.vendor.baseUrl=http://HOST:PORT.
 *
 * The licence endpoints under /api/license (GET /status, POST /activate, /renew, /verify) always
 * refuse, in the error shape the app parses ({"code":n,"error":"...","message":"..."}): /activate
 * without a code answers TRIAL_USED, with a code INVALID_ACTIVATION_CODE; /status DEVICE_NOT_FOUND;
 * /renew and /verify TOKEN_REVOKED. No request passes them.
 *
 * Everything else answers from the folder given on the command line: a request for /a/b is the file
 * FOLDER/a/b, else FOLDER/a/b.json (the query is not part of the name), e.g. api/ota/check.json,
 * api/config/pricing.json, api/config/companion.json, the APKs under uploads/. In .json files the
 * text ${base} stands for this server's own http://HOST:PORT, so download URLs lead back here. A
 * POST body (the error-report upload, /api/error/report) is recorded as FOLDER/received/N-name.txt
 * before the file answers. A missing file answers 404. Every request is listed in [requests].
 *
 * By hand: java -cp app/target/classes stubs.VendorServerStub FOLDER [host] [port]
 */
public final class VendorServerStub {
    public final File folder;
    public final String host;
    private final int wantedPort;
    /** "METHOD path?query body" of each request, in order. */
    public final List<String> requests = new ArrayList<>();
    private HttpServer http;

    public VendorServerStub(File folder, String host, int port) {
        this.folder = folder;
        this.host = host;
        this.wantedPort = port;
    }

    public static void main(String[] args) throws Exception {
        VendorServerStub stub = new VendorServerStub(new File(args[0]), args.length > 1 ? args[1] : "127.0.0.6",
                args.length > 2 ? Integer.parseInt(args[2]) : 8086).start();
        System.out.println("vendor server stand-in at " + stub.baseUrl() + " serving " + stub.folder);
    }

    public VendorServerStub start() throws IOException {
        http = StubHttp.serve(InetAddress.getByName(host), wantedPort, this::handle);
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** http://HOST:PORT, the value for ambient.vendor.baseUrl. */
    public String baseUrl() {
        return "http://" + host + ":" + http.getAddress().getPort();
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(method + " " + path + (query == null ? "" : "?" + query) + (text.isEmpty() ? "" : " " + text));
        }
        if (path.startsWith("/api/license/")) {
            refuse(ex, path.substring("/api/license".length()), text);
            return;
        }
        if (method.equals("POST")) {
            File received = new File(folder, "received");
            received.mkdirs();
            String name = path.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("^-|-$", "");
            Files.write(new File(received, requests.size() + "-" + name + ".txt").toPath(), body);
        }
        File file = new File(folder, path);
        if (!file.isFile()) file = new File(folder, path + ".json");
        if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
            send(ex, 404, "application/json", error(404, "NOT_FOUND", "No file for " + path));
            return;
        }
        byte[] out = Files.readAllBytes(file.toPath());
        if (file.getName().endsWith(".json")) {
            out = new String(out, StandardCharsets.UTF_8).replace("${base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, "application/json", out);
        } else {
            send(ex, 200, "application/vnd.android.package-archive", out);
        }
    }

    private void refuse(HttpExchange ex, String endpoint, String body) throws IOException {
        switch (endpoint) {
            case "/activate":
                if (body.contains("\"activation_code\"")) {
                    send(ex, 400, "application/json", error(400, "INVALID_ACTIVATION_CODE", "Activation code not recognised"));
                } else {
                    send(ex, 403, "application/json", error(403, "TRIAL_USED", "The trial of this device has ended"));
                }
                return;
            case "/status":
                send(ex, 404, "application/json", error(404, "DEVICE_NOT_FOUND", "Device not registered"));
                return;
            default:
                send(ex, 401, "application/json", error(401, "TOKEN_REVOKED", "Token not accepted"));
        }
    }

    private static byte[] error(int code, String error, String message) {
        return ("{\"code\":" + code + ",\"error\":\"" + error + "\",\"message\":\"" + message + "\"}")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
