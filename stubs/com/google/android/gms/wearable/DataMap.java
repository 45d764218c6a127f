// Stand-in for com.google.android.gms.wearable.DataMap (Google Play services, Wearable data
// layer): a map of named values carried by a data item; here int and String values. It is stored
// as bytes (toByteArray/fromByteArray), so every item holds its own copy.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {

    private static final byte TYPE_INT = 1;
    private static final byte TYPE_STRING = 2;

    /**
     * Keeps insertion order, so keySet, toString and the bytes follow the order of the puts,
     * whereas Play services' DataMap promises no key order.
     */
    private final LinkedHashMap<String, Object> mMap = new LinkedHashMap<>();

    public DataMap() {
    }

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = mMap.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = mMap.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }

    public void putAll(DataMap dataMap) {
        mMap.putAll(dataMap.mMap);
    }

    public Object remove(String key) {
        return mMap.remove(key);
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    public int size() {
        return mMap.size();
    }

    /**
     * Holds only int and String values, written as a count and then per key its name, a type byte
     * and the value, a format of its own that fromByteArray reads back, not Play services' format.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(mMap.size());
            for (Map.Entry<String, Object> entry : mMap.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    out.writeByte(TYPE_INT);
                    out.writeInt((Integer) value);
                } else {
                    out.writeByte(TYPE_STRING);
                    out.writeBoolean(value != null);
                    if (value != null) {
                        out.writeUTF((String) value);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataMap dataMap = new DataMap();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String key = in.readUTF();
                byte type = in.readByte();
                if (type == TYPE_INT) {
                    dataMap.putInt(key, in.readInt());
                } else if (type == TYPE_STRING) {
                    dataMap.putString(key, in.readBoolean() ? in.readUTF() : null);
                } else {
                    throw new IllegalArgumentException("Unknown value type " + type);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to parse DataMap", e);
        }
        return dataMap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataMap && mMap.equals(((DataMap) o).mMap);
    }

    @Override
    public int hashCode() {
        return mMap.hashCode();
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
