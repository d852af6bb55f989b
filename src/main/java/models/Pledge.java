package models;

/**
 * A pledge of the pledge list: its title in English and Hindi, its picture, how many took it and
 * its status ("open" while it can be taken).
 */
public class Pledge {

    public String nid;
    public String title;
    public String titleHi;
    public String imageUrl;
    public String pledgeCount;
    public String status;
}
