/*
 * Maps each request struct type to its response struct type, so a caller that holds only a request
 * object can find which struct to decode the reply into. The lookup in of is a linear scan over
 * the constants, comparing exact runtime classes.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceStruct;

/**
 * 协议命令字：每个请求对应的回包类型，名称即请求路径
 */
public enum JceCmd {
    GetOemOpenScreenList(GetOemOpenScreenListRequest.class, GetOemOpenScreenListResponse.class),
    GetOemSubjectList(GetOemSubjectListRequest.class, GetOemSubjectListResponse.class),
    GetOemSubjectAppList(GetOemSubjectAppListRequest.class, GetOemSubjectAppListResponse.class);

    public final Class<? extends JceStruct> requestClass;
    public final Class<? extends JceStruct> responseClass;

    JceCmd(Class<? extends JceStruct> requestClass, Class<? extends JceStruct> responseClass) {
        this.requestClass = requestClass;
        this.responseClass = responseClass;
    }

    /**
     * Classes are compared with ==, so an instance of any class other than the listed request
     * classes matches nothing. An unmatched request throws IllegalArgumentException rather than
     * returning null, and a null request fails at getClass.
     */
    public static JceCmd of(JceStruct request) {
        for (JceCmd cmd : values()) {
            if (cmd.requestClass == request.getClass()) {
                return cmd;
            }
        }
        throw new IllegalArgumentException("no cmd for " + request.getClass().getSimpleName());
    }
}
