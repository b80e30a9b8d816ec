/*
 * Stand-in: the user account server (sign-in service) that com.selrovan.usersdk.HttpService
 * posts to at http://account.example/user/<action>. Not part of the SDK. It starts with the
 * accounts in stubs/data/accounts.txt, keeps every account, ticket, captcha and log it is sent,
 * and answers {"code","status","message","data"} the way ResponseParser reads them.
 * One Action per action name; action(name, handler) adds or replaces one.
 * Captchas are "sent" by printing them; captchaFor(account) reads the last one.
 * The account center's balances, gifts, notifications and letters come from
 * stubs/data/account_center.txt; gift codes are handed out once per account while any remain.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class AccountServer implements HttpHandler {

    public static final String HOST = "account.example";

    /** Answers one action: the form fields it was sent in, the JSON reply out. */
    public interface Action {
        String handle(AccountServer server, Map<String, String> p);
    }

    /** One kept account. */
    public static final class User {
        public String userName;
        public int userId;
        public String password; // as the client sends it (MD5)
        public String accountType;
        public String phone;
        public String email;
        public String nickName;
        public String name;
        public String idcard;
        public String property;
        public String ticket;
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, String> tickets = new HashMap<String, String>();
    public final List<String> logs = new ArrayList<String>();
    /** The action names in the order they came. */
    public final List<String> calls = new ArrayList<String>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Set<String> verified = new HashSet<String>();
    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final Random random = new Random();
    private int nextId = 10001;
    /** The account center's data: the lines of stubs/data/account_center.txt, split. */
    public final List<String[]> center = new ArrayList<String[]>();
    /** Gift codes handed out, "userName/giftId" -> {code, claim time}. */
    public final Map<String, String[]> giftCodes = new HashMap<String, String[]>();

    /** A new server with the data file's accounts, routed by StubProxy for account.example. */
    public static AccountServer start() throws IOException {
        AccountServer server = new AccountServer();
        StubProxy.route(HOST, server);
        StubProxy.start();
        return server;
    }

    public AccountServer() throws IOException {
        File data = new File("stubs/data/accounts.txt");
        if (data.exists()) {
            for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\s+");
                if (f.length < 6 || f[0].startsWith("#")) {
                    continue;
                }
                User user = addUser(f[0], md5(f[1]), f[2]);
                user.phone = none(f[3]);
                user.email = none(f[4]);
                user.nickName = none(f[5]);
            }
        }
        action("login", (s, p) -> {
            User user = s.findUser(p.get("userName"));
            if (user == null) {
                return fail(1, "帐号不存在");
            }
            if (!user.password.equals(p.get("password"))) {
                return fail(2, "密码错误");
            }
            return ok(s.accountJson(s.issueTicket(user)));
        });
        action("ticketLogin", (s, p) -> {
            User user = s.userByTicket(p.get("ticket"));
            return user == null ? fail(3, "登录已失效，请重新登录") : ok(s.accountJson(user));
        });
        action("createGsouAccount", (s, p) -> {
            String name = "g" + s.nextId;
            return ok(s.accountJson(s.addUser(name, md5(name), "GSOU_ACCOUNT")));
        });
        action("resetGsouPassword", (s, p) -> {
            User user = s.users.get(p.get("userName"));
            if (user == null || !"GSOU_ACCOUNT".equals(user.accountType)) {
                return fail(1, "帐号不存在");
            }
            if (!user.password.equals(p.get("oldPassword"))) {
                return fail(2, "原密码错误");
            }
            user.password = p.get("password");
            return ok(s.accountJson(s.issueTicket(user)));
        });
        action("sendCaptcha", (s, p) -> {
            String account = p.get("account");
            String type = p.get("type");
            if ("0".equals(type) && s.findUser(account) != null) {
                return fail(5, "该帐号已注册");
            }
            if ("1".equals(type) && s.findUser(account) == null) {
                return fail(1, "帐号不存在");
            }
            String code = String.valueOf(100000 + s.random.nextInt(900000));
            s.captchas.put(account, code);
            System.out.println("[account server] " + ("1".equals(p.get("voice")) ? "voice " : "") + "captcha for " + account + ": " + code);
            return ok(null);
        });
        action("verifyCaptcha", (s, p) -> {
            if (!s.checkCaptcha(p)) {
                return fail(6, "验证码不正确");
            }
            s.verified.add(p.get("account"));
            return ok(null);
        });
        action("register", (s, p) -> {
            String email = p.get("userName");
            if (!s.verified.contains(email)) {
                return fail(4, "请先验证邮箱");
            }
            if (s.findUser(email) != null) {
                return fail(5, "该帐号已注册");
            }
            s.addUser(email, p.get("password"), "YYH_ACCOUNT").email = email;
            return ok(null);
        });
        action("retrievePassword", (s, p) -> {
            User user = s.findUser(p.get("account"));
            if (user == null) {
                return fail(1, "帐号不存在");
            }
            if (!s.checkCaptcha(p)) {
                return fail(6, "验证码不正确");
            }
            user.password = p.get("password");
            return ok(null);
        });
        action("bindPhone", (s, p) -> s.bind(p, "phone"));
        action("bindEmail", (s, p) -> s.bind(p, "email"));
        action("accountList", (s, p) -> {
            StringBuilder list = new StringBuilder();
            for (String ticket : String.valueOf(p.get("tickets")).split(",")) {
                User user = s.userByTicket(ticket);
                if (user != null) {
                    list.append(list.length() == 0 ? "" : ",").append("{").append(s.accountJson(user)).append("}");
                }
            }
            return ok("\"accounts\":[" + list + "]");
        });
        action("log", (s, p) -> {
            synchronized (s.logs) {
                s.logs.add(p.get("logs"));
            }
            return ok(null);
        });
        File centerData = new File("stubs/data/account_center.txt");
        if (centerData.exists()) {
            for (String line : Files.readAllLines(centerData.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    center.add(line.trim().split("\\s+"));
                }
            }
        }
        action("balance", (s, p) -> {
            for (String[] f : s.center) {
                if (f[0].equals("balance") && f[1].equals(p.get("userName"))) {
                    return "{\"status\":1,\"balance\":" + f[2] + "}";
                }
            }
            return s.users.containsKey(p.get("userName")) ? "{\"status\":1,\"balance\":0}" : "{\"status\":0}";
        });
        action("giftList", (s, p) -> {
            User user = s.userByTicket(p.get("ticket"));
            int start = Integer.parseInt(p.getOrDefault("start", "0"));
            int max = Integer.parseInt(p.getOrDefault("count", "10"));
            StringBuilder list = new StringBuilder();
            int n = 0;
            for (String[] f : s.center) {
                if (user != null && f[0].equals("gift") && n++ >= start && n <= start + max) {
                    list.append(list.length() == 0 ? "{" : ",{").append(s.giftJson(f, user, "id")).append("}");
                }
            }
            return "{\"status\":0,\"count\":" + Math.max(0, Math.min(max, n - start)) + ",\"gifts\":[" + list + "]}";
        });
        action("giftCode", (s, p) -> {
            User user = s.userByTicket(p.get("ticket"));
            for (String[] f : s.center) {
                if (user != null && f[0].equals("gift") && f[1].equals(p.get("giftId"))) {
                    if (s.giftCodes.containsKey(user.userName + "/" + f[1]) || Integer.parseInt(f[2]) <= 0) {
                        return "{\"status\":0,\"state\":-1,\"message\":\"" + (Integer.parseInt(f[2]) <= 0 ? "礼包已领完" : "已领取过该礼包") + "\"}";
                    }
                    f[2] = String.valueOf(Integer.parseInt(f[2]) - 1);
                    String code = "G" + f[1] + Long.toHexString(s.random.nextLong() & 0xffffffffL).toUpperCase();
                    s.giftCodes.put(user.userName + "/" + f[1], new String[]{code, String.valueOf(System.currentTimeMillis())});
                    return "{\"status\":0,\"state\":1," + s.giftJson(f, user, "giftId") + "}";
                }
            }
            return "{\"status\":1,\"message\":\"" + (user == null ? "登录已失效，请重新登录" : "礼包不存在") + "\"}";
        });
        action("changePassword", (s, p) -> {
            User user = s.findUser(p.get("userName"));
            if (user == null || !user.password.equals(p.get("oldPassword"))) {
                return fail(2, "原密码错误");
            }
            user.password = p.get("password");
            return ok(s.accountJson(s.issueTicket(user)));
        });
        action("setPassword", (s, p) -> {
            User user = s.userByTicket(p.get("ticket"));
            if (user == null) {
                return fail(3, "登录已失效，请重新登录");
            }
            user.password = md5(p.get("password"));
            user.property = null;
            return ok(s.accountJson(user));
        });
        action("realName", (s, p) -> {
            User user = s.userByTicket(p.get("ticket"));
            if (user == null) {
                return fail(3, "登录已失效，请重新登录");
            }
            if (!String.valueOf(p.get("idcard")).matches("\\d{15}|\\d{17}[\\dXx]") || p.get("name") == null) {
                return fail(7, "姓名或身份证号不正确");
            }
            user.phone = p.get("phone");
            user.name = p.get("name");
            user.idcard = p.get("idcard");
            return ok(s.accountJson(user));
        });
        action("notifications", (s, p) -> s.messages(p, "notification"));
        action("letters", (s, p) -> s.messages(p, "letter"));
    }

    /** A gift line (gift id remaining content note) as JSON fields, with the user's code once claimed. */
    private String giftJson(String[] f, User user, String idName) {
        String[] claim = giftCodes.get(user.userName + "/" + f[1]);
        return "\"" + idName + "\":" + f[1] + ",\"remaining\":" + f[2] + ",\"claimInfo\":\"" + esc(f[3]) + "\",\"claimNote\":\"" + esc(f[4]) + "\""
                + (claim == null ? "" : ",\"code\":\"" + claim[0] + "\",\"claimTime\":" + claim[1]);
    }

    /** The notification or letter lines (kind to id time title content [link]) for everyone ("*") or this ticket's user. */
    private String messages(Map<String, String> p, String kind) {
        User user = userByTicket(p.get("ticket"));
        if (user == null) {
            return fail(3, "登录已失效，请重新登录");
        }
        StringBuilder list = new StringBuilder();
        for (String[] f : center) {
            if (f[0].equals(kind) && (f[1].equals("*") || f[1].equals(user.userName))) {
                list.append(list.length() == 0 ? "{" : ",{").append("\"id\":").append(f[2]).append(",\"time\":").append(f[3])
                        .append(",\"title\":\"").append(esc(f[4])).append("\",\"content\":\"").append(esc(f[5]))
                        .append(f.length > 6 ? "\",\"link\":\"" + esc(f[6]) : "").append("\"}");
            }
        }
        return "{\"code\":0,\"status\":0,\"" + kind + "s\":[" + list + "]}";
    }

    /** Adds or replaces the handler of one action name. */
    public void action(String name, Action action) {
        actions.put(name, action);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        synchronized (calls) {
            calls.add(name);
        }
        Action action = actions.get(name);
        if (action == null) {
            StubProxy.reply(exchange, 404, "no action " + path);
            return;
        }
        Map<String, String> params = StubProxy.params(exchange);
        String reply;
        synchronized (this) {
            reply = action.handle(this, params);
        }
        StubProxy.reply(exchange, 200, reply);
    }

    /** The last captcha sent to this phone or email. */
    public String captchaFor(String account) {
        return captchas.get(account);
    }

    public User addUser(String userName, String password, String accountType) {
        User user = new User();
        user.userName = userName;
        user.userId = nextId++;
        user.password = password;
        user.accountType = accountType;
        users.put(userName, user);
        return user;
    }

    /** By user name, phone or email. */
    public User findUser(String account) {
        for (User user : users.values()) {
            if (user.userName.equals(account) || account != null && (account.equals(user.phone) || account.equals(user.email))) {
                return user;
            }
        }
        return null;
    }

    public User userByTicket(String ticket) {
        String name = ticket == null ? null : tickets.get(ticket);
        return name == null ? null : users.get(name);
    }

    public User issueTicket(User user) {
        if (user.ticket != null) {
            tickets.remove(user.ticket);
        }
        user.ticket = "T" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tickets.put(user.ticket, user.userName);
        return user;
    }

    /** The captcha sent to p.account matches p.captcha; a used captcha is gone. */
    public boolean checkCaptcha(Map<String, String> p) {
        String code = captchas.get(p.get("account"));
        boolean match = code != null && code.equals(p.get("captcha"));
        if (match) {
            captchas.remove(p.get("account"));
        }
        return match;
    }

    private String bind(Map<String, String> p, String field) {
        User user = userByTicket(p.get("ticket"));
        if (user == null) {
            return fail(3, "登录已失效，请重新登录");
        }
        String value = p.get(field);
        p.put("account", value);
        if (!checkCaptcha(p)) {
            return fail(6, "验证码不正确");
        }
        if (findUser(value) != null) {
            return fail(5, "已被其他帐号绑定");
        }
        if ("phone".equals(field)) {
            user.phone = value;
        } else {
            user.email = value;
        }
        return ok(accountJson(user));
    }

    /** The account's fields as the body of a JSON object (no braces). */
    public String accountJson(User u) {
        StringBuilder b = new StringBuilder();
        field(b, "userName", u.userName);
        b.append(",\"userId\":").append(u.userId);
        field(b, "openName", u.userName);
        field(b, "nickName", u.nickName);
        field(b, "ticket", u.ticket);
        field(b, "phone", u.phone);
        field(b, "name", u.name);
        field(b, "idcard", u.idcard);
        field(b, "accountType", u.accountType);
        field(b, "accountProperty", u.property);
        field(b, "avatarUrl", "");
        b.append(",\"actived\":").append(u.phone != null || u.email != null);
        return b.toString();
    }

    public static String ok(String data) {
        return "{\"code\":0,\"status\":0,\"message\":\"ok\"" + (data == null ? "" : ",\"data\":{" + data + "}") + "}";
    }

    public static String fail(int code, String message) {
        return "{\"code\":" + code + ",\"status\":" + code + ",\"message\":\"" + esc(message) + "\"}";
    }

    private static void field(StringBuilder b, String name, String value) {
        if (value != null) {
            b.append(b.length() == 0 ? "" : ",").append('"').append(name).append("\":\"").append(esc(value)).append('"');
        }
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String none(String s) {
        return "-".equals(s) ? null : s;
    }

    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
