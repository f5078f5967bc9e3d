/*
 * Looks up the five view fields of a SearchOnlineFragment by id in the inflated layout and assigns
 * them; unbind sets them back to null. The constructor must run before the fragment touches those
 * fields, and unbind may run only once per binding.
 */
package com.zallalor.timber.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zallalor.timber.R;
import com.zallalor.timber.widgets.DelayAutoCompleteTextView;
import com.zallalor.timber.widgets.SearchEditText;

public class SearchOnlineFragment_ViewBinding<T extends SearchOnlineFragment>
        implements Unbinder {
    protected T target;

    @UiThread
    public SearchOnlineFragment_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from the layout or the view has another type;
        // the quoted string names the field in that error.
        target.mSearchEdt = Utils.findRequiredViewAsType(source,
                R.id.search_edt, "field 'mSearchEdt'",
                SearchEditText.class);
        target.mSuperRc = Utils.findRequiredViewAsType(source,
                R.id.searchList, "field 'mSuperRc'",
                SuperRecyclerView.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source,
                R.id.progressLayout, "field 'mProgressLayout'",
                LinearLayout.class);
        target.mSearchSuggestion = Utils.findRequiredViewAsType(source,
                R.id.search_suggestion, "field 'mSearchSuggestion'",
                DelayAutoCompleteTextView.class);
        target.mClearSearch = Utils.findRequiredViewAsType(source,
                R.id.clear_text, "field 'mClearSearch'",
                ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because the first one cleared target. @CallSuper means a subclass
        // overriding unbind must call this one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mSearchEdt = null;
        target.mSuperRc = null;
        target.mProgressLayout = null;
        target.mSearchSuggestion = null;
        target.mClearSearch = null;

        this.target = null;
    }
}
