// Replacement of the app's servers (social API, switch config, A/B tests, upgrade offer, share upload, music/video downloads): data in memory, on 127.0.0.1.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Start: ReplacementServer PORT [DIR] (see README). The social API answers {"error_code":0,"msg":"",...} (paged lists:
 * pages, nums, data) and knows the caller by the auth_token cookie; errors: 1001 not logged in, 1002 not found,
 * 1003 bad request, 1004 not allowed. Images (posts, avatars, shares) are served back from /images/.
 */
public class ReplacementServer {
    /**
     * Runs an in-memory HTTP server on the loopback address with one handler that dispatches by
     * request path. Calls under this API prefix carry a JSON body; the caller is the user whose
     * token matches the auth_token cookie. Reads such as profiles, feeds, comments and likes
     * answer without login, and every other call needs it. The switch config, A/B test, upgrade
     * and share hashtag answers reread config.json from the given folder on each request. Users,
     * posts, comments, likes, follows and stored images share one id counter, and lists are
     * returned newest first, split into pages by page and count.
     */
    private static final String API = "/matrix/sevenfit";

    static class User { long id; String token, name, gender, picture; final Set<Long> seen = new HashSet<>(); }
    static class Post { long id, userId, time; String text, picture; int privacy; }
    static class Comment { long id, postId, userId, replyUserId, time; String text; }
    /** A like (user to post) or a follow (follower to user). */
    static class Rel { long id, from, to, time; }

    private final File dir;
    private final Gson gson = new Gson();
    private final Map<String, User> accounts = new HashMap<>(), tokens = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<Long, Post> posts = new HashMap<>();
    private final Map<Long, Comment> comments = new HashMap<>();
    private final List<Rel> likes = new ArrayList<>(), follows = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** Ids start where the app's test panel expects its first user (TestActivity opens that profile). */
    private long nextId = 144115188076006401L;

