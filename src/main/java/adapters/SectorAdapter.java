/*
 * Adds no behaviour of its own: the sector list and context pass unchanged to GroupAdapter, which
 * does all the work.
 */
package adapters;

import android.content.Context;

import java.util.ArrayList;

import models.SectorItem;

/** Sectors of the all-filters sheet, chosen one at a time as GroupAdapter chooses groups. */
public class SectorAdapter extends GroupAdapter {

    public SectorAdapter(ArrayList<SectorItem> items, Context context) {
        super(items, context);
    }
}
