/*
 * Serves the app's HTTP calls over TLS: the HTTPS server listens on an ephemeral loopback port,
 * and the port given to the constructor is a plain socket that, after reading a CONNECT header,
 * copies bytes both ways between the app and that server on daemon threads. Each request merges
 * query, urlencoded-body or multipart text fields into one map, keeping a multipart file part
 * aside as bytes, and answer picks the reply by path. Registration and password reset need the
 * code that /Login/checks last stored for the phone, and they remove it once it has been used. A
 * RuntimeException while answering, such as one from a missing field, becomes an error reply
 * instead of failing the exchange.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which is not here: a JDK-only HTTPS server that keeps users, SMS codes,
 * profiles, feedback and avatars in memory and answers the app's paths with {"status":1,"result":…} or
 * {"status":0,"err_msg":"…"}; an unknown path gets 404. Its port is a proxy that answers CONNECT: the app
 * reaches it through the JVM settings https.proxyHost/https.proxyPort and trusts the stand-in's own
 * certificate in KEYSTORE (made with keytool for the app's three host names) as javax.net.ssl.trustStore.
 * Run alone: java stubs/backend/BackendServer.java PORT
 */
public class BackendServer {

    private static final String[] PROFILE = {"name", "sex", "age", "member_month", "addres", "member_email", "saytext", "avatar_source"};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** The day of each month on which the next sign begins. */
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The SMS code last sent to each phone; it is printed, as no SMS is sent. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final AtomicInteger requests = new AtomicInteger();
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    public static final String KEYSTORE = "stubs/backend/backend.p12";
    public static final String PASSWORD = "stand-in";
    private final HttpsServer server;
    private final ServerSocket proxy;

    public BackendServer(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, server.getAddress().getAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket app = proxy.accept();
                    daemon(() -> tunnel(app));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Reads the app's CONNECT request, then joins its TLS stream to the HTTPS server both ways. */
    private void tunnel(Socket app) {
        try (Socket client = app; Socket target = new Socket(server.getAddress().getAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0 && !head.append((char) c).toString().endsWith("\r\n\r\n")) {
            }
            if (!head.toString().startsWith("CONNECT ")) return;
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> pipe(target, client));
            pipe(client, target);
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static void daemon(Runnable job) {
        Thread thread = new Thread(job);
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend stand-in on port " + new BackendServer(Integer.parseInt(args[0])).getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] file = null;
        if (type.startsWith("multipart/form-data")) {
            file = multipart(body, type.substring(type.indexOf("boundary=") + 9), p);
        } else {
            p.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        int status = 200;
        byte[] out;
        if (avatars.containsKey(path)) {
            type = "image/*";
            out = avatars.get(path);
        } else if (path.equals("/FriendList/about_lele")) {
            type = "text/html; charset=utf-8";
            out = "<html><body><h1>关于乐乐</h1><p>乐乐：交友聊天。</p></body></html>".getBytes(StandardCharsets.UTF_8);
        } else {
            type = "application/json; charset=utf-8";
            String answer;
            try {
                answer = answer(path, p, file, exchange.getRequestHeaders().getFirst("Host"));
            } catch (RuntimeException e) {
                answer = err("参数错误");
            }
            if (answer == null) {
                status = 404;
                answer = err("not found");
            }
            out = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, Map<String, String> p, byte[] file, String host) {
        String phone = p.get("phone");
        String code = phone == null ? null : codes.get(phone);
        boolean codeOk = code != null && code.equals(p.get("token"));
        Map<String, String> user = userByPhone(phone);
        switch (path) {
            case "/Login/checks":
                if ("1".equals(p.get("type")) && user == null) return err("该手机号未注册");
                code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return ok("验证码已发送");
            case "/Login/newuser":
                if (!codeOk) return err("验证码错误");
                if (user != null) return err("该手机号已注册");
                if (!p.get("password").equals(p.get("twopassword"))) return err("两次输入密码不一样");
                user = new HashMap<>();
                for (String key : PROFILE) user.put(key, "");
                user.put("sex", "0");
                user.put("age", "0");
                user.put("phone", phone);
                user.put("password", p.get("password"));
                user.put("id", String.valueOf(users.size() + 1));
                users.put(user.get("id"), user);
                codes.remove(phone);
                return ok("注册成功");
            case "/Login/editpassword":
                if (user == null) return err("该手机号未注册");
                if (!codeOk) return err("验证码错误");
                if (!p.get("password").equals(p.get("twopassword"))) return err("两次输入密码不一样");
                user.put("password", p.get("password"));
                codes.remove(phone);
                return ok("密码修改成功");
            case "/Login/login":
                if (user == null || !user.get("password").equals(p.get("password"))) return err("手机号或密码错误");
                return ok(Map.of("user_id", user.get("id")));
            case "/Login/set_password":
                user = users.get(p.get("userid"));
                if (user == null || !user.get("password").equals(p.get("oldpassword"))) return err("原密码错误");
                if (!p.get("password").equals(p.get("twopassword"))) return err("两次输入密码不一样");
                user.put("password", p.get("password"));
                return ok("修改成功");
            case "/index/get_info":
                user = users.get(p.get("user_id"));
                if (user == null) return err("用户不存在");
                Map<String, String> info = new LinkedHashMap<>();
                for (String key : PROFILE) info.put(key, user.get(key));
                return ok(info);
            case "/index/ismon":
                LocalDate date = LocalDate.parse(p.get("date"));
                int month = date.getMonthValue();
                Map<String, Object> age = new LinkedHashMap<>();
                age.put("years", Period.between(date, LocalDate.now()).getYears());
                age.put("xingzuo", SIGNS[date.getDayOfMonth() < SIGN_START[month - 1] ? month - 1 : month]);
                return ok(age);
            case "/index/edituser":
                user = users.get(p.get("user_id"));
                if (user == null) return err("用户不存在");
                for (String key : PROFILE) {
                    String value = p.get(key.equals("addres") ? "address" : key.equals("avatar_source") ? "avatar" : key);
                    if (value != null) user.put(key, value);
                }
                return ok("修改成功");
            case "/index/upload_avatar":
                user = users.get(p.get("user_id"));
                if (user == null) return err("用户不存在");
                if (file == null) return err("请选择图片");
                String name = "/avatar/" + p.get("user_id") + "-" + (avatars.size() + 1);
                avatars.put(name, file);
                user.put("avatar_source", "https://" + host + name);
                return ok(user.get("avatar_source"));
            case "/comp/addcomp":
                if (p.get("comp") == null || p.get("comp").isEmpty()) return err("请输入内容");
                feedback.add(p.get("username") + "：" + p.get("comp"));
                return ok("提交成功");
            default:
                return null;
        }
    }

    private Map<String, String> userByPhone(String phone) {
        for (Map<String, String> user : users.values()) {
            if (user.get("phone").equals(phone)) return user;
        }
        return null;
    }

    private static String ok(Object result) {
        return "{\"status\":1,\"result\":" + json(result) + "}";
    }

    private static String err(String message) {
        return "{\"status\":0,\"err_msg\":" + json(message) + "}";
    }

    private static String json(Object o) {
        if (o instanceof Map) {
            StringJoiner joiner = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) joiner.add(json(e.getKey()) + ":" + json(e.getValue()));
            return joiner.toString();
        }
        if (o instanceof Number) return o.toString();
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> p = new HashMap<>();
        if (form == null || form.isEmpty()) return p;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    /** Puts the text parts into p and returns the file part's bytes, if any. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> p) {
        byte[] file = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                file = value;
            } else {
                p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
