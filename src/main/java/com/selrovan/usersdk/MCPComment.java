/*
 * Models an APK comment as an integer version plus an ordered list of string key-value attributes.
 * parse reads a JSON object into this form, taking the "version" key as the number and every other
 * key as an attribute. getCommentString writes the same shape back out as JSON. get looks
 * attributes up case-insensitively, while getShowString and toString list them one per line for
 * display.
 */
package com.selrovan.usersdk;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MCPComment {
    /**
     * 表示一个属性，包括属性键和属性值
     */
    public static class Attr {
        /**
         * 属性键
         */
        public String key;
        /**
         * 属性值
         */
        public String value;

        public Attr(String k, String v) {
            key = k;
            value = v;
        }
    }

    /**
     * 注释的当前版本
     */
    public int version;
    public String name;
    /**
     * 注释中的属性列表
     */
    public List<Attr> attrList;
    public String password;

    /**
     * 解析一个Json的apk注释串为MCPComment对象
     *
     * @param comment Json的apk注释
     * @return 成功时返回MCPComment对象， Json对象为空时返回null
     * @throws JSONException 无法解析出Json对象时抛出该异常
     */
    public static MCPComment parse(String comment) throws JSONException {
        MCPComment mcpComment = null;

        JSONObject jsObj = new JSONObject(comment);
        // An empty object {} gives null rather than an empty MCPComment; parsing never fills name
        // or password.
        if (jsObj.length() > 0) {
            mcpComment = new MCPComment();
            Iterator<String> it = jsObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = jsObj.getString(key);
                if ("version".equals(key)) {
                    // A non-numeric version value throws NumberFormatException, which is not the
                    // declared JSONException.
                    mcpComment.version = Integer.valueOf(value);
                    continue;
                }
                if (mcpComment.attrList == null) {
                    mcpComment.attrList = new LinkedList<Attr>();
                }
                mcpComment.attrList.add(new Attr(key, jsObj.getString(key)));
            }
        }

        return mcpComment;
    }

    /**
     * 添加一个属性
     *
     * @param attr 添加的属性
     */
    public void addAttr(Attr attr) {
        // Null or empty keys and values are rejected, while duplicate keys are accepted and
        // appended.
        if (attr.key == null || "".equals(attr.key)) {
            throw new IllegalArgumentException("attr key is null or empty");
        }
        if (attr.value == null || "".equals(attr.value)) {
            throw new IllegalArgumentException("attr value is null or empty");
        }
        if (attrList == null) {
            attrList = new LinkedList<Attr>();
        }
        attrList.add(attr);
    }

    /**
     * 根据属性键（忽略大小写）获取属性值
     *
     * @param k 属性的键
     * @return 第一个匹配的属性值， 没有时返回null
     */
    public String get(String k) {
        String v = null;
        if (k != null && attrList != null && attrList.size() != 0) {
            for (Attr attr : attrList) {
                // Stops at the first match, so of two attributes whose keys differ only in case,
                // the earlier one wins.
                if (k.equalsIgnoreCase(attr.key)) {
                    v = attr.value;
                    break;
                }
            }
        }
        return v;
    }

    /**
     * 获取装为Json格式串的注释.
     *
     * @return Json格式串的注释
     */
    public String getCommentString() {
        String comment = null;

        // Returns null when there are no attributes, even if version is set.
        if (attrList != null && attrList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"").append("version").append("\"");
            sb.append(":");
            sb.append(version);
            for (Attr attr : attrList) {
                // Always true after the version entry, so each attribute follows a comma; version
                // 2 with a=b gives {"version":2,"a":"b"}.
                if (sb.length() > 1) {
                    sb.append(",");
                }
                // quote escapes keys and values, while version is written as a bare number.
                sb.append(JSONObject.quote(attr.key));
                sb.append(":");
                sb.append(JSONObject.quote(attr.value));
            }
            sb.append("}");
            comment = sb.toString();
        }

        return comment;
    }

    public String getShowString() {
        StringBuilder builder = new StringBuilder();
        // Unlike getCommentString, the version line is present even without attributes; version 2
        // with a=b gives version=2, a newline, then a=b.
        builder.append("version").append("=").append(version);
        if (attrList != null && attrList.size() > 0) {
            for (Attr attr : attrList) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(attr.key).append("=").append(attr.value);
            }
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A null name or password appears as the text null.
        builder.append(name).append(" ").append(version).append(" ").append(password);
        if (attrList != null && attrList.size() > 0) {
            for (Attr attr : attrList) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(attr.key).append("=").append(attr.value);
            }
        }

        return builder.toString();
    }
}
