/*
 * Immutable: both final fields are set once by the constructor, with no null checks.
 */
package models;

/** A user the signed-in user has blocked: the name shown and the blocked user's uuid. */
public class BlockedUser {

    public final String name;
    public final String uuid;

    public BlockedUser(String name, String uuid) {
        this.name = name;
        this.uuid = uuid;
    }
}
