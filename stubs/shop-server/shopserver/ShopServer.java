/*
 * Stand-in for the shop server, which can't be had here: a small working replacement on the JDK's
 * own HTTP server. It takes the app's form-encoded POSTs and answers in JSON with the keys that the
 * app reads, keeping users, carts, addresses, orders and the mails it would send in memory while it
 * runs. The catalogue is catalogue.csv beside this file; every product image is product.png.
 * Run from the project root: java stubs/shop-server/shopserver/ShopServer.java [port]
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
    static final Path DATA = Paths.get("stubs", "shop-server", "shopserver");
    private static final Pattern QUANTITY = Pattern.compile("(\\d*\\.?\\d+)\\s*(gm|kgs?)");

    private final List<Map<String, String>> catalogue = new ArrayList<>();
    private final Map<String, Map<String, String>> usersByEmail = new HashMap<>();
    private final List<Map<String, String>> cart = new ArrayList<>();
    private final Map<String, Map<String, String>> addresses = new HashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    /** The mails it would send, one "to: body" line each, since no mail service is here. */
    public final List<String> outbox = new ArrayList<>();
    private int lastId;
    private final HttpServer server;

    public ShopServer(int port) throws IOException {
        List<String> lines = Files.readAllLines(DATA.resolve("catalogue.csv"));
        String[] keys = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",", keys.length);
            Map<String, String> product = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                product.put(keys[i], values[i]);
            }
            catalogue.add(product);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("register", this::register);
        route("login", this::login);
        route("products", this::products);
        route("addto_cart", this::addToCart);
        route("get_cart", this::getCart);
        route("remove_cart", this::removeCart);
        route("address", this::address);
        route("place_order", this::placeOrder);
        route("email", this::email);
        byte[] png = Files.readAllBytes(DATA.resolve("product.png"));
        server.createContext("/img/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, png);
        });
        server.start();
    }

    private void route(String path, Function<Map<String, String>, Map<String, Object>> handler) {
        server.createContext("/" + path, exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            form.put("base", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            Map<String, Object> reply;
            synchronized (this) {
                reply = handler.apply(form);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, json(reply).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> reply(Object... keysAndValues) {
        Map<String, Object> reply = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            reply.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return reply;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private Map<String, String> userById(String id) {
        for (Map<String, String> user : usersByEmail.values()) {
            if (user.get("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> register(Map<String, String> form) {
        for (String key : new String[]{"name", "email", "phone", "password"}) {
            if (blank(form.get(key))) {
                return reply("success", "false", "message", "Missing " + key);
            }
        }
        String email = form.get("email").trim().toLowerCase();
        if (usersByEmail.containsKey(email)) {
            return reply("success", "false", "message", "This email is already registered");
        }
        Map<String, String> user = new HashMap<>(form);
        user.put("id", String.valueOf(++lastId));
        user.put("email", email);
        usersByEmail.put(email, user);
        return reply("success", "true", "message", "Registered successfully, please login");
    }

    private Map<String, Object> login(Map<String, String> form) {
        Map<String, String> user = usersByEmail.get(String.valueOf(form.get("email")).trim().toLowerCase());
        if (user == null || !user.get("password").equals(form.get("password"))) {
            return reply("success", "false", "message", "Invalid email or password");
        }
        return reply("success", "true", "message", "Welcome " + user.get("name"), "id", user.get("id"),
                "name", user.get("name"), "email", user.get("email"), "phone", user.get("phone"));
    }

    private Map<String, Object> products(Map<String, String> form) {
        List<Object> products = new ArrayList<>();
        for (Map<String, String> product : catalogue) {
            if (product.get("category").equals(form.get("category"))) {
                products.add(reply("id", product.get("id"), "name", product.get("name"), "price", product.get("price"),
                        "market_price", product.get("market_price"), "about", product.get("about"),
                        "img", form.get("base") + "img/" + product.get("id") + ".png"));
            }
        }
        return reply("products", products);
    }

    /** Kilograms in a quantity label such as ".250gm", "1kg" or "2kgs"; null when it names none. */
    static BigDecimal kilograms(String quantity) {
        Matcher m = QUANTITY.matcher(String.valueOf(quantity).trim());
        if (!m.matches()) {
            return null;
        }
        BigDecimal amount = new BigDecimal(m.group(1).startsWith(".") ? m.group(1).substring(1) : m.group(1));
        return m.group(2).equals("gm") ? amount.movePointLeft(3) : amount;
    }

    private Map<String, Object> addToCart(Map<String, String> form) {
        if (userById(form.get("id")) == null) {
            return reply("success", "false", "message", "Please login first");
        }
        BigDecimal kg = kilograms(form.get("quantity"));
        if (kg == null || blank(form.get("product_id")) || blank(form.get("price"))) {
            return reply("success", "false", "message", "Please select a valid quantity");
        }
        BigDecimal price = new BigDecimal(form.get("price").trim()).multiply(kg).setScale(2, RoundingMode.FLOOR);
        Map<String, String> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(++lastId));
        item.put("user_id", form.get("id"));
        item.put("product_id", form.get("product_id"));
        item.put("quantity", form.get("quantity"));
        item.put("item_price", price.toPlainString());
        item.put("product_name", form.get("product_name"));
        item.put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "." + lastId);
        item.put("img", form.containsKey("img") ? form.get("img") : form.get("base") + "img/" + form.get("product_id") + ".png");
        cart.add(item);
        return reply("success", "true", "message", form.get("product_name") + " added to cart");
    }

    private List<Map<String, String>> cartOf(String userId) {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> item : cart) {
            if (item.get("user_id").equals(userId)) {
                items.add(item);
            }
        }
        return items;
    }

    private static BigDecimal total(List<Map<String, String>> items) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (Map<String, String> item : items) {
            total = total.add(new BigDecimal(item.get("item_price")));
        }
        return total;
    }

    private Map<String, Object> getCart(Map<String, String> form) {
        List<Map<String, String>> items = cartOf(form.get("id"));
        return reply("message", items.isEmpty() ? "No values in Cart" : items.size() + " items in Cart",
                "cart", items, "total", total(items).toPlainString());
    }

    private Map<String, Object> removeCart(Map<String, String> form) {
        for (Map<String, String> item : cartOf(form.get("id"))) {
            if (item.get("product_id").equals(form.get("product_id")) && item.get("date_time").equals(form.get("date_time"))) {
                cart.remove(item);
                return reply("message", item.get("product_name") + " removed from cart");
            }
        }
        return reply("message", "Item not found in cart");
    }

    private Map<String, Object> address(Map<String, String> form) {
        for (String key : new String[]{"id", "name", "email", "mobile", "address", "landmark", "distric", "city", "state", "pincode"}) {
            if (blank(form.get(key))) {
                return reply("error_msg", "Missing " + key);
            }
        }
        if (userById(form.get("id")) == null) {
            return reply("error_msg", "Please login first");
        }
        addresses.put(form.get("id"), form);
        return reply("error_msg", "Address saved");
    }

    private Map<String, Object> placeOrder(Map<String, String> form) {
        List<Map<String, String>> items = cartOf(form.get("user_id"));
        if (items.isEmpty()) {
            return reply("success", "false", "message", "Your cart is empty");
        }
        Map<String, String> order = new HashMap<>(form);
        order.put("orderid", String.valueOf(1000 + orders.size() + 1));
        order.put("total", total(items).toPlainString());
        orders.add(order);
        cart.removeAll(items);
        return reply("success", "true", "message", "Order of " + items.size() + " items placed", "orderid", order.get("orderid"));
    }

    private Map<String, Object> email(Map<String, String> form) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, String> order = orders.get(i);
            if (order.get("email").equalsIgnoreCase(String.valueOf(form.get("email")))) {
                outbox.add(order.get("email") + ": Your order " + order.get("orderid") + " of Rs. "
                        + order.get("total") + " will be delivered to " + order.get("address"));
                System.out.println("mail to " + outbox.get(outbox.size() - 1));
                return reply("success", "true");
            }
        }
        return reply("success", "false");
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        new ShopServer(port);
        System.out.println("Shop server stand-in on http://127.0.0.1:" + port + "/");
    }
}
