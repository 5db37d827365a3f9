/*
 * Encodes the open-screen list response as a JCE struct. It carries a result code at required tag
 * 0, a message at tag 1 and the list at tag 2.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 获取闪屏列表回包
 */
public final class GetOemOpenScreenListResponse extends JceStruct {

    public int ret;
    public String retMsg = "";
    public ArrayList<OpenScreenInfo> activityList;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(ret, 0);
        out.write(retMsg, 1);
        out.write(activityList, 2);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // ret is required (true), so bytes without tag 0 fail to decode.
        ret = inputStream.read(ret, 0, true);
        retMsg = inputStream.readString(1, false);
        // The list is optional and may be absent from the bytes.
        activityList = inputStream.readList(OpenScreenInfo.class, 2, false);
    }
}
