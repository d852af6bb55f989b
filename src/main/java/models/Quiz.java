package models;

/** A quiz of the quiz list: its title in English and Hindi, its picture and how many took part. */
public class Quiz {

    public String nid;
    public String title;
    public String titleHi;
    public String imageUrl;
    public String participants;
}
