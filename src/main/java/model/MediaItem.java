/*
 * Holds the server strings raw: the per-language JSON in title, image and link is not parsed here,
 * so each reader picks the language key itself. isPlaying is outside the constructor, starts false
 * and is set only from outside.
 */
package model;

/**
 * One media item (a video with its still image). Title, image and video link are the server's
 * per-language JSON, e.g. {"en":[{"value":"..."}],"hi":[{"value":"..."}]}, read for the chosen
 * language when shown.
 */
public class MediaItem {

    public String mNid;
    public String mAlias;
    public String mDate;
    public String mTitle;
    public String mImage;
    public String mVediolink;
    /** The item the player shows now. */
    public boolean isPlaying;

    public MediaItem(String mNid, String mAlias, String mDate, String mTitle, String mImage, String mVediolink) {
        this.mNid = mNid;
        this.mAlias = mAlias;
        this.mDate = mDate;
        this.mTitle = mTitle;
        this.mImage = mImage;
        this.mVediolink = mVediolink;
    }
}
