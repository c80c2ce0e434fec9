/*
 * Tests PictureModule's image and video choosers, video playback and WAV recording through
 * ModuleHost, with two images and a 3500 ms video registered as device media before each test. The
 * call helper sends a method with JSON params and waits the given time, and host.out collects
 * every answer in order, so last() reads the most recent. Recording state carries across calls
 * within a test: startPlaying plays what the previous stopRecording produced.
 */
package com.belsara.picturemodule;

import android.util.Base64;
import android.widget.VideoView;

import com.belsara.picturemodule.recode.manager.VoiceManager;
import com.belsara.picturemodule.recode.param.VoiceType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ModuleHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureModuleTest {
    private final ModuleHost host = new ModuleHost();

    @Before
    public void open() throws Exception {
        host.open();
        host.media(new JSONObject("{path: 'example/data/pre.png'}"));
        host.media(new JSONObject("{path: 'example/data/crop.png'}"));
        host.media(new JSONObject("{path: 'example/data/clip.mp4', video: true, durationMs: 3500}"));
    }

    private void call(String method, String params, long wait) throws Exception {
        host.call(PictureModule.class.getName(), method, new JSONObject(params));
        host.settle(wait);
    }

    private JSONObject last() {
        return host.out.get(host.out.size() - 1);
    }

    @Test
    public void selectedImagesAnswersTheTickedFilesAndBackAnswersNothing() throws Exception {
        call("selectedImages", "{maxChooseNum: 3}", 50);
        // The first call is answered with a granted event; the chooser is driven from the second
        // call on.
        assertTrue(last().has("granted"));
        call("selectedImages", "{maxChooseNum: 3}", 50);
        // Ticking the first two items must answer both, the second being crop.png, with size
        // reported as 0.0.
        host.click("choose_item", 0);
        host.click("choose_item", 1);
        host.click("choose_done", 0);
        host.settle(500);
        JSONObject ret = last().getJSONObject("ret");
        assertEquals(2, ret.getJSONArray("data").length());
        assertTrue(ret.getJSONArray("data").getJSONObject(1).getString("path").endsWith("crop.png"));
        assertEquals("0.0", ret.getString("size"));

        int lines = host.out.size();
        // Leaving the chooser with back must add exactly two events, the last one having finished
        // as its first key.
        call("selectedImages", "{}", 50);
        host.top().onBackPressed();
        host.settle(300);
        assertEquals("finished", last().names().getString(0));
        assertEquals(lines + 2, host.out.size());
    }

    @Test
    public void selectedVideoAnswersItAndPlayVideoPlaysOnlyAPickedOne() throws Exception {
        call("playVideo", "{}", 50);
        // Before any video is picked, playVideo answers with a bare callback.
        assertEquals("{\"callback\":\"playVideo\"}", last().toString());

        call("selectedVideo", "{}", 50);
        // selectedVideo is called twice before the chooser is driven, as with selectedImages.
        call("selectedVideo", "{}", 50);
        host.click("choose_item", 0);
        host.click("choose_done", 0);
        host.settle(500);
        JSONObject ret = last().getJSONObject("ret");
        // The 3500 ms clip is reported as 3 whole seconds, with the fraction dropped.
        assertEquals(3, ret.getInt("dur"));
        assertTrue(ret.getString("pic").startsWith("iVBOR"));

        // playVideo must then play the picked clip's path.
        call("playVideo", "{}", 50);
        VideoView video = (VideoView) host.top().findViewById(R.id.play_video);
        assertTrue(shadowOf(video).getVideoPath().endsWith("clip.mp4"));
    }

    @Test
    public void recordingAnswersWholeSecondsAndShortOnesOnlyToast() throws Exception {
        // Recording for a little over two seconds must be answered as time 2 with a base64 WAV.
        call("startRecording", "{max: '60', min: '1'}", 2100);
        call("stopRecording", "{}", 300);
        JSONObject ret = last().getJSONObject("ret");
        assertEquals(2, ret.getInt("time"));
        byte[] wav = Base64.decode(ret.getString("base64"), Base64.DEFAULT);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // A WAV header is 44 bytes, with the data size stored little-endian from byte 40; the
        // three low bytes read here must equal the length after the header.
        assertEquals(wav.length - 44, (wav[40] & 0xff) | (wav[41] & 0xff) << 8 | (wav[42] & 0xff) << 16);

        call("startRecording", "{max: '60', min: '1'}", 500);
        call("stopRecording", "{}", 300);
        // Half a second is under min 1 and must end in the 录音时间太短 toast.
        assertEquals("录音时间太短", last().getString("toast"));

        // With max 1 the recording ends by itself: no stopRecording call is made, yet the last
        // event already reports time 1.
        call("startRecording", "{max: '1', min: '1'}", 1500);
        assertEquals(1, last().getJSONObject("ret").getInt("time"));
    }

    @Test
    public void startPlayingPlaysTheLastRecordingUntilStopPlaying() throws Exception {
        call("startRecording", "{max: '60', min: '1'}", 1300);
        call("stopRecording", "{}", 300);

        // The WAV player must be playing after startPlaying and stopped after stopPlaying.
        call("startPlaying", "{}", 100);
        assertTrue(VoiceManager.with(host.host).getPlayerAPI(VoiceType.WAV).isPlaying());
        call("stopPlaying", "{}", 50);
        assertFalse(VoiceManager.with(host.host).getPlayerAPI(VoiceType.WAV).isPlaying());
    }
}
