/*
 * Pairs a play icon view with a MediaPlayer instance.
 */
package com.sysarex.dgj_jiekuan.model;

import android.media.MediaPlayer;
import android.widget.ImageView;

public class PlayState {

	public ImageView play_img;
	public MediaPlayer mediaPlayer;
}
