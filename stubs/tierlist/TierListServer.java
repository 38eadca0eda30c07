// Stand-in for the tier-list web service, not its code: serves the tier-list JSON file it is given at
// /api/overall on a loopback port. Usage: TierListServer <tier-list.json> <port>
package tierlist;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class TierListServer {
    private TierListServer() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Tier-list stand-in serving " + args[0] + " on port " + server.getAddress().getPort());
    }

    /** Port 0 takes a free port; the file is read again for each request. */
    public static HttpServer start(Path tierList, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/overall", exchange -> {
            byte[] body = Files.readAllBytes(tierList);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
