/*
 * Immutable: all three fields are final and set once, the same shape as MenuItem without its
 * nested list.
 */
package model;

/** An entry under a menu heading: the id its click opens a screen for, an icon and a title. */
public class SubMenuItem {

    public final int id;
    public final int icon;
    public final String title;

    public SubMenuItem(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }
}
