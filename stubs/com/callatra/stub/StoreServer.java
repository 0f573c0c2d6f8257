/*
 * Runs an HTTP server on a free loopback port whose handler reads each JSON request, strips a
 * trailing "_V" number from the resource code, records the params string, splits it on the
 * separator and drops the piece after the last one. Unknown codes and too few fields are refused
 * with outCode "0" before handle dispatches on the code and reads or changes the in-memory maps.
 * Any IllegalArgumentException thrown there sends its message as the refusal text. Setup calls
 * addStore, addWorker and addWorkerCard, and the inspection methods return copies converted
 * through Gson. All of them synchronize on the instance with the request path.
 */
package com.callatra.stub;

import com.callatra.entity.packet.ResGoodsDetail;
import com.callatra.entity.packet.ResPlaceReservEvent;
import com.callatra.entity.packet.ResWkCharge;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the store's backend server: a small HTTP server on 127.0.0.1 that keeps its data in memory.
 * Request body: JSON {"companyCode","resourceCode","params","requestKey"}; params are fields, each followed by "│".
 * Answer: JSON {"outCode":"1","outMsg":"정상 처리되었습니다.",...} with the lists of the packet classes
 * in com.callatra.entity.packet (JSON names = field names, all String):
 *   stList: storeId, storeName, thumbPath, memo, cybankAccount, cybankLabel, introPath (ST05_04);
 *   goods: the fields listed at the top of ResGoodsDetail (ST05_28);
 *   placeReservEvent: stPreNo, preTime, disType, disPrice, limitCnt (ST05_24);
 *   placeReservSetting: preWorkDay, preWorkTime, preWorkStatus, preCategory (ST05_26);
 *   wkDetailList: wkCode, wkName, wkPhone, wkJoinDate (ST05_36); wkImageCardList: wkCode, imagePath (ST08_22);
 *   a worker charge (ResWkCharge.Charge): wkChargeNo, wkCode, chargeTypeCd, chargePrice, chargePeriodS, chargePeriodE.
 * ST05_08, ST05_25 (add) and ST05_40 give the new number in outVal. A refusal is outCode "0" with a message.
 * Data no request creates (stores, workers, ID cards) comes from addStore/addWorker/addWorkerCard.
 */
public class StoreServer {
    private static final String SEP = "\u2502";
    /** Field layouts of ST05_08 and ST05_09; "a+b" is one field holding two halves, "" a field not kept. */
    private static final String REGIST = "userId,centerCode,goodsName,barcode,category,manufacturer,taxFreeYn,stock,"
            + "shippableYn,,,price,saleDateS+saleDateE,saleTimeS+saleTimeE,deliveryType,deliveryPrice,deliveryDnPrice,"
            + "deliverySaleDateS+deliverySaleDateE,deliverySaleTimeS+deliverySaleTimeE,,,,deliveryLimitDay,deliveryLimitCnt";
    private static final String UPDATE = "userId,centerCode,goodsName,barcode,category,manufacturer,taxFreeYn,stock,"
            + "shippableYn,shipType,price,dnPrice,saleDateS+saleDateE,saleTimeS+saleTimeE,deliveryType,deliveryPrice,"
            + "deliveryDnPrice,deliverySaleDateS+deliverySaleDateE,deliverySaleTimeS+deliverySaleTimeE,description,"
            + "stGoodsNo,status,limitDay,limitCnt,deliveryLimitDay,deliveryLimitCnt";
    private static final Map<String, Integer> FIELDS = Map.ofEntries(Map.entry("ST05_04", 1), Map.entry("ST05_08", 24),
            Map.entry("ST05_09", 26), Map.entry("ST05_28", 2), Map.entry("ST05_14", 4), Map.entry("ST05_49", 4),
            Map.entry("ST05_24", 1), Map.entry("ST05_25", 8), Map.entry("ST05_26", 1), Map.entry("ST05_27", 6),
            Map.entry("ST05_36", 1), Map.entry("ST08_22", 2), Map.entry("ST05_40", 6), Map.entry("ST05_41", 7),
            Map.entry("ST08_17", 3));

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, List<Map<String, String>>> stores = new HashMap<>();
    private final Map<String, Map<String, String>> workers = new HashMap<>();
    private final Map<String, List<Map<String, String>>> cards = new HashMap<>();
    private final Map<String, Map<String, String>> goods = new HashMap<>();
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Map<String, List<String>> addOns = new HashMap<>();
    private final Map<String, List<Map<String, String>>> reservations = new HashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final Map<String, Map<String, String>> charges = new LinkedHashMap<>();
    private int lastNo = 1000;

