/*
 * Holds a URL as separate scheme, host, port, path segments and ordered query parameters, and
 * joins them into one string in buildUrl; parse does the reverse split. The built url, path and
 * query strings are cached in fields. Each setter clears the caches that depend on what it
 * changed, and buildUrl, getPath and getQuery rebuild them when needed. Segments are kept without
 * leading or trailing slashes and spaces, and port 80 is left out of the output. Query values are
 * URL-encoded with a given charset on output and decoded with it in parse; keys are written and
 * read unchanged.
 */
package cn.dorredor.lawpa.api;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用来拼接网址的基本类，可修改scheme、host、port、 路径和查询参数。
 */
public final class UrlBuilder {

    /**
     * URL的scheme部分，默认为http。
     */
    private String scheme;

    /**
     * URL的域名部分。
     */
    private String host;

    /**
     * URL的端口号部分。
     */
    private int port;

    /**
     * URL的路径列表分段。
     */
    private String[] segments;

    /**
     * 查询参数，一个 K-V 键值对。
     */
    private Map<String, Object> params;

    //缓存下来的URL字串。
    private String url = null;
    /**
     * Cached result of getPath; null means the segments changed and the path must be joined again.
     */
    private String path = null;
    /**
     * Cached result of getQuery. It keeps the string built with the charset of the call that
     * filled it, so a later call with another charset gets the same string until the parameters
     * change.
     */
    private String query = null;

    public UrlBuilder(String scheme, String host, int port, String[] segments) {
        if (segments != null) {
            for (int i = 0; i < segments.length; i++) {
                // Empty segments are kept as "" because trimSlashes throws on them; such segments
                // come from parse, for example "a//b" splits into a, "", b. The other segments are
                // trimmed inside the caller's array.
                if (segments[i].isEmpty() == false) {
                    segments[i] = trimSlashes(segments[i]);
                }
            }
        }
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.segments = segments;
    }

    public UrlBuilder(String host, int port, String[] segments) {
        this("http", host, port, segments);
    }

    public UrlBuilder(String host, int port) {
        this(host, port, null);
    }

    public UrlBuilder(String host) {
        this(host, 80, null);
    }

    /**
     * Strips leading and trailing '/' and space characters but keeps inner slashes; for example, "
     * /api/v1/ " gives "api/v1". Throws IllegalArgumentException when nothing is left, as with ""
     * or "/".
     */
    private static String trimSlashes(String s) {
        int start = 0;
        int end = s.length() - 1;

        while (start < s.length() && (s.charAt(start) == '/' || Character.isSpaceChar(s.charAt(start))))
            start += 1;

        // Stops at index 0, so the first character is checked only by the loop above. For "/",
        // start becomes 1 and end stays 0, and the start > end test catches it.
        while (end > 0 && (s.charAt(end) == '/' || Character.isSpaceChar(s.charAt(end))))
            end -= 1;

        if (start > end) {
            throw new IllegalArgumentException(s);
        }

        return s.substring(start, end + 1);
    }

    public void addSegment(String segment) {
        path = null;
        url = null;
        if (segments == null) {
            segments = new String[]{trimSlashes(segment)};
        } else {
            // Grows the array by one copy on each call.
            segments = Arrays.copyOf(segments, segments.length + 1);
            segments[segments.length - 1] = trimSlashes(segment);
        }
    }

    /**
     * Trims the varargs array in place. When no segments exist yet, that array itself becomes the
     * builder's segments, so a caller passing an explicit array shares it.
     */
    public void addSegments(String... segments) {
        for (int i = 0; i < segments.length; i++) {
            segments[i] = trimSlashes(segments[i]);
        }
        if (this.segments == null) {
            this.segments = segments;
        } else {
            int startPos = this.segments.length;
            this.segments = Arrays.copyOf(this.segments, startPos + segments.length);
            for (int i = 0; i < segments.length; i++) {
                this.segments[startPos + i] = segments[i];
            }
        }
        path = null;
        url = null;
    }

