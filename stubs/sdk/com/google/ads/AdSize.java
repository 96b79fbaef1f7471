// Stand-in for the legacy AdMob SDK's class (that SDK is served by no registry): a banner's
// width and height in dp.
package com.google.ads;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
