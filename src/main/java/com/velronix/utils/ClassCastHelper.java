/*
 * Turns Gson's generic map output back into typed objects by serialising each map to JSON and
 * parsing that JSON as the requested class.
 */
package com.velronix.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class ClassCastHelper {

    public static <T> T castMapToObject(LinkedTreeMap map, Class<T> clazz) {
        GsonBuilder builder = new GsonBuilder();
        return builder.create().fromJson(builder.create().toJson(map), clazz);
    }

    /**
     * Converts the list element by element and keeps its order; an empty input gives an empty
     * list.
     */
    public static <T> List<T> castMapToObject(List<?> data, Class<T> clazz) {
        List<T> info = new ArrayList<>();
        GsonBuilder builder = new GsonBuilder();
        for (int i = 0; i < data.size(); i++) {
            info.add(builder.create().fromJson(builder.create().toJson(data.get(i)), clazz));
        }
        return info;
    }

}
