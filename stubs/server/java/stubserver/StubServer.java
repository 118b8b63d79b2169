/*
 * Stand-in for the app's backend (not the real service): a small HTTP server on the JDK's
 * com.sun.net.httpserver with Gson. It serves the ApiService endpoints that ../shared/API.md
 * lists, the media files under data/media, and the phone-number lookup (/onebox/phone/query).
 * Real work on local data: paging, keyword search, visitor tokens checked on the login-required
 * calls (HTTP 331 for a bad token), collect per user (also of the videos that the user had
 * made), feedback stored to a folder.
 *
 * Data:  stubs/server/data (or -Dstubserver.data=DIR), read-only.
 * State: -Dstubserver.state=DIR (default target/stub-server), users, tokens, collections and the
 *        feedback folder; kept across restarts so a stored visitor token stays valid.
 *
 * Run:   java -cp <test classpath> stubserver.StubServer PORT    (serves until killed)
 * In-process: StubServer.start(port)   (0 = a free port)
 *
 * Other areas add endpoints in their own class in this package with a static
 * register(StubServer) method (TemplateHandlers, WelfareHandlers), called from the constructor.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Every request goes through dispatch. First, parse builds a Req from the query string, from a
 * form or multipart body, and from the token header, whose user id is looked up at once. Next,
 * dispatch finds the route by "METHOD path" and answers HTTP 331 on a login route when the token
 * maps to no user. Otherwise it wraps the handler's result as
 * {"status":200,"message":...,"data":...}, unless the result is a Raw, which is sent as it is. A
 * GET with no route falls back to files under data/media, kept inside that folder by comparing
 * canonical paths, or to a placeholder page under /share/. A thrown Status is sent with its code
 * as both the HTTP status and the JSON status, and any other exception is sent as 500. The JSON
 * lists from the data folder are filled once in the constructor. The route table and the user,
 * token, collection and made-video maps are guarded by this object's lock, and the login and
 * collect handlers rewrite state.json through saveState after each change.
 */
public class StubServer
{
    /** One endpoint. Returns the "data" of a {"status":200,...} answer, or a Raw answer. */
    public interface Handler
    {
        Object handle(Req req) throws Exception;
    }

    /** An error answer: the HTTP status and {"status":code,"message":...,"data":null}. */
    public static class Status extends RuntimeException
    {
        public final int code;

