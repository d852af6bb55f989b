/*
 * Adds two strings to TitledItem. pledgeCount stays text, so any arithmetic on it needs parsing
 * first.
 */
package models;

/**
 * A pledge of the pledge list: its title in English and Hindi, its picture, how many took it and
 * its status ("open" while it can be taken).
 */
public class Pledge extends TitledItem {

    public String pledgeCount;
    public String status;
}
