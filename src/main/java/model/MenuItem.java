/*
 * id, icon and title are fixed at construction. subItems is final but mutable: it starts empty and
 * is filled with add afterwards.
 */
package model;

import java.util.ArrayList;

/** A heading of the menu: id, icon and title, and the entries it opens into (none: it is an entry itself). */
public class MenuItem {

    public final int id;
    public final int icon;
    public final String title;
    public final ArrayList<SubMenuItem> subItems = new ArrayList<>();

    public MenuItem(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }
}
