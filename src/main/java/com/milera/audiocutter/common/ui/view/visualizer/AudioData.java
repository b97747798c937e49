/*
 * Wraps a public byte array; setBytes replaces it and returns this so calls can be chained.
 */
package com.milera.audiocutter.common.ui.view.visualizer;

/**
 * 描述: 音频数据
 */
public class AudioData {

    public byte[] bytes;

    public AudioData setBytes(byte[] bytes) {
        this.bytes = bytes;
        return this;
    }

    public AudioData(byte[] bytes) {
        this.bytes = bytes;
    }

    public AudioData() {
    }
}
