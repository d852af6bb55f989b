/*
 * Plain holder whose constructor stores the three strings as given, with no null or format check.
 * It has no equals, so instances compare by identity.
 */
package model;

/**
 * A person registered for vaccination under a mobile number: reference id, name and vaccination
 * status (e.g. "Vaccinated", "Partially Vaccinated").
 */
public class Beneficiary {

    public String refId;
    public String name;
    public String status;

    public Beneficiary(String refId, String name, String status) {
        this.refId = refId;
        this.name = name;
        this.status = status;
    }
}
