/*
 * Encodes the open-screen list request as a JCE struct.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 获取闪屏列表请求
 */
public final class GetOemOpenScreenListRequest extends JceStruct {

    public String reserve = "";

    @Override
    public void writeTo(JceOutputStream out) {
        // Tag 0 must match the tag readFrom uses.
        out.write(reserve, 0);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // The field is optional (false), so a message without tag 0 still reads.
        reserve = inputStream.readString(0, false);
    }
}
