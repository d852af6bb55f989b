/*
 * Picks the award icon of a Padma card from its m_award_type. "padmashri" and "padmavibhushan" get
 * their own icons. Any other value, including a different letter case such as "Padmashri", gets
 * the padmabhushan icon.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import in.rennetia.mobile.R;
import in.rennetia.mobile.model.Wishes;

/** Padma award cards, each with the icon of its award. */
public class PadmaAdapter extends AwardCardAdapter {

    public PadmaAdapter(Context context) {
        super(context);
    }

    @Override
    void bindExtra(ImageView award, Wishes card) {
        award.setVisibility(View.VISIBLE);
        award.setImageResource(card.m_award_type.equals("padmashri") ? R.drawable.padmashri
                : card.m_award_type.equals("padmavibhushan") ? R.drawable.padmavibhushan : R.drawable.padmabhushan);
    }
}
