/*
 * Lets script code pick images or a video, record and play WAV audio, and receive files as Base64
 * in JSON callbacks. The image and video entry points check the storage permission, then start
 * ChooseImageActivity with request code 0. onActivityResult reads the chosen paths on a worker
 * thread and answers through the stored uzModuleContext. A recording schedules an auto-stop
 * message on mhandler. Stopping, whether by script or by that message, ends in onFinishRecord,
 * which encodes the file. The last recording path and the last video path are kept so later play
 * calls can use them.
 */
package com.belsara.picturemodule;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.belsara.picturemodule.activity.ChooseImageActivity;
import com.belsara.picturemodule.recode.manager.VoiceManager;
import com.belsara.picturemodule.recode.param.DefaultParam;
import com.belsara.picturemodule.recode.param.VoiceType;
import com.belsara.picturemodule.recode.player.PlayListener;
import com.belsara.picturemodule.recode.record.RecordAPI;
import com.belsara.picturemodule.recode.record.RecordListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @加载模块
 */

public class PictureModule extends UZModule {
    boolean isPlaying = false;
    private static final int REQUEST_CODE_CHOOSE = 23;// 定义请求码常量
    /**
     * Set by selectPicture or selectedVideo before the chooser opens, and read in onActivityResult
     * to choose the result format.
     */
    private int SHOW_MODE = 1;// 展示模式，1表示图片，2表示视频
    private boolean isSingChoose = false;// 是否单选模式，默认是false,多选模式
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 1001;
    /**
     * Every entry point overwrites this, so each answer goes to whichever script call came last.
     */
    private UZModuleContext uzModuleContext;//js回调的上下文参数
    String originPath;//wav原始录音存放的地址
    /**
     * Path of the last recording longer than one second; jsmethod_startPlaying does nothing while
     * it is null.
     */
    private String filepath = null;
    /**
     * Path of the last chosen video; jsmethod_playVideo answers null until one is chosen.
     */
    private String vedioPath = null;
    /**
     * Limits parsed in jsmethod_startRecording; max, in seconds, sets the auto-stop delay.
     */
    int max;
    int min;
    RecordAPI recordAPI;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The work runs on a separate thread because every chosen file is read fully and Base64
        // encoded, which can take a while for large files.
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
            public void run() {
                try {
                    // Only request code 0 is handled, and both chooser launches use it; a null
                    // data intent sends no callback.
                    if (requestCode == 0) {
                        if (data != null) {
                            ArrayList<String> filepath = data.getStringArrayListExtra("data");// 获取返回的数据
                            if (SHOW_MODE == 1) {

                                JSONObject json = new JSONObject();
                                JSONArray jsonArray = new JSONArray();
                                double size = 0.0;
                                for (int i = 0; i < filepath.size(); i++) {
                                    JSONObject jsonObject=new JSONObject();
                                    // Sizes are decimal megabytes: 2,345,678 bytes give 2.345678,
                                    // and the sum over all images is rounded later.
                                    size+=getFileSize(filepath.get(i)) / 1000.0 / 1000.0;
                                    Log.d("zyc",filepath.get(i));
                                    String base64;
                                    // Images over 1.5 MB are decoded at one eighth of their width
                                    // and height and re-encoded as PNG; smaller ones are sent as
                                    // their original bytes.
                                    if (getFileSize(filepath.get(i)) / 1000.0 / 1000.0 > 1.5) {
                                        base64 = Bitmap2Bytes(filepath.get(i));
                                    } else {
                                        base64 = toByteArray(filepath.get(i));
                                    }
                                    jsonObject.put("path", filepath.get(i));
                                    jsonObject.put("base64", base64);
                                    jsonArray.put(jsonObject);
                                }
                                json.put("data", jsonArray);
                                double sizefile = getSize(size);
                                // Example: files of 1.2 MB and 0.456 MB sum to 1.656, which is
                                // sent as "1.66".
                                json.put("size", sizefile+"");

                                Log.i("zyc", json.toString());
                                Log.i("zyc", json.toString());
                                // Result shape: data is an array of path/base64 objects, and size
                                // is the rounded total as text.
                                uzModuleContext.success(json, false);

                            } else {
                                if (filepath != null) {
                                    // Only the first path is used, since the video chooser runs in
                                    // single-choice mode.
                                    String path = filepath.get(0);
                                    double size = getFileSize(path) / 1000.0 / 1000.0;
                                    double sizefile = getSize(size);
                                    String vedio_size = sizefile + "";
                                    // Kept so jsmethod_playVideo can open this video later.
                                    vedioPath = path;
                                    MediaPlayer mp = new MediaPlayer();
                                    mp.setDataSource(path);
                                    mp.prepare();
                                    // getDuration returns milliseconds, and dur is sent in whole
                                    // seconds, so 65,900 becomes 65.
                                    int duration = mp.getDuration();
                                    mp.release();
                                    JSONObject jsonObject = new JSONObject();
                                    String base64 = toByteArray(path);
                                    jsonObject.put("dur", duration / 1000);
                                    // pic holds one frame taken from the video, encoded as PNG
                                    // Base64.
                                    jsonObject.put("pic", Bitmap2Bytes(getBitmap(path)));
                                    jsonObject.put("base64", base64);
                                    jsonObject.put("size", vedio_size);
                                    uzModuleContext.success(jsonObject, false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in either branch, such as an unreadable file or a video that
                    // cannot be prepared, returns null to the script.
                    uzModuleContext.success(null, false);
                }
            }
        }).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap getBitmap(String path) throws IOException {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        // With no time argument the retriever picks a representative frame, and it returns null
        // when none can be extracted.
        Bitmap bitmap = media.getFrameAtTime();
        media.release();
        return bitmap;
    }

    /**
     * Encodes an in-memory bitmap as full-quality PNG, then as single-line Base64.
     */
    public String Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return base64Encode2String(baos.toByteArray());
    }

    private String toByteArray(String filename) throws IOException {
        File f = new File(filename); // 创建文件对象
        FileInputStream in = new FileInputStream(f);
        // The buffer is sized from the file length, so the whole file is held in memory at once.
        byte[] bytes = new byte[(int) f.length()];
        in.read(bytes);
        in.close();
        return base64Encode2String(bytes);
    }

    /**
     * Path variant used for images over 1.5 MB: decodes a reduced copy and encodes it as PNG.
     */
    public String Bitmap2Bytes(String path) {
        Bitmap bm = compressPixel(path);
        // An image that cannot be decoded is sent as empty text, like an empty file.
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 60, baos);
        Log.e("zyc", bm.getWidth() + "====" + bm.getHeight());
        return base64Encode2String(baos.toByteArray());
    }

    private Bitmap compressPixel(String imagePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 8 keeps one pixel in 8 along each side, so a 4000x3000 photo decodes as
        // 500x375; RGB_565 uses 2 bytes per pixel instead of 4.
        options.inSampleSize = 8;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        // Gives the decoder a 16 KB scratch buffer.
        options.inTempStorage = new byte[16 * 1024];
        try {
            // Returns null when the file cannot be decoded or memory runs out.
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        } catch (Throwable throwable) {
        }
        return bitmap;
    }

    private double getFileSize(String fileName) {
        File file = new File(fileName);
        // A missing file has length 0, so it counts as 0 MB.
        return file.length();
    }

    private double getSize(double filesize) {
        BigDecimal bg = new BigDecimal(filesize);
        // Rounds to two decimals, halves up, from the exact binary value of the double: 0.125
        // becomes 0.13, but 1.005, stored slightly below, becomes 1.0.
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public PictureModule(UZWebView webView) {
        super(webView);
    }

    public void jsmethod_selectedImages(final UZModuleContext moduleContext) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is stored before the permission check, so even a call that only
                // triggers a permission request replaces the earlier caller's context.
                uzModuleContext = moduleContext;
                if (Build.VERSION.SDK_INT >= 23) {
                    // 判断是否已经赋予权限
                    if (activity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Without permission the request is made and this call ends with no
                        // chooser and no callback; nothing in this method retries it.
                        activity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_STORAGE);
                        return;
                    } else {
                        //已经赋予权限
                        selectPicture(moduleContext);
                    }
                } else {
                    //这个说明系统版本在6.0之下，不需要动态申请权限。
                    selectPicture(moduleContext);
                }
            }
        });

    }

    /**
     * Same permission flow as jsmethod_selectedImages, but it ends in the single-choice video
     * chooser.
     */
    public void jsmethod_selectedVideo(final UZModuleContext moduleContext) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uzModuleContext = moduleContext;
                if (Build.VERSION.SDK_INT >= 23) {
                    // 判断是否已经赋予权限
                    if (activity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        activity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_STORAGE);
                        return;
                    } else {
                        //已经赋予权限
                        selectedVideo(moduleContext);
                    }
                } else {
                    //这个说明系统版本在6.0之下，不需要动态申请权限。
                    selectedVideo(moduleContext);
                }
            }
        });


    }

    private void selectPicture(UZModuleContext moduleContext) {
        // A value of 0 falls back to the default of 6 below.
        int max = moduleContext.optInt("maxChooseNum");
        Log.i("selectPicture", String.valueOf(max));
        Intent intent = new Intent(activity(), ChooseImageActivity.class);
        // The mode is set before launch so that onActivityResult builds the image result.
        SHOW_MODE = 1;
        isSingChoose = false;
        intent.putExtra("showVideo", SHOW_MODE);
        intent.putExtra("singleChoose", isSingChoose);
        if (max == 0) {
            max = 6;//默认最大选择为6张
        }
        intent.putExtra("maxChooseNum", max);
        startActivityForResult(intent, 0);
    }

    private void selectedVideo(UZModuleContext moduleContext) {
        Intent intent = new Intent(activity(), ChooseImageActivity.class);
        // Mode 2 makes onActivityResult treat the first returned path as a video.
        SHOW_MODE = 2;
        isSingChoose = true;
        intent.putExtra("showVideo", SHOW_MODE);
        intent.putExtra("singleChoose", isSingChoose);
        // No maximum count is passed for videos; single-choice mode applies instead.
        startActivityForResult(intent, 0);
    }

    public String base64Encode2String(byte[] input) {
        // NO_WRAP gives one line with no line breaks; null or empty input gives an empty string.
        return input == null || input.length == 0 ? "" : Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public void jsmethod_startRecording(final UZModuleContext uzModuleContext) {
        // The finished recording is reported through this field, so after a manual stop it goes to
        // the context of the jsmethod_stopRecording call.
        this.uzModuleContext = uzModuleContext;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both values must be numeric strings; a missing or bad value lands in the
                    // catch, recording never starts and the script gets a null result.
                    max = Integer.parseInt(uzModuleContext.get().getString("max"));
                    min = Integer.parseInt(uzModuleContext.get().getString("min"));
                    startRecord(max, min);
                } catch (Exception e) {
                    e.printStackTrace();
                    uzModuleContext.success(null, false, false);
                }
            }
        });
    }

    /**
     * Opens the last video chosen through jsmethod_selectedVideo in PlayVideoActivity; with none
     * chosen it answers null.
     */
    public void jsmethod_playVideo(UZModuleContext uzModuleContext) {
        if (vedioPath != null) {
            Intent intent = new Intent(activity(), PlayVideoActivity.class);
            intent.putExtra("filepath", vedioPath);
            activity().startActivity(intent);
        } else {
            uzModuleContext.success(null, false, false);
        }

    }

    /**
     * True whenever no recording is running; the auto-stop message checks it, so it does nothing
     * after a manual stop, a finish or an error.
     */
    boolean isStopState = true;

    public void jsmethod_stopRecording(final UZModuleContext uzModuleContext) {
        this.uzModuleContext = uzModuleContext;
        // Before any recording has started recordAPI is null, and this call does nothing and sends
        // no callback.
        if (recordAPI != null) {
            isStopState = true;
            // Removing the pending auto-stop keeps it from firing later and cutting short a newer
            // recording.
            mhandler.removeMessages(1);
            recordAPI.stopRecord();
        }
    }

    public void jsmethod_startPlaying(final UZModuleContext uzModuleContext) {
        this.uzModuleContext = uzModuleContext;
        if (filepath != null) {
            // Plays the last kept recording; playback events are only logged and nothing is sent
            // back to the script.
            VoiceManager.with(activity()).getPlayerAPI(VoiceType.WAV).startPlay(filepath, new PlayListener() {
                @Override
                public void onStart() {
                    Log.i("zyc", "开始播放");
                }

                @Override
                public void onStop() {
                    Log.i("zyc", "停止播放");
                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onComplete() {
                    Log.i("zyc", "播放完成");
                }
            });
        }
    }

    public void jsmethod_stopPlaying(final UZModuleContext uzModuleContext) {
        this.uzModuleContext = uzModuleContext;
        // Stops only when the WAV player reports that it is playing; otherwise nothing happens and
        // no callback is sent.
        boolean playing = VoiceManager.with(activity()).getPlayerAPI(VoiceType.WAV).isPlaying();
        if (playing) {
            VoiceManager.with(activity()).getPlayerAPI(VoiceType.WAV).stopPlay();
        }
    }

    private void startRecord(final int max, final int min) {
        // Recordings go to a "better" folder on external storage, created if absent, and each file
        // is named by the current time in milliseconds, so each start gets a new name.
        File amrDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/better/");
        amrDirectory.mkdirs();
        originPath = amrDirectory.getAbsolutePath() + "/" + System.currentTimeMillis() + ".wav";
        // A new record API is fetched for each recording and kept in recordAPI for
        // jsmethod_stopRecording.
        recordAPI = VoiceManager.with(activity()).getRecordAPI(VoiceType.WAV, DefaultParam.getDefaultAudioRecordParam());
        recordAPI.startRecord(originPath, new RecordListener() {

            @Override
            public void onStart() {
                Log.i("zyc", "开始");
                // Marking the recording as running before scheduling lets the delayed message stop
                // it; with a max of 60 the message fires after 60,000 ms.
                isStopState = false;
                // 到达最大时长后自动停止录音
                mhandler.sendEmptyMessageDelayed(1, (max * 1000));
            }

            @Override
            public void onFinishRecord(final long duration, final String filePath) {
                Log.i("zyc", "结束:录音时长+++++" + duration + "===地址==" + filePath);
                isStopState = true;
                // A recording under one second, such as 800 ms, only shows a toast: no callback is
                // sent and filepath keeps the previous recording.
                if (duration < 1000) {
                    Toast.makeText(activity(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else {
                    // Kept for jsmethod_startPlaying.
                    filepath = filePath;
                    try {
                        // Encoding runs on a worker thread so the full file read stays off the
                        // calling thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String base64 = toByteArray(filePath);
                                    double size = getFileSize(filepath) / 1000.0 / 1000.0;
                                    String vedio_size = getSize(size) + "";
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("base64", base64);
                                    // The cast applies to duration before the division, so time is
                                    // in whole seconds: 5,750 ms gives 5.
                                    jsonObject.put("time", (int) duration / 1000);
                                    jsonObject.put("size", vedio_size);
                                    Log.i("zyc", jsonObject.toString());
                                    uzModuleContext.success(jsonObject, false);
                                } catch (Exception e) {
                                    // Failures here are only printed, and the script gets no
                                    // callback.
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        uzModuleContext.success(null, false);
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onAmplitudeChanged(int amplitude) {
            }

            @Override
            public void onRecordBytes(byte[] bytes, int startIndex, int length) {
            }

            @Override
            public void onError(Exception e) {
                Log.i("zyc", "出错了");
                isStopState = true;
                // A recorder error reports null to the latest context and marks the recording as
                // stopped.
                uzModuleContext.success(null, false, false);
            }
        });
    }

    //主线程
    public final Handler mhandler = new Handler() {
        // A Handler created with no looper argument binds to the looper of the thread that
        // constructs the module. Message 1 is the auto-stop; if the recording has already stopped,
        // the case falls through to default and does nothing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!isStopState) {
                        Log.i("zyc", isStopState + "");
                        jsmethod_stopRecording(uzModuleContext);
                        break;
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
