/*
 * Stand-in for the JCE (TAF) runtime, which can't be had here: a small tag-based binary encoding
 * with the members the protocol structs call. Written for this project, not the vendor's format.
 */
package com.qq.taf.jce;

public abstract class JceStruct {

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    public byte[] toByteArray() {
        JceOutputStream out = new JceOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    /** Reads a whole struct of the given class from bytes that toByteArray wrote. */
    public static <T extends JceStruct> T decode(byte[] data, Class<T> cls) {
        try {
            T struct = cls.getDeclaredConstructor().newInstance();
            struct.readFrom(new JceInputStream(data));
            return struct;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
