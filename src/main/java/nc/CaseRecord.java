/*
 * All figures stay Strings, so any sum or comparison needs parsing by the reader. stateRecords
 * starts as an empty list, but the constructor replaces it with the list passed in. The record
 * therefore shares that list rather than copying it, and a null argument leaves the field null.
 */
package nc;

import java.util.ArrayList;
import java.util.List;

/** The country's COVID figures on one day of the timeline, with the states' figures of that day. */
public class CaseRecord {

    public String date;
    /** Totals up to the day. */
    public String confirmed;
    public String recovered;
    public String deaths;
    /** New on the day. */
    public String newConfirmed;
    public String newRecovered;
    public String newDeaths;
    public List<VaccineRecord> stateRecords = new ArrayList<>();

    public CaseRecord(String date, String confirmed, String recovered, String deaths,
                      String newConfirmed, String newRecovered, String newDeaths, List<VaccineRecord> stateRecords) {
        this.date = date;
        this.confirmed = confirmed;
        this.recovered = recovered;
        this.deaths = deaths;
        this.newConfirmed = newConfirmed;
        this.newRecovered = newRecovered;
        this.newDeaths = newDeaths;
        this.stateRecords = stateRecords;
    }
}
