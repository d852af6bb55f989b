package nc;

import java.io.Serializable;

/** One state's COVID figures on one day of the timeline (CaseRecord.stateRecords). */
public class VaccineRecord implements Serializable {

    public String stateName;
    public String date;
    /** Totals up to the day. */
    public String confirmed;
    public String recovered;
    public String deaths;
    /** New on the day. */
    public String dailyConfirmed;
    public String dailyRecovered;
    public String dailyDeaths;

    public VaccineRecord(String stateName, String date, String confirmed, String recovered, String deaths,
                         String dailyConfirmed, String dailyRecovered, String dailyDeaths) {
        this.stateName = stateName;
        this.date = date;
        this.confirmed = confirmed;
        this.recovered = recovered;
        this.deaths = deaths;
        this.dailyConfirmed = dailyConfirmed;
        this.dailyRecovered = dailyRecovered;
        this.dailyDeaths = dailyDeaths;
    }
}
