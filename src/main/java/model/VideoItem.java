/*
 * Bean with private fields, plain getters and setters and no constructor arguments. An instance
 * starts with every field null and is filled one setter at a time. Setters store values unchecked,
 * so publishedAt and thumbnailUrl keep whatever text the caller gives.
 */
package model;

/** One video of the channel's feed. */
public class VideoItem {

    private String videoId;
    private String title;
    private String publishedAt;
    private String thumbnailUrl;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
