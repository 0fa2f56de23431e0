/*
 * Search field with a close button that reports each text change and each close request to a
 * SearchViewEvents listener. The constructor inflates the layout and then wires the close button
 * and a text watcher. requestSearchFocus focuses the field and shows the keyboard through Tools.
 */
package com.dallara.flagmanrlsexpert.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.util.Tools;

public class SearchViewCustom extends FrameLayout {

    private EditText edtSearch;
    private View btnClose;
    /**
     * Both callbacks check this for null; until it is set, typing reports nothing and the close
     * button does nothing at all, not even clearing.
     */
    private SearchViewEvents listener;

    public interface SearchViewEvents {
        void onSearchQueryChanged(String query);
        void onSearchCloseClick();
    }

    public void setSearchViewEventsListener(SearchViewEvents listener) {
        this.listener = listener;
    }

    public void requestSearchFocus() {
        edtSearch.requestFocus();
        Tools.showKeyboard(edtSearch);
    }

    public SearchViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_view_custom, this);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        btnClose = findViewById(R.id.imgSearchClose);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A first tap on close only clears the text, which fires onTextChanged and
                    // reports an empty query. A second tap on the empty field reports close and
                    // hides the keyboard.
                    if (edtSearch.getText().length() != 0) {
                        edtSearch.setText("");
                    } else {
                        listener.onSearchCloseClick();
                        Tools.hideKeyboard(edtSearch);
                    }
                }
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current text, not just the changed part, on every edit.
                if (listener != null) listener.onSearchQueryChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    public String getQuery () {
        return edtSearch.getText().toString();
    }
}
