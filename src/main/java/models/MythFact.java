/*
 * Five strings copied as given. Myth and fact each have En and Hi fields, while one url serves
 * both languages.
 */
package models;

/** A COVID myth and the fact that answers it, in English and Hindi, with a link to the source. */
public class MythFact {

    public String mythEn;
    public String mythHi;
    public String factEn;
    public String factHi;
    public String url;

    public MythFact(String mythEn, String mythHi, String factEn, String factHi, String url) {
        this.mythEn = mythEn;
        this.mythHi = mythHi;
        this.factEn = factEn;
        this.factHi = factHi;
        this.url = url;
    }
}
