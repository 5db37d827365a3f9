/*
 * Holds one page of the subject list reply: a result code, the paging context to send back in the
 * next request, a next-page flag and the subjects. Each value sits at a fixed tag, and writeTo and
 * readFrom must use the same tag numbers.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 获取专题列表回包
 */
public final class GetOemSubjectListResponse extends JceStruct {

    public int ret;
    public byte[] pageContext = new byte[0];
    // 1 表示还有下一页
    public byte hasNext;
    /**
     * Has no initial value, so on a freshly built response this stays null until it is set or
     * read.
     */
    public ArrayList<OemSubjectInfo> subjectList;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(ret, 0);
        out.write(pageContext, 1);
        out.write(hasNext, 2);
        out.write(subjectList, 3);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // Only the result code is read as required; the context, flag and list are read as
        // optional.
        ret = inputStream.read(ret, 0, true);
        pageContext = inputStream.read(pageContext, 1, false);
        hasNext = inputStream.read(hasNext, 2, false);
        subjectList = inputStream.readList(OemSubjectInfo.class, 3, false);
    }
}
