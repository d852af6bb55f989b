/*
 * Turns the sections into home-screen rows. keep filters them to sections with status 1 whose
 * cards list is not empty, and each bind builds that row's cards again, so the recent-visit cards
 * are reread from preferences whenever their row binds. A section row holds a horizontal
 * RecyclerView fed by a new CardAdapter, while a type-18 row binds the promoted item straight into
 * a CardHolder. Both paths share CardHolder, whose tap goes through open, and title picks the
 * Hindi title when the language stored at construction is "hi".
 */
package jc;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.rennetia.mobile.ApplicationCalss;
import in.rennetia.mobile.CommonFunctions;
import in.rennetia.mobile.InnovateWebview;
import in.rennetia.mobile.PromotedWebview;
import in.rennetia.mobile.R;
import model.PledgeInfo;
import nc.HomeData;
import nc.HomeItem;
import nc.Response;

/**
 * The home screen's rows: each shown section (status 1, with cards) as its title over a
 * sideways list of cards; the promoted page (type 18) as one wide card; recent visits (type 17)
 * from the stored list. A card opens its content's screen, else its page.
 */
public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * PROMOTED is used only for type-18 rows and inflates the wide card layout; every other kept
     * row is SECTION.
     */
    private static final int SECTION = 0;
    private static final int PROMOTED = 1;

    private final Context context;
    private final HomeData data;
    private final List<Response> rows = new ArrayList<>();
    /**
     * Read once when the adapter is built, so a later language change shows only in a new adapter.
     */
    private final boolean hindi;

    public HomeListAdapter(Context context, List<Response> items, HomeData data) {
        this.context = context;
        this.data = data;
        this.hindi = "hi".equals(ApplicationCalss.getInstance().tdb.getString("language"));
        keep(items);
    }

    /**
     * Filters the new sections again against the current data and stored visits, then redraws
     * every row.
     */
    public void updateItems(List<Response> items) {
        keep(items);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds rows in the given order. A section is dropped when its status is not 1 or cards
     * gives nothing, so an empty visit list or a missing promoted item hides that row.
     */
    private void keep(List<Response> items) {
        rows.clear();
        for (Response r : items) {
            if (r.getStatus() == 1 && !cards(r).isEmpty()) {
                rows.add(r);
            }
        }
    }

    /**
     * Chooses a section's cards by type: 18 gives the promoted item alone, 17 the stored visits,
     * and any other type whatever data.items holds for it.
     */
    private List<HomeItem> cards(Response r) {
        if (r.getType() == 18) {
            return data.getSection18Item() == null ? Collections.emptyList() : Collections.singletonList(data.getSection18Item());
        }
        if (r.getType() == 17) {
            return recentVisits();
        }
        return data.items(r.getType());
    }

    /** The recently visited items the app stored (MyPrefsFile1 "RecentvisitList"). */
    private List<HomeItem> recentVisits() {
        List<HomeItem> out = new ArrayList<>();
        // An absent key reads as "", which skips parsing; otherwise the stored JSON is parsed as a
        // list of PledgeInfo.
        String json = context.getSharedPreferences("MyPrefsFile1", Context.MODE_PRIVATE).getString("RecentvisitList", "");
        List<PledgeInfo> visits = json.isEmpty() ? null : new Gson().fromJson(json, new TypeToken<List<PledgeInfo>>() {
        }.getType());
        // A null parse result, from an absent key or a JSON null, yields no cards.
        for (PledgeInfo p : visits == null ? Collections.<PledgeInfo>emptyList() : visits) {
            HomeItem item = new HomeItem();
            item.nid = p.nid;
            item.type = p.type;
            item.title = p.title;
            // A null Hindi title or description becomes "", because title and CardHolder.bind call
            // equals on these fields.
            item.titleHi = p.hindiTitle == null ? "" : p.hindiTitle;
            // The Hindi image is used only in Hindi mode and only when it is neither null nor
            // empty; otherwise the English image stays.
            item.image = hindi && p.hindiImage != null && !p.hindiImage.equals("") ? p.hindiImage : p.image;
            item.description = p.description == null ? "" : p.description;
            out.add(item);
        }
        return out;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType() == 18 ? PROMOTED : SECTION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == PROMOTED) {
            return new CardHolder(inflater.inflate(R.layout.row_home_promoted, parent, false));
        }
        return new SectionHolder(inflater.inflate(R.layout.row_home_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Response row = rows.get(position);
        // keep admitted a type-18 row only when getSection18Item was non-null, so the promoted
        // card binds that single item instead of a list.
        if (holder instanceof CardHolder) {
            ((CardHolder) holder).bind(data.getSection18Item());
            return;
        }
        SectionHolder section = (SectionHolder) holder;
        // A recent-visits section with an empty title falls back to the recentvisit string; every
        // other section shows its own title.
        section.title.setText(row.getType() == 17 && row.getTitle().equals("") ? context.getString(R.string.recentvisit) : row.getTitle());
        // A new CardAdapter is set on each bind, so a recycled inner list shows this row's cards.
        section.cards.setAdapter(new CardAdapter(cards(row)));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    private String title(HomeItem item) {
        // Falls back to the English title when the Hindi one is empty.
        return hindi && !item.titleHi.equals("") ? item.titleHi : item.title;
    }

    /** The content's own screen, else its page: an innovation in InnovateWebview, any other in PromotedWebview. */
    private void open(HomeItem item) {
        // The item goes to handleInAppTarget first; when that call returns false, or the item has
        // no url, no page is started here.
        if (!new CommonFunctions().handleInAppTarget(context, item.type, item.nid, item.url) || item.url.equals("")) {
            return;
        }
        Intent page;
        // The type "innovate" picks InnovateWebview with the url under innovate_url; any other
        // type goes to PromotedWebview with the url and SITE_CHROME under hide_element.
        if (item.type.equals("innovate")) {
            page = new Intent(context, InnovateWebview.class).putExtra("innovate_url", item.url);
        } else {
            page = new Intent(context, PromotedWebview.class).putExtra("url", item.url).putExtra("hide_element", CommonFunctions.SITE_CHROME);
        }
        page.putExtra("title", title(item));
        context.startActivity(page);
    }

    private class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView cards;

        SectionHolder(View row) {
            super(row);
            title = row.findViewById(R.id.sectiontitle);
            cards = row.findViewById(R.id.sectionlist);
            // The horizontal layout manager is set once per holder; a rebind only swaps the
            // adapter.
            cards.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    private class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;

        CardHolder(View row) {
            super(row);
            image = row.findViewById(R.id.cardimage);
            title = row.findViewById(R.id.cardtitle);
            description = row.findViewById(R.id.carddescription);
        }

        void bind(HomeItem item) {
            title.setText(title(item));
            description.setText(item.description);
            // An empty description hides its view; it is made visible again explicitly because the
            // holder may be reused.
            description.setVisibility(item.description.equals("") ? View.GONE : View.VISIBLE);
            // Glide shows defaultimg until the image loads.
            Glide.with(context).load(item.image).placeholder(R.drawable.defaultimg).into(image);
            itemView.setOnClickListener(v -> open(item));
        }
    }

    /**
     * Backs each section's inner list; as an inner class it shares the outer context, the title
     * choice and open.
     */
    private class CardAdapter extends RecyclerView.Adapter<CardHolder> {
        private final List<HomeItem> items;

        CardAdapter(List<HomeItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardHolder(LayoutInflater.from(context).inflate(R.layout.row_home_card, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
