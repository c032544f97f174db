/*
 * Stand-in for the app's REST backend (NOT the real service, which is not available
 * here). It serves the calls of shared/API.md under http://127.0.0.1:PORT/api/ from an in-memory
 * state loaded fresh from seed.json at each start; calls change that state (tokens, passwords,
 * tickets, conversations, ratings) and every answer is computed from it. Uploaded and seeded files
 * are served under /files/. Only the JDK's com.sun.net.httpserver and Gson are used.
 *
 * Answers: HTTP 200, {"code":"1"|"0","message":...,"data":...}. Paged lists: page from 0, PAGE_SIZE
 * rows per page, newest first; a page past the end is an empty list. report/{n}: tickets created in
 * the last n months (0 = all time).
 */
package backendstub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Predicate;
import java.util.stream.*;

public final class BackendStub {
    public static final int PAGE_SIZE = 10;
    public static final String USER_NOT_FOUND = "User not found.";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService pool;
    private final int port;
    private final JsonObject business;
    private final List<JsonObject> users, buildings, companies, categories, tickets, messages, invoices, announcements;
    private final Map<String, byte[]> files = new HashMap<>();   // key "tickets/5.jpg" -> bytes

    private BackendStub(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = BackendStub.class.getResourceAsStream("/backendstub/seed.json")) {
            if (in == null) throw new IOException("seed /backendstub/seed.json not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        business = seed.getAsJsonObject("business");
        users = list(seed, "users"); buildings = list(seed, "buildings"); companies = list(seed, "companies");
        categories = list(seed, "categories"); tickets = list(seed, "tickets"); messages = list(seed, "messages");
        invoices = list(seed, "invoices"); announcements = list(seed, "announcements");
        byte[] png = Base64.getDecoder().decode(seed.get("image").getAsString());
        for (JsonObject u : users) files.put("users/" + s(u, "id") + ".png", png);
        for (JsonObject b : buildings) files.put("buildings/" + s(b, "id") + ".png", png);
        for (JsonObject c : companies) files.put("companies/" + s(c, "id") + ".png", png);
        for (JsonObject t : tickets)
            if (t.has("image") && t.get("image").getAsBoolean()) { files.put("tickets/" + s(t, "id") + ".png", png); t.addProperty("fileKey", "tickets/" + s(t, "id") + ".png"); }
        for (JsonObject i : invoices) files.put("invoices/" + s(i, "id") + ".pdf", invoicePdf(i));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        this.port = server.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stub on 127.0.0.1 (port 0 = any free port) with a fresh state from the seed. */
    public static BackendStub start(int port) {
        try { return new BackendStub(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String baseUrl() { return "http://127.0.0.1:" + port + "/api/"; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws InterruptedException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in running at " + stub.baseUrl());
        for (JsonObject u : stub.users)
            System.out.println("  " + s(u, "roleSlug") + ": " + s(u, "email") + " / " + s(u, "password"));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] body;
                synchronized (this) { body = files.get(path.substring(7)); }
                if (body == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), body);
                return;
            }
            JsonObject answer;
            if (!path.startsWith("/api/")) answer = fail("Unknown call: " + path);
            else {
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String[] parts = path.substring(5).replaceAll("/+$", "").split("/");
                synchronized (this) { answer = route(parts, ex.getRequestHeaders(), form); }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static String contentType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf" : "image/jpeg";
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- routing

    private JsonObject route(String[] p, Headers h, Map<String, String> f) {
        String op = p[0], arg = p.length > 1 ? p[1] : null;
        if (op.equals("login")) return login(f);
        if (op.equals("recover")) return recover(f);
        JsonObject me = byId(users, h.getFirst("_userId"));
        String token = h.getFirst("_token");
        if (me == null || token == null || !token.equals(s(me, "securityHash"))) return fail(USER_NOT_FOUND);
        switch (op) {
            case "changePassword": return changePassword(me, f);
            case "listBuildings": return ok("Buildings", rows(buildings.stream().filter(b -> buildingVisible(me, b)), this::buildingRow));
            case "listCompanies": {
                if (arg != null && !buildingVisible(me, byId(buildings, arg))) return fail("Building not found.");
                return ok("Companies", rows(companies.stream().filter(c -> companyVisible(me, c) && (arg == null || arg.equals(s(c, "buildingId")))), this::companyRow));
            }
            case "getCompanyDetail": {
                JsonObject c = byId(companies, s(me, "companyId"));
                return c == null ? fail("No company is linked to this user.") : ok("Company details", companyRow(c));
            }
            case "getTicketCategories": return ok("Ticket categories", rows(categories.stream(), c -> pick(c, "id", "ticketCategoryTitle")));
            case "getTickets":
                if (byId(categories, arg) == null) return fail("Category not found.");
                return ok("Tickets", rows(myTickets(me, t -> arg.equals(s(t, "categoryId"))), this::ticketRow));
            case "myTickets": return ok("Tickets", rows(myTickets(me, t -> true), this::ticketRow));
            case "openTickets": return page(arg, myTickets(me, t -> "1".equals(s(t, "ticketStatus"))), this::ticketRow);
            case "closeTickets": return page(arg, myTickets(me, t -> "2".equals(s(t, "ticketStatus"))), this::ticketRow);
            case "notification": return page(arg == null ? "0" : arg, myTickets(me, t -> true), this::ticketRow);
            case "getAnnouncements": return page(arg, announcements.stream().filter(a -> announcementVisible(me, a)).sorted(NEWEST), this::announcementRow);
            case "createTicket": return createTicket(me, f);
            case "ticketDetails": case "close": case "rate": case "replyTicket": case "getConversations": {
                JsonObject t = byId(tickets, arg != null ? arg : f.get("ticketId"));
                if (t == null || !ticketVisible(me, t)) return fail("Ticket not found.");
                return ticketCall(op, me, t, f);
            }
            case "report": return report(me, p);
            case "getInvoices": {
                JsonObject c = byId(companies, arg != null ? arg : s(me, "companyId"));
                if (c == null || !companyVisible(me, c)) return fail("Company not found.");
                return ok("Invoices", rows(invoices.stream().filter(i -> s(c, "id").equals(s(i, "companyId")))
                        .sorted(Comparator.comparingInt((JsonObject i) -> num(i, "year") * 100 + num(i, "month")).reversed()), this::invoiceRow));
            }
            default: return fail("Unknown call: " + op);
        }
    }

    // ---------------------------------------------------------------- calls

    private JsonObject login(Map<String, String> f) {
        String email = f.getOrDefault("email", "").trim(), password = f.getOrDefault("password", "");
        if (email.isEmpty() || password.isEmpty()) return fail("Email and password are required.");
        JsonObject u = users.stream().filter(x -> s(x, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
        if (u == null || !password.equals(s(u, "password"))) return fail("Invalid email or password");
        u.addProperty("securityHash", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("userDeviceToken", f.get("userDeviceToken"));
        u.addProperty("deviceType", f.get("deviceType"));
        JsonObject d = pick(u, "id", "email", "securityHash", "businessId", "roleSlug", "companyId");
        d.addProperty("userName", s(u, "firstName") + " " + s(u, "lastName"));
        d.addProperty("userProfileImage", fileUrl("users/" + s(u, "id") + ".png"));
        return ok("Login successful.", d);
    }

    private JsonObject recover(Map<String, String> f) {
        String email = f.getOrDefault("email", "").trim();
        if (email.isEmpty()) return fail("Email is required.");
        boolean known = users.stream().anyMatch(u -> s(u, "email").equalsIgnoreCase(email));
        return known ? ok("A password reset link has been sent to your email.", JsonNull.INSTANCE) : fail("Email not found.");
    }

    private JsonObject changePassword(JsonObject me, Map<String, String> f) {
        String old = f.getOrDefault("oldPassword", ""), nw = f.getOrDefault("newPassword", ""), conf = f.getOrDefault("confirmPassword", "");
        if (old.isEmpty() || nw.isEmpty() || conf.isEmpty()) return fail("All password fields are required.");
        if (!old.equals(s(me, "password"))) return fail("Old password is incorrect.");
        if (!nw.equals(conf)) return fail("New password and confirm password do not match.");
        me.addProperty("password", nw);
        me.addProperty("userUpdatedAt", now());
        JsonObject d = pick(me, "securityHash", "userUpdatedAt");
        d.addProperty("password", sha256(nw));
        return ok("Password changed successfully.", d);
    }

    private JsonObject createTicket(JsonObject me, Map<String, String> f) {
        String title = f.getOrDefault("ticketTitle", "").trim(), message = f.getOrDefault("message", "").trim();
        if (title.isEmpty()) return fail("Ticket title is required.");
        if (message.isEmpty()) return fail("Message is required.");
        if (byId(categories, f.get("ticketCategoryId")) == null) return fail("Please select a ticket category.");
        String companyId = blank(f.get("companyId")) && isCompanyRole(me) ? s(me, "companyId") : f.get("companyId");
        JsonObject company = byId(companies, companyId);
        if (company == null || !companyVisible(me, company)) return fail("Please select a company.");
        String buildingId = blank(f.get("buildingId")) ? s(company, "buildingId") : f.get("buildingId");
        if (!buildingId.equals(s(company, "buildingId"))) return fail("The company is not in the selected building.");
        String from, to;
        try { from = to24(f.get("fromTime")); to = to24(f.get("toTime")); }
        catch (DateTimeParseException e) { return fail("Invalid time: " + e.getParsedString()); }
        byte[] image;
        try { image = decodeImage(f.get("imageFile")); } catch (IllegalArgumentException e) { return fail("Invalid image data."); }

        JsonObject t = new JsonObject();
        String id = nextId(tickets), created = now();
        t.addProperty("id", id);
        t.addProperty("categoryId", f.get("ticketCategoryId"));
        t.addProperty("buildingId", buildingId);
        t.addProperty("companyId", companyId);
        t.addProperty("userId", s(me, "id"));
        t.addProperty("ticketTitle", title);
        t.addProperty("fromWeekDay", blankToNull(f.get("fromWeekDay")));
        t.addProperty("toWeekDay", blankToNull(f.get("toWeekDay")));
        t.addProperty("fromTime", from);
        t.addProperty("toTime", to);
        t.addProperty("createdAt", created);
        t.addProperty("ticketStatus", "1");
        t.addProperty("rate", "0");
        t.addProperty("rateStatus", "0");
        t.addProperty("sentToBuildingManager", "1".equals(f.get("sentToBuildingManager")) ? "1" : "0");
        if (image != null) { files.put("tickets/" + id + ".jpg", image); t.addProperty("fileKey", "tickets/" + id + ".jpg"); }
        tickets.add(t);
        addMessage(t, me, message, null, created);
        return ok("Ticket created successfully.", ticketRow(t));
    }

    private JsonObject ticketCall(String op, JsonObject me, JsonObject t, Map<String, String> f) {
        switch (op) {
            case "ticketDetails": {
                JsonObject d = ticketRow(t);
                d.addProperty("message", messages.stream().filter(m -> s(t, "id").equals(s(m, "ticketId")))
                        .findFirst().map(m -> s(m, "message")).orElse(""));
                return ok("Ticket details", d);
            }
            case "close": {
                boolean already = "2".equals(s(t, "ticketStatus"));
                t.addProperty("ticketStatus", "2");
                t.addProperty("closedAt", now());
                JsonObject d = pick(t, "ticketStatus");
                d.addProperty("ticketId", s(t, "id"));
                return ok(already ? "Ticket is already closed." : "Ticket closed successfully.", d);
            }
            case "rate": {
                float rate;
                try { rate = Float.parseFloat(f.getOrDefault("rate", "")); } catch (NumberFormatException e) { return fail("Invalid rating."); }
                if (!(rate > 0 && rate <= 5)) return fail("Rating must be between 0.5 and 5.");
                t.addProperty("rate", String.valueOf(rate));
                t.addProperty("rateStatus", "1");
                JsonObject d = pick(t, "rate", "rateStatus");
                d.addProperty("ticketId", s(t, "id"));
                return ok("Thank you for your rating.", d);
            }
            case "replyTicket": {
                String text = f.getOrDefault("message", "").trim();
                byte[] image;
                try { image = decodeImage(f.get("imageFile")); } catch (IllegalArgumentException e) { return fail("Invalid image data."); }
                if (text.isEmpty() && image == null) return fail("Please write a message or attach an image.");
                return ok("Reply sent.", conversationRow(addMessage(t, me, text, image, now()), me));
            }
            default: // getConversations, oldest first
                return ok("Conversations", rows(messages.stream().filter(m -> s(t, "id").equals(s(m, "ticketId"))), m -> conversationRow(m, me)));
        }
    }

    private JsonObject report(JsonObject me, String[] p) {
        LocalDateTime now = LocalDateTime.now();
        Predicate<JsonObject> ticketsIn = t -> true, invoicesIn = i -> true;
        if (p.length == 2) {          // report/{months}: tickets created in the last n months, 0 = all time
            int months;
            try { months = Integer.parseInt(p[1]); } catch (NumberFormatException e) { return fail("Invalid month count."); }
            if (months < 0) return fail("Invalid month count.");
            LocalDateTime since = now.minusMonths(months);
            if (months > 0) ticketsIn = t -> !LocalDateTime.parse(s(t, "createdAt"), TS).isBefore(since);
        } else if (p.length == 3) {   // report/{MM}/{yyyy}: invoices (and tickets) of that month
            int mm, yyyy;
            try { mm = Integer.parseInt(p[1]); yyyy = Integer.parseInt(p[2]); } catch (NumberFormatException e) { return fail("Invalid month."); }
            if (mm < 1 || mm > 12) return fail("Invalid month.");
            invoicesIn = i -> num(i, "month") == mm && num(i, "year") == yyyy;
            String prefix = String.format("%04d-%02d", yyyy, mm);
            ticketsIn = t -> s(t, "createdAt").startsWith(prefix);
        } else if (p.length > 3) return fail("Unknown call: report");
        List<JsonObject> inv = invoices.stream().filter(i -> companyVisible(me, byId(companies, s(i, "companyId")))).filter(invoicesIn).collect(Collectors.toList());
        List<JsonObject> tks = myTickets(me, ticketsIn).collect(Collectors.toList());
        JsonObject fin = new JsonObject(), tk = new JsonObject(), d = new JsonObject();
        fin.addProperty("paid", inv.stream().filter(i -> "paid".equals(s(i, "status"))).count());
        fin.addProperty("notPaid", inv.stream().filter(i -> !"paid".equals(s(i, "status"))).count());
        tk.addProperty("open", tks.stream().filter(t -> "1".equals(s(t, "ticketStatus"))).count());
        tk.addProperty("closed", tks.stream().filter(t -> "2".equals(s(t, "ticketStatus"))).count());
        d.add("financial", fin);
        d.add("tickets", tk);
        return ok("Report", d);
    }

    // ---------------------------------------------------------------- visibility (caller's business / company)

    private static boolean isCompanyRole(JsonObject u) { return s(u, "roleSlug").startsWith("company-"); }

    private boolean buildingVisible(JsonObject me, JsonObject b) {
        if (b == null || !s(me, "businessId").equals(s(b, "businessId"))) return false;
        JsonObject own = byId(companies, s(me, "companyId"));
        return !isCompanyRole(me) || (own != null && s(b, "id").equals(s(own, "buildingId")));
    }

    private boolean companyVisible(JsonObject me, JsonObject c) {
        if (c == null) return false;
        return isCompanyRole(me) ? s(c, "id").equals(s(me, "companyId")) : buildingVisible(me, byId(buildings, s(c, "buildingId")));
    }

    private boolean ticketVisible(JsonObject me, JsonObject t) { return companyVisible(me, byId(companies, s(t, "companyId"))); }

    private boolean announcementVisible(JsonObject me, JsonObject a) {
        if (!buildingVisible(me, byId(buildings, s(a, "buildingId")))) return false;
        return !isCompanyRole(me) || a.get("companyId").isJsonNull() || s(a, "companyId").equals(s(me, "companyId"));
    }

    private Stream<JsonObject> myTickets(JsonObject me, Predicate<JsonObject> filter) {
        return tickets.stream().filter(t -> ticketVisible(me, t)).filter(filter).sorted(NEWEST);
    }

    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> s(o, "createdAt"))
            .thenComparingInt(o -> num(o, "id")).reversed();

    // ---------------------------------------------------------------- rows the app reads

    private JsonObject buildingRow(JsonObject b) {
        JsonObject r = pick(b, "id", "buildingName", "buldingSlug", "buildingAddress", "city");
        r.addProperty("buildingImages", s(b, "id") + ".png");
        r.addProperty("imageUrl", fileUrl("buildings/" + s(b, "id") + ".png"));
        return r;
    }

    private JsonObject companyRow(JsonObject c) {
        JsonObject r = pick(c, "id", "companyName", "companySlug", "floor", "companyProfile", "contactName",
                "contactPhone", "contactPhone1", "contactEmail", "buildingId");
        r.addProperty("buildingName", s(byId(buildings, s(c, "buildingId")), "buildingName"));
        r.addProperty("companyLogo", fileUrl("companies/" + s(c, "id") + ".png"));
        return r;
    }

    private JsonObject ticketRow(JsonObject t) {
        JsonObject r = pick(t, "id", "ticketTitle", "fromWeekDay", "toWeekDay", "fromTime", "toTime", "createdAt",
                "rate", "rateStatus", "ticketStatus", "categoryId", "buildingId", "companyId");
        r.addProperty("companyName", s(byId(companies, s(t, "companyId")), "companyName"));
        r.addProperty("file", t.has("fileKey") ? fileUrl(s(t, "fileKey")) : null);
        return r;
    }

    private JsonObject conversationRow(JsonObject m, JsonObject me) {
        JsonObject author = byId(users, s(m, "userId"));
        JsonObject r = pick(m, "id", "ticketId", "userId", "message");
        r.addProperty("firstName", s(author, "firstName"));
        r.addProperty("lastName", s(author, "lastName"));
        r.addProperty("messageCreated", s(m, "createdAt"));
        r.addProperty("ticketMessageFile", m.has("fileKey") ? fileUrl(s(m, "fileKey")) : null);
        r.addProperty("msgType", s(me, "id").equals(s(m, "userId")) ? "MSG_TYPE_SENT" : "MSG_TYPE_RECEIVED");
        return r;
    }

    private JsonObject invoiceRow(JsonObject i) {
        JsonObject r = pick(i, "id", "companyId", "month", "year", "amount", "status");
        r.addProperty("invoiceFile", fileUrl("invoices/" + s(i, "id") + ".pdf"));
        return r;
    }

    private JsonObject announcementRow(JsonObject a) {
        JsonObject r = pick(a, "id", "title", "description", "createdAt", "buildingId", "companyId");
        r.addProperty("buildingName", s(byId(buildings, s(a, "buildingId")), "buildingName"));
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject addMessage(JsonObject t, JsonObject author, String text, byte[] image, String at) {
        JsonObject m = new JsonObject();
        String id = nextId(messages);
        m.addProperty("id", id);
        m.addProperty("ticketId", s(t, "id"));
        m.addProperty("userId", s(author, "id"));
        m.addProperty("message", text);
        m.addProperty("createdAt", at);
        if (image != null) { files.put("messages/" + id + ".jpg", image); m.addProperty("fileKey", "messages/" + id + ".jpg"); }
        messages.add(m);
        return m;
    }

    private JsonObject page(String arg, Stream<JsonObject> all, java.util.function.Function<JsonObject, JsonObject> row) {
        int page;
        try { page = Integer.parseInt(arg); } catch (NumberFormatException e) { return fail("Invalid page."); }
        if (page < 0) return fail("Invalid page.");
        JsonArray a = rows(all.skip((long) page * PAGE_SIZE).limit(PAGE_SIZE), row);
        return ok(a.size() == 0 ? "No more records." : "Page " + page, a);
    }

    private static JsonArray rows(Stream<JsonObject> items, java.util.function.Function<JsonObject, JsonObject> row) {
        JsonArray a = new JsonArray();
        items.map(row).forEach(a::add);
        return a;
    }

    private static JsonObject ok(String message, JsonElement data) { return answer("1", message, data); }

    private static JsonObject fail(String message) { return answer("0", message, JsonNull.INSTANCE); }

    private static JsonObject answer(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    /** Copies the named fields (absent ones as JSON null). */
    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, src.has(k) ? src.get(k).deepCopy() : JsonNull.INSTANCE);
        return r;
    }

    /** String value of a field; null when the object or field is absent or JSON null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) { return Integer.parseInt(s(o, key)); }

    private static JsonObject byId(List<JsonObject> list, String id) {
        return id == null ? null : list.stream().filter(o -> id.equals(s(o, "id"))).findFirst().orElse(null);
    }

    private static String nextId(List<JsonObject> list) {
        return String.valueOf(list.stream().mapToInt(o -> num(o, "id")).max().orElse(0) + 1);
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> l = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private String fileUrl(String key) { return "http://127.0.0.1:" + port + "/files/" + key; }

    private static String now() { return LocalDateTime.now().format(TS); }

    private static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    private static String blankToNull(String v) { return blank(v) ? null : v.trim(); }

    /** "02:30:00 PM" (as typed) or "14:30:00" -> "14:30:00"; blank -> null. */
    static String to24(String typed) {
        if (blank(typed)) return null;
        String v = typed.trim().toUpperCase(Locale.US);
        String pattern = v.endsWith("AM") || v.endsWith("PM") ? (v.split(":").length == 3 ? "h:mm:ss a" : "h:mm a")
                : (v.split(":").length == 3 ? "H:mm:ss" : "H:mm");
        DateTimeFormatter in = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern).toFormatter(Locale.US);
        return LocalTime.parse(v.replaceAll("\\s+", " "), in).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** Base64 (Android's DEFAULT flavour has line breaks) -> bytes; blank -> null. */
    private static byte[] decodeImage(String b64) {
        if (blank(b64)) return null;
        byte[] bytes = Base64.getMimeDecoder().decode(b64.trim());
        if (bytes.length == 0) throw new IllegalArgumentException("empty image");
        return bytes;
    }

    private byte[] invoicePdf(JsonObject i) {
        JsonObject c = byId(companies, s(i, "companyId"));
        String text = "%PDF-1.4\n% Invoice " + s(i, "id") + " - " + s(business, "name") + "\n% Company: " + s(c, "companyName")
                + "\n% Period: " + s(i, "month") + "/" + s(i, "year") + "\n% Amount: " + s(i, "amount")
                + "\n% Status: " + s(i, "status") + "\n%%EOF\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String sha256(String v) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
