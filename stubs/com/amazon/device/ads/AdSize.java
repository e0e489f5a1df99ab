// Stand-in for Amazon Mobile Ads' AdSize (an ad service): a banner's width and height.
package com.amazon.device.ads;

public class AdSize {
    private final int width, height;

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
