package nc;

import java.io.Serializable;

/**
 * One state's COVID figures (the state-counts feed, StateParser.parseStates) with its links and
 * helplines, and its vaccination totals once the vaccine timeline is read. Numbers are kept as
 * the feed's strings. Code 0 / "India" stands for the whole country in the state spinners.
 */
public class StateData implements Serializable {

    /** The state's id in the COVID feeds (covid_state_id). */
    public String stateCode;
    /** The state's id in the vaccination feeds (state_id). */
    public String stateId;
    public String stateName;
    public String stateNameHindi;
    public String confirmed;
    public String active;
    public String recovered;
    public String deaths;
    /** Changes of the last 24 hours. */
    public String confirmedChange;
    public String activeChange;
    public String recoveredChange;
    public String deathsChange;
    /** Vaccine doses given up to the last day of the vaccine timeline, and up to the day before. */
    public String totalDoses;
    public String lastTotalDoses;
    /** The state's id in the vaccination-centre service. */
    public String vaccineStateCode;
    /** Helpline numbers, comma separated, as the feed gives them. */
    public String helpline;
    public String[] helplineNumbers;
    public String facebookUrl;
    public String whatsappUrl;
    public String epassUrl;
    public String portalUrl;
    public String facilityUrl;
    public String updatedOn;
    public String colorCode;
    /** Short code of the state, e.g. "DL". */
    public String m_abriationcode = "";
    /** Highlighted in a list: the state picked or the state of the screen's caller. */
    public boolean selected;

    public StateData(String stateCode, String stateId, String stateName, String stateNameHindi,
                     String confirmed, String active, String recovered, String deaths,
                     String confirmedChange, String activeChange, String recoveredChange, String deathsChange,
                     String totalDoses, String lastTotalDoses, String vaccineStateCode, String helpline,
                     String facebookUrl, String whatsappUrl, String epassUrl, String portalUrl,
                     String updatedOn, boolean selected) {
        this.stateCode = stateCode;
        this.stateId = stateId;
        this.stateName = stateName;
        this.stateNameHindi = stateNameHindi;
        this.confirmed = confirmed;
        this.active = active;
        this.recovered = recovered;
        this.deaths = deaths;
        this.confirmedChange = confirmedChange;
        this.activeChange = activeChange;
        this.recoveredChange = recoveredChange;
        this.deathsChange = deathsChange;
        this.totalDoses = totalDoses;
        this.lastTotalDoses = lastTotalDoses;
        this.vaccineStateCode = vaccineStateCode;
        this.helpline = helpline;
        this.helplineNumbers = helpline == null || helpline.trim().isEmpty() ? new String[0] : helpline.trim().split("\\s*,\\s*");
        this.facebookUrl = facebookUrl;
        this.whatsappUrl = whatsappUrl;
        this.epassUrl = epassUrl;
        this.portalUrl = portalUrl;
        this.updatedOn = updatedOn;
        this.selected = selected;
    }

    /** The name the spinners show. */
    @Override
    public String toString() {
        return stateName;
    }
}
