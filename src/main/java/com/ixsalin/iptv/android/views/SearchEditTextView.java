/*
 * Adds one listener to an edit text and tells it the full new text after every change, whether
 * typed or set in code, so a screen can start a search from it.
 */
package com.ixsalin.iptv.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SearchEditTextView extends AppCompatEditText {

    public interface SearchListener {
        void onTextChanged(CharSequence text);
    }

    private SearchListener searchListener;

    public SearchEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A copy, so that a listener that reads the text later gets it as it was right after this change.
        if (searchListener != null) {
            searchListener.onTextChanged(text.toString());
        }
    }
}
