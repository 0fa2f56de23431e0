/*
 * Bottom bar of four tab views; a tap marks one tab selected and reports it to a FooterbarEvents
 * listener. The constructor inflates the layout into the bar, keeps a reference to each tab and
 * registers the bar itself as their click handler. onClick maps the view id to an enum value,
 * calls setItemSelected and then the listener. Callers can also call setItemSelected directly to
 * highlight a tab without notifying anyone.
 */
package com.dallara.flagmanrlsexpert.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallara.flagmanrlsexpert.R;

public class FooterBar extends LinearLayout implements View.OnClickListener {

    public enum FooterbarItems {
        catalog,
        intakes,
        favorites,
        settings
    }

    /**
     * Tab views are found once in the constructor, and setItemSelected needs all four to be
     * non-null.
     */
    private View catalog;
    private View intakes;
    private View favorites;
    private View settings;
    /**
     * onClick reads this without a null check, so setListener must run before the first tap.
     */
    private FooterbarEvents listener;

    @Override
    public void onClick(View v) {
        // Ids other than the four tabs fall through and do nothing.
        switch (v.getId()) {
            case R.id.catalog:
                setItemSelected(FooterbarItems.catalog);
                listener.itemClicked(FooterbarItems.catalog);
                break;
            case R.id.intakes:
                setItemSelected(FooterbarItems.intakes);
                listener.itemClicked(FooterbarItems.intakes);
                break;
            case R.id.favorites:
                setItemSelected(FooterbarItems.favorites);
                listener.itemClicked(FooterbarItems.favorites);
                break;
            case R.id.settings:
                setItemSelected(FooterbarItems.settings);
                listener.itemClicked(FooterbarItems.settings);
                break;
        }
    }

    public FooterbarEvents getListener() {
        return listener;
    }

    public void setListener(FooterbarEvents listener) {
        this.listener = listener;
    }

    /**
     * Clears all four first, so exactly one tab is selected afterwards. For intakes, catalog,
     * favorites and settings end false and intakes ends true.
     */
    public void setItemSelected(FooterbarItems item) {
        catalog.setSelected(false);
        intakes.setSelected(false);
        favorites.setSelected(false);
        settings.setSelected(false);
        switch (item) {
            case catalog:
                catalog.setSelected(true);
                break;
            case intakes:
                intakes.setSelected(true);
                break;
            case favorites:
                favorites.setSelected(true);
                break;
            case settings:
                settings.setSelected(true);
                break;
        }
    }


    public FooterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.footerbar, this);
        catalog = findViewById(R.id.catalog);
        catalog.setOnClickListener(this);
        intakes = findViewById(R.id.intakes);
        intakes.setOnClickListener(this);
        favorites = findViewById(R.id.favorites);
        favorites.setOnClickListener(this);
        settings = findViewById(R.id.settings);
        settings.setOnClickListener(this);
    }

    public interface FooterbarEvents {
        void itemClicked(FooterbarItems item);
    }
}
