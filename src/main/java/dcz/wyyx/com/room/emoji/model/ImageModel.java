/*
 * Plain holder for a non-emoji image: flag string, drawable and selection state.
 */
package dcz.wyyx.com.room.emoji.model;

import android.graphics.drawable.Drawable;

/**
 * 非Emoji的Image的Model
 */
public class ImageModel {

    public String flag = null;
    public Drawable icon = null;
    public boolean isSelected = false;

}
