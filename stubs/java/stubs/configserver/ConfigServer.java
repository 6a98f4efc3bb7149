package stubs.configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the ad-config server, which can't be had. It listens on 127.0.0.1 and answers
 * GET {@link #CONFIG_PATH} (whatever the query: package and device id) with the given JSON file,
 * GET {@link #ICON_PATH}&lt;name&gt; with the file of that name in the given folder, and 404 for
 * anything else. The app reaches it when its BASE_URL setting (preferences file my_pref_av) is
 * "http://127.0.0.1:&lt;port&gt;/" ({@link #getBaseUrl()}); the string resources adsManageUrl and
 * half_url make the rest of the paths.
 *
 * Run: java -cp target/classes stubs.configserver.ConfigServer &lt;port&gt; &lt;config.json&gt; &lt;icon folder&gt;
 */
public class ConfigServer {

    public static final String CONFIG_PATH = "/ads/config";
    public static final String ICON_PATH = "/ads/icons/";

    private final HttpServer server;
    private final Path configFile;
    private final Path iconDir;

    /** Port 0 takes a free port; {@link #getPort()} tells which. */
    public ConfigServer(int port, Path configFile, Path iconDir) throws IOException {
        this.configFile = configFile;
        this.iconDir = iconDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = null;
        String type = null;
        if (exchange.getRequestMethod().equals("GET")) {
            if (path.equals(CONFIG_PATH)) {
                file = configFile;
                type = "application/json";
            } else if (path.startsWith(ICON_PATH)) {
                String name = path.substring(ICON_PATH.length());
                // a plain file name of the folder only
                if (!name.isEmpty() && !name.contains("/") && !name.equals("..")) {
                    file = iconDir.resolve(name);
                    type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
                }
            }
        }
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", type);
        // -1: no body; 0 would mean a body of unknown length
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: ConfigServer <port> <config.json> <icon folder>");
            System.exit(2);
        }
        ConfigServer server = new ConfigServer(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("Ad-config stand-in: set BASE_URL to " + server.getBaseUrl());
    }
}
