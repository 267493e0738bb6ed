/*
 * Turns every edit of a search box into a keyword callback. Only afterTextChanged acts: it passes
 * the whole text with the surrounding whitespace trimmed, so the callback runs once per change.
 */
package com.xh.business_module.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the trimmed text of a search box to the callback after each change.
 */
public class SearchTextWatcher implements TextWatcher {
    private final SearchCallback callback;

    public SearchTextWatcher(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null callback makes the watcher do nothing. A box that is cleared, or holds only
        // spaces, still reports an empty keyword, so the callback also sees clears.
        if (callback != null) {
            callback.getKeywords(s.toString().trim());
        }
    }

    public interface SearchCallback {
        void getKeywords(String keyWord);
    }
}
