/*
 * Keeps one x,y pair in static fields shared by every caller in the process; both start at 0 and
 * reset when the process restarts.
 */
package com.sdk.douyou.bean;

/**
 * 悬浮球最后停留的位置，进程内有效。
 */
public class FloatBallPosition {
    private static int x;
    private static int y;

    public static int getX() {
        return x;
    }

    public static void setX(int x) {
        FloatBallPosition.x = x;
    }

    public static int getY() {
        return y;
    }

    public static void setY(int y) {
        FloatBallPosition.y = y;
    }
}
