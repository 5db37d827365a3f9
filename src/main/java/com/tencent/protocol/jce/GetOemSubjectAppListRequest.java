/*
 * Encodes the request for one subject's app list as a JCE struct.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 获取专题详情（专题中的应用）请求
 */
public final class GetOemSubjectAppListRequest extends JceStruct {

    public long subjectId;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(subjectId, 0);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // subjectId is required at tag 0, so bytes without it fail to decode.
        subjectId = inputStream.read(subjectId, 0, true);
    }
}