    /**
     * The index must be within range; for example, [a, b, c] with index 1 copies [a] and then [c],
     * giving [a, c]. Removing the last segment leaves an empty array, so hasSegments stays true
     * and buildUrl appends a lone "/".
     */
    public String removeSegment(int index) {
        String segment = segments[index];
        String[] newSegments = new String[segments.length - 1];
        System.arraycopy(segments, 0, newSegments, 0, index);
        System.arraycopy(segments, index + 1, newSegments, index, newSegments.length - index);
        segments = newSegments;
        url = null;
        path = null;

        return segment;
    }

    public String buildUrl(String encode) {
        if (url == null) {
            StringBuilder s = new StringBuilder(scheme);
            s.append("://");
            s.append(host);
            s.append(port == 80 ? "" : ":" + port);
            if (hasSegments()) {
                s.append("/" + getPath());
            }
            if (hasQuery()) {
                s.append("?");
                s.append(getQuery(encode));
            }
            url = s.toString();
        }
        return url;
    }

    @Override
    public String toString() {
        return buildUrl("UTF-8");
    }

    /**
     * The map is created lazily as a LinkedHashMap so the query keeps insertion order. Putting an
     * existing name replaces its value but keeps its first position.
     */
    public void putParam(String name, Object value) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(name, value);
        query = null;
        url = null;
    }

    /**
     * Keeps the given map itself, so its iteration order sets the query order. Passing null makes
     * hasQuery false and drops the "?".
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
        query = null;
        url = null;
    }

    /**
     * Returns the removed value, or null when there are no params or the name is absent.
     */
    public Object removeParam(String name) {
        Object result = null;
        if (params != null) {
            query = null;
            url = null;
            result = params.remove(name);
        }
        return result;
    }

    public Object getParam(String name) {
        return params == null ? null : params.get(name);
    }

    /**
     * Keeps the empty map, so hasQuery stays true and buildUrl ends with a bare "?".
     */
    public void clearParams() {
        if (params != null) {
            params.clear();
            query = null;
            url = null;
        }
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
        url = null;
    }

    public String getScheme() {
        return scheme;
    }

    public void setHost(String host) {
        this.host = host;
        url = null;
    }

    public String getHost() {
        return host;
    }

    public void setPort(int port) {
        this.port = port;
        url = null;
    }

    public int getPort() {
        return port;
    }

    public String getSegment(int index) {
        return segments[index];
    }

    public int getSegmentCount() {
        return segments == null ? 0 : segments.length;
    }

    /**
     * Also true for an empty array left by removeSegment.
     */
    public boolean hasSegments() {
        return segments != null;
    }

    /**
     * Joins segments with '/' and no leading slash; for example, [api, v1] gives "api/v1". The
     * first pass only sets the separator, so no slash goes before the first segment.
     */
    public String getPath() {
        if (segments == null) {
            return "";
        }
        if (path == null) {
            int ch = 0;
            StringBuilder p = new StringBuilder();
            for (String s : segments) {
                if (ch == 0)
                    ch = '/';
                else
                    p.append((char) ch);
                p.append(s);
            }
            path = p.toString();
        }
        return path;
    }

    public boolean hasQuery() {
        return params != null;
    }

    public String getQuery(String encode) {
        if (query == null) {
            query = encodeQuery(params, encode);
        }
        return query;
    }

    public String getQueryUtf8() {
        return getQuery("UTF-8");
    }

    public String getBaseUrl() {
        StringBuilder s = new StringBuilder(scheme);
        s.append("://")
                .append(host)
                .append(port == 80 ? "" : ":" + port)
                .append("/");
        return s.toString();
    }

    public static UrlBuilder parse(String urlStr, String encode) {
        int ps;
        int ph;
        String schemeStr;
        String authorityStr;
        String pathStr = null;
        String queryStr = null;

        // 解析出 scheme 部分，scheme 后带 "://"，如 http://、https://
        if ((ps = urlStr.indexOf("://")) < 0) {
            // Without "://" the scheme becomes http and the authority is read from index 0.
            schemeStr = "http";
            ps = 0;
        } else {
            schemeStr = urlStr.substring(0, ps).trim();
            if (schemeStr.isEmpty()) {
                throw new IllegalArgumentException(urlStr);
            }
            ps += 3;
        }
        // 解析出 authority 部分，authority 之后带 "/"
        if ((ph = urlStr.indexOf("/", ps)) < 0) {
            // No '/' after the authority: a '?' directly ends it. For example, "h?a=1" gives
            // authority "h", query "a=1" and no path.
            if ((ph = urlStr.indexOf("?", ps)) < 0) {
                authorityStr = urlStr.substring(ps).trim();
            } else {
                authorityStr = urlStr.substring(ps, ph).trim();
                queryStr = urlStr.substring(ph + 1).trim();
            }
        } else {
            authorityStr = urlStr.substring(ps, ph).trim();
        }
        if (authorityStr.isEmpty()) {
            throw new IllegalArgumentException(urlStr);
        }
        // Moves past the '/' to where the path starts. When neither '/' nor '?' was found, ph was
        // -1 and becomes 0, which the ph > 0 test below reads as no path.
        ph += 1;
        // 访问路径起始位置
        // 解析出 Host 部分，可能包含 port 部分
        int hostEndPos;
        String hostStr;
        int portInt;
        // Splits at the last ':', so "h:8080" gives port 8080. Integer.parseInt throws
        // NumberFormatException for a port that is not a number, such as the empty one in "h:".
        if ((hostEndPos = authorityStr.lastIndexOf(":")) < 0) {
            hostStr = authorityStr;
            portInt = 80;
        } else {
            portInt = Integer.parseInt(authorityStr.substring(hostEndPos + 1));
            hostStr = authorityStr.substring(0, hostEndPos);
        }
        // 解析出 path 部分，即 URL 的路径部分
        if (queryStr == null && ph > 0) {
            // The path runs from after the '/' to the '?' or the end. A trailing slash adds no
            // segment, because String.split drops trailing empty strings; for example, "api/v1/"
            // gives [api, v1].
            int qs = urlStr.indexOf("?", ph);
            if (qs < 0)
                pathStr = urlStr.substring(ph);
            else {
                pathStr = urlStr.substring(ph, qs);
                queryStr = urlStr.substring(qs + 1);
            }
        }
        UrlBuilder builder = new UrlBuilder(schemeStr, hostStr, portInt, pathStr != null ? pathStr.split("/") : null);
        // 解析出查询参数，值按指定编码解码
        if (queryStr != null) {
            String[] pairs = queryStr.split("&");
            if (pairs != null) {
                builder.params = new LinkedHashMap<>();
                for (String pair : pairs) {
                    // The limit of 2 keeps any '=' inside the value, so "t=a=b" gives key t and
                    // value "a=b". A pair without '=' maps to "", and a repeated key keeps its
                    // last value.
                    String[] kv = pair.split("=", 2);
                    if (kv != null) {
                        try {
                            builder.params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], encode) : "");
                        } catch (UnsupportedEncodingException e) {
                            throw new IllegalArgumentException(urlStr);
                        }
                    }
                }
            }
        }
        return builder;
    }

    public static UrlBuilder parse(String urlStr) {
        return parse(urlStr, "UTF-8");
    }

    /**
     * Joins key=value pairs with '&' in map iteration order. Values pass through URLEncoder form
     * encoding, while keys stay as given and a null value gives "key=". For example, {a=1, b="x
     * y"} gives "a=1&b=x+y", which parse decodes back to "x y".
     */
    public static String encodeQuery(Map<String, Object> params, String encode) {
        StringBuilder query = new StringBuilder();
        int ch = 0;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (ch == 0)
                ch = '&';
            else
                query.append((char) ch);
            query.append(entry.getKey());
            query.append("=");
            try {
                query.append(entry.getValue() == null ? "" : URLEncoder.encode(String.valueOf(entry.getValue()), encode));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(encode);
            }
        }
        return query.toString();
    }

    public static String encodeQuery(Map<String, Object> params) {
        return encodeQuery(params, "UTF-8");
    }

    /**
     * Puts one slash at the join when at most one side has it: "a/" with "/b" gives "a/b", "a"
     * with "b" gives "a/b", and "a/" with "b" is simply concatenated.
     */
    public static String joinPath(String basePath, String path) {
        boolean segmentEnd = basePath.endsWith("/");
        boolean pathStart = path.startsWith("/");
        if (segmentEnd && pathStart)
            return basePath + path.substring(1);
        if (!segmentEnd && !pathStart)
            return basePath + "/" + path;
        return basePath + path;
    }

}
