/*
 * Identifies a subject by a numeric id at tag 0 and a display name at tag 1, using the same tag
 * numbers for writing and reading.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 专题基本信息
 */
public final class OemSubjectBaseInfo extends JceStruct {

    public long subjectId;
    public String subjectName = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(subjectId, 0);
        out.write(subjectName, 1);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // The id is read as required, the name as optional.
        subjectId = inputStream.read(subjectId, 0, true);
        subjectName = inputStream.readString(1, false);
    }
}
