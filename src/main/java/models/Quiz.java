/*
 * Adds only participants, kept as text, to TitledItem's fields.
 */
package models;

/** A quiz of the quiz list: its title in English and Hindi, its picture and how many took part. */
public class Quiz extends TitledItem {

    public String participants;
}
