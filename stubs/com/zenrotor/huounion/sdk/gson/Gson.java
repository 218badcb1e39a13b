// Stand-in for the union SDK (the host that loads this plug-in); not the real SDK.
// It hands on to com.google.gson.
package com.zenrotor.huounion.sdk.gson;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
