/*
 * Holds a list of lab names and the adapter that displays them in static fields that last for the
 * whole process, so separate screens reach the same list and adapter.
 */
package in.rennetia.mobile;

import java.util.ArrayList;
import java.util.List;

import adapter.TestingLabAdapter;

/** The labs of every state for the lab search, and the search list's adapter. */
public class TestingLabStore {

    private static final List<String> hospitalList = new ArrayList<>();
    /**
     * Null until setAdapter is called.
     */
    private static TestingLabAdapter adapter;

    public static List<String> getHospitalList() {
        // Returns the live list, so every caller sees any change made through it.
        return hospitalList;
    }

    public static void setAdapter(TestingLabAdapter labAdapter) {
        adapter = labAdapter;
    }

    public static TestingLabAdapter getAdapter() {
        return adapter;
    }
}
