/*
 * Immutable record of where a voice button sits: translation offsets and size are fixed by the
 * constructor and exposed only through getters.
 */
package com.xh.teasynplayer.bean;

/**
 * 语音按钮位置信息
 */

public class VoiceButLocationBean {
    private int translationX;
    private int translationY;
    private int height;
    private int width;

    /**
     * Takes height before width, which is the reverse of the usual width-then-height order, so
     * check the argument order at call sites.
     */
    public VoiceButLocationBean(int translationX, int translationY, int height, int width) {
        this.translationX = translationX;
        this.translationY = translationY;
        this.height = height;
        this.width = width;
    }

    public int getTranslationX() {
        return translationX;
    }

    public int getTranslationY() {
        return translationY;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
