/*
 * Returns a fresh AudioRecordParam on every call, built from the platform's MediaRecorder and
 * AudioFormat constants rather than raw numbers.
 */
package com.belsara.picturemodule.recode.param;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class DefaultParam {

    /** 麦克风, 16 kHz, 单声道, 16 位 PCM */
    public static AudioRecordParam getDefaultAudioRecordParam() {
        return new AudioRecordParam(MediaRecorder.AudioSource.MIC, 16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }
}
