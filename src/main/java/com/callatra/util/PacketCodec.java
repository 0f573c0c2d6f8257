/*
 * Builds request bodies and parses answers with one shared Gson instance.
 */
package com.callatra.util;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request body: {"companyCode":..,"resourceCode":..,"params":"f1│f2│","requestKey":..}.
 * Answers are JSON objects read into the Res* classes.
 */
public class PacketCodec {
    private static final PacketCodec INSTANCE = new PacketCodec();
    private final Gson gson = new Gson();

    public static PacketCodec getInstance() {
        return INSTANCE;
    }

    public String makePacket(String company, String resource, String fields, String key) {
        // LinkedHashMap keeps insertion order, so the JSON keys appear as companyCode,
        // resourceCode, params, requestKey.
        Map<String, String> packet = new LinkedHashMap<>();
        packet.put("companyCode", company);
        packet.put("resourceCode", resource);
        packet.put("params", fields);
        packet.put("requestKey", key);
        return gson.toJson(packet);
    }

    public <T> T parse(String response, Class<T> type) {
        // Gson matches the fields of type to JSON keys by name.
        return gson.fromJson(response, type);
    }
}
