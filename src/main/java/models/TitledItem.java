/*
 * No constructor: Pledge and Quiz inherit these four fields, all null until assigned.
 */
package models;

/** An item of the quiz and pledge lists: its title in English and Hindi and its picture. */
public class TitledItem {
    public String nid;
    public String title;
    public String titleHi;
    public String imageUrl;
}
