/*
 * The zone fields keep whatever strings the caller passes, unparsed. highlighted is not a
 * constructor argument, so it starts false and is set on the matching instance afterwards.
 */
package model;

/** A state's COVID zones: its red, orange and green districts. `highlighted` marks the caller's state. */
public class Hotspot {

    public String stateCode;
    public String stateName;
    public String stateNameHindi;
    public String redZones;
    public String orangeZones;
    public String greenZones;
    public boolean highlighted;

    public Hotspot(String stateCode, String stateName, String stateNameHindi, String redZones, String orangeZones, String greenZones) {
        this.stateCode = stateCode;
        this.stateName = stateName;
        this.stateNameHindi = stateNameHindi;
        this.redZones = redZones;
        this.orangeZones = orangeZones;
        this.greenZones = greenZones;
    }
}
