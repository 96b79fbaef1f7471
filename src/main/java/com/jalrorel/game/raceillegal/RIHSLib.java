/*
 * Declares the static entry points into the game's native library through JNI. Each method has no
 * Java body, so the library must be loaded with System.loadLibrary before any call, or the call
 * throws UnsatisfiedLinkError. In this document only GameThread calls into it. It uses paused to
 * bracket waits and gameloop to run one frame before each buffer swap. The remaining declarations
 * pass setup values, input events and results across to native code.
 */
package com.jalrorel.game.raceillegal;

import android.content.Context;

public class RIHSLib {
public native static void init(boolean emulator, int screenWidth, int screenHeight, int textureFormat, boolean framebuffer, boolean npot, boolean ipad, boolean retina, boolean vbo, boolean blendSubtract, boolean drawTexture, int camera, boolean textureLodBias, boolean revert, Context context, int depthBuffer, float density, boolean givePushBonus);
public native static void setPathToObb(String pathToObb);
public native static void setPaths(String filesPath, String externalPath);
public native static void loaded(int percents);
public native static void stopLoading();
/**
 * GameThread passes true before it starts waiting and false after it resumes, only once
 * initialised, and ignores the returned boolean.
 */
public native static boolean paused(boolean paused);
/**
 * Called on the game thread, which holds the EGL context, once per frame and just before
 * swapBuffers. It is also called about every 500 ms while that thread waits.
 */
public native static void gameloop();
public native static void newthread();
public native static String getGLEX(Context ctx);
public native static void handleKeyDown(int nativeCode);
public native static void handleKeyUp(int nativeCode);
public native static boolean backButton();
public native static void orientation(int orientation);
public native static void makePay(int itemID);
public native static void touchesBegan(int pointerId, float x, float y);
public native static void touchesMoved(int pointerId, float x, float y);
public native static void touchesEnded(int pointerId, float x, float y);
public native static void gamePad(int keyCode, float x, float y);
public native static void acceleration(float x, float y, float z);
public native static void response(byte type, byte []data, int offset, int length);
public native static void sdcard(boolean sdcard);
public native static void freeChecked(String prdID, int rnd, boolean free);
public native static void gosync();
public native static boolean isExistingUser();
public native static void restoreVideo();
public native static int videoreward(int type);
public native static String getAdMobClick();
public native static int getAdMobClickCnt();
public native static void gpsBonus();
public native static void gpsRes(int status, int res);
public native static int admargin();
public native static void addachi(int id);
public native static void snapVideo(int [] data, int w, int h);
public native static int getPush(int id);
public native static void fullplus();
public native static void destroy();

}
