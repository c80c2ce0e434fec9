/*
 * Receives a recording's start, finish, audio chunks, peak amplitudes and errors from RecordAPI.
 */
package com.belsara.picturemodule.recode.record;

/**
 * 录音回调, 都在主线程
 */
public interface RecordListener {
    void onStart();

    void onFinishRecord(long duration, String filePath);

    void onCancel();

    void onAmplitudeChanged(int amplitude);

    /**
     * RecordAPI passes a fresh copy of each chunk, with startIndex 0 and the chunk's full length.
     */
    void onRecordBytes(byte[] bytes, int startIndex, int length);

    void onError(Exception e);
}
