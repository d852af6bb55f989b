/*
 * Feeds a RecyclerView one button per PageItem and reuses the row_covid_button layout. Each bind
 * colours the button from the page's selected flag and hands the tapped PageItem to the
 * PageSelectListener given at construction. The adapter never changes selected itself, so the
 * highlight moves only after the flags change and the list is rebound.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import in.rennetia.mobile.R;
import nc.PageItem;

/** The page buttons of the fact checks: the page shown is highlighted; a tap picks a page. */
public class ChartDataSource extends RecyclerView.Adapter<ChartDataSource.Holder> {

    public interface PageSelectListener {
        void onPageSelected(PageItem page);
    }

    private final Context context;
    /**
     * The list is held by reference and not copied, so changes the caller makes show after a
     * notify call.
     */
    private final List<PageItem> pages;
    private final PageSelectListener listener;

    public ChartDataSource(Context context, List<PageItem> pages, PageSelectListener listener) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_covid_button, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final PageItem page = pages.get(position);
        holder.number.setText(page.pageNumber);
        holder.number.setBackgroundColor(ContextCompat.getColor(context, page.selected ? R.color.activee : R.color.textcolorgr));
        // The lambda captures this PageItem, so a recycled holder gets a fresh listener on each
        // bind.
        holder.number.setOnClickListener(v -> listener.onPageSelected(page));
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;

        Holder(View v) {
            super(v);
            number = v.findViewById(R.id.covid_button);
        }
    }
}
