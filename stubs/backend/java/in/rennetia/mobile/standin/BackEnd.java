/*
 * Runs one HTTPS server whose single context hands each exchange to serve(), which wraps it in a
 * Call, records it in seen and offers it to the areas in the order the constructor adds them,
 * answering 404 when none takes it and 500 when one throws. The areas share this object's state:
 * data() reads each seed file once and keeps the parsed JSON in memory, so later calls see and
 * change the same objects, while sms and tokens hold the codes from newOtp and the tokens from
 * newToken. start() must run first, since it loads tls/server.p12 and starts the server on daemon
 * threads, and close() stops it at once.
 */
package in.rennetia.mobile.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back-end, which cannot be had here. One HTTPS server on 127.0.0.1:443
 * (-Dstandin.ip and -Dstandin.hosts move it to another loopback address)
 * answers every host the app names: the JVM maps those names to this machine through
 * -Djdk.net.hosts.file (stubs/backend/tls/hosts) and trusts the server's certificate through
 * -Djavax.net.ssl.trustStore. Answers are computed from the seed data in stubs/backend/data and
 * from what the app posts (kept in memory while the server runs). Each area of the app has its own
 * {@link Api} class; a request goes to the first one that takes it, else 404.
 */
public final class BackEnd implements AutoCloseable {

    /** One area's endpoints. Returns false when the request is not one of its own. */
    public interface Api {
        boolean handle(Call call) throws Exception;
    }

    private final HttpsServer server;
    private final List<Api> apis = new ArrayList<>();
    /** "METHOD HOST PATH?QUERY" of every request, in order. */
    public final List<String> seen = new CopyOnWriteArrayList<>();
    /** The SMS/e-mail sink of the OTP flows: the last code sent to each mobile number or e-mail. */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Tokens handed out, mapped to the user id they belong to. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Object> data = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private BackEnd(HttpsServer server) {
        this.server = server;
        apis.add(new StartApi(this));
        // account
        apis.add(new AccountApi(this));

        // tasks
        apis.add(new TasksApi(this));

        // discussions
        apis.add(new DiscussionsApi(this));

        // polls
        apis.add(new PollsApi(this));

        // talks-blogs
        apis.add(new TalksBlogsApi(this));

        // campaigns
        apis.add(new CampaignsApi(this));

        // home
        apis.add(new HomeApi(this));

        // newer-home
        apis.add(new NewerHomeApi(this));

        // covid
        apis.add(new CovidApi(this));

        // vaccination
        apis.add(new VaccinationApi(this));

        // warriors
        apis.add(new WarriorsApi(this));

        // media-web
        apis.add(new MediaWebApi(this));

    }

    /** The area of the given class, for an answer that carries what another area computes. */
    <T extends Api> T api(Class<T> area) {
        for (Api api : apis) {
            if (area.isInstance(api)) {
                return area.cast(api);
            }
        }
        throw new IllegalStateException(area.getName());
    }

    public static BackEnd start() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir(), "tls/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), Integer.getInteger("standin.port", 443)), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        BackEnd me = new BackEnd(s);
        s.createContext("/", me::serve);
        s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "back-end stand-in");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return me;
    }

    /** stubs/backend, found from the working directory (the project root under Maven). */
    static File dir() {
        return new File(System.getProperty("standin.dir", "stubs/backend"));
    }

    /** The seed data file data/NAME.json, read once and then kept (and changed) in memory. */
    public synchronized JSONObject data(String name) {
        return (JSONObject) data.computeIfAbsent(name, n -> {
            try {
                return new JSONObject(new String(Files.readAllBytes(new File(dir(), "data/" + n + ".json").toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in data " + n, e);
            }
        });
    }

    /** A new six-digit one-time code for a number or e-mail, kept in the SMS sink. */
    public String newOtp(String who) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(who, code);
        return code;
    }

    public String newToken(String uid) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, uid);
        return t;
    }

    private void serve(HttpExchange ex) {
        try {
            Call call = new Call(ex);
            seen.add(call.method + " " + call.host + " " + ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            boolean done = false;
            for (Api api : apis) {
                if (api.handle(call)) {
                    done = true;
                    break;
                }
            }
            if (!done) {
                call.send(404, "{\"error\":\"not found\"}");
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] b = "{\"error\":\"stand-in failure\"}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** One request: method, host, path, query and form/JSON body, and the answer. */
    public static final class Call {
        public final String method;
        public final String host;
        public final String path;
        public final String body;
        public final Map<String, String> query;
        /** Form fields of an urlencoded body (empty otherwise). */
        public final Map<String, String> form;
        private final HttpExchange ex;

        Call(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(out);
            body = out.toString(StandardCharsets.UTF_8);
            query = parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.contains("urlencoded") ? parse(body) : new LinkedHashMap<>();
        }

        static Map<String, String> parse(String raw) {
            Map<String, String> m = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return m;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                m.putIfAbsent(k, v);
            }
            return m;
        }

        /** The query exactly as sent (repeated keys included). */
        public String rawQuery() {
            return ex.getRequestURI().getRawQuery();
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A query, form or JSON-body field, in that order; null when absent. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            JSONObject json = json();
            return json != null && json.has(name) ? json.optString(name) : null;
        }

        public JSONObject json() {
            try {
                return body.trim().startsWith("{") ? new JSONObject(body) : null;
            } catch (Exception e) {
                return null;
            }
        }

        public boolean is(String method, String pathPrefix) {
            return this.method.equals(method) && path.startsWith(pathPrefix);
        }

        public void send(int status, String text) throws Exception {
            send(status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public void send(int status, byte[] b, String type) throws Exception {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            if (b.length > 0) {
                ex.getResponseBody().write(b);
            }
        }

        public void send(int status, JSONObject json) throws Exception {
            send(status, json.toString());
        }

        public void send(int status, JSONArray json) throws Exception {
            send(status, json.toString());
        }
    }
}
