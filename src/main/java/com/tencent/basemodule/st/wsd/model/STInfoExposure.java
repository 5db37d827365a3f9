/*
 * Holds the request cmd and list position of one shown item.
 */
package com.tencent.basemodule.st.wsd.model;

/**
 * 曝光上报信息：拉取该项的协议命令字与其位置
 */
public class STInfoExposure {
    public String requestCmd;
    public int position;
}
