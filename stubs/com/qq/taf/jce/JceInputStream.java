/*
 * Stand-in for the JCE runtime (see JceStruct): reads the fields JceOutputStream wrote, by tag. An
 * absent field gives the default, or fails the read when the field is required.
 */
package com.qq.taf.jce;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JceInputStream {

    private final Map<Integer, Object> fields = new HashMap<>();

    /**
     * Unlike the library's stream, which wraps the buffer and seeks each tag only when it is read,
     * this one parses every field up front into a map, so fields can be read in any order and a
     * repeated tag keeps its last value.
     */
    public JceInputStream(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            while (in.available() > 0) {
                int tag = in.readUnsignedByte();
                int type = in.readUnsignedByte();
                if (type == JceOutputStream.NUMBER) {
                    fields.put(tag, in.readLong());
                } else if (type == JceOutputStream.BYTES) {
                    fields.put(tag, readBytes(in));
                } else if (type == JceOutputStream.LIST) {
                    ArrayList<byte[]> items = new ArrayList<>();
                    for (int i = in.readInt(); i > 0; i--) {
                        items.add(readBytes(in));
                    }
                    fields.put(tag, items);
                } else {
                    throw new IllegalArgumentException("unknown type " + type + " at tag " + tag);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("truncated data", e);
        }
    }

    public String readString(int tag, boolean isRequire) {
        byte[] bytes = read((byte[]) null, tag, isRequire);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public long read(long defaultValue, int tag, boolean isRequire) {
        Object value = field(tag, isRequire);
        return value == null ? defaultValue : (Long) value;
    }

    public int read(int defaultValue, int tag, boolean isRequire) {
        return (int) read((long) defaultValue, tag, isRequire);
    }

    public byte read(byte defaultValue, int tag, boolean isRequire) {
        return (byte) read((long) defaultValue, tag, isRequire);
    }

    public byte[] read(byte[] defaultValue, int tag, boolean isRequire) {
        Object value = field(tag, isRequire);
        return value == null ? defaultValue : (byte[]) value;
    }

    public <T extends JceStruct> T readStruct(Class<T> cls, int tag, boolean isRequire) {
        byte[] bytes = read((byte[]) null, tag, isRequire);
        return bytes == null ? null : JceStruct.decode(bytes, cls);
    }

    @SuppressWarnings("unchecked")
    public <T extends JceStruct> ArrayList<T> readList(Class<T> cls, int tag, boolean isRequire) {
        Object value = field(tag, isRequire);
        if (value == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        for (byte[] item : (ArrayList<byte[]>) value) {
            list.add(JceStruct.decode(item, cls));
        }
        return list;
    }

    private Object field(int tag, boolean isRequire) {
        Object value = fields.get(tag);
        if (value == null && isRequire) {
            throw new IllegalArgumentException("required tag " + tag + " is missing");
        }
        return value;
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }
}
