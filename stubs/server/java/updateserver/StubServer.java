/*
 * Stand-in for the vendor's update and licence server (a server that cannot be had here). It runs
 * on this machine for the start and the tests:
 * - index.php?r=api/package/check-update&type=T&version=V answers the newest package in
 *   packages/T (0 app, 1 firmware, 2 AR app, named "<version>.<ext>") that is newer than V, or
 *   says there is nothing newer; versions compare by their runs of digits, in order; a check
 *   with upgrade_channel=N (the app's upgrade channel) is answered from packages/channelN;
 * - packages/T/NAME serves the file;
 * - index.php?r=api/package/get-sanction records the report it is given;
 * - index.php?r=api/watch/auth is the ADAS licence server and always refuses.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static StubServer instance;
    private final File packages = new File("stubs/server/packages");
    private final HttpServer server;
    private final String url;
    /** The sanction reports received, as their query parameters. */
    public final List<Map<String, String>> sanctions = new ArrayList<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    /** The one server of this run, started on first use. */
    public static synchronized StubServer get() throws IOException {
        if (instance == null) {
            instance = new StubServer();
        }
        return instance;
    }

    public String url() {
        return url;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/packages/")) {
            File file = new File(packages, path.substring("/packages/".length()));
            if (file.isFile() && file.getCanonicalPath().startsWith(packages.getCanonicalPath())) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        String route = String.valueOf(query.get("r"));
        String reply;
        switch (route) {
            case "api/package/check-update":
                String channel = query.get("upgrade_channel");
                reply = checkUpdate(channel == null ? query.get("type") : "channel" + channel, query.get("version"));
                break;
            case "api/package/get-sanction":
                synchronized (sanctions) {
                    sanctions.add(query);
                }
                reply = answer(true, "recorded", "{}");
                break;
            case "api/watch/auth":
                reply = answer(false, "licence refused", "null");
                break;
            default:
                send(exchange, 404, new byte[0]);
                return;
        }
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
    }

    private String checkUpdate(String folder, String version) {
        File[] files = folder == null ? null : new File(packages, folder).listFiles();
        File newest = null;
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
            if (compare(name, version) > 0 && (newest == null || compare(name, newest.getName()) > 0)) {
                newest = file;
            }
        }
        if (newest == null) {
            return answer(false, "no newer version", "null");
        }
        String name = newest.getName();
        return answer(true, "", "{\"data\":\"" + url + "packages/" + folder + "/" + name + "\",\"md5\":\"" + md5(newest)
                + "\",\"version\":\"" + name.substring(0, name.lastIndexOf('.')) + "\",\"size\":" + newest.length() + "}");
    }

    /** Compares two versions by their runs of digits, in order; a missing version is oldest. */
    public static int compare(String a, String b) {
        List<Long> x = digits(a);
        List<Long> y = digits(b);
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            long p = i < x.size() ? x.get(i) : -1;
            long q = i < y.size() ? y.get(i) : -1;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static List<Long> digits(String version) {
        List<Long> list = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(version == null ? "" : version);
        while (m.find()) {
            list.add(Long.parseLong(m.group()));
        }
        return list;
    }

    private static String answer(boolean status, String msg, String result) {
        return "{\"status\":" + status + ",\"msg\":\"" + msg + "\",\"result\":" + result + "}";
    }

    private static String md5(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
