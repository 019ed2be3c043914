/*
 * Stand-in for the MaterialSpinner library, which no package registry serves: a Spinner whose
 * android:prompt, when set, stands as a first "nothing chosen" row, and whose setError shows the
 * message on the selected row. Only what the app calls is here.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(getPrompt() == null ? adapter : new HintAdapter(adapter, getPrompt()));
    }

    /**
     * In this stub the error goes onto the selected row's TextView, and nothing happens if that
     * row is not a TextView; the library's MaterialSpinner draws its error text beneath the
     * spinner instead.
     */
    public void setError(CharSequence error) {
        View selected = getSelectedView();
        if (selected instanceof TextView) {
            ((TextView) selected).setError(error);
        }
    }

    private static class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter items;
        private final CharSequence hint;

        HintAdapter(SpinnerAdapter items, CharSequence hint) {
            this.items = items;
            this.hint = hint;
        }

        @Override
        public int getCount() {
            return items.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : items.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : items.getView(position - 1, null, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : items.getDropDownView(position - 1, null, parent);
        }

        private View hintView(ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            view.setHint(hint);
            return view;
        }
    }
}
