// Stand-in for the web bridge's resource and remote config server (the real one cannot be reached).
// A loopback HTTP server over the files it ships in files/: a URL path /a/b is answered with
// files/a/b, files/a/b.json or files/a/b.html. In .json and .html files "${BASE}" becomes this
// server's address and "${MD5}" the MD5 of files/res/resfile.zip. Every request is printed.
// Run: java stubs/server/ResourceServer.java [port, 0 = any free one] [files dir]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class ResourceServer {
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/files");
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(dir, "res/resfile.zip").toPath()))) {
            md5.append(String.format("%02x", b));
        }
        server.createContext("/", exchange -> serve(exchange, dir, base, md5.toString()));
        server.start();
        System.out.println("resource server at " + base);
    }

    private static void serve(HttpExchange exchange, File dir, String base, String md5) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " X-CLIENT-PARAMS=" + exchange.getRequestHeaders().getFirst("X-CLIENT-PARAMS"));
        File file = null;
        for (String ext : new String[]{"", ".json", ".html"}) {
            File f = new File(dir, path + ext);
            if (file == null && !path.contains("..") && f.isFile()) file = f;
        }
        byte[] body;
        if (file == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            String name = file.getName();
            body = Files.readAllBytes(file.toPath());
            if (name.endsWith(".json") || name.endsWith(".html")) {
                body = new String(body, StandardCharsets.UTF_8).replace("${BASE}", base).replace("${MD5}", md5)
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
