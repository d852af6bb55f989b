/*
 * Every field starts as an empty string, so reading a field before it is filled gives "" and not
 * null.
 */
package in.rennetia.mobile.model;

/** The user's badge: points, icon, badge name and level. */
public class BadgeClass {

    public String points = "";
    public String icon_path = "";
    public String badge = "";
    public String level = "";
}
