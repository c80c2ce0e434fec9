/*
 * One manager per process, made lazily on the first with call. Recorders are built new on every
 * call, while players are cached one per VoiceType, so every caller asking for a type shares the
 * same PlayerAPI.
 */
package com.belsara.picturemodule.recode.manager;

import android.content.Context;

import com.belsara.picturemodule.recode.param.AudioRecordParam;
import com.belsara.picturemodule.recode.param.VoiceType;
import com.belsara.picturemodule.recode.player.PlayerAPI;
import com.belsara.picturemodule.recode.record.RecordAPI;

import java.util.EnumMap;
import java.util.Map;

/**
 * 录音和播放的入口; 每种格式只有一个播放器, 所以停止播放能找到正在播放的那个
 */
public class VoiceManager {
    private static VoiceManager instance;
    private final Map<VoiceType, PlayerAPI> players = new EnumMap<>(VoiceType.class);

    public static synchronized VoiceManager with(Context context) {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public RecordAPI getRecordAPI(VoiceType type, AudioRecordParam param) {
        return new RecordAPI(param);
    }

    /**
     * Synchronized so two threads asking at once still get one player.
     */
    public synchronized PlayerAPI getPlayerAPI(VoiceType type) {
        PlayerAPI player = players.get(type);
        if (player == null) {
            player = new PlayerAPI();
            players.put(type, player);
        }
        return player;
    }
}
