// Stand-in for the shop's server (the app's back end, which cannot be had here): a small HTTP
// server on 127.0.0.1 that answers the endpoints the app calls, from a seed catalogue
// (stubs/data/shop-seed.json) and the state that requests build up. Each reply is the app's
// ResultGson envelope {success, code, msg, data, other}; requests must carry the app's sign.
package com.zentebex.shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer {

    /** One request: its path below /api/, its query and form values, and the headers. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, String> headers = new HashMap<String, String>();
        /** Uploaded files of a multipart request: part name to {file name, bytes}. */
        public final Map<String, Object[]> files = new HashMap<String, Object[]>();
        public byte[] body;

        Req(String path) {
            this.path = path;
        }

        public String get(String name) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    /** A refusal: the envelope with success false, this message, and a code (400 unless given). */
    public static class Refused extends RuntimeException {
        final int code;
        final String other;

        public Refused(String msg) {
            this(msg, 400, null);
        }

        public Refused(String msg, int code, String other) {
            super(msg);
            this.code = code;
            this.other = other;
        }
    }

    /** An answer: data (any JSON value), other (text), and more top-level fields (paging). */
    public static class Answer {
        final Object data;
        final String other;
        String msg = "成功";
        final JSONObject extra = new JSONObject();

        public Answer(Object data, String other) {
            this.data = data;
            this.other = other;
        }

        public Answer other(String other) {
            return new Answer(data, other).msg(msg).withAll(extra);
        }

        private Answer withAll(JSONObject more) {
            extra.putAll(more);
            return this;
        }

        public Answer msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Answer with(String key, Object value) {
            extra.put(key, value);
            return this;
        }
    }

    /** One page of a list: data is the page, with pagecount (also as other), recordcount and pagesize. */
    public static Answer page(List<?> all, Req r) {
        int size = r.get("pagesize") == null ? 10 : Integer.parseInt(r.get("pagesize"));
        String p = r.get("page") != null ? r.get("page") : r.get("pageindex");
        int page = p == null ? 1 : Math.max(1, Integer.parseInt(p));
        int from = Math.min(all.size(), (page - 1) * size);
        int pages = (all.size() + size - 1) / size;
        return new Answer(new JSONArray(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))), String.valueOf(pages))
                .with("pagecount", pages).with("recordcount", all.size()).with("pagesize", size);
    }

    public interface Handler {
        Object handle(Req r);
    }

    private final ServerSocket socket;
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    public final JSONObject seed;
    /** Crash logs the app sent, in order. */
    public final List<Map<String, String>> crashLogs = new ArrayList<Map<String, String>>();
    /** Every request, in order, as its path. */
    public final List<String> log = new ArrayList<String>();
    public Accounts accounts;
    public Catalog catalog;
    public Carts carts;
    public Reviews reviews;
    public Orders orders;
    public Wallet wallet;
    public Returns returns;

    public ShopServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        InputStream in = ShopServer.class.getResourceAsStream("/shop-seed.json");
        seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8).replace("{host}", host()));
        routes();
    }

    /** Starts on a free port of 127.0.0.1 and points the app's setting at it. */
    public static ShopServer start() throws IOException {
        final ShopServer s = new ShopServer();
        Thread accept = new Thread(() -> {
            while (!s.socket.isClosed()) {
                try {
                    Socket c = s.socket.accept();
                    Thread t = new Thread(() -> s.handle(c));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        System.setProperty("shop.url", s.baseUrl());
        return s;
    }

    public void stop() throws IOException {
        socket.close();
    }

    public String host() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public String baseUrl() {
        return "http://" + host() + "/api/";
    }

    /** Answers path with h; gives back the handler it replaces. */
    public Handler route(String path, Handler h) {
        return routes.put(path.toLowerCase(), h);
    }

    private void routes() {
        Content.register(this);
        accounts = new Accounts(this);
        reviews = new Reviews(this);
        catalog = new Catalog(this);
        carts = new Carts(this);
        wallet = new Wallet(this);
        orders = new Orders(this);
        reviews.routes(this);
        returns = new Returns(this);
    }

    /**
     * One HTTP/1.1 exchange on a connection, then the connection is closed. Request targets are
     * taken as the app sends them (its query values may hold unencoded JSON).
     */
    private void handle(Socket c) {
        try (Socket conn = c) {
            InputStream in = new java.io.BufferedInputStream(conn.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int i = h.indexOf(':');
                headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
            byte[] body = new byte[length];
            for (int n = 0; n < length; ) n += Math.max(0, in.read(body, n, length - n));
            Object[] reply = serve(line[1], headers, body);
            OutputStream out = conn.getOutputStream();
            byte[] bytes = (byte[]) reply[2];
            out.write(("HTTP/1.1 " + reply[0] + "\r\nContent-Type: " + reply[1] + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) if (b != '\r') line.write(b);
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** {status line, content type, body} for a request target. */
    private Object[] serve(String target, Map<String, String> headers, byte[] body) throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (path.startsWith("/img/")) {
            return new Object[]{"200 OK", "image/png", png(path)};
        }
        Req r = new Req(path.replaceFirst("^/api/", "").replaceAll("/+", "/").replaceFirst("^/", ""));
        r.headers.putAll(headers);
        parse(q < 0 ? null : target.substring(q + 1), r.params);
        r.body = body;
        String type = r.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            multipart(r, type.substring(type.indexOf("boundary=") + 9));
        }
        synchronized (log) {
            log.add(r.path);
        }
        JSONObject env = new JSONObject(true);
        Handler h = routes.get(r.path.toLowerCase());
        if (h == null) {
            return new Object[]{"404 Not Found", "text/plain", ("no such endpoint: " + r.path).getBytes(StandardCharsets.UTF_8)};
        }
        try {
            if (!signed(r)) throw new Refused("签名错误");
            Object out = h.handle(r);
            Answer a = out instanceof Answer ? (Answer) out : new Answer(out, null);
            env.put("success", true);
            env.put("code", 200);
            env.put("msg", a.msg);
            env.put("data", a.data);
            env.put("other", a.other);
            env.putAll(a.extra);
        } catch (Refused e) {
            env.put("success", false);
            env.put("code", e.code);
            env.put("msg", e.getMessage());
            env.put("other", e.other);
        }
        return new Object[]{"200 OK", "application/json; charset=utf-8",
                JSON.toJSONString(env, com.alibaba.fastjson.serializer.SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8)};
    }

    /** The app signs md5("YOUR_APP_ID|timespan|guid|android|YOUR_APP_SECRET"). */
    static boolean signed(Req r) {
        String expected = md5("YOUR_APP_ID|" + r.headers.get("timespan") + "|" + r.headers.get("guid")
                + "|android|YOUR_APP_SECRET");
        return expected.equals(r.headers.get("sign"));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body into form values and files. */
    private static void multipart(Req r, String boundary) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.files.put(name.group(1), new Object[]{file.group(1), bytes});
            } else {
                r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * A 1x1 picture whose colour comes from its name, for every image URL of the catalogue; one
     * named /img/word/WORD-RRGGBB.png is a square of that colour with the word on it.
     */
    static byte[] png(String name) throws IOException {
        if (name.startsWith("/img/word/")) {
            String[] word = name.substring(10, name.lastIndexOf('.')).split("-");
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(Integer.parseInt(word[1], 16)));
            g.fillRect(0, 0, 96, 96);
            g.setColor(java.awt.Color.WHITE);
            g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, 18));
            g.drawString(word[0], (96 - g.getFontMetrics().stringWidth(word[0])) / 2, 54);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        int rgb = name.hashCode() & 0xffffff;
        byte[] raw = {0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb};
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(idat);
        z.write(raw);
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Now as the server writes times, "yyyy-MM-ddTHH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

}
