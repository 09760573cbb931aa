/*
 * Builds an AlertDialog around a one-line list whose title, items and row texts come from three
 * overridable hooks, so subclasses only change the data source. onCreateDialog reads the items
 * once into an ArrayAdapter, and each row's text is then taken from getLabel with the item and its
 * position.
 */
package com.calnedor.hang.rtprinterfor76.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list. The caller gets the taps and dismisses the dialog. The title comes from the
 * argument "title" and the items from "list", unless a subclass gives its own.
 */
public class BasicListDialog extends DialogFragment {

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created; setting it
     * later does not reach a dialog already built.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The adapter holds the items themselves, so getItem(position) hands them back.
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getActivity(),
                android.R.layout.simple_list_item_1, new ArrayList<Object>(getItems())) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The built-in row layout's root is a TextView, so the text the adapter wrote from
                // toString is simply replaced.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getLabel(getItem(position), position));
                return view;
            }
        };
        // The builder gets no click listener, so a tap neither dismisses the dialog nor reaches
        // the caller through it; the caller's listener goes on the list view instead.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getTitle())
                .setAdapter(adapter, null)
                .create();
        dialog.getListView().setOnItemClickListener(mOnItemClickListener);
        return dialog;
    }

    protected CharSequence getTitle() {
        return getArguments().getString("title");
    }

    /**
     * Called once per creation and copied into the adapter, so later changes to the returned list
     * do not reach the rows.
     */
    protected List<?> getItems() {
        return getArguments().getStringArrayList("list");
    }

    protected CharSequence getLabel(Object item, int position) {
        return item.toString();
    }
}
