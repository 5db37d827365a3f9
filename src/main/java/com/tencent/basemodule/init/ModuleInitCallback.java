/*
 * One piece of startup work; AstApp holds a fixed list of these and runs each init in order.
 */
package com.tencent.basemodule.init;

/**
 * 模块初始化：用户同意隐私协议后执行
 */
public interface ModuleInitCallback {
    void init();
}
