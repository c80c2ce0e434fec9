/*
 * Keys the per-format player cache in VoiceManager; WAV is the only value.
 */
package com.belsara.picturemodule.recode.param;

public enum VoiceType {
    WAV
}
