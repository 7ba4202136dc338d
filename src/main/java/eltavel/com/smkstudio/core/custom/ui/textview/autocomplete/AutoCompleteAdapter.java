/*
 * Backs a drop-down with suggestions fetched through Global.youtube. The suggestions sit in the
 * adapter's own list rather than in ArrayAdapter's storage, which is why getCount and getItem are
 * overridden. The Filter's performFiltering fetches them, and publishResults swaps them in and
 * notifies the view.
 */
package eltavel.com.smkstudio.core.custom.ui.textview.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import eltavel.com.smkstudio.core.configs.Global;

/**
 * Drop-down adapter whose items are the search suggestions for the typed text.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {
    /**
     * Replaced as a whole on each filter that finds results; it starts empty, so nothing is
     * offered before the first result.
     */
    private List<String> mSuggestions = new ArrayList<>();

    public AutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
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
    public Filter getFilter() {
        // A new Filter is built on each call, but it always publishes into this adapter's field.
        return new Filter() {
            /**
             * Runs on the filter's worker thread, so the blocking request is fine here.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves count at 0 and values null, which publishResults treats
                // as no results.
                if (constraint != null) {
                    List<String> suggestions = Global.youtube.getSuggestionSearchQuery(constraint.toString());
                    results.values = suggestions;
                    results.count = suggestions.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results, the old suggestions stay in mSuggestions, and the view is only
                // told that the data is invalid.
                if (results != null && results.count > 0) {
                    mSuggestions = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
