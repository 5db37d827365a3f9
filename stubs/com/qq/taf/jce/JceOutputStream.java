/*
 * Stand-in for the JCE runtime (see JceStruct): each field is written as its tag, a type byte and
 * the value; strings, bytes, structs and lists carry their length first.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class JceOutputStream {

    static final int NUMBER = 0;
    static final int BYTES = 1;
    static final int LIST = 2;

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(buffer);

    /**
     * Every number takes eight bytes here, whereas the library writes each number in the narrowest
     * width that holds it and writes zero as a bare type.
     */
    public void write(long value, int tag) {
        try {
            head(tag, NUMBER);
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(String value, int tag) {
        if (value != null) {
            write(value.getBytes(StandardCharsets.UTF_8), tag);
        }
    }

    public void write(byte[] value, int tag) {
        if (value == null) {
            return;
        }
        try {
            head(tag, BYTES);
            out.writeInt(value.length);
            out.write(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(JceStruct value, int tag) {
        if (value != null) {
            write(value.toByteArray(), tag);
        }
    }

    public void write(Collection<? extends JceStruct> list, int tag) {
        if (list == null) {
            return;
        }
        try {
            head(tag, LIST);
            out.writeInt(list.size());
            for (JceStruct item : list) {
                byte[] bytes = item.toByteArray();
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    private void head(int tag, int type) throws IOException {
        out.writeByte(tag);
        out.writeByte(type);
    }
}
