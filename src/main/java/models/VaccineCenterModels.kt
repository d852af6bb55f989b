/*
 * Kotlin holders for the vaccination-centre screen. Everything except FilterOption.selected is a
 * read-only val fixed at construction. Every CenterInfo value, even lat, lng and the fees, stays a
 * String the screen converts, while SessionInfo's places are already Ints.
 */
package models

/** A filter chip of the vaccination-centre screen: its text, its tab (0 age, 1 vaccine, 2 dose, 3 price) and its option or mode. */
class AppliedFilter(val name: String, val type: Int, val index: Int)

/** One vaccination centre as the centre service gives it; sessionsList is the JSON text of its sessions by date (dd-MM-yyyy). */
class CenterInfo(
    val stateId: String,
    val districtId: String,
    val stateName: String,
    val districtName: String,
    val name: String,
    val pincode: String,
    val address: String,
    val feeType: String,
    val lat: String,
    val lng: String,
    val lastUpdated: String,
    val minAgeLimit: String,
    val vaccineName: String,
    val sessionsList: String,
    val capacity: String,
    val vaccineFees: String
)

/** A district of the state: its id, name and number of centres. */
class DistrictItem(val id: String, val name: String, val number: String) {
    /**
     * toString returns only the name, so an ArrayAdapter or anything else that prints the object
     * shows the district's name.
     */
    override fun toString(): String = name
}

/** An option of a filter tab: its text and icon, and whether it is chosen. */
class FilterOption(val name: String, val iconRes: Int) {
    /**
     * The only mutable state here: it starts false and is toggled in place.
     */
    var selected = false
}

/** One session of a centre on one day, with the free places by dose. */
class SessionInfo(
    val date: String,
    val vaccine: String,
    val minAge: String,
    val maxAge: String,
    val dose1Cap: Int,
    val dose2Cap: Int,
    val dose3Cap: Int,
    val capacity: Int,
    val precautionOnline: Int
)
