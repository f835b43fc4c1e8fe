package com.norvofen.union;

/**
 * 游戏上报信息中使用的约定值。
 */
public class NorvofenKey {

    /**
     * sceneType 的取值
     */
    public static class SCENETYPE_360 {
        // 创建角色
        public static final String createRole = "createRole";
    }
}
