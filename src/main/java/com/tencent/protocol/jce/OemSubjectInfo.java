/*
 * Pairs a subject's base info with its apps, nesting an OemSubjectBaseInfo at tag 0 and a list of
 * OemAppInfo at tag 1.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 专题信息：基本信息与专题中的应用
 */
public final class OemSubjectInfo extends JceStruct {

    public OemSubjectBaseInfo baseInfo = new OemSubjectBaseInfo();
    public ArrayList<OemAppInfo> appList = new ArrayList<>();

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(baseInfo, 0);
        out.write(appList, 1);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // Both fields are replaced by the objects returned from the stream rather than filled in
        // place; the nested base info is read as required and the app list as optional.
        baseInfo = inputStream.readStruct(OemSubjectBaseInfo.class, 0, true);
        appList = inputStream.readList(OemAppInfo.class, 1, false);
    }
}
