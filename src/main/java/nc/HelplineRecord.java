/*
 * Serializable, so a whole state-day can go into an Intent extra. All counts are Strings copied
 * unchecked by one long constructor. A dose given on the day is found by parsing the value and its
 * last_ counterpart and subtracting: dose1 "1500" and lastDose1 "1200" give 300.
 */
package nc;

import java.io.Serializable;

/**
 * One state's vaccination figures on one day of the vaccine timeline (an entry of vacc_st_data):
 * doses by dose number and age band up to the day, and up to the day before (the last_ values).
 */
public class HelplineRecord implements Serializable {

    /** The day (the timeline's "day"), or the feed's updated_on where only the last day is read. */
    public String date;
    public String stateName;
    public String stateNameHindi;
    /** The state's id in the vaccination feeds (state_id). */
    public String stateId;
    /** The state's id in the COVID feeds (covid_state_id). */
    public String stateCode;
    /**
     * Not a constructor argument: it starts as an empty string and is set afterwards.
     */
    public String m_abriationcode = "";
    /**
     * dose1 to dose3 pair with lastDose1 to lastDose3 below, and totalDoses with previousDoses.
     * Each pair's difference is the day's count, as in the example above.
     */
    public String dose1;
    public String dose2;
    public String dose3;
    public String totalDoses;
    public String lastDose1;
    public String lastDose2;
    public String lastDose3;
    /** Doses given up to the day before. */
    public String previousDoses;
    /** Doses of the 15-18 age band. */
    public String m_dose1_15;
    public String m_last_dose1_15;
    public String m_dose2_15;
    public String m_last_dose2_15;
    public String m_dose3_15;
    public String m_last_dose3_15;
    public String m_precaution_dose;
    public String m_last_precaution_dose;
    /** Doses of the 12-14 age band. */
    public String m_dose1_12;
    public String m_last_dose1_12;
    public String m_dose2_12;
    public String m_last_dose2_12;
    public String m_dose3_12;
    public String m_last_dose3_12;

    /**
     * All arguments are Strings in a fixed order that differs from the field order: the state
     * fields come after previousDoses, and precaution and lastPrecaution sit between the _15 and
     * _12 groups. A misplaced argument compiles and lands in the wrong field. The parameters drop
     * the m_ prefix, so dose1_15 goes to m_dose1_15 and precaution to m_precaution_dose.
     */
    public HelplineRecord(String date, String dose1, String dose2, String dose3, String totalDoses,
                          String lastDose1, String lastDose2, String lastDose3, String previousDoses,
                          String stateName, String stateNameHindi, String stateId, String stateCode,
                          String dose1_15, String lastDose1_15, String dose2_15, String lastDose2_15,
                          String dose3_15, String lastDose3_15, String precaution, String lastPrecaution,
                          String dose1_12, String lastDose1_12, String dose2_12, String lastDose2_12,
                          String dose3_12, String lastDose3_12) {
        this.date = date;
        this.dose1 = dose1;
        this.dose2 = dose2;
        this.dose3 = dose3;
        this.totalDoses = totalDoses;
        this.lastDose1 = lastDose1;
        this.lastDose2 = lastDose2;
        this.lastDose3 = lastDose3;
        this.previousDoses = previousDoses;
        this.stateName = stateName;
        this.stateNameHindi = stateNameHindi;
        this.stateId = stateId;
        this.stateCode = stateCode;
        this.m_dose1_15 = dose1_15;
        this.m_last_dose1_15 = lastDose1_15;
        this.m_dose2_15 = dose2_15;
        this.m_last_dose2_15 = lastDose2_15;
        this.m_dose3_15 = dose3_15;
        this.m_last_dose3_15 = lastDose3_15;
        this.m_precaution_dose = precaution;
        this.m_last_precaution_dose = lastPrecaution;
        this.m_dose1_12 = dose1_12;
        this.m_last_dose1_12 = lastDose1_12;
        this.m_dose2_12 = dose2_12;
        this.m_last_dose2_12 = lastDose2_12;
        this.m_dose3_12 = dose3_12;
        this.m_last_dose3_12 = lastDose3_12;
    }
}
