/*
 * Immutable set of recording settings: the four public final fields are set once by the
 * constructor and take platform constants, with the rate in hertz, unchecked.
 */
package com.belsara.picturemodule.recode.param;

/**
 * 录音参数: 音源, 采样率, 声道, 采样格式
 */
public class AudioRecordParam {
    public final int audioSource;
    public final int sampleRate;
    public final int channelConfig;
    public final int audioFormat;

    public AudioRecordParam(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }
}
