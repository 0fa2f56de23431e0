/*
 * Custom title bar that inflates its layout into itself and switches between two modes. The
 * catalog mode shows a search icon that opens an inline search view, and the titled mode shows a
 * back button. Back taps go to the registered ActionbarEvents listener, which is the only outward
 * event.
 */
package com.dallara.flagmanrlsexpert.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallara.flagmanrlsexpert.R;

public class ActionBar extends LinearLayout {

    /**
     * May stay null, in which case back taps are ignored.
     */
    private ActionbarEvents listener;

    public ActionbarEvents getListener() {
        return listener;
    }

    public void setListener(ActionbarEvents listener) {
        this.listener = listener;
    }

    /**
     * Hides the search view and the back button. Tapping the icon makes the search view visible,
     * focuses it and shows the keyboard.
     */
    public void setSearchActionBar() {
        TextViewCustom txt = (TextViewCustom)findViewById(R.id.actionText);
        txt.setVisibility(VISIBLE);
        txt.setText(R.string.catalog_title);
        findViewById(R.id.actionSearch).setVisibility(GONE);
        findViewById(R.id.actionBack).setVisibility(GONE);
        findViewById(R.id.actionSearchIc).setVisibility(VISIBLE);
        findViewById(R.id.actionSearchIc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchViewCustom searchView = (SearchViewCustom)findViewById(R.id.actionSearch);
                searchView.setVisibility(VISIBLE);
                searchView.requestSearchFocus();
            }
        });
    }

    /**
     * Also hides the search view if the catalog mode's icon opened it.
     */
    public void setSimpleActionBar(String text) {
        findViewById(R.id.actionSearch).setVisibility(GONE);
        findViewById(R.id.actionSearchIc).setVisibility(GONE);
        TextViewCustom txt = (TextViewCustom)findViewById(R.id.actionText);
        txt.setVisibility(VISIBLE);
        txt.setText(text);
        findViewById(R.id.actionBack).setVisibility(VISIBLE);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children exist only after this inflate, so the lookups below and in both mode setters
        // rely on it.
        LayoutInflater.from(context).inflate(R.layout.actionbar, this);
        findViewById(R.id.actionBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onActionBackPressed();
            }
        });
    }

    public interface ActionbarEvents {
        public void onActionBackPressed();
    }
}
