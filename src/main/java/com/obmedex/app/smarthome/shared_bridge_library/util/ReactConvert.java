/*
 * Both directions pass through Gson's JSON tree. toReact serializes with the shared GSON into a
 * JsonElement, and fromJson walks that tree into Arguments maps and arrays. toObject goes the
 * other way: toJson walks a ReadableMap or ReadableArray into a tree, and GSON binds it to the
 * requested type. Both directions share the adapters registered on GSON, so an enum, date or time
 * zone sent by toReact reads back through toObject. Every method is static, and GSON is the only
 * state.
 */
package com.obmedex.app.smarthome.shared_bridge_library.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Converts between Java objects and React Native's maps and arrays.
 * <p>
 * toReact: beans become maps of their fields, lists and arrays become arrays, enums their ordinal,
 * dates their milliseconds since 1970, time zones their id; strings, numbers and booleans stay as
 * they are. Transient fields are left out. toObject reads maps and arrays back into the given
 * type: an enum from its ordinal or its name, a date from milliseconds or an ISO-8601 text, a time
 * zone from its id.
 */
public class ReactConvert {

    /**
     * Built once and shared by every call, which is fine because Gson instances are thread-safe.
     * The hierarchy adapters let subclasses of Date and TimeZone convert the same way. An unknown
     * zone id reads back as GMT, as TimeZone.getTimeZone does.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(new EnumOrdinalFactory())
            .registerTypeHierarchyAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) ->
                    new JsonPrimitive(date.getTime()))
            .registerTypeHierarchyAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> {
                // A JSON object or array here makes getAsJsonPrimitive throw
                // IllegalStateException, outside the try below.
                JsonPrimitive value = json.getAsJsonPrimitive();
                if (value.isNumber()) {
                    // Numbers from JS come through toJson as doubles, e.g. 1500.0; getAsLong drops
                    // any fraction, giving 1500 ms.
                    return new Date(value.getAsLong());
                }
                try {
                    // Other text must be an instant in the form Instant.parse accepts; a date with
                    // no time part fails.
                    return new Date(Instant.parse(value.getAsString()).toEpochMilli());
                } catch (RuntimeException e) {
                    // Wrapped so that the caller of toObject gets Gson's parse exception, with the
                    // original error kept as its cause.
                    throw new JsonParseException("not a date: " + value, e);
                }
            })
            .registerTypeHierarchyAdapter(TimeZone.class, (JsonSerializer<TimeZone>) (zone, type, context) ->
                    new JsonPrimitive(zone.getID()))
            .registerTypeHierarchyAdapter(TimeZone.class, (JsonDeserializer<TimeZone>) (json, type, context) ->
                    TimeZone.getTimeZone(json.getAsString()))
            .create();

    /**
     * Readable maps and arrays are returned as the same object. Anything else goes through GSON's
     * tree and fromJson, and null comes back as null.
     */
    public static Object toReact(Object object) {
        if (object instanceof ReadableMap || object instanceof ReadableArray) {
            return object;
        }
        return fromJson(GSON.toJsonTree(object));
    }

    public static WritableArray toReact(List<?> list) {
        // The (Object) cast picks the general overload; without it this method would call itself
        // forever. A null list returns null.
        return (WritableArray) toReact((Object) list);
    }

    public static <T> T toObject(ReadableMap map, Class<T> type) {
        // toJson turns a null map into a null element, and Gson returns null for that, so a null
        // map yields null.
        return GSON.fromJson(toJson(map), type);
    }

    public static <T> T toObject(ReadableMap map, Type type) {
        return GSON.fromJson(toJson(map), type);
    }

    public static <T> T toObject(ReadableArray array, Class<T> type) {
        // Arrays bind the same way, to an array class here or to a generic List type through the
        // Type overload.
        return GSON.fromJson(toJson(array), type);
    }

    public static <T> T toObject(ReadableArray array, Type type) {
        return GSON.fromJson(toJson(array), type);
    }

