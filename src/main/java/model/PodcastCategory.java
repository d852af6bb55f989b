/*
 * podcasts starts as an empty ArrayList, never null. It is public and reassignable, so callers may
 * add episodes or replace the whole list.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/** A podcast category and its episodes. */
public class PodcastCategory {

    public String categoryId;
    public String categoryTitle;
    public List<PodCastnew> podcasts = new ArrayList<>();

    public PodcastCategory(String categoryId, String categoryTitle) {
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
    }
}
