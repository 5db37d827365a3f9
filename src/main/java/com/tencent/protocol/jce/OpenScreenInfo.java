/*
 * Describes one splash entry: its link, image, name, an excluding package, a priority and a
 * display window. The fields are written as tags 0 to 6 in field order and read back at the same
 * tags.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 闪屏信息
 */
public final class OpenScreenInfo extends JceStruct {

    // 点击跳转链接
    public String jumpLink = "";
    // 图片地址
    public String activityImg = "";
    public String activityName = "";
    // 已安装此包名时不展示
    public String packageName = "";
    /**
     * SplashTest expects the eligible entry with the largest value to be picked, for example 5
     * over 3.
     */
    public int priority;
    // 展示时间窗口，毫秒，与服务器时间比较
    public long startTime;
    public long endTime;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(jumpLink, 0);
        out.write(activityImg, 1);
        out.write(activityName, 2);
        out.write(packageName, 3);
        out.write(priority, 4);
        out.write(startTime, 5);
        out.write(endTime, 6);
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        // Only the image, start time and end time (tags 1, 5 and 6) are read as required; the
        // link, name, package and priority are read as optional.
        jumpLink = inputStream.readString(0, false);
        activityImg = inputStream.readString(1, true);
        activityName = inputStream.readString(2, false);
        packageName = inputStream.readString(3, false);
        priority = inputStream.read(priority, 4, false);
        startTime = inputStream.read(startTime, 5, true);
        endTime = inputStream.read(endTime, 6, true);
    }
}
