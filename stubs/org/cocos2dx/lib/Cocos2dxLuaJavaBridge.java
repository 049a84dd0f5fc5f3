// Stand-in for the cocos2d-x engine's Cocos2dxLuaJavaBridge: there is no Lua; every value handed
// to a Lua function or global is recorded and printed, and function references are counted.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    private static final List<String> calls = new ArrayList<>();
    private static final Map<Integer, Integer> references = new HashMap<>();

    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record("fn:" + luaFunctionId + ":" + value);
    }

    public static synchronized int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record("global:" + luaFunctionName + ":" + value);
    }

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        return count(luaFunctionId, 1);
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        return count(luaFunctionId, -1);
    }

    /** Records in call order: "fn:&lt;id&gt;:&lt;value&gt;" and "global:&lt;name&gt;:&lt;value&gt;". */
    public static synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /**
     * References held to a Lua function: 1 when Lua hands it in, +1 per retain, -1 per release;
     * 0 means released.
     */
    public static synchronized int getRetainCount(int luaFunctionId) {
        Integer count = references.get(luaFunctionId);
        return count == null ? 1 : count;
    }

    public static synchronized void clear() {
        calls.clear();
        references.clear();
    }

    private static int record(String call) {
        calls.add(call);
        System.out.println("Lua <- " + call);
        return 0;
    }

    private static int count(int luaFunctionId, int delta) {
        int count = getRetainCount(luaFunctionId) + delta;
        references.put(luaFunctionId, count);
        return count;
    }
}
