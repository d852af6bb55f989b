/*
 * All fields are public and mutable. index is stored as given, so it stays correct only while the
 * strip's order is unchanged.
 */
package nc;

/** A button of a horizontal button strip: its text, whether it is the picked one, and its place. */
public class CategoryItem {

    public String buttonName;
    public boolean selected;
    public int index;

    public CategoryItem(String buttonName, boolean selected, int index) {
        this.buttonName = buttonName;
        this.selected = selected;
        this.index = index;
    }
}
