// Stand-in for the maker's catalog server: serves stubs/catalog/catalog.json at GET /catalog.json.
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Run from the project root with {@code java stubs/catalog/CatalogServer.java [port]} (default
 * 8089), or in-process with {@link #start(int, Path)} and stop it with {@code stop(0)}. It binds
 * 127.0.0.1 only. The file is read on every request, so a change to it shows at the next fetch.
 */
public class CatalogServer {

    public static final int DEFAULT_PORT = 8089;

    /**
     * Starts serving catalogJson and returns the running server. Port 0 picks a free port, which
     * getAddress().getPort() then gives.
     */
    public static HttpServer start(int port, final Path catalogJson) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if ("GET".equals(exchange.getRequestMethod())
                            && "/catalog.json".equals(exchange.getRequestURI().getPath())) {
                        byte[] body = Files.readAllBytes(catalogJson);
                        exchange.getResponseHeaders().set("Content-Type", "application/json");
                        exchange.sendResponseHeaders(200, body.length);
                        OutputStream out = exchange.getResponseBody();
                        out.write(body);
                        out.close();
                    } else {
                        exchange.sendResponseHeaders(404, -1);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = start(port, Paths.get("stubs", "catalog", "catalog.json"));
        System.out.println("Catalog server on http://127.0.0.1:"
                + server.getAddress().getPort() + "/catalog.json");
    }
}
