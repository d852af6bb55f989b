/*
 * Pairs an attachment's URL with its name, both fixed once the constructor has run.
 */
package in.rennetia.mobile.model;

import java.io.Serializable;

/** An attachment file of a poll. */
public class PollPdf implements Serializable {

    public final String m_url;
    public final String m_name;

    public PollPdf(String url, String name) {
        this.m_url = url;
        this.m_name = name;
    }
}