    private ReplacementServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        HttpServer http = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Replacement server on http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** Port 0 takes a free port (see getAddress()). Requests are handled one at a time. */
    public static HttpServer start(int port, File dir) throws IOException {
        ReplacementServer server = new ReplacementServer(dir);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            byte[] body = read(ex.getRequestBody());
            if (path.startsWith(API + "/")) {
                JsonObject b = body.length == 0 ? new JsonObject() : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                json(ex, api(path.substring(API.length()), b, tokens.get(cookie(ex)), base));
            } else if (path.equals("/integrated/interface/v2")) {
                JsonObject config = config().getAsJsonObject("switch_config");
                config.addProperty("error_code", 0);
                config.addProperty("enc", false);
                config.addProperty("time_stamp", System.currentTimeMillis());
                json(ex, config);
            } else if (path.equals("/abtest/get")) {
                Map<String, Object> r = result();
                r.put("tests", config().get("ab_tests"));
                json(ex, r);
            } else if (path.equals("/integrated/upgrade")) {
                json(ex, config().get("upgrade"));
            } else if (path.equals("/share/upload")) {
                byte[] file = filePart(body, ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, Object> r = result();
                if (file == null) {
                    r.put("error_code", 1003);
                } else {
                    r.put("url", storeImage(file, "png", base));
                    r.put("hashtag", config().get("share_hashtag").getAsString());
                }
                json(ex, r);
            } else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
                String name = path.substring(8);
                send(ex, 200, "image/" + name.substring(name.indexOf('.') + 1), images.get(name));
            } else if (path.matches("/fb/[^/]+/picture.png")) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(dir, "files/fb/picture.png").toPath()));
            } else if (path.matches("/default/7Fit/(music|video)/default/[^/]+") && download(path).isFile()) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(download(path).toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private Object api(String path, JsonObject b, User me, String base) {
        Map<String, Object> r = result();
        switch (path) {
            case "/user/login": {
                String token = str(b, "account_token");
                if (token == null || token.isEmpty()) {
                    return error(r, 1003, "no account");
                }
                String account = str(b, "account_type") + "/" + token;
                User u = accounts.get(account);
                if (u == null) {
                    u = new User();
                    u.id = nextId++;
                    u.token = UUID.randomUUID().toString();
                    u.name = str(b, "name");
                    u.gender = str(b, "gender");
                    u.picture = str(b, "picture_url");
                    accounts.put(account, u);
                    tokens.put(u.token, u);
                    users.put(u.id, u);
                }
                r.put("auth_token", u.token);
                r.put("user_id", u.id);
                return r;
            }
            case "/user/get": {
                User u = users.get(num(b, "user_id"));
                if (u == null) {
                    return error(r, 1002, "no such user");
                }
                r.putAll(user(u, me));
                return r;
            }
            case "/user/follow/get_followers": {
                long uid = num(b, "user_id");
                return page(r, b, rels(follows, f -> f.to == uid), f -> follower(f, me));
            }
            case "/user/follow/get_followings": {
                long uid = num(b, "follower_user_id");
                return page(r, b, rels(follows, f -> f.from == uid), f -> person(users.get(f.to), "user_id", "b", me));
            }
            case "/feeds/get": {
                if (b.has("post_ids")) {
                    Set<Long> ids = new HashSet<>();
                    b.getAsJsonArray("post_ids").forEach(e -> ids.add(e.getAsLong()));
                    return page(r, b, posts(me, p -> ids.contains(p.id)), p -> post(p, me, false));
                }
                long uid = num(b, "user_id");
                return page(r, b, posts(me, p -> p.userId == uid), p -> post(p, me, false));
            }
            case "/feeds/hot/get": {
                long until = b.has("query_timestamp") ? num(b, "query_timestamp") : Long.MAX_VALUE;
                return page(r, b, posts(me, p -> p.time <= until), p -> post(p, me, false));
            }
            case "/feeds/comment/get": {
                long postId = num(b, "post_id");
                return page(r, b, comments(c -> c.postId == postId), c -> comment(c, me));
            }
            case "/feeds/like/get": {
                long postId = num(b, "post_id");
                return page(r, b, rels(likes, l -> l.to == postId), l -> person(users.get(l.from), "user_id", "name", me));
            }
        }
        if (me == null) {
            return error(r, 1001, "not logged in");
        }
        switch (path) {
            case "/user/modify":
                if (str(b, "image") != null) {
                    me.picture = storeImage(Base64.getMimeDecoder().decode(str(b, "image")), type(b), base);
                }
                r.put("picture_url", me.picture);
                return r;
            case "/user/follow/new": {
                long uid = num(b, "user_id");
                return uid == me.id || !users.containsKey(uid) ? error(r, 1003, "cannot follow this user") : add(r, follows, me.id, uid);
            }
            case "/user/follow/delete":
                follows.remove(find(follows, me.id, num(b, "user_id")));
                return r;
            case "/feeds/new": {
                Post p = new Post();
                p.id = nextId++;
                p.userId = me.id;
                p.time = System.currentTimeMillis() / 1000;
                p.text = str(b, "text");
                p.privacy = (int) num(b, "privacy_level");
                if (str(b, "image") != null && !str(b, "image").isEmpty()) {
                    p.picture = storeImage(Base64.getMimeDecoder().decode(str(b, "image")), type(b), base);
                }
                posts.put(p.id, p);
                r.put("post_id", p.id);
                return r;
            }
            case "/feeds/delete":
                for (JsonElement e : b.getAsJsonArray("post_ids")) {
                    Post p = posts.get(e.getAsLong());
                    if (p != null && p.userId != me.id) {
                        return error(r, 1004, "not your post");
                    }
                }
                for (JsonElement e : b.getAsJsonArray("post_ids")) {
                    long id = e.getAsLong();
                    posts.remove(id);
                    likes.removeIf(l -> l.to == id);
                    comments.values().removeIf(c -> c.postId == id);
                }
                return r;
            case "/feeds/following/get":
                return page(r, b, posts(me, p -> find(follows, me.id, p.userId) != null), p -> post(p, me, true));
            case "/feeds/comment/new": {
                Post p = posts.get(num(b, "post_id"));
                String text = str(b, "text");
                if (p == null) {
                    return error(r, 1002, "no such post");
                }
                if (text == null || text.trim().isEmpty()) {
                    return error(r, 1003, "empty comment");
                }
                Comment c = new Comment();
                c.id = nextId++;
                c.postId = p.id;
                c.userId = me.id;
                c.replyUserId = num(b, "reply_user_id");
                c.text = text;
                c.time = System.currentTimeMillis() / 1000;
                comments.put(c.id, c);
                r.put("comment_id", c.id);
                return r;
            }
            case "/feeds/comment/delete": {
                Comment c = comments.get(num(b, "comment_id"));
                if (c == null) {
                    return error(r, 1002, "no such comment");
                }
                if (c.userId != me.id && posts.get(c.postId).userId != me.id) {
                    return error(r, 1004, "not your comment");
                }
                comments.remove(c.id);
                return r;
            }
            case "/feeds/like/new": {
                long postId = num(b, "post_id");
                return posts.containsKey(postId) ? add(r, likes, me.id, postId) : error(r, 1002, "no such post");
            }
            case "/feeds/like/delete":
                likes.remove(find(likes, me.id, num(b, "post_id")));
                return r;
            case "/message/count/get": {
                int l = unread(me, likeMessages(me)), c = unread(me, commentMessages(me)), f = unread(me, followMessages(me));
                r.put("count", l + c + f);
                r.put("likes_count", l);
                r.put("comments_count", c);
                r.put("follows_count", f);
                return r;
            }
            case "/message/like/get":
                return page(r, b, likeMessages(me), l -> {
                    me.seen.add(l.id);
                    return message(users.get(l.from), posts.get(l.to), l.time, me);
                });
            case "/message/comment/get":
                return page(r, b, commentMessages(me), c -> {
                    me.seen.add(c.id);
                    Map<String, Object> m = message(users.get(c.userId), posts.get(c.postId), c.time, me);
                    m.put("text", c.text);
                    m.put("reply_user_name", users.containsKey(c.replyUserId) ? users.get(c.replyUserId).name : null);
                    return m;
                });
            case "/message/follow/get":
                return page(r, b, followMessages(me), f -> {
                    me.seen.add(f.id);
                    return follower(f, me);
                });
            default:
                return error(r, 1003, "no such call");
        }
    }

    private List<Rel> likeMessages(User me) {
        return rels(likes, l -> l.from != me.id && posts.get(l.to).userId == me.id);
    }

    /** Comments by others on the caller's posts, and their replies to the caller. */
    private List<Comment> commentMessages(User me) {
        return comments(c -> c.userId != me.id && (c.replyUserId == me.id || posts.get(c.postId).userId == me.id));
    }

    private List<Rel> followMessages(User me) {
        return rels(follows, f -> f.to == me.id);
    }

    private int unread(User me, List<?> messages) {
        int n = 0;
        for (Object o : messages) {
            n += me.seen.contains(o instanceof Rel ? ((Rel) o).id : ((Comment) o).id) ? 0 : 1;
        }
        return n;
    }

    /** A user as a list shows them: id and name under the given keys, avatar, and whether the caller follows them. */
    private Map<String, Object> person(User u, String idKey, String nameKey, User me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(idKey, u.id);
        m.put(nameKey, u.name);
        m.put("user_picture_url", u.picture);
        m.put("is_follow", me != null && find(follows, me.id, u.id) != null);
        return m;
    }

    private Map<String, Object> user(User u, User me) {
        Map<String, Object> m = person(u, "user_id", "name", me);
        m.put("picture_url", u.picture);
        m.put("gender", u.gender);
        m.put("follower_count", rels(follows, f -> f.to == u.id).size());
        m.put("following_count", rels(follows, f -> f.from == u.id).size());
        m.put("post_count", posts(me, p -> p.userId == u.id).size());
        return m;
    }

    /** A post as the caller sees it; withComments adds its 3 newest comments. */
    private Map<String, Object> post(Post p, User me, boolean withComments) {
        Map<String, Object> m = person(users.get(p.userId), "user_id", "name", me);
        m.put("post_id", p.id);
        m.put("picture_url", p.picture);
        m.put("text", p.text);
        m.put("create_time", p.time);
        m.put("like_count", rels(likes, l -> l.to == p.id).size());
        List<Comment> list = comments(c -> c.postId == p.id);
        m.put("comment_count", list.size());
        m.put("is_like", me != null && find(likes, me.id, p.id) != null);
        if (withComments) {
            m.put("comments", list.stream().limit(3).map(c -> comment(c, me)).collect(Collectors.toList()));
        }
        return m;
    }

    private Map<String, Object> comment(Comment c, User me) {
        User to = users.get(c.replyUserId);
        Map<String, Object> m = person(users.get(c.userId), "user_id", "name", me);
        m.put("comment_id", c.id);
        m.put("text", c.text);
        m.put("reply_user_id", c.replyUserId);
        m.put("reply_user_name", to == null ? null : to.name);
        m.put("create_time", c.time);
        m.put("update_time", c.time);
        return m;
    }

    /** A follow of the caller's list: the follower, and whether the caller follows them back. */
    private Map<String, Object> follower(Rel f, User me) {
        Map<String, Object> m = person(users.get(f.from), "follower_user_id", "c", me);
        m.put("create_time", f.time);
        return m;
    }

    private Map<String, Object> message(User from, Post p, long time, User me) {
        Map<String, Object> m = person(from, "user_id", "name", me);
        m.put("post_id", p.id);
        m.put("picture_url", p.picture);
        m.put("create_time", time);
        return m;
    }

    /** The caller's page (page from 1, count items; all when count is absent) of a newest-first list. */
    private <T> Map<String, Object> page(Map<String, Object> r, JsonObject b, List<T> all, Function<T, Object> toJson) {
        int count = num(b, "count") > 0 ? (int) num(b, "count") : Math.max(all.size(), 1);
        int from = Math.min(all.size(), (int) (Math.max(1, num(b, "page")) - 1) * count);
        r.put("pages", (all.size() + count - 1) / count);
        r.put("nums", all.size());
        r.put("data", all.subList(from, Math.min(all.size(), from + count)).stream().map(toJson).collect(Collectors.toList()));
        return r;
    }

    /** Posts the caller may see (public ones and their own), newest first. */
    private List<Post> posts(User me, Predicate<Post> filter) {
        return posts.values().stream().filter(p -> (p.privacy == 0 || me != null && me.id == p.userId) && filter.test(p))
                .sorted(Comparator.comparingLong((Post p) -> p.id).reversed()).collect(Collectors.toList());
    }

    private List<Comment> comments(Predicate<Comment> filter) {
        return comments.values().stream().filter(filter)
                .sorted(Comparator.comparingLong((Comment c) -> c.id).reversed()).collect(Collectors.toList());
    }

    private List<Rel> rels(List<Rel> list, Predicate<Rel> filter) {
        List<Rel> out = list.stream().filter(filter).collect(Collectors.toList());
        Collections.reverse(out);
        return out;
    }

    private Rel find(List<Rel> list, long from, long to) {
        for (Rel rel : list) {
            if (rel.from == from && rel.to == to) {
                return rel;
            }
        }
        return null;
    }

    /** Adds the like or follow unless it is there already. */
    private Map<String, Object> add(Map<String, Object> r, List<Rel> list, long from, long to) {
        if (find(list, from, to) == null) {
            Rel rel = new Rel();
            rel.id = nextId++;
            rel.from = from;
            rel.to = to;
            rel.time = System.currentTimeMillis() / 1000;
            list.add(rel);
        }
        return r;
    }

    private String storeImage(byte[] data, String type, String base) {
        String name = (nextId++) + "." + type;
        images.put(name, data);
        return base + "/images/" + name;
    }

    private static String type(JsonObject b) {
        String type = str(b, "image_type");
        return type == null || type.isEmpty() ? "png" : type;
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int part = s.indexOf("name=\"file\"");
        int start = s.indexOf("\r\n\r\n", part) + 4;
        int end = s.indexOf(boundary, start);
        return part < 0 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }

    /** The file of a download path /default/7Fit/KIND/default/NAME: DIR/files/KIND/NAME. */
    private File download(String path) {
        String[] parts = path.split("/");
        return new File(dir, "files/" + parts[3] + "/" + parts[5]);
    }

    private JsonObject config() throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dir, "config.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String cookie(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        for (String pair : cookie == null ? new String[0] : cookie.split(";")) {
            if (pair.trim().startsWith("auth_token=")) {
                return pair.trim().substring(11);
            }
        }
        return null;
    }

    private static Map<String, Object> result() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error_code", 0);
        r.put("msg", "");
        return r;
    }

    private static Map<String, Object> error(Map<String, Object> r, int code, String msg) {
        r.put("error_code", code);
        r.put("msg", msg);
        return r;
    }

    private static long num(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsLong() : 0;
    }

    private static String str(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : null;
    }

    private void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
