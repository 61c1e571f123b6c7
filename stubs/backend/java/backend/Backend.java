// Stand-in for the app's backend server, the Qiniu upload host and the courseware PDF host.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands for the app's backend, which the code names under a dozen placeholder hosts: an HTTP
 * server on this machine serving the API under /api/ (see Store), and also standing for the Qiniu
 * upload host (form upload at /), the file host the uploads are read from (/files/), the image
 * host of the seed data (/img/) and the courseware PDF host (/app_manual.pdf).
 * Requests carry the login token in the header "token".
 */
public class Backend {
    private final HttpServer server;
    private final Store store;

    private Backend(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(url());
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on the given port, 0 for a free one. */
    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    /** Starts it on a free port, or on the port given as argument, and prints its URL. */
    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // test hooks: what the tests may see or do that the app cannot

    /** The last login code sent by SMS to this mobile and not used yet, as the user reads it. */
    public String lastCode(String mobile) {
        synchronized (store) {
            return store.lastCode(mobile);
        }
    }

    /** Settles a recharge order as the payment service would; false if unknown or already paid. */
    public boolean markPaid(String outTradeNo) {
        synchronized (store) {
            return store.markPaid(outTradeNo);
        }
    }

    /** Credits coins to the user with this mobile. */
    public void giveCoins(String mobile, int coins) {
        synchronized (store) {
            store.giveCoins(mobile, coins);
        }
    }

    /** The reasons this post was reported for, oldest first (reports give the app no answer to show). */
    public List<String> reports(int postId) {
        synchronized (store) {
            return store.reports(postId);
        }
    }

    /** Sets the dictionary entry with this code (as an admin would), or removes it when the value is null. */
    public void putDict(String code, String keyValue) {
        synchronized (store) {
            store.putDict(code, keyValue);
        }
    }

    /** The feedback texts the user with this mobile has sent, oldest first. */
    public List<String> feedback(String mobile) {
        synchronized (store) {
            return store.feedback(mobile);
        }
    }

    /** The private letters sent to the user with this id, oldest first (the app has no inbox). */
    public List<String> letters(int toId) {
        synchronized (store) {
            return store.letters(toId);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json;charset=utf-8";
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes(), out;
        int status = 200;
        try {
            synchronized (store) {
                if (path.startsWith("/api/")) {
                    Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                    p.putAll(form(new String(body, UTF_8)));
                    out = json(store.api(ex.getRequestMethod(), path, p, store.user(ex.getRequestHeaders().getFirst("token"))));
                } else if (path.equals("/") && ex.getRequestMethod().equals("POST")) {
                    ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
                    out = json(store.upload(multipart(body, contentType)));
                } else if (path.startsWith("/files/")) {
                    type = "application/octet-stream";
                    out = store.file(path.substring(7));
                } else if (path.startsWith("/img/")) {
                    type = "image/png";
                    out = png(path);
                } else if (path.equals("/app_manual.pdf")) {
                    type = "application/pdf";
                    out = Backend.class.getResourceAsStream("/app_manual.pdf").readAllBytes();
                } else {
                    throw new Store.Fail(404, "not found: " + path);
                }
            }
        } catch (Store.Fail e) {
            status = e.status;
            out = json(Store.o("code", status, "msg", e.getMessage(), "data", null));
        } catch (IllegalArgumentException e) {
            status = 400;
            out = json(Store.o("code", status, "msg", "bad parameter: " + e.getMessage(), "data", null));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = json(Store.o("code", status, "msg", String.valueOf(e), "data", null));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static byte[] json(JsonObject x) {
        return Store.GSON.toJson(x).getBytes(UTF_8);
    }

    /** Decodes an application/x-www-form-urlencoded text (a query string or a form body). */
    private static Map<String, String> form(String text) {
        Map<String, String> p = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String kv : text.split("&")) {
                int eq = kv.indexOf('=');
                p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
            }
        }
        return p;
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head) {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
            }
        }
        return parts;
    }

    /** A plain square in a colour taken from the image's name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0x7f7f7f | 0x606060));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(image, "png", b);
        return b.toByteArray();
    }
}
