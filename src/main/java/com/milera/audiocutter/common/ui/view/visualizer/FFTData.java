/*
 * Wraps a public byte array; setBytes replaces it and returns this so calls can be chained.
 */
package com.milera.audiocutter.common.ui.view.visualizer;

/**
 * 描述: FFT音频数据
 */
public class FFTData {

    public byte[] bytes;

    public FFTData setBytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    public FFTData(byte[] bytes) {
        this.bytes = bytes;
    }

    public FFTData() {
    }

}