    /**
     * Returns only null, Boolean, Integer, Double, String, WritableMap or WritableArray, and the
     * put and push chains below rely on that set.
     */
    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonObject()) {
            WritableMap map = Arguments.createMap();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                Object value = fromJson(entry.getValue());
                if (value == null) {
                    // A null value keeps its key, stored as an explicit null.
                    map.putNull(entry.getKey());
                } else if (value instanceof Boolean) {
                    map.putBoolean(entry.getKey(), (Boolean) value);
                } else if (value instanceof Integer) {
                    // Integer is tested before Double because whole numbers in int range arrive as
                    // Integer.
                    map.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Double) {
                    map.putDouble(entry.getKey(), (Double) value);
                } else if (value instanceof String) {
                    map.putString(entry.getKey(), (String) value);
                } else if (value instanceof WritableMap) {
                    map.putMap(entry.getKey(), (WritableMap) value);
                } else {
                    // Only WritableArray is left once the other types are ruled out.
                    map.putArray(entry.getKey(), (WritableArray) value);
                }
            }
            return map;
        }
        if (json.isJsonArray()) {
            WritableArray array = Arguments.createArray();
            for (JsonElement element : json.getAsJsonArray()) {
                Object value = fromJson(element);
                if (value == null) {
                    // Nulls are pushed so the other elements keep their positions.
                    array.pushNull();
                } else if (value instanceof Boolean) {
                    array.pushBoolean((Boolean) value);
                } else if (value instanceof Integer) {
                    array.pushInt((Integer) value);
                } else if (value instanceof Double) {
                    array.pushDouble((Double) value);
                } else if (value instanceof String) {
                    array.pushString((String) value);
                } else if (value instanceof WritableMap) {
                    array.pushMap((WritableMap) value);
                } else {
                    array.pushArray((WritableArray) value);
                }
            }
            return array;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            // Whole numbers in int range go as int, everything else as double.
            if (number == Math.rint(number) && number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
                // Examples: 42.0 becomes 42 and 2.5 stays 2.5. 3000000000 is whole but above
                // 2147483647, so it stays a double, which is also the path for millisecond dates
                // past about 24.8 days after the epoch. A long above 2^53 loses digits in
                // getAsDouble.
                return (int) number;
            }
            return number;
        }
        // The remaining primitives are strings, including Java chars, which Gson writes as
        // one-letter strings.
        return primitive.getAsString();
    }

    private static JsonElement toJson(ReadableMap map) {
        if (map == null) {
            return null;
        }
        JsonObject object = new JsonObject();
        ReadableMapKeySetIterator keys = map.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            switch (map.getType(key)) {
                case Boolean:
                    object.addProperty(key, map.getBoolean(key));
                    break;
                case Number:
                    // Every JS number is read as a double, so 5 becomes 5.0, and Gson narrows it
                    // when the target field is an int.
                    object.addProperty(key, map.getDouble(key));
                    break;
                case String:
                    object.addProperty(key, map.getString(key));
                    break;
                case Map:
                    object.add(key, toJson(map.getMap(key)));
                    break;
                case Array:
                    object.add(key, toJson(map.getArray(key)));
                    break;
                default:
                    // Null entries, the remaining type, are left out, so the matching field keeps
                    // its default.
                    break;
            }
        }
        return object;
    }

    private static JsonElement toJson(ReadableArray array) {
        if (array == null) {
            return null;
        }
        JsonArray json = new JsonArray();
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Boolean:
                    json.add(array.getBoolean(i));
                    break;
                case Number:
                    json.add(array.getDouble(i));
                    break;
                case String:
                    json.add(array.getString(i));
                    break;
                case Map:
                    json.add(toJson(array.getMap(i)));
                    break;
                case Array:
                    json.add(toJson(array.getArray(i)));
                    break;
                default:
                    // Null entries are added as JSON null so that later elements keep their index.
                    json.add((JsonElement) null);
                    break;
            }
        }
        return json;
    }

    /**
     * Enums are written as their ordinal and read from an ordinal or a constant name.
     */
    private static class EnumOrdinalFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class<? super T> raw = typeToken.getRawType();
            // Returning null tells Gson this factory does not handle the type, so non-enum types
            // use other adapters. Enum itself is skipped because it has no constants.
            if (!Enum.class.isAssignableFrom(raw) || raw == Enum.class) {
                return null;
            }
            if (!raw.isEnum()) {
                // A constant with its own body belongs to an anonymous subclass that is not itself
                // an enum, so its superclass is what holds the constants.
                raw = raw.getSuperclass();
            }
            final Object[] constants = raw.getEnumConstants();
            final Class enumType = raw;
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        // Writes the constant's position in the declaration, so reordering
                        // constants changes what JS receives.
                        out.value(((Enum) value).ordinal());
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonToken token = in.peek();
                    if (token == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    if (token == JsonToken.NUMBER) {
                        // JS numbers arrive as doubles, e.g. 2.0, which picks constants[2]. A
                        // fraction is truncated, and a value outside 0 to length minus one throws
                        // ArrayIndexOutOfBoundsException.
                        return (T) constants[(int) in.nextDouble()];
                    }
                    // Any other token is read as a constant name that must match exactly; an
                    // unknown name makes Enum.valueOf throw IllegalArgumentException.
                    return (T) Enum.valueOf(enumType, in.nextString());
                }
            };
        }
    }
}
