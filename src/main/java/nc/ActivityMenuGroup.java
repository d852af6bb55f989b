/*
 * Fields are private and final, yet getItems returns the list itself, not a copy. Entries are
 * added to it and read back through it after construction.
 */
package nc;

import java.util.ArrayList;
import java.util.List;

/** The home's activities sheet: its id, icon and title and the entries it lists. */
public class ActivityMenuGroup {

    private final int id;
    private final int icon;
    private final String title;
    private final List<ActivityMenuItem> items = new ArrayList<>();

    public ActivityMenuGroup(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public List<ActivityMenuItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }
}
