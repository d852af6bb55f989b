/*
 * Fills AwardCardAdapter's bindExtra hook by hiding the award icon, so each card shows only the
 * shared photo and texts.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import in.rennetia.mobile.model.Wishes;

/** Bharat Ki Laxmi cards: the card's texts and photo, no award icon. */
public class BharatAdapter extends AwardCardAdapter {

    public BharatAdapter(Context context) {
        super(context);
    }

    @Override
    void bindExtra(ImageView award, Wishes card) {
        award.setVisibility(View.GONE);
    }
}
