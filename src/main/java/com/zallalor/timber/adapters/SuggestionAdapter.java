/*
 * Supplies drop-down suggestions for a text field. The Filter's background step fetches the list
 * for the typed text, and its publish step swaps that list into mSuggestions on the main thread.
 * getView shows each entry in a one-line row.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions for the typed text, read from the suggestion service, whose address the
 * system property timber.suggest.url may set.
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {
    private static final String SUGGEST_URL = "https://suggestqueries.google.com/complete/search?client=firefox&ds=yt";

    private Context mContext;
    /**
     * Only publishResults replaces this list, and always as a whole, so getCount and getItem see
     * one consistent list.
     */
    private List<String> mSuggestions = new ArrayList<>();

    public SuggestionAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mSuggestions.size();
    }

    @Override
    public String getItem(int position) {
        return mSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused and only its text is changed. The built-in layout's root is
            // a TextView, so the cast below holds.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    List<String> suggestions = findSuggestions(constraint.toString());
                    results.values = suggestions;
                    results.count = suggestions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero results invalidate the list instead of publishing it. They come from null
                // text, an empty answer or a failed request.
                if (results != null && results.count > 0) {
                    mSuggestions = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * The service answers [query, [suggestion, ...]]; a failed request gives no suggestions.
     */
    private List<String> findSuggestions(String text) {
        List<String> suggestions = new ArrayList<>();
        // When the system property is set, it replaces the default service address. The default
        // already contains a query string.
        String base = System.getProperty("timber.suggest.url", SUGGEST_URL);
        try {
            // The query is joined with ? or & depending on whether the base already has a ?. For
            // the default base and the text rock music, the request ends in &q=rock+music, because
            // URLEncoder turns spaces into plus signs.
            URL url = new URL(base + (base.indexOf('?') < 0 ? "?q=" : "&q=") + URLEncoder.encode(text, "UTF-8"));
            Reader reader = new InputStreamReader(url.openStream(), "UTF-8");
            try {
                JsonArray answer = new JsonParser().parse(reader).getAsJsonArray();
                // Only the second element of the answer holds suggestions. An answer that is too
                // short or is not an array throws, and the catch below handles it.
                for (JsonElement element : answer.get(1).getAsJsonArray()) {
                    suggestions.add(element.getAsString());
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suggestions;
    }
}
