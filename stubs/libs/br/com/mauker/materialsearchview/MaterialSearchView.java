// Stand-in for the mauker MaterialSearchView library (br.com.mauker:materialsearchview), which no registry serves here.
package br.com.mauker.materialsearchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A search bar that opens over the screen: a text field with a voice button and a suggestion list
 * below. openSearch() shows it and tells the SearchViewListener; the keyboard's search action
 * submits the text to the OnQueryTextListener; closeSearch() hides it again.
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewOpened();

        void onSearchViewClosed();
    }

    public interface OnVoiceClickedListener {
        void onVoiceClicked();
    }

    private final EditText searchText;
    private final ListView suggestionsList;
    private final List<String> suggestions = new ArrayList<>();
    private final ArrayAdapter<String> suggestionsAdapter;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private OnVoiceClickedListener voiceClickedListener;
    private boolean open;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        // No text watcher is attached, so typing never calls onQueryTextChange here; only setQuery
        // does, whereas the library reports every edit.
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(searchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        ImageButton voice = new ImageButton(context);
        voice.setImageResource(android.R.drawable.ic_btn_speak_now);
        bar.addView(voice, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        column.addView(bar);
        suggestionsList = new ListView(context);
        suggestionsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, suggestions);
        suggestionsList.setAdapter(suggestionsAdapter);
        column.addView(suggestionsList);
        addView(column);
        setVisibility(GONE);
        // The return value of onQueryTextSubmit is ignored, and blank text is submitted too. The
        // library skips blank queries, and when the listener is absent or returns false it closes
        // the search and clears the text.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH && queryTextListener != null) {
                    queryTextListener.onQueryTextSubmit(getCurrentQuery());
                    return true;
                }
                return false;
            }
        });
        voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceClickedListener != null) {
                    voiceClickedListener.onVoiceClicked();
                }
            }
        });
    }

    /** Sets the text; with submit true it is also handed to the OnQueryTextListener. */
    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        if (query != null) {
            searchText.setSelection(searchText.length());
        }
        if (queryTextListener != null) {
            queryTextListener.onQueryTextChange(getCurrentQuery());
            if (submit) {
                queryTextListener.onQueryTextSubmit(getCurrentQuery());
            }
        }
    }

    public String getCurrentQuery() {
        return searchText.getText().toString();
    }

    /**
     * The bar appears at once here, with no reveal animation as in the library.
     */
    public void openSearch() {
        if (open) {
            return;
        }
        open = true;
        setVisibility(VISIBLE);
        searchText.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewOpened();
        }
    }

    public void closeSearch() {
        if (!open) {
            return;
        }
        open = false;
        setVisibility(GONE);
        searchText.clearFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.searchViewListener = listener;
    }

    public void setOnVoiceClickedListener(OnVoiceClickedListener listener) {
        this.voiceClickedListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        suggestionsList.setOnItemClickListener(listener);
    }

    public String getSuggestionAtPosition(int position) {
        return position >= 0 && position < suggestions.size() ? suggestions.get(position) : null;
    }

    public void clearSuggestions() {
        suggestions.clear();
        suggestionsAdapter.notifyDataSetChanged();
    }

    /** Sets how opaque the tint behind the open search bar is, from 0 to 1. */
    public void adjustTintAlpha(float alpha) {
        setBackgroundColor(((int) (Math.max(0f, Math.min(1f, alpha)) * 255) << 24));
    }
}
