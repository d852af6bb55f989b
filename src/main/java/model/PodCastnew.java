/*
 * Each text, image and mp3 link is held twice, plain and hindi-prefixed. The no-argument
 * constructor leaves every field null so they can be filled one by one, while the full one copies
 * sixteen strings in order. isPlaying and isPaused are in neither constructor and start false;
 * they are not transient, so Gson writes them into the stored JSON with the episode.
 */
package model;

/** One podcast episode, in English and Hindi; stored as JSON (Gson) in the played list. */
public class PodCastnew {

    public String nid;
    public String title;
    public String hindiTitle;
    public String episode;
    public String hindiEpisode;
    public String body;
    public String hindiBody;
    public String mp3Url;
    public String hindiMp3Url;
    public String image;
    public String hindiImage;
    public String created;
    public String fileSize;
    public String m_alias;
    public String innerImage;
    public String hindiInnerImage;
    /** The episode is the one loaded in the player. */
    public boolean isPlaying;
    /** The loaded episode is paused. */
    public boolean isPaused;

    public PodCastnew() {
    }

    /**
     * All sixteen parameters are Strings taken by position, so swapping two, such as mp3Url and
     * hindiMp3Url, compiles and silently mixes the languages.
     */
    public PodCastnew(String nid, String title, String hindiTitle, String episode, String hindiEpisode, String body,
                      String hindiBody, String mp3Url, String hindiMp3Url, String image, String hindiImage, String created,
                      String fileSize, String m_alias, String innerImage, String hindiInnerImage) {
        this.nid = nid;
        this.title = title;
        this.hindiTitle = hindiTitle;
        this.episode = episode;
        this.hindiEpisode = hindiEpisode;
        this.body = body;
        this.hindiBody = hindiBody;
        this.mp3Url = mp3Url;
        this.hindiMp3Url = hindiMp3Url;
        this.image = image;
        this.hindiImage = hindiImage;
        this.created = created;
        this.fileSize = fileSize;
        this.m_alias = m_alias;
        this.innerImage = innerImage;
        this.hindiInnerImage = hindiInnerImage;
    }
}
