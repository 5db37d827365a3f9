/*
 * Holds the scene, slot, position and action recorded for one click.
 */
package com.tencent.basemodule.st.wsd.model;

/**
 * 点击上报信息
 */
public class STInfoClick {
    public int sourceScene;
    public int sourceSlot;
    public int subPosition;
    public int scene;
    public int actionId;
    public int slotId;
}
