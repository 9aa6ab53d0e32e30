/*
 * Forwards the JavaScript side's init-complete signal to EngineBridge.
 */
package com.lanrilin.fff;

import app.sdk.EngineBridge;

public class FFWrapper {
    /**
     * Javascript SDK 初始化完成
     */
    public static void setInitSuccess() {
        EngineBridge.setInitSuccess();
    }
}