    private StoreServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StoreServer start() {
        try {
            return new StoreServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void addStore(String userId, String storeId, String storeName, String thumbPath, String memo,
                                      String cybankAccount, String cybankLabel, String introPath) {
        stores.computeIfAbsent(userId, k -> new ArrayList<>()).add(row("storeId", storeId, "storeName", storeName,
                "thumbPath", thumbPath, "memo", memo, "cybankAccount", cybankAccount, "cybankLabel", cybankLabel,
                "introPath", introPath));
    }

    public synchronized void addWorker(String wkCode, String name, String phone, String joinDate) {
        workers.put(wkCode, row("wkCode", wkCode, "wkName", name, "wkPhone", phone, "wkJoinDate", joinDate));
    }

    public synchronized void addWorkerCard(String wkCode, String imagePath) {
        cards.computeIfAbsent(wkCode, k -> new ArrayList<>()).add(row("wkCode", wkCode, "imagePath", imagePath));
    }

    /** The params strings received for a resource code ("ST05_08" or "ST05_08_V01"), in order. */
    public synchronized List<String> received(String resourceCode) {
        return new ArrayList<>(received.getOrDefault(shortCode(resourceCode), List.of()));
    }

    public synchronized ResGoodsDetail.Goods goods(String goodsNo) {
        return convert(goods.get(goodsNo), ResGoodsDetail.Goods.class);
    }

    public synchronized List<ResPlaceReservEvent.PlaceReservEvent> reservations(String userId) {
        List<ResPlaceReservEvent.PlaceReservEvent> list = new ArrayList<>();
        for (Map<String, String> r : reservations.getOrDefault(userId, List.of())) {
            list.add(convert(r, ResPlaceReservEvent.PlaceReservEvent.class));
        }
        return list;
    }

    public synchronized List<ResWkCharge.Charge> charges(String wkCode) {
        List<ResWkCharge.Charge> list = new ArrayList<>();
        for (Map<String, String> c : charges.values()) {
            if (c.get("wkCode").equals(wkCode)) {
                list.add(convert(c, ResWkCharge.Charge.class));
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized String answer(String body) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("outCode", "1");
        out.put("outMsg", "정상 처리되었습니다.");
        try {
            Map<?, ?> request = gson.fromJson(body, Map.class);
            String code = shortCode(String.valueOf(request.get("resourceCode")));
            String params = request.get("params") == null ? "" : String.valueOf(request.get("params"));
            received.computeIfAbsent(code, k -> new ArrayList<>()).add(params);
            List<String> f = new ArrayList<>(Arrays.asList(params.split(SEP, -1)));
            f.remove(f.size() - 1);
            if (!FIELDS.containsKey(code)) {
                throw new IllegalArgumentException("unknown resource " + code);
            }
            if (f.size() < FIELDS.get(code)) {
                throw new IllegalArgumentException("missing field");
            }
            handle(code, f, out);
        } catch (RuntimeException e) {
            out.put("outCode", "0");
            out.put("outMsg", e instanceof IllegalArgumentException ? e.getMessage() : "bad request");
        }
        return gson.toJson(out);
    }

    private void handle(String code, List<String> f, Map<String, Object> out) {
        switch (code) {
            case "ST05_04": // userId│
                out.put("stList", found(stores.get(f.get(0)), "unknown store"));
                break;
            case "ST05_08": { // 24 goods fields
                Map<String, String> g = new LinkedHashMap<>();
                for (String name : UPDATE.split("[,+]")) {
                    g.put(name, "");
                }
                fill(g, REGIST, f);
                g.put("stGoodsNo", newNo());
                g.put("status", "0");
                goods.put(g.get("stGoodsNo"), g);
                out.put("outVal", g.get("stGoodsNo"));
                break;
            }
            case "ST05_09": // 26 goods fields, the 21st is the goods number
                fill(ownGoods(f.get(0), f.get(20)), UPDATE, f);
                break;
            case "ST05_28": // userId│goodsNo│
                out.put("goods", List.of(ownGoods(f.get(0), f.get(1))));
                break;
            case "ST05_14": { // userSeq│groupNo│goodsNo│choice│ (1 add, 2 remove)
                Set<String> members = groups.computeIfAbsent(f.get(1), k -> new LinkedHashSet<>());
                if ("1".equals(f.get(3))) {
                    members.add(f.get(2));
                } else if ("2".equals(f.get(3))) {
                    members.remove(f.get(2));
                } else {
                    throw new IllegalArgumentException("bad operation " + f.get(3));
                }
                break;
            }
            case "ST05_49": { // storeCode│1│goodsNo│G2,G3,│
                List<String> list = new ArrayList<>();
                for (String no : f.get(3).split(",")) {
                    if (!no.isEmpty()) {
                        list.add(no);
                    }
                }
                addOns.put(f.get(2), list);
                break;
            }
            case "ST05_24": // userId│
                out.put("placeReservEvent", reservations.getOrDefault(f.get(0), List.of()));
                break;
            case "ST05_25": // userId│storeId│op│stPreNo│preTime│disType│disPrice│limitCnt│ (op 1 add, 2 edit, 3 delete)
                reserve(reservations.computeIfAbsent(f.get(0), k -> new ArrayList<>()), f, out);
                break;
            case "ST05_26": { // userId│
                Map<String, String> s = settings.getOrDefault(f.get(0),
                        row("preWorkDay", "0000000", "preWorkTime", "", "preWorkStatus", "0", "preCategory", ""));
                out.put("placeReservSetting", List.of(s));
                break;
            }
            case "ST05_27": // userId│storeId│workDays│workTime│status│categories│
                settings.put(f.get(0), row("preWorkDay", f.get(2), "preWorkTime", f.get(3), "preWorkStatus", f.get(4),
                        "preCategory", f.get(5)));
                break;
            case "ST05_36": // wkCode│
                out.put("wkDetailList", List.of(found(workers.get(f.get(0)), "unknown worker")));
                break;
            case "ST08_22": // wkCode│6│
                found(workers.get(f.get(0)), "unknown worker");
                out.put("wkImageCardList", cards.getOrDefault(f.get(0), List.of()));
                break;
            case "ST05_40": { // storeId│chargeTypeCd│chargePrice│periodS│periodE│wkCode│
                found(workers.get(f.get(5)), "unknown worker");
                Map<String, String> c = row("wkChargeNo", newNo(), "wkCode", f.get(5), "storeId", f.get(0));
                charge(c, f);
                charges.put(c.get("wkChargeNo"), c);
                out.put("outVal", c.get("wkChargeNo"));
                break;
            }
            case "ST05_41": { // storeId│chargeTypeCd│chargePrice│periodS│periodE│state│wkChargeNo│ (1 update, 0 delete)
                Map<String, String> c = found(charges.get(f.get(6)), "unknown charge " + f.get(6));
                if ("1".equals(f.get(5))) {
                    charge(c, f);
                } else if ("0".equals(f.get(5))) {
                    charges.remove(f.get(6));
                } else {
                    throw new IllegalArgumentException("bad operation " + f.get(5));
                }
                break;
            }
            default: // ST08_17 logout: loginId│deviceId│userId│
                break;
        }
    }

    private void reserve(List<Map<String, String>> list, List<String> f, Map<String, Object> out) {
        Map<String, String> r = null;
        for (Map<String, String> each : list) {
            if (each.get("stPreNo").equals(f.get(3))) {
                r = each;
            }
        }
        String op = f.get(2);
        if ("1".equals(op)) {
            r = row("stPreNo", newNo());
            list.add(r);
            out.put("outVal", r.get("stPreNo"));
        } else if ("2".equals(op) || "3".equals(op)) {
            found(r, "unknown reservation " + f.get(3));
            if ("3".equals(op)) {
                list.remove(r);
                return;
            }
        } else {
            throw new IllegalArgumentException("bad operation " + op);
        }
        r.putAll(row("preTime", f.get(4), "disType", f.get(5), "disPrice", f.get(6), "limitCnt", f.get(7)));
    }

    private void charge(Map<String, String> c, List<String> f) {
        c.putAll(row("chargeTypeCd", f.get(1), "chargePrice", f.get(2), "chargePeriodS", f.get(3), "chargePeriodE", f.get(4)));
    }

    private Map<String, String> ownGoods(String userId, String goodsNo) {
        Map<String, String> g = goods.get(goodsNo);
        return found(g != null && g.get("userId").equals(userId) ? g : null, "unknown goods " + goodsNo);
    }

    /** Puts the fields by the layout's names; a two-half field is split in the middle. */
    private static void fill(Map<String, String> g, String layout, List<String> f) {
        String[] names = layout.split(",", -1);
        for (int i = 0; i < names.length; i++) {
            String[] half = names[i].split("\\+");
            String v = f.get(i);
            if (half.length == 2) {
                g.put(half[0], v.substring(0, v.length() / 2));
                g.put(half[1], v.substring(v.length() / 2));
            } else if (!names[i].isEmpty()) {
                g.put(names[i], v);
            }
        }
    }

    private static <T> T found(T value, String refusal) {
        if (value == null) {
            throw new IllegalArgumentException(refusal);
        }
        return value;
    }

    private String newNo() {
        return String.valueOf(++lastNo);
    }

    private <T> T convert(Object value, Class<T> type) {
        return value == null ? null : gson.fromJson(gson.toJson(value), type);
    }

    private static Map<String, String> row(String... keyValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private static String shortCode(String resourceCode) {
        return resourceCode.replaceFirst("_V\\d+$", "");
    }
}
