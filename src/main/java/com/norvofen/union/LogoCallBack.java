/*
 * Lets the caller draw the logo and learn when to continue.
 */
package com.norvofen.union;

/**
 * 闪屏 Logo 的回调：showLogo 展示 Logo，endLogo 在 Logo 结束（或无需展示）时进入游戏。
 */
public interface LogoCallBack {

    void showLogo(int imgId, int bgColor);

    void endLogo();
}
