/*
 * Stand-in for the app's remote servers (the cricket feeds over http, the image host and the app's
 * own server app-host.example over https), used by the tests and the start command. It is an HTTP
 * proxy target: plain requests carry the whole URL in their request line, https requests arrive as
 * CONNECT and are then answered over TLS as app-host.example (key and certificate in
 * stubs/feed/standin.p12, which the JVM must also use as its trust store). Answers come from the
 * data files under stubs/feed/data; paths are relative to the working directory (the project root).
 */
package com.alsara.rocks.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class FeedStandIn {

    private static final String DATA = "stubs/feed/data/";
    private static final String MENU = "src/main/assets/defaultmenu/default_menu.json";
    private static final String KEYSTORE = "stubs/feed/standin.p12";
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    /** One answer: HTTP status, content type and body. */
    record Answer(int status, String type, byte[] body) {
    }

    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer httpServer;
    private ServerSocket connectServer;

    public static FeedStandIn start() throws Exception {
        FeedStandIn standIn = new FeedStandIn();
        standIn.startHttp();
        standIn.startConnect();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.httpServer.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(standIn.connectServer.getLocalPort()));
        return standIn;
    }

    public void stop() {
        httpServer.stop(0);
        try {
            connectServer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String property : PROXY_PROPERTIES) {
            System.clearProperty(property);
        }
    }

    /** Every request so far, in order: "METHOD full-url", plus " " and the body for a POST. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void startHttp() throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpServer.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Answer answer = answer(ex.getRequestMethod(), ex.getRequestURI().toString(), body);
            ex.getResponseHeaders().set("Content-Type", answer.type());
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(answer.status(), answer.body().length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(answer.body());
            }
        });
        httpServer.start();
    }

    private void startConnect() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, "changeit".toCharArray());
        }
        // Robolectric puts Conscrypt first in the JVM's provider list, and SunJSSE's own TLS then
        // fails to initialise, so the server side uses Conscrypt's TLS.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext serverCtx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        serverCtx.init(kmf.getKeyManagers(), null, null);
        connectServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!connectServer.isClosed()) {
                try (Socket s = connectServer.accept()) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    String connectLine = r.readLine();
                    for (String l = r.readLine(); l != null && !l.isEmpty(); l = r.readLine()) { }
                    s.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    s.getOutputStream().flush();
                    String[] hp = connectLine.split(" ")[1].split(":");
                    SSLSocket tls = (SSLSocket) serverCtx.getSocketFactory().createSocket(s, hp[0], Integer.parseInt(hp[1]), false);
                    tls.setUseClientMode(false);
                    answerTls(tls, hp[0]);
                    tls.close();
                } catch (Exception e) {
                    if (!connectServer.isClosed()) e.printStackTrace();
                }
            }
        }, "feed-stand-in-connect");
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads one request from the tunnel (request line, headers, Content-Length body) and answers it. */
    private void answerTls(SSLSocket tls, String connectHost) throws IOException {
        BufferedReader tr = new BufferedReader(new InputStreamReader(tls.getInputStream(), StandardCharsets.ISO_8859_1));
        String[] requestLine = tr.readLine().split(" ");
        String host = connectHost;
        int length = 0;
        for (String l = tr.readLine(); l != null && !l.isEmpty(); l = tr.readLine()) {
            String lower = l.toLowerCase();
            if (lower.startsWith("host:")) host = l.substring(5).trim();
            if (lower.startsWith("content-length:")) length = Integer.parseInt(l.substring(15).trim());
        }
        char[] chars = new char[length];
        int read = 0;
        while (read < length) {
            int n = tr.read(chars, read, length - read);
            if (n < 0) break;
            read += n;
        }
        // ISO-8859-1 maps chars to bytes one to one, so this gives back the body's UTF-8 bytes.
        String body = new String(new String(chars, 0, read).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        Answer answer = answer(requestLine[0], "https://" + host + requestLine[1], body);
        OutputStream o = tls.getOutputStream();
        o.write(("HTTP/1.1 " + answer.status() + (answer.status() == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + answer.type()
                + "\r\nContent-Length: " + answer.body().length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        o.write(answer.body());
        o.flush();
    }

    /** The routing shared by the http and the https side. */
    Answer answer(String method, String url, String body) throws IOException {
        requests.add(method + " " + url + (method.equals("POST") ? " " + body : ""));
        URI uri = URI.create(url);
        String host = uri.getHost();
        String path = uri.getPath();
        Map<String, String> query = form(uri.getRawQuery());

        if (host.equals("i.cricketcb.com")) {
            return file(DATA + "i.cricketcb.com/placeholder.png");
        }
        if (method.equals("POST") && url.equals("https://app-host.example/cricket/index.php/api/register")) {
            Map<String, String> params = form(body);
            if (filled(params, "device") && filled(params, "mobile") && filled(params, "token")) {
                return file(MENU);
            }
            return json("{\"status\":\"0\",\"menu\":[]}");
        }
        if (!method.equals("GET")) {
            return notFound();
        }
        if (url.equals("https://app-host.example/cricket/json/menu.json")) {
            return file(MENU);
        }
        if (host.equals("sng2.mapps.cricbuzz.com") && path.equals("/cbzandroid/2.0/fullComm.php")) {
            // Pages live in fullComm/<matchPath>/<fileno>.json; a page past the last is an empty page.
            Path match = Paths.get(DATA + host + "/cbzandroid/2.0/fullComm/" + query.get("matchPath"));
            Path page = match.resolve(query.get("fileno") + ".json");
            if (Files.isDirectory(match) && !Files.isRegularFile(page)) {
                return json("{\"fileno\":\"" + query.get("fileno") + "\",\"NoOfFiles\":\"" + match.toFile().list().length + "\",\"commlines\":[]}");
            }
            return file(page.toString());
        }
        // data/<host><path>; a path ending in "/" adds index.json; a query adds /<its values joined by "_">.json (squad?id=701 -> squad/701.json).
        String name = DATA + host + path + (path.endsWith("/") ? "index.json" : "");
        if (!query.isEmpty()) {
            name += "/" + String.join("_", query.values()) + ".json";
        }
        return file(name);
    }

    /** The file's content (a PNG or JSON), or 404 when there is no such file. */
    private static Answer file(String name) throws IOException {
        if (!Files.isRegularFile(Paths.get(name))) {
            return notFound();
        }
        String type = name.endsWith(".png") ? "image/png" : "application/json; charset=utf-8";
        return new Answer(200, type, Files.readAllBytes(Paths.get(name)));
    }

    private static Answer notFound() {
        return new Answer(404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static Answer json(String text) {
        return new Answer(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes "a=1&b=2" (a query or a form body) into an ordered map; empty for null. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static boolean filled(Map<String, String> params, String key) {
        return params.get(key) != null && !params.get(key).isEmpty();
    }
}
