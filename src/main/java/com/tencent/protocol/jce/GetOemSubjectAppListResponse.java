/*
 * Encodes the subject app list response as a JCE struct, with a required result code at tag 0.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;


/**
 * 获取专题详情（专题中的应用）回包
 */
public final class GetOemSubjectAppListResponse extends JceStruct {

    public int ret;
    public OemSubjectInfo subjectInfo;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(ret, 0);
        out.write(subjectInfo, 1);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        ret = inputStream.read(ret, 0, true);
        // subjectInfo is optional at tag 1 and may be absent from the bytes.
        subjectInfo = inputStream.readStruct(OemSubjectInfo.class, 1, false);
    }
}
