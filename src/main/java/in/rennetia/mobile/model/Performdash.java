/*
 * Immutable dashboard figure. All eight values are final Strings set once, so the data value must
 * be parsed before any arithmetic.
 */
package in.rennetia.mobile.model;

/** A performance dashboard figure of a scheme. */
public class Performdash {

    public final String m_scheme;
    public final String m_icon;
    public final String m_data_value;
    public final String m_pre_data_unit;
    public final String m_data_unit;
    public final String m_small_text;
    public final String m_date;
    public final String m_web_link;

    /**
     * Eight String parameters in field order. preDataUnit comes before dataUnit.
     */
    public Performdash(String scheme, String icon, String dataValue, String preDataUnit,
            String dataUnit, String smallText, String date, String webLink) {
        this.m_scheme = scheme;
        this.m_icon = icon;
        this.m_data_value = dataValue;
        this.m_pre_data_unit = preDataUnit;
        this.m_data_unit = dataUnit;
        this.m_small_text = smallText;
        this.m_date = date;
        this.m_web_link = webLink;
    }
}
