/*
 * Accumulates request parameters through chained setters and turns them into one ordered map. The
 * three routing fields and the params map are held until build is called. build copies them into a
 * new LinkedHashMap, so later puts do not change a map already returned. Every alias method
 * forwards to the same setter or to build.
 */
package cn.dorredor.lawpa.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects module/controller/action and params for the typed requests (com.zhouyou.http). Every
 * build method returns the same map: m, c and a when they were set, then the params in the order
 * they were put.
 */
public class RequestBuilder {
    private String module;
    private String controller;
    private String action;
    /**
     * LinkedHashMap keeps insertion order; putting an existing key replaces its value but keeps
     * its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestBuilder setModule(String module) {
        this.module = module;
        return this;
    }

    public RequestBuilder module(String module) {
        return setModule(module);
    }

    public RequestBuilder setController(String controller) {
        this.controller = controller;
        return this;
    }

    public RequestBuilder controller(String controller) {
        return setController(controller);
    }

    public RequestBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public RequestBuilder action(String action) {
        return setAction(action);
    }

    /**
     * A key of m, c or a put here overrides the routing value in build, because params are copied
     * after the routing entries and keep the routing entry's position.
     */
    public RequestBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder addParam(String key, Object value) {
        return put(key, value);
    }

    public RequestBuilder param(String key, Object value) {
        return put(key, value);
    }

    /**
     * Example: module "user", action "login" and put("id", 5) give {m=user, a=login, id=5}; c is
     * left out because controller stayed null.
     */
    public Map<String, Object> build() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (module != null) {
            map.put("m", module);
        }
        if (controller != null) {
            map.put("c", controller);
        }
        if (action != null) {
            map.put("a", action);
        }
        map.putAll(params);
        return map;
    }

    public Map<String, Object> buildBody() {
        return build();
    }

    public Map<String, Object> buildGetParams() {
        return build();
    }

    public Map<String, Object> buildPostParams() {
        return build();
    }
}
