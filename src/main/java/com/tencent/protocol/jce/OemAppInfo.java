/*
 * One app entry inside a subject, serialized with the package name at tag 0 and the app name at
 * tag 1.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 专题中的应用
 */
public final class OemAppInfo extends JceStruct {

    public String packageName = "";
    public String appName = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(packageName, 0);
        out.write(appName, 1);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // The package name is read as required and the app name as optional; both fields start as
        // empty strings rather than null.
        packageName = inputStream.readString(0, true);
        appName = inputStream.readString(1, false);
    }
}
