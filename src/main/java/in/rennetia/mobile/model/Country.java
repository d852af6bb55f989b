/*
 * Immutable pair of a display name and an id, both Strings.
 */
package in.rennetia.mobile.model;

/** A country, state or city entry: display name and id. */
public class Country {

    public final String name;
    public final String id;

    public Country(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
