/*
 * Supplies only the count line of each pledge row by formatting the pledgetakers string with the
 * pledge's pledgeCount. Layout, title choice, image and filtering all come from TitledItemAdapter.
 */
package adapters;

import android.content.Context;

import java.util.List;

import in.rennetia.mobile.R;
import models.Pledge;

/** Rows of the pledge list: title in the chosen language, picture and how many took it; filtered by title. */
public class PledgeAdapter extends TitledItemAdapter<Pledge> {

    public PledgeAdapter(Context context, List<Pledge> pledges) {
        super(context, pledges);
    }

    @Override
    protected String count(Pledge pledge) {
        return context.getString(R.string.pledgetakers, pledge.pledgeCount);
    }
}
