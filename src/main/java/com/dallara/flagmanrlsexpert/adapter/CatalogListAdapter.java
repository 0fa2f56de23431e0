/*
 * Binds a list of Tradename rows. Each row shows the name, an optional material name, an optional
 * price, a favorite toggle and an intake icon, and the adapter highlights at most one selected
 * row. getView tags the pills icon with its Tradename and the favorite icon with an ItemWrapper,
 * and onClick reads those tags back to report an intake tap to the listener or to toggle the
 * favorite in DatabaseService. When built as a favorites adapter, every notifyDataSetChanged
 * reloads the list from DatabaseService, so a removed favorite drops out on refresh.
 */
package com.dallara.flagmanrlsexpert.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.ui.TextViewCustom;
import com.dallara.flagmanrlsexpert.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class CatalogListAdapter extends RootAdapter<Tradename> implements View.OnClickListener {
    /**
     * Null means no row is selected; the boxed Integer keeps "none" distinct from position 0.
     */
    private Integer             selectedPosition;
    private boolean             isFavoriteAdapter = false;
    private CatalogListEvents   listener;

    /**
     * Carries both the item and its row view to the favorite click handler, because a view tag
     * holds only one object.
     */
    public class ItemWrapper {
        Tradename tradename;
        View convertView;
    }

    public interface CatalogListEvents {
        void onFavoriteDelete(View view);
        void onIntakeClick(Tradename tradename);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgPills:
                Tradename tradename = (Tradename)view.getTag();
                if (listener != null)
                    listener.onIntakeClick(tradename);
                // Refresh so the pills icon is rebound against DBTools.isIntake after the listener
                // has acted.
                notifyDataSetChanged();
                break;
            case R.id.imgFavorite:

                // Favorite state is read fresh from the database rather than from the icon, so the
                // click toggles: a saved favorite is deleted, otherwise the item is saved.
                ItemWrapper wrapper = (ItemWrapper)view.getTag();
                boolean isFavorite = DatabaseService.Instance.isFavorite(wrapper.tradename.id);
                if (isFavorite) {
                    DatabaseService.Instance.deleteFavorite(wrapper.tradename);
                    // The listener gets the row view of the deleted favorite before the refresh
                    // below rebinds the rows.
                    if (listener != null)
                        listener.onFavoriteDelete(wrapper.convertView);

                } else {
                    DatabaseService.Instance.saveFavorite(wrapper.tradename);
                }
                notifyDataSetChanged();
                break;
        }
    }

    public CatalogListAdapter(CatalogListEvents listener) {
        this.listener = listener;
        setObjects(new ArrayList<Tradename>());
    }
    public CatalogListAdapter(CatalogListEvents listener, List<Tradename> objects) {
        this.listener = listener;
        setObjects(objects);
    }
    public CatalogListAdapter(CatalogListEvents listener, boolean isFavoriteAdapter) {
        this.isFavoriteAdapter = isFavoriteAdapter;
        this.listener = listener;
        // A favorites adapter starts from the stored favorites instead of a passed list.
        setObjects(DatabaseService.Instance.getFavorites());
    }

    @Override
    public void notifyDataSetChanged() {
        // Reload before notifying so rows reflect the current favorites; other adapters keep their
        // list as it is.
        if (isFavoriteAdapter)
            setObjects(DatabaseService.Instance.getFavorites());
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tradename tradename = getItem(position);

        // Inflate only when no recycled row is given; the ViewHolder kept in the tag avoids
        // repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.medicament_lisitem, null);

            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();

        holder.txtName.setText(tradename.name);

        if (!Tools.isEmpty(tradename.materialName)) {
            holder.txtDescr.setVisibility(View.VISIBLE);
            holder.txtDescr.setText(tradename.materialName);
        } else
            holder.txtDescr.setVisibility(View.GONE);

        // A price of 0 hides the field instead of showing "0".
        if (tradename.getPrice() != 0) {
            holder.txtPrice.setVisibility(View.VISIBLE);
            holder.txtPrice.setText(String.valueOf(tradename.getPrice()));
        } else
            holder.txtPrice.setVisibility(View.GONE);

        holder.pills.setTag(tradename);

        // A new wrapper is made on each bind because recycled rows get a different Tradename;
        // reusing an old tag would toggle the wrong item.
        ItemWrapper wrapper = new ItemWrapper();
        wrapper.convertView = convertView;
        wrapper.tradename = tradename;
        holder.favorite.setTag(wrapper);

        holder.favorite.setImageResource(
                DatabaseService.Instance.isFavorite(tradename.id) ?
                        R.drawable.ic_favorite:
                        R.drawable.ic_favorite_);
        holder.pills.setImageResource(
                DBTools.isIntake(tradename.id) ?
                        R.drawable.ic_pills:
                        R.drawable.ic_pills_);

        // Both icons share this adapter as listener, and onClick tells them apart by view id.
        holder.pills.setOnClickListener(this);
        holder.favorite.setOnClickListener(this);

        int white = ContextCompat.getColor(parent.getContext(), android.R.color.white);
        int selectedColor = ContextCompat.getColor(parent.getContext(), R.color.divider);
        // The color is set on every bind, both ways, since a recycled view keeps the background of
        // its previous row.
        convertView.setBackgroundColor(isSelected(position) ? selectedColor : white);

        return convertView;
    }

    // SELECTED ITEM

    public void setSelected(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
    public boolean isSelected(int position) {
        // The null check comes first so the Integer is never unboxed when nothing is selected.
        return selectedPosition != null && selectedPosition == position;
    }
    public void resetSelection() {
        selectedPosition = null;
        notifyDataSetChanged();
    }
    public boolean isSelectionSet() {
        return selectedPosition != null;
    }
    /**
     * Call only when isSelectionSet is true, because selectedPosition is unboxed here.
     */
    public Tradename getSelectedItem() {
        return getItem(selectedPosition);
    }

    // PRIVATE

    private class ViewHolder {
        TextViewCustom txtName;
        TextViewCustom txtDescr;
        TextViewCustom txtPrice;
        ImageView      favorite;
        ImageView      pills;

        private ViewHolder(View view) {
            txtName  = (TextViewCustom)  view.findViewById(R.id.txtTradeName);
            txtDescr = (TextViewCustom)  view.findViewById(R.id.txtTradeNameDescr);
            txtPrice = (TextViewCustom)  view.findViewById(R.id.txtPrice);
            pills    = (ImageView)       view.findViewById(R.id.imgPills);
            favorite = (ImageView)       view.findViewById(R.id.imgFavorite);
        }
    }
}
