package com.sp.hd.mx.videoplayer.model;

/**
 * A video row in the player's play list. The player keeps a list of them but reads no field yet.
 */
public class VideoModel {
}
