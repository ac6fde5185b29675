/* Stand-in server of the app's backend, for tries and tests on this machine: a plain HTTP server on 127.0.0.1
   speaking the protocol the client expects (the JSON envelope {sysStatus, apiStatus, info, timestamp, data}, the
   root document with its actions, the token header). It keeps its data in memory, seeded from seed.json beside it,
   and computes every reply from that store and the request. Start: java server.StandInServer [port]. */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** What a rel does with a request: the reply's data, or a refusal. */
    public interface Api {
        Object call(Call call) throws Exception;
    }

    public static final String ROOT_PATH = "/services/v3/co/root";

    public final Store store;
    final AccountApi account;
    private final HttpServer http;
    private final File dataDir;
    private final File filesDir;
    private final File uploadsDir;
    private final String base;
    private final Gson gson = new GsonBuilder().create();
    private final Map<String, Api> apis = new LinkedHashMap<String, Api>();
    private final Map<String, String> methods = new LinkedHashMap<String, String>();
    private final List<String> rootRels = new ArrayList<String>();
    private final Map<String, String> pages = new LinkedHashMap<String, String>();
    public final MeApi me;
    public final WorkspaceApi workspace;
    final PatientsApi patients;
    final MessagesApi messages;

    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        store = Store.load(new File(dataDir, "seed.json"));
        filesDir = new File(dataDir, "files");
        uploadsDir = Files.createTempDirectory("standin-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        account = new AccountApi(this);
        new TabsApi(this);
        new ProfileApi(this);
        patients = new PatientsApi(this);
        FollowApi follow = new FollowApi(this, patients);
        new RecordsApi(this, patients);
        new TemplatesApi(this, follow);
        messages = new MessagesApi(this);
        new KnowledgeApi(this);
        new CourseApi(this);
        me = new MeApi(this);
        workspace = new WorkspaceApi(this);
    }

    /** The data folder is stubs/server of the working copy, or the one named by -Dstandin.data. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port, new File(System.getProperty("standin.data", "stubs/server")));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server: " + server.main() + " (host " + server.host() + ")");
    }

    public void stop() {
        http.stop(0);
    }

    /** The root document's address: the app's HttpPath.MAIN. */
    public String main() {
        return base + ROOT_PATH;
    }

    /** The app's HttpPath.HOST. */
    public String host() {
        return base;
    }

    /** A data file beside seed.json, read as the given type: each area of the server seeds its own. */
    public <T> T seed(String file, Class<T> type) throws IOException {
        java.io.Reader reader = new java.io.InputStreamReader(new FileInputStream(new File(dataDir, file)), StandardCharsets.UTF_8);
        try {
            return gson.fromJson(reader, type);
        } finally {
            reader.close();
        }
    }

    /** Registers what a rel does; root rels are listed in the root document's actions. */
    public void api(String rel, String method, boolean root, Api api) {
        apis.put(rel, api);
        methods.put(rel, method);
        if (root) rootRels.add(rel);
    }

    /** A root rel that leads to a page of the data folder's files/ (shown in the app's web view). */
    public void page(String rel, String file) {
        pages.put(rel, fileUrl(new File(file)));
        rootRels.add(rel);
    }

    /** The action that leads to a rel, with its absolute href. */
    public Map<String, Object> action(String rel, String text) {
        Map<String, Object> action = new LinkedHashMap<String, Object>();
        action.put("rel", rel);
        action.put("href", pages.containsKey(rel) ? pages.get(rel) : base + "/api/" + rel);
        action.put("method", methods.containsKey(rel) ? methods.get(rel) : "GET");
        if (text != null) action.put("text", text);
        return action;
    }

    /** The same action carrying fixed parameters ("a=1&b=2"). */
    public Map<String, Object> action(String rel, String text, String params) {
        Map<String, Object> action = action(rel, text);
        action.put("params", params);
        return action;
    }

    /** An action the app opens in its web view (dr.base.webView), showing what the given rel answers to the query. */
    public Map<String, Object> webPage(String rel, String text, String query) {
        Map<String, Object> page = action("dr.base.webView", text);
        page.put("href", base + "/api/" + rel + "?" + query);
        return page;
    }

    /** A file of the data folder's files/ or an upload, as the URL the app loads it from. */
    public String fileUrl(File file) {
        return base + "/files/" + file.getName();
    }

    /** A new file among the uploads, served by fileUrl like them. */
    public File newFile(String name) {
        return new File(uploadsDir, name);
    }

    /** A reply's map, with its first entry. */
    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    public static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    private Object root(Call call) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("skpt", "stand-in");
        data.put("shuKangMobile", store.serviceMobile);
        Map<String, Object> appSwitch = new LinkedHashMap<String, Object>();
        appSwitch.put("wechat", true);
        appSwitch.put("sina", true);
        appSwitch.put("qq", true);
        data.put("appSwitch", appSwitch);
        data.put("pushCategoryMap", new LinkedHashMap<String, Object>());
        Map<String, Object> support = new LinkedHashMap<String, Object>();
        support.put("key", "qiyu");
        support.put("name", "在线客服");
        support.put("appId", "stand-in-support");
        List<Object> profiles = new ArrayList<Object>();
        profiles.add(support);
        data.put("doctorCurrentAppProfile", profiles);
        Store.Version latest = store.latestVersion;
        if (latest != null && call.version != null && !latest.versionName.equals(call.version)) {
            Map<String, Object> update = new LinkedHashMap<String, Object>();
            update.put("versionName", latest.versionName);
            update.put("releaseTitle", latest.releaseTitle);
            update.put("releaseNote", latest.releaseNote);
            update.put("forceUpdate", latest.forceUpdate);
            update.put("href", base + "/files/postop-doctor-" + latest.versionName + ".apk");
            data.put("updateInfo", update);
        }
        List<Object> actions = new ArrayList<Object>();
        for (String rel : rootRels) actions.add(action(rel, null));
        data.put("actions", actions);
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                File upload = new File(uploadsDir, name);
                sendFile(exchange, upload.isFile() ? upload : new File(filesDir, name));
                return;
            }
            Call call = new Call(exchange, uploadsDir);
            Map<String, Object> envelope = new LinkedHashMap<String, Object>();
            envelope.put("sysStatus", 0);
            envelope.put("apiStatus", 0);
            envelope.put("info", "");
            envelope.put("timestamp", System.currentTimeMillis());
            try {
                if (ROOT_PATH.equals(path)) {
                    envelope.put("data", root(call));
                } else if (path.startsWith("/api/") && apis.containsKey(path.substring(5))) {
                    String rel = path.substring(5);
                    if (!"sys.getToken".equals(rel)) {
                        if (call.token == null || !store.tokens.containsKey(call.token)) {
                            throw Refusal.sys(Refusal.TOKEN_UNKNOWN, "token不存在");
                        }
                        if (store.replaced.remove(call.token)) {
                            throw Refusal.sys(Refusal.LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录");
                        }
                        call.doctor = store.doctor(store.tokens.get(call.token));
                    }
                    Map<String, String> shown = new LinkedHashMap<String, String>(call.params);
                    for (String key : call.params.keySet()) if (key.toLowerCase().contains("pwd")) shown.put(key, "***");
                    log(call.method + " " + rel + " " + shown);
                    Object data = apis.get(rel).call(call);
                    envelope.put("data", data);
                    // a reply that is only a message ("保存成功") is the info the app shows
                    if (data instanceof String) envelope.put("info", data);
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
            } catch (Refusal refusal) {
                envelope.put("sysStatus", refusal.sysStatus);
                envelope.put("apiStatus", refusal.apiStatus);
                envelope.put("info", refusal.getMessage());
            }
            byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            log("failed: " + path + " " + e);
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        if (file.getName().endsWith(".html")) exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, file.length());
        InputStream in = new FileInputStream(file);
        OutputStream out = exchange.getResponseBody();
        out.write(Call.readAll(in));
        in.close();
        out.close();
    }
}
