/*
 * Shows one row per top-level MenuItem and keeps in open the ids of the headings whose entries are
 * expanded. Binding draws the arrow and, for an open heading, inflates a fresh row for each
 * SubMenuItem into that heading's container. A tap on an expandable heading toggles its id and
 * rebinds only that row. Every other tap goes to openScreen, which maps the id to an Intent, asks
 * guests to log in for account-bound ids, and starts the screen with a slide transition.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import in.rennetia.mobile.*;
import model.MenuItem;
import model.SubMenuItem;

/**
 * The menu: each heading with its icon; a heading with entries opens and closes them, any other
 * heading or entry opens the screen its id names (MenuActivity gives the ids: 101-114 headings,
 * 202-230 entries). Entries about the user's own account ask a guest to log in first.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

    private final Context context;
    private final ArrayList<MenuItem> items;
    /**
     * Holds heading ids rather than positions, so a heading stays open even if its row moves.
     */
    private final Set<Integer> open = new HashSet<>();

    public MenuAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View heading;
        final ImageView icon;
        final TextView title;
        final ImageView arrow;
        final LinearLayout entries;

        Holder(View row) {
            super(row);
            heading = row.findViewById(R.id.menurow);
            icon = row.findViewById(R.id.menuicon);
            title = row.findViewById(R.id.menutitle);
            arrow = row.findViewById(R.id.menuarrow);
            entries = row.findViewById(R.id.submenulist);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final MenuItem item = items.get(position);
        holder.icon.setImageResource(item.icon);
        holder.title.setText(item.title);
        // A heading with no entries has no arrow and works as a direct link.
        boolean expandable = !item.subItems.isEmpty();
        boolean expanded = open.contains(item.id);
        holder.arrow.setVisibility(expandable ? View.VISIBLE : View.GONE);
        // The arrow is turned 180 degrees while the heading is open.
        holder.arrow.setRotation(expanded ? 180 : 0);
        // Old entry rows are removed first, because a recycled holder still holds the entries of
        // the heading it showed before; without this, entries would pile up or belong to the wrong
        // heading.
        holder.entries.removeAllViews();
        holder.entries.setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (expanded) {
            for (final SubMenuItem sub : item.subItems) {
                View row = LayoutInflater.from(context).inflate(R.layout.row_submenu, holder.entries, false);
                ((ImageView) row.findViewById(R.id.submenuicon)).setImageResource(sub.icon);
                ((TextView) row.findViewById(R.id.submenutitle)).setText(sub.title);
                // Each entry row captures its own sub, so a tap opens that entry's id and not the
                // heading's.
                row.setOnClickListener(v -> openScreen(sub.id));
                holder.entries.addView(row);
            }
        }
        holder.heading.setOnClickListener(v -> {
            if (!expandable) {
                openScreen(item.id);
            } else {
                // remove returns false when the id was absent, and then the id is added. This
                // gives a single toggle: a first tap on heading 101 opens it, and a second tap
                // closes it.
                if (!open.remove(item.id)) {
                    open.add(item.id);
                }
                // Only this row is rebound, at its current position rather than the position it
                // was bound at.
                notifyItemChanged(holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Opens the screen of a menu id; ids with no screen in the app do nothing. */
    private void openScreen(int id) {
        // A user counts as a guest when no user profile is loaded.
        boolean guest = ApplicationCalss.getInstance().m.userprofile == null;
        // Ids 202, 203 and 114 need an account, so a guest gets only the login popup and no
        // screen.
        if (guest && (id == 202 || id == 203 || id == 114)) {
            CommonFunctions.Loginpopup(context, 1);
            return;
        }
        Intent intent;
        // Ids without a case leave through default without starting anything. Id 113 returns after
        // opening the store page, because it builds no Intent.
        switch (id) {
            case 202: intent = new Intent(context, MyActivity.class); break;
            case 203: intent = new Intent(context, UserProfiledata.class); break;
            case 205: intent = new Intent(context, GroupList.class); break;
            case 206: intent = new Intent(context, TasksList.class); break;
            case 207: intent = new Intent(context, DiscussList.class); break;
            case 208: intent = new Intent(context, PollSurveyList.class); break;
            case 209: intent = new Intent(context, BlogList.class); break;
            case 210: intent = new Intent(context, TalkList.class); break;
            case 211: intent = new Intent(context, PledgelistActivity.class); break;
            case 212: intent = new Intent(context, QuizlistActivity.class); break;
            case 213: intent = new Intent(context, InnovatesActivity.class); break;
            case 214: intent = new Intent(context, CampainActivity.class); break;
            case 215: intent = new Intent(context, WallOfFameNew.class); break;
            case 103: intent = new Intent(context, PodcastNew.class); break;
            case 104: intent = new Intent(context, Blog_MygovwebView.class); break;
            case 229: intent = new Intent(context, TimelineWebview.class); break;
            case 230: intent = new Intent(context, SocialHubActivity.class); break;
            case 106: intent = new Intent(context, TransformingWebview.class); break;
            case 107: intent = new Intent(context, PerformDashBoard.class); break;
            case 108: intent = new Intent(context, RenneTiaChatboardWebview.class); break;
            case 216: intent = page("https://www.rennetia.in/overview/", R.string.abouttitle); break;
            case 217: intent = new Intent(context, AssociateRenneTiaWebview.class); break;
            case 218: intent = new Intent(context, WorkAtRennetia.class); break;
            case 219: intent = new Intent(context, RenneTiaMediaWebview.class); break;
            case 220: intent = new Intent(context, RennetiaPolicyWebview.class); break;
            case 221: intent = page("https://www.rennetia.in/rennetia-faq/", R.string.faqtitle); break;
            case 223: intent = new Intent(context, HelpWebview.class); break;
            case 224: intent = new Intent(context, FeedbackActivity.class); break;
            case 225: intent = new Intent(context, TermsConditions.class); break;
            case 227: intent = new Intent(context, ContactUs.class); break;
            case 111: intent = new Intent(context, SettingsActivity.class); break;
            case 113:
                RateDialogBuilder.openStorePage(context);
                return;
            case 114: intent = new Intent(context, RefereActivity.class); break;
            default:
                return;
        }
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so any other context starts the
        // screen with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        }
    }

    /** A page of the web site in the app's page screen. */
    private Intent page(String url, int title) {
        // The page screen receives the link, the title resolved from the string resource, and
        // CommonFunctions.SITE_CHROME under the key "hide_element".
        return new Intent(context, PromotedWebview.class).putExtra("url", url).putExtra("title", context.getString(title))
                .putExtra("hide_element", CommonFunctions.SITE_CHROME);
    }
}
