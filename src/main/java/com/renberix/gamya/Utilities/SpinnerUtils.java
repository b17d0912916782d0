/*
 * Builds an ArrayAdapter over DropDownItems for a Spinner, optionally led by a "Select" item, and
 * reports an empty list with a snackbar. Every public fill goes through setItems, which returns
 * the list actually shown, so the selection helpers search it with indices that match adapter
 * positions. setItems also carries a user's earlier choice over to the new adapter. It does so
 * only when the old list offered "Select" and an item with the same id and name appears again.
 */
package com.renberix.gamya.Utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the (searchable) spinners with DropDownItems.
 * <p>
 * realItemsOnly false puts a "Select" item with id 0 first, so that nothing real is chosen until
 * the user picks; true lists the items alone, so the first one is chosen. A null or empty list
 * shows a snackbar on the anchor.
 */
public final class SpinnerUtils {

    private static final String SELECT = "Select";

    private SpinnerUtils() {
    }

    public static void addItemsForSpinner(List<DropDownItem> items, Spinner spinner, Context ctx,
                                          View anchor, boolean realItemsOnly) {
        setItems(items, spinner, ctx, anchor, realItemsOnly, 0);
    }

    /** As addItemsForSpinner, with the chosen item's text in textColor. */
    public static void addItemsForSpinner(List<DropDownItem> items, Spinner spinner, Context ctx,
                                          View anchor, boolean realItemsOnly,
                                          @ColorRes int textColor) {
        setItems(items, spinner, ctx, anchor, realItemsOnly, textColor);
    }

    /** Then selects the item named itemName (any case); without a match the first item stays. */
    public static void addItemsForSpinnerAndSetSelection(List<DropDownItem> items, Spinner spinner,
                                                         Context ctx, View anchor,
                                                         boolean realItemsOnly, String itemName) {
        // The indices of shown include the leading "Select" item, so i is the adapter position to
        // select.
        List<DropDownItem> shown = setItems(items, spinner, ctx, anchor, realItemsOnly, 0);
        for (int i = 0; i < shown.size(); i++) {
            // Items without a name are skipped, and a null itemName never matches, which leaves
            // the default selection.
            if (shown.get(i).getName() != null && shown.get(i).getName().equalsIgnoreCase(itemName)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /** Then selects the item with this id; without a match the first item stays. */
    public static void addItemsForSpinnerAndSetSelectionById(List<DropDownItem> items,
                                                             Spinner spinner, Context ctx,
                                                             View anchor, boolean realItemsOnly,
                                                             int id) {
        List<DropDownItem> shown = setItems(items, spinner, ctx, anchor, realItemsOnly, 0);
        for (int i = 0; i < shown.size(); i++) {
            // Only the first item with a matching id is selected; "Select" has id 0, so id 0 picks
            // it when present.
            if (shown.get(i).getId() == id) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    public static void selectSpinnerItem(Spinner spinner, int position) {
        spinner.setSelection(position);
    }

    private static List<DropDownItem> setItems(List<DropDownItem> items, Spinner spinner,
                                               final Context ctx, View anchor,
                                               boolean realItemsOnly, @ColorRes final int textColor) {
        List<DropDownItem> shown = new ArrayList<>();
        // The adapter is still set with the empty list, so the spinner is cleared rather than
        // keeping its old items.
        if (items == null || items.isEmpty()) {
            MyUtils.getSnackbar(anchor, ctx.getString(R.string.no_data_available_refresh));
        } else {
            if (!realItemsOnly) {
                shown.add(new DropDownItem(0, SELECT));
            }
            shown.addAll(items);
        }
        ArrayAdapter<DropDownItem> adapter = new ArrayAdapter<DropDownItem>(ctx,
                android.R.layout.simple_spinner_item, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // 0 means no colour was passed and the layout's own text colour stays; only the
                // closed spinner's view is coloured, while the dropdown rows keep theirs.
                if (textColor != 0) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(ctx, textColor));
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Read before setAdapter replaces the items and their selection; on a first fill there is
        // no adapter, chosen is null, and the && below stops before getAdapter is called.
        Object chosen = spinner.getSelectedItem();
        // An item picked from a list that offered "Select" was chosen, not defaulted to.
        boolean wasChosen = chosen instanceof DropDownItem && ((DropDownItem) chosen).getId() != 0
                && SELECT.equals(String.valueOf(spinner.getAdapter().getItem(0)));
        spinner.setAdapter(adapter);
        // A refill keeps a chosen item when the new list still has it (so a cascade that reloads
        // a list does not undo a choice already made, e.g. a form filled from a pickup).
        for (int i = 0; wasChosen && i < shown.size(); i++) {
            // Both id and name must match; String.valueOf keeps a null name in the new list from
            // throwing.
            if (shown.get(i).getId() == ((DropDownItem) chosen).getId()
                    && String.valueOf(shown.get(i).getName()).equals(((DropDownItem) chosen).getName())) {
                spinner.setSelection(i);
                break;
            }
        }
        return shown;
    }
}
