/*
 * Three strings copied as given by the constructor, with no checks; authorImage holds whatever
 * image reference the caller passes.
 */
package model;

/** A podcast author (speaker). */
public class PodcastAuthor {

    public String authorId;
    public String authorName;
    public String authorImage;

    public PodcastAuthor(String authorId, String authorName, String authorImage) {
        this.authorId = authorId;
        this.authorName = authorName;
        this.authorImage = authorImage;
    }
}
