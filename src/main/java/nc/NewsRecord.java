package nc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The country's vaccination figures on one day of the vaccine timeline (the sums of its states'
 * rows), with the states' rows of that day.
 */
public class NewsRecord implements Serializable {

    public String date;
    /** The vaccine timeline's updated_on. */
    public String m_lastupdate;
    /** Doses given up to the day, and up to the day before. */
    public String totalDoses;
    public String previousDoses;
    public String m_india_dose1;
    public String m_india_dose2;
    public String m_india_dose3;
    public String m_india_last_dose1;
    public String m_india_last_dose2;
    public String m_india_last_dose3;
    public String m_precaution_dose;
    public String m_last_precaution_dose;
    public String m_dose1_15;
    public String m_last_dose1_15;
    public String m_dose2_15;
    public String m_last_dose2_15;
    public String m_dose1_12;
    public String m_last_dose1_12;
    public String m_dose2_12;
    public String m_last_dose2_12;
    public List<HelplineRecord> stateRecords = new ArrayList<>();

    public NewsRecord(String date, String totalDoses, String previousDoses, List<HelplineRecord> stateRecords) {
        this.date = date;
        this.totalDoses = totalDoses;
        this.previousDoses = previousDoses;
        this.stateRecords = stateRecords;
    }
}
