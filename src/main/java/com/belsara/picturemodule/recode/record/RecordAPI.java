/*
 * Records audio into a WAV file. startRecord opens the recorder and the file, reserves a 44-byte
 * header and starts a worker thread. The worker appends each PCM chunk to the file and posts the
 * chunk, with its peak amplitude, to the listener on the main thread. stopRecord only clears the
 * recording flag. The worker then leaves its loop, releases the recorder, fills in the header from
 * the final file length and posts onFinishRecord. The flag is the only state the caller and the
 * worker share.
 */
package com.belsara.picturemodule.recode.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belsara.picturemodule.recode.param.AudioRecordParam;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * WAV 录音: AudioRecord 读出的 PCM 写在 44 字节的 WAV 头后面, 停止时补上头里的长度
 */
public class RecordAPI {
    private static final String TAG = "RecordAPI";
    private final AudioRecordParam param;
    /**
     * Every callback made from the worker thread is posted through this handler onto the main
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Volatile because stopRecord writes it on the caller's thread while the worker's loop reads
     * it.
     */
    private volatile boolean recording;

    public RecordAPI(AudioRecordParam param) {
        this.param = param;
    }

    public void startRecord(final String path, final RecordListener listener) {
        // At least 100 ms of 16-bit mono audio: for 16000 Hz, sampleRate / 10 * 2 gives 3200
        // bytes, used when the platform minimum is smaller.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(param.sampleRate, param.channelConfig,
                param.audioFormat), param.sampleRate / 10 * 2);
        final AudioRecord audioRecord;
        final RandomAccessFile file;
        // A failure while opening the recorder or the file goes to onError on the calling thread,
        // and no worker starts.
        try {
            audioRecord = new AudioRecord(param.audioSource, param.sampleRate, param.channelConfig,
                    param.audioFormat, bufferSize);
            file = new RandomAccessFile(path, "rw");
            // Truncates any existing file, then writes 44 zero bytes as the header placeholder so
            // PCM data starts at offset 44; writeHeader overwrites them at the end.
            file.setLength(0);
            file.write(new byte[44]);
            audioRecord.startRecording();
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        // Set before the worker starts so its first loop check sees true.
        recording = true;
        final long start = System.currentTimeMillis();
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    while (recording) {
                        final int n = audioRecord.read(buffer, 0, buffer.length);
                        // A read that returns zero or an error code is skipped, and the loop reads
                        // again until stopRecord clears the flag.
                        if (n <= 0) {
                            continue;
                        }
                        file.write(buffer, 0, n);
                        // Copied because the next read overwrites buffer before the main thread
                        // runs the posted callback.
                        final byte[] bytes = Arrays.copyOf(buffer, n);
                        final int amplitude = amplitude(bytes);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRecordBytes(bytes, 0, bytes.length);
                                listener.onAmplitudeChanged(amplitude);
                            }
                        });
                    }
                    // Milliseconds from just before onStart to the end of the loop.
                    final long duration = System.currentTimeMillis() - start;
                    audioRecord.stop();
                    audioRecord.release();
                    // Written only after the recorder stops, because the header needs the final
                    // data length.
                    writeHeader(file);
                    file.close();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinishRecord(duration, path);
                        }
                    });
                } catch (final IOException e) {
                    // Only IOException is caught here; a failed write, header or close ends the
                    // recording and is reported on the main thread.
                    Log.i(TAG, "record failed", e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Only ends the worker's loop; the file is finished and onFinishRecord is posted later, after
     * the current read returns.
     */
    public void stopRecord() {
        recording = false;
    }

    /** The loudest 16-bit sample of the chunk. */
    private static int amplitude(byte[] pcm) {
        int max = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Reads each little-endian byte pair as a signed 16-bit sample. The low byte is masked
            // to 0..255 and the cast to short restores the sign, so bytes 0x00, 0x80 give -32768
            // and an amplitude of 32768. An odd trailing byte is ignored.
            max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return max;
    }

    /**
     * Rewrites the placeholder as a PCM WAV header. RandomAccessFile writes big-endian, so each
     * number is byte-reversed to the little-endian order WAV uses. Only CHANNEL_IN_STEREO counts
     * as two channels and only ENCODING_PCM_8BIT as 8 bits; any other setting is written as mono
     * or 16-bit.
     */
    private void writeHeader(RandomAccessFile file) throws IOException {
        int channels = param.channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int bits = param.audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        // For example, 44100 Hz stereo 16-bit gives 44100 * 2 * 16 / 8 = 176400 bytes per second
        // and a block size of 4 bytes.
        int byteRate = param.sampleRate * channels * bits / 8;
        // Everything after the header is sample data; the RIFF size adds the 36 header bytes that
        // follow the first 8.
        int dataLength = (int) file.length() - 44;
        file.seek(0);
        file.writeBytes("RIFF");
        file.writeInt(Integer.reverseBytes(36 + dataLength));
        file.writeBytes("WAVEfmt ");
        // 16 is the length of the fmt chunk; the format tag 1 after it marks uncompressed PCM.
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) channels));
        file.writeInt(Integer.reverseBytes(param.sampleRate));
        file.writeInt(Integer.reverseBytes(byteRate));
        file.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
        file.writeShort(Short.reverseBytes((short) bits));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataLength));
    }
}
