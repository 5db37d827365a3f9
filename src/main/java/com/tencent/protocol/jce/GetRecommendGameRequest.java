/*
 * Request struct carrying one package name; writeTo and readFrom both use tag 0, so the two must
 * change together.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 获取匹配游戏接口请求
 */
public final class GetRecommendGameRequest extends JceStruct {

    // 包名
    public String pkgName;

    public GetRecommendGameRequest() {
        pkgName = "";
    }

    public GetRecommendGameRequest(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(pkgName, 0);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // The true flag marks tag 0 as required when reading.
        pkgName = inputStream.readString(0, true);
    }
}
