/*
 * Immutable: the three fields are final, set once and exposed only through getters, so an entry
 * cannot change after the menu is built.
 */
package nc;

/** One entry of the home's activities sheet: the id its click switches on, an icon and a title. */
public class ActivityMenuItem {

    private final int id;
    private final int icon;
    private final String title;

    public ActivityMenuItem(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
