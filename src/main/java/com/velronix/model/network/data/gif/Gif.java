package com.velronix.model.network.data.gif;

/**
 * A GIF that can be shown as a tile: its small animated rendition and its first frame.
 */
public interface Gif {

    GifBean getGifSmall();

    GifBean getFirstFrameSmall();
}
