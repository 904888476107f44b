package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the feeds' own servers, which can't be had here: serves the files of a folder over
 * HTTP on this machine, where the app's feed URL strings point (http://localhost:18147/). The
 * query string is ignored. A request for a file that only exists gzipped (name.gz) gets that file
 * with "Content-Encoding: gzip"; a missing file gets 404.
 * Run alone: java -cp target/classes feedserver.FeedServer 18147 stubs/feeds
 */
public final class FeedServer {
    private FeedServer() {
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath());
                File gzipped = new File(file.getPath() + ".gz");
                boolean gzip = !file.isFile() && gzipped.isFile();
                if (!file.isFile() && !gzip || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes((gzip ? gzipped : file).toPath());
                exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".xml") ? "application/xml" : "application/octet-stream");
                if (gzip) {
                    exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on http://localhost:" + args[0] + "/");
    }
}
