package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The HTTP stand-ins' shared plumbing: the JDK's HttpServer on a stand-in's address, and JSON answers. */
final class StubHttp {
    interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    static HttpServer serve(InetAddress addr, int port, Handler handler) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(addr, port), 0);
        http.createContext("/", ex -> {
            try {
                handler.handle(ex);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        http.start();
        return http;
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
