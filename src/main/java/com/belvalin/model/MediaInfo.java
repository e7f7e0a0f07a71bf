/*
 * Playback state for a NewsMedia; visible starts true, playing false, position 0.
 */
package com.belvalin.model;

import com.belvalin.beans.NewsMedia;

public class MediaInfo {
    public NewsMedia media;
    public String title;
    public boolean playing;
    public int position;
    public boolean visible = true;
}
