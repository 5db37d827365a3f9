/*
 * Carries one page request for the subject list: the page size at tag 0 and the paging context at
 * tag 1, written and read in the same tag order.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 获取专题列表请求
 */
public final class GetOemSubjectListRequest extends JceStruct {

    public int pageSize;
    // 上一页回包中的翻页上下文，首页为空
    public byte[] pageContext = new byte[0];

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(pageSize, 0);
        out.write(pageContext, 1);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // The page size is read as required and the context as optional, with the current empty
        // array passed as its starting value.
        pageSize = inputStream.read(pageSize, 0, true);
        pageContext = inputStream.read(pageContext, 1, false);
    }
}
