/*
 * Six strings copied as given. Each text and link has an English field and a Hi-suffixed one, so
 * showing one language means reading the matching member of every pair.
 */
package models;

/** A fake claim and the checked fact, in English and Hindi, with a link per language. */
public class FactCheck {

    public String fake;
    public String fakeHi;
    public String fact;
    public String factHi;
    public String urlEn;
    public String urlHi;

    public FactCheck(String fake, String fakeHi, String fact, String factHi, String urlEn, String urlHi) {
        this.fake = fake;
        this.fakeHi = fakeHi;
        this.fact = fact;
        this.factHi = factHi;
        this.urlEn = urlEn;
        this.urlHi = urlHi;
    }
}