        public Status(int code, String message)
        {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is (not wrapped in the status/message/data shape). */
    public static class Raw
    {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Raw(int code, String contentType, byte[] body)
        {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw json(Object value)
        {
            return new Raw(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file part of a multipart body. */
    public static class Part
    {
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    /** One request: query and form parameters, multipart parts, the token's user. */
    public static class Req
    {
        public String method;
        public String path;
        public String baseUrl;
        public String token;
        public String ua;
        public long userId;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Part> files = new LinkedHashMap<>();
        /** Every file part per name, in body order (for several parts with one name). */
        public final Map<String, List<Part>> fileLists = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name)
        {
            return params.get(name);
        }

        public String param(String name, String def)
        {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def)
        {
            String v = params.get(name);
            if (v == null || v.isEmpty())
            {
                return def;
            }
            try
            {
                return Integer.parseInt(v.trim());
            }
            catch (NumberFormatException e)
            {
                throw new Status(305, "操作失败，数据参数错误");
            }
        }

        public long longParam(String name, long def)
        {
            String v = params.get(name);
            if (v == null || v.isEmpty())
            {
                return def;
            }
            try
            {
                return Long.parseLong(v.trim());
            }
            catch (NumberFormatException e)
            {
                throw new Status(305, "操作失败，数据参数错误");
            }
        }

        /** An absolute URL on this server for a path such as "/media/a.mp4". */
        public String url(String path)
        {
            return path == null || !path.startsWith("/") ? path : baseUrl + path;
        }
    }

    private static class Route
    {
        boolean login;
        Handler handler;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer mServer;
    private final File mDataDir;
    private final File mStateDir;
    private final Map<String, Route> mRoutes = new HashMap<>();

    // state: device (ua) -> user id, token -> user id, user id -> collected material ids
    private final Map<String, Long> mUserByUa = new LinkedHashMap<>();
    private final Map<String, Long> mUserByToken = new LinkedHashMap<>();
    private final Map<Long, LinkedHashSet<Long>> mCollects = new LinkedHashMap<>();
    private long mNextUserId = 10001;
    // videos that the template renderer made: video id -> a material of its maker ("userId")
    private final Map<Long, JsonObject> mMadeVideos = new HashMap<>();

    private final List<JsonObject> mCategories = new ArrayList<>();
    private final List<JsonObject> mMaterials = new ArrayList<>();
    private final List<JsonObject> mHotTags = new ArrayList<>();
    private final List<JsonObject> mPhonePrefixes = new ArrayList<>();

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8700;
        StubServer server = start(port);
        System.out.println("StubServer serving " + server.getBaseUrl() + " (data " + server.mDataDir + ", state " + server.mStateDir + ")");
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException
    {
        StubServer server = new StubServer(port);
        server.mServer.start();
        return server;
    }

    private StubServer(int port) throws IOException
    {
        mDataDir = resolveDataDir();
        mStateDir = new File(System.getProperty("stubserver.state", "target/stub-server")).getAbsoluteFile();
        mStateDir.mkdirs();
        loadData();
        loadState();

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        mServer.createContext("/", this::dispatch);

        registerOwn();
        // Endpoints of the other areas, one line each: their class has a static register(StubServer).
        TemplateHandlers.register(this);
        WelfareHandlers.register(this);
    }

    public int getPort()
    {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl()
    {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop()
    {
        mServer.stop(0);
    }

    public File dataDir()
    {
        return mDataDir;
    }

    public File stateDir()
    {
        return mStateDir;
    }

    /** Adds an endpoint. With login true, a request without a handed-out token gets HTTP 331. */
    public void get(String path, boolean login, Handler handler)
    {
        route("GET", path, login, handler);
    }

    public void post(String path, boolean login, Handler handler)
    {
        route("POST", path, login, handler);
    }

    public synchronized void route(String method, String path, boolean login, Handler handler)
    {
        Route route = new Route();
        route.login = login;
        route.handler = handler;
        mRoutes.put(method + " " + path, route);
    }

    /** Reads a JSON file from the data folder. */
    public JsonElement readData(String name)
    {
        try
        {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(mDataDir, name).toPath()), StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new IllegalStateException("stub server data missing: " + name, e);
        }
    }

    /** The page shape of MaterialResponse/TemplateResponse, pages starting at 1. */
    public static Map<String, Object> page(List<?> all, int page, int size)
    {
        if (page < 1)
        {
            page = 1;
        }
        if (size < 1)
        {
            size = 6;
        }
        int total = all.size();
        int pages = (total + size - 1) / size;
        int from = Math.min((page - 1) * size, total);
        int to = Math.min(from + size, total);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageNum", page);
        data.put("pageSize", size);
        data.put("size", to - from);
        data.put("startRow", to > from ? from + 1 : 0);
        data.put("endRow", to);
        data.put("total", total);
        data.put("pages", pages);
        data.put("list", new ArrayList<>(all.subList(from, to)));
        data.put("hasPreviousPage", page > 1);
        data.put("hasNextPage", page < pages);
        return data;
    }

    /** The material with this id (or this user's made video), paths made absolute; null if unknown. */
    public JsonObject material(Req req, long id)
    {
        for (JsonObject m : mMaterials)
        {
            if (m.get("materialID").getAsLong() == id)
            {
                return withUrls(req, m);
            }
        }
        synchronized (this)
        {
            JsonObject made = mMadeVideos.get(id);
            return made != null && made.get("userId").getAsLong() == req.userId ? made : null;
        }
    }

    /** A finished video of TemplateHandlers becomes a material that its maker can collect. */
    synchronized void addMadeVideo(long userId, Map<String, Object> video)
    {
        JsonObject m = new JsonObject();
        m.addProperty("materialID", (Long) video.get("videoId"));
        m.addProperty("materialType", 1);
        m.addProperty("description", (String) video.get("introduce"));
        m.addProperty("materialUrl", (String) video.get("videoUrl"));
        m.addProperty("previewImageUrl", (String) video.get("previewImg"));
        m.addProperty("userId", userId);
        mMadeVideos.put((Long) video.get("videoId"), m);
    }

    // ------------------------------------------------------------------ own endpoints

    private void registerOwn()
    {
        post("/user/visitorLogin", false, this::visitorLogin);
        get("/material/getCategoryList", false, req -> mCategories);
        get("/material/getMaterialList", false, req -> {
            long categoryId = req.longParam("categoryId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : mMaterials)
            {
                if (inCategory(m, categoryId))
                {
                    list.add(withUrls(req, m));
                }
            }
            return page(list, req.intParam("page", 1), req.intParam("size", 6));
        });
        get("/material/searchMaterial", true, req -> {
            String key = req.param("key", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : mMaterials)
            {
                if (!key.isEmpty() && matches(m, key))
                {
                    list.add(withUrls(req, m));
                }
            }
            return page(list, req.intParam("page", 1), req.intParam("size", 6));
        });
        get("/material/getTagList", false, req -> page(mHotTags, req.intParam("page", 1), req.intParam("size", 20)));
        get("/material/getShareUrl", false, req -> req.url("/share/material/" + existing(req).get("materialID").getAsLong() + ".html"));
        get("/material/getShareVideoUrl", true, req -> existing(req).get("materialUrl").getAsString());
        post("/collection/collect", true, req -> {
            long id = existing(req, "targetId").get("materialID").getAsLong();
            synchronized (this)
            {
                LinkedHashSet<Long> set = collects(req.userId);
                int collected;
                if (set.remove(id))
                {
                    collected = 0;
                }
                else
                {
                    set.add(id);
                    collected = 1;
                }
                saveState();
                return collected;
            }
        });
        get("/collection/isCollect", true, req -> {
            long id = req.longParam("targetId", 0);
            synchronized (this)
            {
                return collects(req.userId).contains(id);
            }
        });
        get("/collection/getUserCollectList", true, req -> {
            List<Long> ids;
            synchronized (this)
            {
                ids = new ArrayList<>(collects(req.userId));
            }
            // newest first
            List<JsonObject> list = new ArrayList<>();
            for (int i = ids.size() - 1; i >= 0; i--)
            {
                JsonObject m = material(req, ids.get(i));
                if (m != null)
                {
                    list.add(m);
                }
            }
            return page(list, req.intParam("page", 1), req.intParam("size", 6));
        });
        post("/feedback/saveFeedback", false, this::saveFeedback);
        post("/onebox/phone/query", false, this::queryPhone);
    }

    private Object visitorLogin(Req req)
    {
        String ua = req.param("ua", "");
        if (ua.isEmpty())
        {
            throw new Status(305, "操作失败，数据参数错误");
        }
        String token;
        long userId;
        synchronized (this)
        {
            Long id = mUserByUa.get(ua);
            if (id == null)
            {
                id = mNextUserId++;
                mUserByUa.put(ua, id);
            }
            userId = id;
            // each login hands out a new token; the device's earlier tokens stay valid
            token = UUID.randomUUID().toString().replace("-", "");
            mUserByToken.put(token, userId);
            saveState();
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", userId);
        user.put("userName", "游客" + userId);
        user.put("userImg", req.url("/media/avatar.png"));
        user.put("sex", 0);
        user.put("age", 0);
        user.put("introduction", "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user", user);
        info.put("appToken", token);
        info.put("isVip", 0);
        info.put("isSvip", 0);
        return info;
    }

    private Object saveFeedback(Req req) throws IOException
    {
        String content = req.param("feedBackContent", "");
        if (content.trim().isEmpty())
        {
            throw new Status(305, "操作失败，数据参数错误");
        }
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.ROOT).format(new Date());
        File dir = new File(new File(mStateDir, "feedback"), stamp + "-" + UUID.randomUUID().toString().substring(0, 6));
        dir.mkdirs();
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("feedBackContent", content);
        record.put("feedBackContact", req.param("feedBackContact", ""));
        record.put("ua", req.ua);
        record.put("userId", req.userId);
        Part file = req.files.get("file");
        if (file != null)
        {
            String name = new File(file.fileName == null || file.fileName.isEmpty() ? "file.zip" : file.fileName).getName();
            Files.write(new File(dir, name).toPath(), file.bytes);
            record.put("file", name);
        }
        Files.write(new File(dir, "feedback.json").toPath(), GSON.toJson(record).getBytes(StandardCharsets.UTF_8));
        System.out.println("StubServer: feedback stored in " + dir);
        return null;
    }

    private Object queryPhone(Req req)
    {
        String tel = req.param("tel", "").replaceAll("[^0-9]", "");
        if (tel.startsWith("86") && tel.length() == 13)
        {
            tel = tel.substring(2);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        JsonObject best = null;
        int bestLength = 0;
        for (JsonObject row : mPhonePrefixes)
        {
            String prefix = row.get("prefix").getAsString();
            if (tel.startsWith(prefix) && prefix.length() > bestLength)
            {
                best = row;
                bestLength = prefix.length();
            }
        }
        if (tel.isEmpty() || best == null)
        {
            answer.put("error_code", 201102);
            answer.put("reason", "错误的电话号码");
            answer.put("result", null);
            return Raw.json(answer);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("phone", tel);
        result.put("province", best.get("province").getAsString());
        result.put("city", best.get("city").getAsString());
        result.put("sp", best.get("sp").getAsString());
        result.put("hyname", best.get("sp").getAsString());
        answer.put("error_code", 0);
        answer.put("reason", "查询成功");
        answer.put("result", result);
        return Raw.json(answer);
    }

    private JsonObject existing(Req req)
    {
        return existing(req, "materialId");
    }

    private JsonObject existing(Req req, String param)
    {
        JsonObject m = material(req, req.longParam(param, 0));
        if (m == null)
        {
            throw new Status(352, "数据不存在");
        }
        return m;
    }

    private static boolean inCategory(JsonObject m, long categoryId)
    {
        JsonArray ids = m.getAsJsonArray("categoryIds");
        if (ids != null)
        {
            for (JsonElement e : ids)
            {
                if (e.getAsLong() == categoryId)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(JsonObject m, String key)
    {
        for (String field : new String[]{"description", "keywords"})
        {
            JsonElement e = m.get(field);
            if (e != null && !e.isJsonNull() && e.getAsString().toLowerCase(Locale.ROOT).contains(key))
            {
                return true;
            }
        }
        return false;
    }

    private JsonObject withUrls(Req req, JsonObject m)
    {
        JsonObject copy = m.deepCopy();
        copy.remove("categoryIds");
        copy.remove("keywords");
        for (String field : new String[]{"materialUrl", "previewImageUrl", "musicUrl"})
        {
            JsonElement e = copy.get(field);
            if (e != null && !e.isJsonNull())
            {
                copy.addProperty(field, req.url(e.getAsString()));
            }
        }
        return copy;
    }

    private LinkedHashSet<Long> collects(long userId)
    {
        LinkedHashSet<Long> set = mCollects.get(userId);
        if (set == null)
        {
            set = new LinkedHashSet<>();
            mCollects.put(userId, set);
        }
        return set;
    }

    // ------------------------------------------------------------------ data and state

    private static File resolveDataDir()
    {
        String prop = System.getProperty("stubserver.data");
        if (prop != null)
        {
            return new File(prop).getAbsoluteFile();
        }
        File dir = new File("stubs/server/data").getAbsoluteFile();
        if (!dir.isDirectory())
        {
            // started from inside stubs/server
            File here = new File("data").getAbsoluteFile();
            if (here.isDirectory())
            {
                return here;
            }
        }
        return dir;
    }

    private void loadData()
    {
        addAll(mCategories, readData("categories.json"));
        addAll(mMaterials, readData("materials.json"));
        addAll(mHotTags, readData("hot_tags.json"));
        addAll(mPhonePrefixes, readData("phone_prefix.json"));
    }

    private static void addAll(List<JsonObject> into, JsonElement array)
    {
        for (JsonElement e : array.getAsJsonArray())
        {
            into.add(e.getAsJsonObject());
        }
    }

    private static class State
    {
        long nextUserId;
        Map<String, Long> userByUa;
        Map<String, Long> userByToken;
        Map<Long, LinkedHashSet<Long>> collects;
    }

    private synchronized void loadState()
    {
        File file = new File(mStateDir, "state.json");
        if (!file.isFile())
        {
            return;
        }
        try
        {
            State state = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), new TypeToken<State>(){}.getType());
            if (state != null)
            {
                mNextUserId = Math.max(mNextUserId, state.nextUserId);
                if (state.userByUa != null) mUserByUa.putAll(state.userByUa);
                if (state.userByToken != null) mUserByToken.putAll(state.userByToken);
                if (state.collects != null) mCollects.putAll(state.collects);
            }
        }
        catch (Exception e)
        {
            System.err.println("StubServer: state not read, starting empty: " + e);
        }
    }

    /** Writes users, tokens and collections to the state folder. Call while holding this. */
    public synchronized void saveState()
    {
        State state = new State();
        state.nextUserId = mNextUserId;
        state.userByUa = mUserByUa;
        state.userByToken = mUserByToken;
        state.collects = mCollects;
        try
        {
            Files.write(new File(mStateDir, "state.json").toPath(), GSON.toJson(state).getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            System.err.println("StubServer: state not written: " + e);
        }
    }

    /** The user that a token was handed out to, or 0. */
    public synchronized long userForToken(String token)
    {
        Long id = token == null ? null : mUserByToken.get(token);
        return id == null ? 0 : id;
    }

    // ------------------------------------------------------------------ HTTP

    private void dispatch(HttpExchange exchange) throws IOException
    {
        try
        {
            Req req = parse(exchange);
            Route route;
            synchronized (this)
            {
                route = mRoutes.get(req.method + " " + req.path);
            }
            if (route == null)
            {
                if (("GET".equals(req.method) || "HEAD".equals(req.method)) && req.path.startsWith("/media/"))
                {
                    serveFile(exchange, req.path.substring("/media/".length()));
                    return;
                }
                if ("GET".equals(req.method) && req.path.startsWith("/share/"))
                {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>来电秀</title></head><body><p>"
                            + req.path + "</p></body></html>";
                    send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                throw new Status(404, "no such endpoint: " + req.method + " " + req.path);
            }
            if (route.login && req.userId == 0)
            {
                throw new Status(331, "Token过期");
            }
            Object result = route.handler.handle(req);
            if (result instanceof Raw)
            {
                Raw raw = (Raw) result;
                send(exchange, raw.code, raw.contentType, raw.body);
                return;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", 200);
            answer.put("message", "成功");
            answer.put("data", result);
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
        catch (Status s)
        {
            sendStatus(exchange, s.code, s.getMessage());
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            sendStatus(exchange, 500, "server error: " + t);
        }
        finally
        {
            exchange.close();
        }
    }

    private void sendStatus(HttpExchange exchange, int code, String message) throws IOException
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", code);
        answer.put("message", message);
        answer.put("data", null);
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0)
        {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException
    {
        File media = new File(mDataDir, "media").getCanonicalFile();
        File file = new File(media, urlDecode(name)).getCanonicalFile();
        if (!file.getPath().startsWith(media.getPath() + File.separator) || !file.isFile())
        {
            throw new Status(404, "文件不存在");
        }
        String lower = file.getName().toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".mp4") ? "video/mp4"
                : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".aac") ? "audio/aac"
                : lower.endsWith(".zip") ? "application/zip"
                : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private Req parse(HttpExchange exchange) throws IOException
    {
        Req req = new Req();
        req.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        req.path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        req.baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        req.token = exchange.getRequestHeaders().getFirst("token");
        req.ua = exchange.getRequestHeaders().getFirst("ua");
        req.userId = userForToken(req.token);
        parseQuery(exchange.getRequestURI().getRawQuery(), req.params);
        req.body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && req.body.length > 0)
        {
            String lower = contentType.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded"))
            {
                parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            else if (lower.startsWith("multipart/"))
            {
                parseMultipart(contentType, req);
            }
        }
        return req;
    }

    private static void parseQuery(String raw, Map<String, String> into)
    {
        if (raw == null || raw.isEmpty())
        {
            return;
        }
        for (String pair : raw.split("&"))
        {
            if (pair.isEmpty())
            {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : urlDecode(pair.substring(eq + 1));
            into.put(key, value);
        }
    }

    private static String urlDecode(String s)
    {
        try
        {
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e)
        {
            return s;
        }
    }

    private static void parseMultipart(String contentType, Req req)
    {
        String boundary = null;
        for (String piece : contentType.split(";"))
        {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary="))
            {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null)
        {
            throw new Status(305, "操作失败，数据参数错误");
        }
        byte[] body = req.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0)
        {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
            {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0)
            {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next)
            {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);

            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null)
            {
                if (fileName != null)
                {
                    Part part = new Part();
                    part.fileName = fileName;
                    part.bytes = content;
                    for (String line : headers.split("\r\n"))
                    {
                        if (line.toLowerCase(Locale.ROOT).startsWith("content-type:"))
                        {
                            part.contentType = line.substring("content-type:".length()).trim();
                        }
                    }
                    req.files.put(name, part);
                    List<Part> list = req.fileLists.get(name);
                    if (list == null)
                    {
                        list = new ArrayList<>();
                        req.fileLists.put(name, list);
                    }
                    list.add(part);
                }
                else
                {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key)
    {
        for (String line : headers.split("\r\n"))
        {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:"))
            {
                continue;
            }
            for (String piece : line.split(";"))
            {
                piece = piece.trim();
                if (piece.startsWith(key + "="))
                {
                    String value = piece.substring(key.length() + 1);
                    if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2)
                    {
                        value = value.substring(1, value.length() - 1);
                    }
                    return value;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
            {
                if (data[i + j] != pattern[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
