package nc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One COVID warrior story: its author, title, place and date, and the pictures and video
 * (mediaUrls, in the order the gallery shows them). Handed to the story screen whole.
 */
public class Warrior implements Serializable {

    public String authorName;
    /** The story's title, which is also the story text the gallery shows. */
    public String title;
    public String story;
    public String videoLink;
    public String state;
    public String district;
    public String location;
    /** District and state, as the address line shows them after the location. */
    public String region;
    public String date;
    public String url;
    public ArrayList<String> mediaUrls = new ArrayList<>();

    public Warrior(String author, String storyTitle, String videoLink, String state, String district,
                   String location, String date, String url) {
        this.authorName = author;
        this.title = storyTitle;
        this.story = storyTitle;
        this.videoLink = videoLink;
        this.state = state;
        this.district = district;
        this.location = location;
        this.region = district.equals("") ? state : district + ", " + state;
        this.date = date;
        this.url = url;
    }
}
