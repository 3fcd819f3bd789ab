/*
 * Registers the library routes in the shared route map, each wrapped to run while holding the
 * Store's lock, except the two /files routes. Handlers resolve the caller through Accounts.user,
 * read and change the Store's collections, and return JSON, a Raw byte reply, or an ApiError.
 * Comments, notes and reading posts share one map, told apart by _kind and tied to a target key
 * such as "c:", "n:", "r:" or "t:type:dataId". Likes are kept per target key in the same form.
 * Shelf edits stamp each item with a rising per-shelf _ver, and removals only set _removed, so
 * shelfList can report what changed since a given synckey. Chapter links carry an md5 sign, and
 * chapterFile works it out again and compares it before sending the chapter.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;
import stubserver.StubServer.Route;

/**
 * Part of the stand-in for the app's back end (see StubServer).
 * Books and what users do with them: shelf, book detail, catalogue and chapter files, search and
 * history, recommendations, book lists, comments and notes with likes, reading reports, res
 * config, fonts, the app/plug-in update check, the device loan query and the files the seed names.
 */
class Library {
    static final String F = Accounts.F;
    private final Store s;

    Library(Store store) {
        this.s = store;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private JSONObject user(Req req) throws ApiError {
        return Accounts.user(s, req);
    }

    /** Wraps a handler in the store lock. */
    private Route locked(Route r) {
        return req -> {
            synchronized (s) {
                return r.handle(req);
            }
        };
    }

    void register(Map<String, Route> r) {
        r.put(F + "/shelf/list", locked(this::shelfList));
        r.put(F + "/shelf/add", locked(this::shelfAdd));
        r.put(F + "/shelf/delete", locked(this::shelfDelete));
        r.put(F + "/shelf/top", locked(this::shelfTop));
        r.put(F + "/book/secret", locked(this::shelfVisible));
        r.put(F + "/archive/books", locked(this::archiveBooks));
        r.put(F + "/archive/update", locked(this::archiveRename));
        r.put(F + "/book/inner/update", locked(req -> {
            user(req);
            JSONObject info = new JSONObject(true);
            info.put("synckey", String.valueOf(req.num("synckey", 0)));
            for (String k : new String[]{"newBooks", "updateBooks", "removedBooks", "newArchives", "updateArchives", "removedArchives"}) {
                info.put(k, new JSONArray());
            }
            return info;
        }));
        r.put(F + "/book/info", locked(req -> bookDetail(req, book(req.str("bookId")))));
        r.put(F + "/book/end", locked(req -> bookDetail(req, book(req.str("bookId")))));
        r.put(F + "/book/catalogue", locked(this::catalogue));
        r.put(F + "/book/chapter/*", locked(this::chapterFile));
        r.put(F + "/book/res", locked(this::resConfig));
        r.put(F + "/book/scan", locked(this::scan));
        r.put(F + "/book/search", locked(this::search));
        r.put(F + "/book/recommends", locked(req -> {
            JSONObject u = user(req);
            JSONObject q = new JSONObject(true);
            q.putAll(req.params);
            q.put("id", s.nextId());
            q.put("userId", u.getLong("id"));
            q.put("time", now());
            s.bookRequests.add(q);
            return q.getLong("id");
        }));
        r.put(F + "/recommend/tags/refresh", locked(this::recommend));
        r.put(F + "/search/history", locked(req -> {
            LinkedList<String> h = s.searchHistory.computeIfAbsent(user(req).getLong("id"), k -> new LinkedList<>());
            List<Object> rows = new ArrayList<>();
            for (String k : h) {
                JSONObject o = new JSONObject();
                o.put("keyword", k);
                rows.add(o);
            }
            return page(rows, req);
        }));
        r.put(F + "/search/history/all", locked(req -> {
            s.searchHistory.remove(user(req).getLong("id"));
            return true;
        }));
        r.put(F + "/book-list/detail", locked(this::bookListDetail));
        r.put(F + "/book-list/collect", locked(req -> {
            JSONObject u = user(req);
            long id = req.num("listId", -1);
            bookList(id);
            Set<Long> c = s.collected.computeIfAbsent(u.getLong("id"), k -> new HashSet<>());
            return req.bool("isCancel") ? c.remove(id) : c.add(id);
        }));
        r.put(F + "/book-list/add/shelf", locked(req -> {
            JSONObject u = user(req);
            JSONArray items = new JSONArray();
            for (Object b : bookList(req.num("id", -1)).getJSONArray("books")) {
                JSONObject it = new JSONObject();
                it.put("bookId", b);
                it.put("bookVersion", book(String.valueOf(b)).getString("bookVersion"));
                items.add(it);
            }
            addToShelf(u, items);
            return true;
        }));
        r.put(F + "/book-list/names", locked(req -> {
            JSONObject u = user(req);
            JSONArray out = new JSONArray();
            for (JSONObject l : s.bookLists.values()) {
                if (l.getLongValue("userId") != u.getLongValue("id")) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", l.getLong("id"));
                o.put("name", l.getString("name"));
                o.put("hasBook", l.getJSONArray("books").contains(req.str("bookId")));
                out.add(o);
            }
            return out;
        }));
        r.put(F + "/book-list/add", locked(req -> {
            JSONObject u = user(req);
            String bookId = book(req.str("bookId")).getString("bookId");
            for (Object id : req.array("ids")) {
                JSONObject l = bookList(Long.parseLong(String.valueOf(id)));
                if (l.getLongValue("userId") != u.getLongValue("id")) throw new ApiError(4005002, "只能修改自己的书单");
                if (!l.getJSONArray("books").contains(bookId)) l.getJSONArray("books").add(bookId);
            }
            return true;
        }));
        r.put(F + "/common/comments", locked(this::commonComment));
        r.put(F + "/common/comments/list", locked(req -> commentPage(req, "t:" + req.model().getString("type") + ":" + req.model().getString("dataId"), user(req))));
        r.put(F + "/common/comments/subComments", locked(req -> replyPage(req, req.model().getLongValue("commentId"), user(req))));
        r.put(F + "/common/like", locked(req -> {
            JSONObject u = user(req);
            String commentId = req.str("commentId");
            String key = commentId != null ? "c:" + comment(Long.parseLong(commentId)).getLong("id") : "t:" + req.str("type") + ":" + req.str("dataId");
            return like(key, u, req.bool("isUnLike"));
        }));
        r.put(F + "/common/like/users", locked(req -> likeUsers(req, "t:" + req.model().getString("type") + ":" + req.model().getString("dataId"))));
        r.put(F + "/books/note/save", locked(this::saveNote));
        r.put(F + "/books/like", locked(req -> {
            JSONObject u = user(req);
            long commentId = req.num("commentId", 0);
            String key = commentId > 0 ? "c:" + comment(commentId).getLong("id") : "n:" + note(req.num("noteId", -1)).getLong("id");
            return like(key, u, req.bool("isUnLike"));
        }));
        r.put(F + "/books/reply/save", locked(req -> addComment(user(req), "n:" + note(req.num("noteId", -1)).getLong("id"), req)));
        r.put(F + "/comment/single/info", locked(this::noteInfo));
        r.put(F + "/comment/single/list", locked(req -> commentPage(req, "n:" + note(req.model().getLongValue("noteId")).getLong("id"), user(req))));
        r.put(F + "/comment/single/like", locked(req -> likeUsers(req, "n:" + note(req.model().getLongValue("noteId")).getLong("id"))));
        r.put(F + "/books/reply/delete", locked(req -> deleteOwn(user(req), idsOf(req), false)));
        r.put(F + "/books/note/delete", locked(req -> deleteOwn(user(req), idsOf(req), true)));
        r.put(F + "/reading/report", locked(this::readingReport));
        r.put(F + "/reading/trendsInfo", locked(req -> headView(req, trend(req.num("id", -1)), user(req))));
        r.put(F + "/reading/trends/comments", locked(req -> commentPage(req, "r:" + trend(modelId(req)).getLong("id"), user(req))));
        r.put(F + "/reading/trends/likes", locked(req -> likeUsers(req, "r:" + trend(modelId(req)).getLong("id"))));
        r.put(F + "/reading/trends/reply", locked(req -> replyPage(req, modelId(req), user(req))));
        r.put(F + "/reading/trends/save/reply", locked(req -> {
            req.params.put("rootCommentId", req.str("rootReplyId"));
            req.params.put("toCommentId", req.str("toReplyId"));
            return addComment(user(req), "r:" + trend(req.num("trendsId", -1)).getLong("id"), req);
        }));
        r.put(F + "/reading/trends/delete/reply", locked(req -> deleteOwn(user(req), JSONArray.parseArray("[" + req.num("id", -1) + "]"), false)));
        r.put(F + "/reading/deleteTrends", locked(req -> deleteOwn(user(req), JSONArray.parseArray("[" + req.num("id", -1) + "]"), true)));
        r.put(F + "/reading/like", locked(req -> {
            JSONObject u = user(req);
            long dataId = req.num("dataId", -1);
            String key = req.num("type", 1) == 1 ? "r:" + trend(dataId).getLong("id") : "c:" + comment(dataId).getLong("id");
            return like(key, u, req.bool("isUnLike"));
        }));
        r.put(F + "/font/list", locked(req -> {
            user(req);
            JSONArray out = new JSONArray();
            for (Object o : s.fonts) {
                JSONObject f = (JSONObject) ((JSONObject) o).clone();
                f.put("url", req.base + f.getString("url"));
                out.add(f);
            }
            return out;
        }));
        r.put(F + "/anyTenant/app/version", locked(this::versionCheck));
        r.put("/zypadbook/api/padbookbr/qryBorrowing", locked(this::borrowing));
        r.put("/files/cover/*", req -> cover(req.path));
        r.put("/files/*", req -> file(req.path));
        // analytics events (UrlManager.getBaseBPPath): kept, the latest 1000
        Route event = locked(req -> {
            JSONObject e = new JSONObject(true);
            e.put("path", req.path);
            e.put("body", req.json != null ? req.json : req.params);
            s.events.add(e);
            while (s.events.size() > 1000) s.events.remove(0);
            return s.events.size();
        });
        r.put("/log", event);
        r.put("/log/*", event);
    }

    // ---- books

    JSONObject book(String bookId) throws ApiError {
        JSONObject b = bookId == null ? null : s.books.get(bookId);
        if (b == null) throw new ApiError(4004001, "书籍不存在");
        return b;
    }

    private String coverUrl(Req req, JSONObject b) {
        return req.base + "/files/cover/" + b.getString("bookId") + ".png";
    }

    /** The list/shelf shape (ListBookBean, BookDetailsTwo, ShelfBook field names). */
    private JSONObject bookItem(Req req, JSONObject b) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"bookId", "bookName", "bookAuthors", "bookType", "bookVersion", "summary", "publisher",
                "publishDate", "wordCount", "gratisChapter", "speaker"}) {
            o.put(k, b.get(k));
        }
        o.put("bookCoverUrl", coverUrl(req, b));
        o.put("gratis", b.getBooleanValue("gratis"));
        o.put("isGratis", b.getBooleanValue("gratis"));
        o.put("type", isAudio(b) ? 2 : 1);
        return o;
    }

    private static boolean isAudio(JSONObject b) {
        return "audio".equals(b.getString("bookType"));
    }

    private boolean tenantPays(JSONObject u, JSONObject b) {
        JSONObject t = s.tenants.get(u.getLongValue("tenantId"));
        JSONArray paid = t == null ? null : t.getJSONArray("paidBooks");
        return paid != null && paid.contains(b.getString("bookId"));
    }

    private Object bookDetail(Req req, JSONObject b) throws ApiError {
        JSONObject u = user(req);
        JSONObject d = new JSONObject(true);
        d.put("id", b.getString("bookId"));
        d.put("name", b.getString("bookName"));
        d.put("authors", b.getString("bookAuthors"));
        d.put("bookType", b.getString("bookType"));
        d.put("version", b.getString("bookVersion"));
        d.put("coverUrl", coverUrl(req, b));
        d.put("summary", b.getString("summary"));
        d.put("bookTags", String.join(",", b.getJSONArray("tags").toJavaList(String.class)));
        int size = 0;
        for (Object c : b.getJSONArray("chapters")) size += ((JSONObject) c).getString("content").getBytes(StandardCharsets.UTF_8).length;
        d.put("bookSize", String.valueOf(size));
        d.put("wordCount", b.getIntValue("wordCount"));
        d.put("isGratis", b.getBooleanValue("gratis"));
        d.put("gratisChapter", b.getIntValue("gratisChapter"));
        d.put("tenantPay", tenantPays(u, b));
        JSONObject onShelf = liveItem(s.shelf(u.getLongValue("id")), b.getString("bookId"));
        d.put("userBookId", onShelf == null ? 0L : onShelf.getLongValue("id"));
        d.put("thumbnail", coverUrl(req, b));
        d.put("category", b.getJSONArray("tags").isEmpty() ? null : b.getJSONArray("tags").getString(0));
        return d;
    }

    /** May this user open every chapter: free books, or books the user's live tenant pays for. */
    private boolean fullAccess(JSONObject u, JSONObject b) {
        JSONObject t = s.tenants.get(u.getLongValue("tenantId"));
        return !s.tenantExpired(t) && (b.getBooleanValue("gratis") || tenantPays(u, b));
    }

    private String chapterSign(long userId, String bookId, String chapterId) {
        return Store.md5(s.app.getString("signSecret") + ":" + userId + ":" + bookId + ":" + chapterId);
    }

    /**
     * The catalogue; when the client's cached version is the current one the data is null and the
     * client keeps its cache. Chapter paths are signed for this user only where it may read them.
     */
    private Object catalogue(Req req) throws ApiError {
        JSONObject u = user(req);
        JSONObject b = book(req.str("bookId"));
        if (b.getString("bookVersion").equals(req.str("version"))) return null;
        boolean all = fullAccess(u, b);
        JSONArray chapters = new JSONArray();
        int index = 0;
        for (Object o : b.getJSONArray("chapters")) {
            JSONObject c = (JSONObject) o;
            index++;
            JSONObject ch = new JSONObject(true);
            ch.put("id", c.getString("id"));
            ch.put("bookId", b.getString("bookId"));
            ch.put("name", c.getString("name"));
            ch.put("href", "chapter-" + c.getString("id") + ".html");
            ch.put("version", b.getString("bookVersion"));
            ch.put("type", "html");
            ch.put("mediaType", "application/xhtml+xml");
            ch.put("wordCount", c.getString("content").length());
            ch.put("treeGrade", 0);
            if (all || index <= b.getIntValue("gratisChapter")) {
                ch.put("path", req.base + F + "/book/chapter/" + b.getString("bookId") + "/" + c.getString("id") + ".html?uid="
                        + u.getLong("id") + "&sign=" + chapterSign(u.getLongValue("id"), b.getString("bookId"), c.getString("id")));
            }
            chapters.add(ch);
        }
        JSONObject info = new JSONObject(true);
        info.put("version", b.getString("bookVersion"));
        info.put("url", req.base + F + "/book/chapter/" + b.getString("bookId") + "/");
        info.put("toc", chapters);
        info.put("chapter", chapters);
        info.put("resources", new JSONArray());
        return info;
    }

    /** GET /book/chapter/{bookId}/{chapterId}.html?uid&sign: the chapter as XHTML. */
    private Object chapterFile(Req req) throws ApiError {
        String[] parts = req.path.substring((F + "/book/chapter/").length()).split("/");
        if (parts.length != 2 || !parts[1].endsWith(".html")) return new Raw(404, "text/plain", "not found".getBytes());
        String chapterId = parts[1].substring(0, parts[1].length() - 5);
        JSONObject b = s.books.get(parts[0]);
        if (b == null) return new Raw(404, "text/plain", "not found".getBytes());
        if (!chapterSign(req.num("uid", -1), parts[0], chapterId).equals(req.str("sign"))) {
            return new Raw(403, "text/plain", "forbidden".getBytes());
        }
        for (Object o : b.getJSONArray("chapters")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("id").equals(chapterId)) {
                String html = "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                        + c.getString("name") + "</title></head><body><h1>" + c.getString("name") + "</h1><p>"
                        + c.getString("content").replace("\n", "</p><p>") + "</p></body></html>";
                return new Raw(200, "application/xhtml+xml;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Raw(404, "text/plain", "not found".getBytes());
    }

    /** The per-book reading key (BookRes); refused when the user's tenant has expired. */
    private Object resConfig(Req req) throws ApiError {
        JSONObject u = user(req);
        JSONObject b = book(req.str("bookId"));
        if (s.tenantExpired(s.tenants.get(u.getLongValue("tenantId")))) throw new ApiError(4003001, "机构已过期，无法阅读");
        JSONObject res = new JSONObject(true);
        res.put("bookId", b.getString("bookId"));
        res.put("bookVersion", b.getString("bookVersion"));
        res.put("bookType", b.getString("bookType"));
        res.put("bookSource", 0);
        res.put("encrypt", b.getString("encrypt"));
        res.put("token", Store.md5(s.app.getString("signSecret") + ":" + u.getLong("id") + ":" + b.getString("bookId")));
        res.put("time", System.currentTimeMillis());
        return res;
    }

    private Object scan(Req req) throws ApiError {
        user(req);
        String code = req.str("code");
        for (JSONObject b : s.books.values()) {
            if (b.getString("isbn").equals(code) || b.getString("bookId").equals(code)) {
                JSONObject o = new JSONObject();
                o.put("id", b.getString("bookId"));
                o.put("bookType", b.getString("bookType"));
                return o;
            }
        }
        throw new ApiError(4004002, "未找到该书");
    }

    private Object recommend(Req req) throws ApiError {
        user(req);
        String bookId = req.str("bookId");
        Set<String> tags = new HashSet<>();
        if (bookId != null && s.books.containsKey(bookId)) tags.addAll(s.books.get(bookId).getJSONArray("tags").toJavaList(String.class));
        JSONArray skip = req.array("bids");
        List<JSONObject> pick = new ArrayList<>();
        for (JSONObject b : s.books.values()) {
            if (!b.getString("bookId").equals(bookId) && !skip.contains(b.getString("bookId"))) pick.add(b);
        }
        pick.sort((a, c) -> Integer.compare(shared(c, tags), shared(a, tags)));
        JSONArray out = new JSONArray();
        for (JSONObject b : pick.subList(0, (int) Math.min(pick.size(), req.num("size", 6)))) out.add(bookItem(req, b));
        JSONObject info = new JSONObject(true);
        info.put("chainId", req.str("chainId") != null ? req.str("chainId") : s.randomHex(6));
        info.put("books", out);
        return info;
    }

    private static int shared(JSONObject b, Set<String> tags) {
        int n = 0;
        for (Object t : b.getJSONArray("tags")) if (tags.contains(t)) n++;
        return n;
    }

    // ---- paging and search

    /** NetPagerInfo of rows for the request's current/size (PageParams), 1-based. */
    static JSONObject page(List<?> rows, Req req) {
        int size = (int) Math.max(1, req.num("size", 10));
        int current = (int) Math.max(1, req.num("current", 1));
        int from = Math.min(rows.size(), (current - 1) * size);
        JSONObject p = new JSONObject(true);
        p.put("records", new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)))));
        p.put("current", current);
        p.put("size", size);
        p.put("total", rows.size());
        p.put("pages", (rows.size() + size - 1) / size);
        return p;
    }

    private static boolean matches(String keyword, String... fields) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String f : fields) if (f != null && f.toLowerCase(Locale.ROOT).contains(k)) return true;
        return false;
    }

    private Object search(Req req) throws ApiError {
        JSONObject u = user(req);
        String keyword = req.model().getString("keyword");
        if (keyword == null || keyword.trim().isEmpty()) throw new ApiError(4006001, "请输入关键词");
        keyword = keyword.trim();
        LinkedList<String> h = s.searchHistory.computeIfAbsent(u.getLong("id"), k -> new LinkedList<>());
        h.remove(keyword);
        h.addFirst(keyword);
        while (h.size() > 20) h.removeLast();
        List<Object> books = new ArrayList<>(), audio = new ArrayList<>(), lists = new ArrayList<>(), shelf = new ArrayList<>(),
                text = new ArrayList<>();
        for (JSONObject b : s.books.values()) {
            if (matches(keyword, b.getString("bookName"), b.getString("bookAuthors"), b.getString("publisher"), b.getString("summary"))) {
                (isAudio(b) ? audio : books).add(bookItem(req, b));
            }
            for (Object o : b.getJSONArray("chapters")) {
                JSONObject c = (JSONObject) o;
                int at = isAudio(b) ? -1 : c.getString("content").indexOf(keyword);
                if (at < 0) continue;
                JSONObject hit = bookItem(req, b);
                String content = c.getString("content");
                hit.put("summary", content.substring(Math.max(0, at - 10), Math.min(content.length(), at + keyword.length() + 10)));
                hit.put("chapterId", c.getString("id"));
                text.add(hit);
            }
        }
        for (JSONObject l : s.bookLists.values()) {
            if (matches(keyword, l.getString("name"), l.getString("intro"))) lists.add(bookListInfo(req, l, u, false));
        }
        for (JSONObject it : s.shelf(u.getLongValue("id")).items.values()) {
            JSONObject b = s.books.get(it.getString("bookId"));
            if (!it.getBooleanValue("_removed") && b != null && matches(keyword, b.getString("bookName"), b.getString("bookAuthors"))) {
                shelf.add(bookItem(req, b));
            }
        }
        // one tab asks for its own section; "all" gets every section (the shelf on the first page)
        String type = req.model().getString("searchType");
        boolean all = type == null || "all".equals(type);
        JSONObject r = new JSONObject(true);
        if (all || "book".equals(type)) r.put("book", page(books, req));
        if (all || "audio".equals(type)) r.put("audio", page(audio, req));
        if (all || "fullText".equals(type)) r.put("fullText", page(text, req));
        if (all || "bookList".equals(type)) r.put("bookList", page(lists, req));
        if (all) r.put("bookShelf", req.num("current", 1) <= 1 ? shelf : new ArrayList<>());
        return r;
    }

    // ---- shelf (per user, with a synckey of changes)

    private JSONObject shelfItem(Req req, JSONObject it) {
        JSONObject o = bookItem(req, s.books.get(it.getString("bookId")));
        for (Map.Entry<String, Object> e : it.entrySet()) if (!e.getKey().startsWith("_")) o.put(e.getKey(), e.getValue());
        return o;
    }

    private static JSONObject pub(JSONObject g) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : g.entrySet()) if (!e.getKey().startsWith("_")) o.put(e.getKey(), e.getValue());
        return o;
    }

    private void touch(Store.Shelf sh, JSONObject o) {
        o.put("_ver", ++sh.version);
        o.put("updatedTime", System.currentTimeMillis());
    }

    /**
     * synckey 0 gives the whole shelf (books/archives); a later key gives what was added, changed or
     * removed since it (new/update/removed lists). The reply's synckey is the shelf's change count.
     */
    private Object shelfList(Req req) throws ApiError {
        JSONObject u = user(req);
        Store.Shelf sh = s.shelf(u.getLongValue("id"));
        long since = req.num("synckey", 0);
        JSONObject d = new JSONObject(true);
        d.put("synckey", String.valueOf(sh.version));
        JSONArray books = new JSONArray(), nb = new JSONArray(), ub = new JSONArray(), rb = new JSONArray();
        JSONArray groups = new JSONArray(), ng = new JSONArray(), ug = new JSONArray(), rg = new JSONArray();
        for (JSONObject it : sh.items.values()) {
            sort(since, it, shelfItem(req, it), it.getLong("id"), books, nb, ub, rb);
        }
        for (JSONObject g : sh.groups.values()) {
            sort(since, g, pub(g), g.getLong("archiveId"), groups, ng, ug, rg);
        }
        d.put("books", books);
        d.put("archives", groups);
        d.put("newBooks", nb);
        d.put("updateBooks", ub);
        d.put("removedBooks", rb);
        d.put("newArchives", ng);
        d.put("updateArchives", ug);
        d.put("removedArchives", rg);
        return d;
    }

    private static void sort(long since, JSONObject raw, JSONObject view, long id, JSONArray all, JSONArray added, JSONArray changed, JSONArray removed) {
        boolean gone = raw.getBooleanValue("_removed");
        if (since <= 0) {
            if (!gone) all.add(view);
        } else if (raw.getLongValue("_ver") > since) {
            if (gone) {
                if (raw.getLongValue("_created") <= since) removed.add(id);
            } else if (raw.getLongValue("_created") > since) {
                added.add(view);
            } else {
                changed.add(view);
            }
        }
    }

    private JSONObject liveItem(Store.Shelf sh, String bookId) {
        for (JSONObject it : sh.items.values()) {
            if (!it.getBooleanValue("_removed") && it.getString("bookId").equals(bookId)) return it;
        }
        return null;
    }

    /** Adds [{bookId, bookVersion}] to the shelf; returns bookId -> shelf item id. */
    private JSONObject addToShelf(JSONObject u, JSONArray items) throws ApiError {
        Store.Shelf sh = s.shelf(u.getLongValue("id"));
        JSONObject ids = new JSONObject(true);
        for (Object o : items) {
            JSONObject want = (JSONObject) o;
            JSONObject b = book(want.getString("bookId"));
            JSONObject it = liveItem(sh, b.getString("bookId"));
            if (it == null) {
                it = new JSONObject(true);
                it.put("id", s.nextId());
                it.put("bookId", b.getString("bookId"));
                it.put("bookVersion", want.getString("bookVersion") != null ? want.getString("bookVersion") : b.getString("bookVersion"));
                it.put("archiveId", 0L);
                it.put("isArchive", false);
                it.put("isTop", false);
                it.put("readVisible", sh.visibility.getOrDefault(b.getString("bookId"), visibleDefault(u)));
                touch(sh, it);
                it.put("_created", it.getLong("_ver"));
                sh.items.put(it.getLong("id"), it);
            }
            ids.put(b.getString("bookId"), it.getLong("id"));
        }
        return ids;
    }

    private int visibleDefault(JSONObject u) {
        JSONObject p = s.tenants.get(u.getLongValue("tenantId")).getJSONObject("privacy");
        return p == null ? 1 : p.getIntValue("readVisible");
    }

    private Object shelfAdd(Req req) throws ApiError {
        JSONObject u = user(req);
        JSONArray items = req.json instanceof JSONArray ? (JSONArray) req.json : new JSONArray();
        if (items.isEmpty()) throw new ApiError(4007001, "没有要加入的书");
        return addToShelf(u, items);
    }

    private List<JSONObject> pick(Map<Long, JSONObject> from, JSONArray ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : ids) {
            JSONObject o = from.get(Long.parseLong(String.valueOf(id)));
            if (o != null && !o.getBooleanValue("_removed")) out.add(o);
        }
        return out;
    }

    private Object shelfDelete(Req req) throws ApiError {
        Store.Shelf sh = s.shelf(user(req).getLongValue("id"));
        for (JSONObject it : pick(sh.items, req.array("ids"))) {
            it.put("_removed", true);
            touch(sh, it);
        }
        for (JSONObject g : pick(sh.groups, req.array("archiveIds"))) {
            g.put("_removed", true);
            touch(sh, g);
            for (JSONObject it : sh.items.values()) {
                if (!it.getBooleanValue("_removed") && it.getLongValue("archiveId") == g.getLongValue("archiveId")) {
                    it.put("archiveId", 0L);
                    it.put("isArchive", false);
                    touch(sh, it);
                }
            }
        }
        return true;
    }

    private Object shelfTop(Req req) throws ApiError {
        Store.Shelf sh = s.shelf(user(req).getLongValue("id"));
        List<JSONObject> all = pick(sh.items, req.array("ids"));
        all.addAll(pick(sh.groups, req.array("archiveIds")));
        for (JSONObject o : all) {
            o.put("isTop", req.bool("isTop"));
            touch(sh, o);
        }
        return !all.isEmpty();
    }

    private Object shelfVisible(Req req) throws ApiError {
        Store.Shelf sh = s.shelf(user(req).getLongValue("id"));
        int visible = (int) req.num("visible", -1);
        if (visible < 1 || visible > 3) throw new ApiError(4007002, "可见性取值不正确");
        // ids are shelf item ids (shelf sync) or book ids (a book's share dialog, on the shelf or not)
        JSONArray ids = req.array("ids");
        List<JSONObject> items = pick(sh.items, ids);
        for (Object id : ids) {
            String bookId = String.valueOf(id);
            if (s.books.containsKey(bookId)) {
                sh.visibility.put(bookId, visible);
                JSONObject it = liveItem(sh, bookId);
                if (it != null && !items.contains(it)) items.add(it);
            }
        }
        for (JSONObject it : items) {
            it.put("readVisible", visible);
            touch(sh, it);
        }
        return true;
    }

    /** bizType 10: new group holding ids; 20: move ids into archiveId; 30: move ids back to the shelf. */
    private Object archiveBooks(Req req) throws ApiError {
        Store.Shelf sh = s.shelf(user(req).getLongValue("id"));
        int biz = (int) req.num("bizType", 0);
        long archiveId = req.num("archiveId", 0);
        if (biz == 10) {
            JSONObject g = new JSONObject(true);
            archiveId = s.nextId();
            g.put("archiveId", archiveId);
            g.put("id", archiveId);
            g.put("name", req.str("name") == null ? "新建分组" : req.str("name"));
            g.put("parentId", 0L);
            g.put("isTop", false);
            touch(sh, g);
            g.put("_created", g.getLong("_ver"));
            sh.groups.put(archiveId, g);
        } else if (biz == 20) {
            JSONObject g = sh.groups.get(archiveId);
            if (g == null || g.getBooleanValue("_removed")) throw new ApiError(4007003, "分组不存在");
        } else if (biz == 30) {
            archiveId = 0;
        } else {
            throw new ApiError(4007004, "未知操作");
        }
        for (JSONObject it : pick(sh.items, req.array("ids"))) {
            it.put("archiveId", archiveId);
            it.put("isArchive", archiveId != 0);
            touch(sh, it);
        }
        return archiveId;
    }

    private Object archiveRename(Req req) throws ApiError {
        Store.Shelf sh = s.shelf(user(req).getLongValue("id"));
        JSONObject g = sh.groups.get(req.num("id", -1));
        String name = req.str("name");
        if (g == null || g.getBooleanValue("_removed")) throw new ApiError(4007003, "分组不存在");
        if (name == null || name.trim().isEmpty()) throw new ApiError(4007005, "分组名不能为空");
        g.put("name", name.trim());
        touch(sh, g);
        return true;
    }

    // ---- book lists

    private JSONObject bookList(long id) throws ApiError {
        JSONObject l = s.bookLists.get(id);
        if (l == null) throw new ApiError(4005001, "书单不存在");
        return l;
    }

    private JSONObject author(long userId) {
        JSONObject a = new JSONObject(true);
        JSONObject u = s.users.get(userId);
        a.put("userId", userId);
        a.put("nickName", u == null ? "读者" + userId : u.getString("nickName"));
        a.put("avatar", u == null ? null : u.getString("avatar"));
        return a;
    }

    private JSONObject bookListInfo(Req req, JSONObject l, JSONObject u, boolean withBooks) {
        long id = l.getLongValue("id");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", l.getString("name"));
        o.put("intro", l.getString("intro"));
        o.put("tenantId", l.getLong("tenantId"));
        JSONObject tenant = s.tenants.get(l.getLongValue("tenantId"));
        o.put("tenantName", tenant == null ? null : tenant.getString("name"));
        o.put("userId", String.valueOf(l.getLong("userId")));
        o.put("author", author(l.getLongValue("userId")));
        o.put("master", u != null && u.getLongValue("id") == l.getLongValue("userId"));
        List<String> covers = new ArrayList<>();
        JSONArray books = new JSONArray();
        for (Object b : l.getJSONArray("books")) {
            JSONObject bk = s.books.get(String.valueOf(b));
            if (bk == null) continue;
            covers.add(coverUrl(req, bk));
            JSONObject item = bookItem(req, bk);
            item.put("joinShelf", u != null && liveItem(s.shelf(u.getLongValue("id")), bk.getString("bookId")) != null);
            books.add(item);
        }
        o.put("bookNumber", books.size());
        o.put("bookCovers", String.join(",", covers));
        if (withBooks) o.put("books", books);
        // bookList2Detail reads the books by theme (knows: BooklistThemeInfo); a list's books make one theme
        if (withBooks) o.put("knows", List.of(new JSONObject(true).fluentPut("id", String.valueOf(id)).fluentPut("name", l.getString("name")).fluentPut("books", books)));
        int collectors = 0;
        for (Set<Long> c : s.collected.values()) if (c.contains(id)) collectors++;
        o.put("collectCount", collectors);
        o.put("collected", u != null && s.collected.getOrDefault(u.getLong("id"), Set.of()).contains(id));
        // both book list pages send comments and likes with type BOOK_LIST (CommentControlInfo, BookListCommentPresenter)
        String key = "t:BOOK_LIST:" + id;
        o.put("commentCount", count(c -> key.equals(c.getString("_target")) && c.getLongValue("rootCommentId") == 0));
        Set<Long> likers = s.likes.getOrDefault(key, Set.of());
        o.put("likesCount", likers.size());
        o.put("like", u != null && likers.contains(u.getLong("id")));
        // both book list pages read the likes as zanCount/zaned (BookListInfo with extType 1, BookListPresenter)
        o.put("zanCount", likers.size());
        o.put("zaned", o.getBooleanValue("like"));
        o.put("visitCount", l.getIntValue("visitCount"));
        o.put("time", l.getString("time"));
        return o;
    }

    private Object bookListDetail(Req req) throws ApiError {
        JSONObject u = user(req);
        JSONObject l = bookList(req.num("id", -1));
        l.put("visitCount", l.getIntValue("visitCount") + 1);
        return bookListInfo(req, l, u, true);
    }

    // ---- comments, notes, likes

    private int count(Predicate<JSONObject> p) {
        int n = 0;
        for (JSONObject c : s.comments.values()) if (p.test(c)) n++;
        return n;
    }

    private JSONObject comment(long id) throws ApiError {
        JSONObject c = s.comments.get(id);
        if (c == null || !"comment".equals(c.getString("_kind"))) throw new ApiError(4008001, "评论不存在");
        return c;
    }

    private JSONObject note(long id) throws ApiError {
        JSONObject c = s.comments.get(id);
        if (c == null || !"note".equals(c.getString("_kind"))) throw new ApiError(4008002, "笔记不存在");
        return c;
    }

    private JSONObject trend(long id) throws ApiError {
        JSONObject c = s.comments.get(id);
        if (c == null || !"trend".equals(c.getString("_kind"))) throw new ApiError(4008005, "动态不存在");
        return c;
    }

    /** The id a PageParams carries as its whole model (a number or its text). */
    private static long modelId(Req req) {
        Object m = req.params.get("model");
        return m == null ? -1 : Long.parseLong(String.valueOf(m));
    }

    private void checkText(String content) throws ApiError {
        if (content == null || content.trim().isEmpty()) throw new ApiError(4008003, "内容不能为空");
        for (Object w : s.app.getJSONArray("sensitiveWords")) {
            if (content.contains(String.valueOf(w))) throw new ApiError(6001001, "内容包含敏感词");
        }
    }

    /** A comment on a target (or a reply when rootCommentId is given), as CommentSingleInfo. */
    private Object addComment(JSONObject u, String target, Req req) throws ApiError {
        String content = req.str("content");
        checkText(content);
        long root = req.num("rootCommentId", 0);
        long to = req.num("toCommentId", 0);
        if (root > 0 && !target.equals(comment(root).getString("_target"))) throw new ApiError(4008001, "评论不存在");
        JSONObject c = new JSONObject(true);
        long id = s.nextId();
        c.put("_kind", "comment");
        c.put("_target", target);
        c.put("id", id);
        c.put("commentId", id);
        c.put("userId", u.getLong("id"));
        c.put("content", content);
        c.put("rootCommentId", root);
        c.put("toCommentId", to > 0 ? to : root);
        long toUser = req.num("toUserId", 0);
        c.put("toUserId", toUser);
        c.put("createdTime", now());
        if (target.startsWith("t:")) c.put("dataId", target.substring(target.lastIndexOf(':') + 1));
        if (target.startsWith("n:")) c.put("noteId", Long.parseLong(target.substring(2)));
        s.comments.put(id, c);
        return commentView(c, u);
    }

    private JSONObject commentView(JSONObject c, JSONObject viewer) {
        JSONObject o = pub(c);
        o.put("author", author(c.getLongValue("userId")));
        if (c.getLongValue("toUserId") > 0) o.put("replyUser", author(c.getLongValue("toUserId")));
        o.put("time", c.getString("createdTime"));
        o.put("treeGrade", c.getLongValue("rootCommentId") == 0 ? 1 : 2);
        Set<Long> likers = s.likes.getOrDefault("c:" + c.getLong("id"), Set.of());
        o.put("likesCount", likers.size());
        o.put("like", viewer != null && likers.contains(viewer.getLong("id")));
        return o;
    }

    private List<JSONObject> replies(long rootId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.comments.values()) {
            if ("comment".equals(c.getString("_kind")) && c.getLongValue("rootCommentId") == rootId) out.add(c);
        }
        return out;
    }

    /** Root comments of a target, newest first, each with its first three replies. */
    private Object commentPage(Req req, String target, JSONObject viewer) {
        List<JSONObject> roots = new ArrayList<>();
        for (JSONObject c : s.comments.values()) {
            if ("comment".equals(c.getString("_kind")) && target.equals(c.getString("_target")) && c.getLongValue("rootCommentId") == 0) roots.add(0, c);
        }
        List<Object> rows = new ArrayList<>();
        for (JSONObject c : roots) {
            JSONObject o = commentView(c, viewer);
            List<JSONObject> rs = replies(c.getLongValue("id"));
            JSONArray sub = new JSONArray();
            for (JSONObject r : rs.subList(0, Math.min(3, rs.size()))) sub.add(commentView(r, viewer));
            o.put("subComments", sub);
            o.put("subCommentsCount", rs.size());
            o.put("replyCount", rs.size());
            rows.add(o);
        }
        return page(rows, req);
    }

    private Object replyPage(Req req, long rootId, JSONObject viewer) throws ApiError {
        comment(rootId);
        List<Object> rows = new ArrayList<>();
        for (JSONObject r : replies(rootId)) rows.add(commentView(r, viewer));
        return page(rows, req);
    }

    /** isUnLike as the callers send it is the state wanted: !currentlyLiked, so true likes and false takes the like back. */
    private Object like(String key, JSONObject u, boolean isUnLike) {
        Set<Long> set = s.likes.computeIfAbsent(key, k -> new HashSet<>());
        return isUnLike ? set.add(u.getLong("id")) : set.remove(u.getLong("id"));
    }

    private Object likeUsers(Req req, String key) {
        List<Object> rows = new ArrayList<>();
        for (Long id : s.likes.getOrDefault(key, Set.of())) rows.add(author(id));
        return page(rows, req);
    }

    private Object commonComment(Req req) throws ApiError {
        JSONObject u = user(req);
        if ("POST".equals(req.method)) {
            return addComment(u, "t:" + req.str("type") + ":" + req.str("dataId"), req);
        }
        JSONArray ids = new JSONArray();
        ids.add(req.num("id", -1));
        return deleteOwn(u, ids, false);
    }

    private static JSONArray idsOf(Req req) {
        return req.json instanceof JSONArray ? (JSONArray) req.json : req.array("ids");
    }

    private String kindOf(long id) {
        JSONObject c = s.comments.get(id);
        return c == null ? null : c.getString("_kind");
    }

    /** Deletes the user's own comments (with their replies) or notes/posts (with their comments). */
    private Object deleteOwn(JSONObject u, JSONArray ids, boolean notes) throws ApiError {
        for (Object o : ids) {
            long id = Long.parseLong(String.valueOf(o));
            JSONObject c = !notes ? comment(id) : "trend".equals(kindOf(id)) ? trend(id) : note(id);
            if (c.getLongValue("userId") != u.getLongValue("id")) throw new ApiError(4008004, "只能删除自己的内容");
            s.comments.remove(id);
            String target = notes ? ("trend".equals(c.getString("_kind")) ? "r:" : "n:") + id : null;
            for (Iterator<JSONObject> it = s.comments.values().iterator(); it.hasNext(); ) {
                JSONObject r = it.next();
                if (target != null ? target.equals(r.getString("_target")) : r.getLongValue("rootCommentId") == id) it.remove();
            }
        }
        return true;
    }

    private Object saveNote(Req req) throws ApiError {
        JSONObject u = user(req);
        JSONObject b = book(req.str("bookId"));
        checkText(req.str("content"));
        JSONObject n = new JSONObject(true);
        long id = s.nextId();
        n.putAll(req.params);
        n.put("_kind", "note");
        n.put("id", id);
        n.put("noteId", id);
        n.put("userId", u.getLong("id"));
        n.put("bookId", b.getString("bookId"));
        n.put("bookName", b.getString("bookName"));
        n.put("bookAuthors", b.getString("bookAuthors"));
        n.put("bookType", b.getString("bookType"));
        n.put("bookVersion", b.getString("bookVersion"));
        n.put("createdTime", now());
        s.comments.put(id, n);
        return id;
    }

    private Object noteInfo(Req req) throws ApiError {
        return headView(req, note(req.num("noteId", -1)), user(req));
    }

    /** A note or reading post as CommentHeadDetailInfo, with its likes and comment count. */
    private Object headView(Req req, JSONObject n, JSONObject u) {
        String key = ("note".equals(n.getString("_kind")) ? "n:" : "r:") + n.getLong("id");
        JSONObject o = pub(n);
        o.put("author", author(n.getLongValue("userId")));
        JSONObject b = s.books.get(n.getString("bookId"));
        if (b != null) {
            o.put("bookName", b.getString("bookName"));
            o.put("bookCoverUrl", coverUrl(req, b));
            o.put("book", bookItem(req, b));
        }
        o.put("master", n.getLongValue("userId") == u.getLongValue("id"));
        o.put("time", n.getString("createdTime"));
        Set<Long> likers = s.likes.getOrDefault(key, Set.of());
        o.put("likesCount", likers.size());
        o.put("like", likers.contains(u.getLong("id")));
        int replies = count(c -> key.equals(c.getString("_target")));
        o.put("commentsCount", replies);
        o.put("commentCount", replies);
        return o;
    }

    // ---- reading, update, loans, files

    /** ReaderTime: {date, list:[{bookId, time, progress, chapterId, ...}]} added to the user's record and shelf. */
    private Object readingReport(Req req) throws ApiError {
        JSONObject u = user(req);
        String date = req.str("date");
        JSONArray list = req.params.getJSONArray("list");
        if (date == null || list == null || list.isEmpty()) throw new ApiError(4009001, "没有阅读记录");
        Store.Shelf sh = s.shelf(u.getLongValue("id"));
        List<JSONObject> kept = s.readingReports.computeIfAbsent(u.getLong("id"), k -> new ArrayList<>());
        for (Object o : list) {
            JSONObject e = (JSONObject) o;
            JSONObject r = new JSONObject(true);
            r.putAll(e);
            r.put("date", date);
            kept.add(r);
            JSONObject it = liveItem(sh, e.getString("bookId"));
            if (it != null) {
                it.put("readTotalDuration", it.getLongValue("readTotalDuration") + minutes(e.getString("time")));
                for (String k : new String[]{"progress", "chapterId", "paragraphIndex", "elementIndex"}) {
                    if (e.containsKey(k)) it.put(k, e.get(k));
                }
                touch(sh, it);
            }
        }
        return true;
    }

    /**
     * The minutes of a ReaderTime entry: its time is the Base64 of the day's minute bitmap (one bit a
     * minute, ReaderTimeUtils.calculationToSave), counted over its 180 bytes as ReaderTimeUtils.cumulativeMin does.
     */
    private static long minutes(String time) {
        try {
            byte[] bits = time == null ? new byte[0] : Base64.getDecoder().decode(time.trim());
            long n = 0;
            for (int i = 0; i < Math.min(180, bits.length); i++) n += Integer.bitCount(bits[i] & 0xFF);
            return n;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** UpdateApkInfo: the app version when newer than the versionCode sent; plug-ins missing or newer. */
    private Object versionCheck(Req req) {
        JSONObject out = new JSONObject(true);
        if (s.app.getLongValue("versionCode") > req.num("versionCode", 0)) {
            JSONObject v = new JSONObject(true);
            v.put("version", s.app.getString("version"));
            v.put("url", req.base + s.app.getString("url"));
            v.put("forceUpdate", s.app.getBooleanValue("forceUpdate"));
            v.put("updateContent", s.app.getString("updateContent"));
            v.put("title", "发现新版本 " + s.app.getString("version"));
            v.put("uniqueKey", "app");
            out.put("appVersion", v);
            out.put("updateContent", s.app.getString("updateContent"));
        }
        JSONArray add = new JSONArray(), update = new JSONArray();
        JSONArray have = req.array("pluginList");
        for (Object o : s.app.getJSONArray("plugins")) {
            JSONObject p = (JSONObject) o;
            Double sent = null;
            for (Object h : have) {
                JSONObject hp = (JSONObject) h;
                if (p.getString("key").equals(hp.getString("key"))) sent = hp.getDouble("version");
            }
            if (sent != null && sent >= p.getDoubleValue("version")) continue;
            JSONObject v = new JSONObject(true);
            v.put("uniqueKey", p.getString("key"));
            v.put("version", p.getString("version"));
            v.put("url", req.base + p.getString("url"));
            v.put("fileSize", p.getIntValue("fileSize"));
            v.put("updateContent", p.getString("updateContent"));
            (sent == null ? add : update).add(v);
        }
        // Without an app version the app shows this text for the first plug-in (update before add).
        if (!out.containsKey("updateContent") && !(update.isEmpty() && add.isEmpty())) {
            out.put("updateContent", (update.isEmpty() ? add : update).getJSONObject(0).getString("updateContent"));
        }
        out.put("addPlugin", add);
        out.put("updatePlugin", update);
        return out;
    }

    /** The loan of a device (padbookCode = its serial): dates and whether it is past due. */
    private Object borrowing(Req req) throws ApiError {
        String code = req.str("padbookCode");
        for (Object o : s.loans) {
            JSONObject l = (JSONObject) o;
            if (!l.getString("padbookCode").equals(code)) continue;
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
                Calendar c = Calendar.getInstance();
                c.setTime(f.parse(l.getString("lendDate")));
                c.add(Calendar.DAY_OF_MONTH, l.getIntValue("days"));
                JSONObject d = new JSONObject(true);
                d.put("padbookCode", code);
                d.put("lendDate", l.getString("lendDate"));
                d.put("expireDate", f.format(c.getTime()));
                d.put("isExpire", c.getTime().before(new Date()));
                d.put("lendUserName", l.getString("lendUserName"));
                d.put("siteName", l.getString("siteName"));
                return d;
            } catch (java.text.ParseException e) {
                throw new ApiError(500, "借阅记录日期有误");
            }
        }
        throw new ApiError(4010001, "该设备没有借阅记录");
    }

    /** /files/{app,plugin,fonts}/…: the file the seed names, kept under Store.FILES. */
    private static Object file(String path) throws IOException {
        Path root = Paths.get(Store.FILES).toAbsolutePath().normalize();
        Path f = root.resolve(path.substring("/files/".length())).normalize();
        if (!f.startsWith(root) || !Files.isRegularFile(f)) return new Raw(404, "text/plain", "not found".getBytes());
        return new Raw(200, "application/octet-stream", Files.readAllBytes(f));
    }

    /** /files/cover/{bookId}.png: a plain cover in a colour of the book. */
    private Object cover(String path) {
        String id = path.substring("/files/cover/".length()).replace(".png", "");
        JSONObject b = s.books.get(id);
        if (b == null) return new Raw(404, "text/plain", "not found".getBytes());
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(b.getString("coverColor").substring(1), 16)));
        g.fillRect(0, 0, 60, 80);
        g.dispose();
        return new Raw(200, "image/png", Accounts.png(img));
    }
}
