/*
 * Lists Address records in a RecyclerView, formatting each row into name, email, mobile, street
 * address, a combined city/district/state/pincode line and a landmark line. The list starts empty,
 * so getItemCount returns 0 until setAddressList swaps in a new list and calls
 * notifyDataSetChanged to redraw every row. Long presses, not taps, are forwarded to the shared
 * ItemClickListener with the row position.
 */
package com.dalvifen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvifen.R;
import com.dalvifen.model.Address;
import com.dalvifen.service.AppController;

import java.util.ArrayList;

public class CustomAddressAdaptor extends RecyclerView.Adapter<CustomAddressAdaptor.adressViewHolder> {

    public static final String TAG = "CustomAddressAdaptor";
    private ItemClickListener clickListener;
    private LayoutInflater layoutInflater;
    private Context context;
    private AppController appController;
    /**
     * Starts as an empty list so the adapter can be attached to a RecyclerView before any data
     * arrives.
     */
    private ArrayList<Address> AddresList = new ArrayList<>();


    public CustomAddressAdaptor(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        appController = AppController.getInstance();
    }

    /**
     * Replaces the list reference rather than copying it; the list must not be null, because
     * getItemCount calls size() on it.
     */
    public void setAddressList(ArrayList<Address> AddresList) {
        this.AddresList = AddresList;
        notifyDataSetChanged();
    }

    @Override
    public adressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false applies the row's XML layout params without
        // adding the view, which RecyclerView does itself.
        View view = layoutInflater.inflate(R.layout.custom_address_show, parent, false);
        return new adressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomAddressAdaptor.adressViewHolder holder, int position) {

        Address currentAddress = AddresList.get(position);
        holder.name_Textview.setText(currentAddress.getName());
        holder.email_Textview.setText(currentAddress.getEmail());
        holder.number_Textview.setText(currentAddress.getMobile());
        holder.addrees_Textview.setText(currentAddress.getAddress());
        // Joins four fields into one line. For example, city Pune, district Pune, state
        // Maharashtra and pincode 411001 give "Pune, Pune, Maharashtra - 411001"; a null field
        // prints as "null".
        holder.state_Textview.setText(currentAddress.getCity() + ", " + currentAddress.getDistrict() + ", " + currentAddress.getState()
                + " - " + currentAddress.getPincode());
        holder.landmar_Textview.setText("Landmark" + " - " + currentAddress.getLandmark());

    }

    @Override
    public int getItemCount() {
        return AddresList.size();
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    class adressViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        private TextView name_Textview, email_Textview, number_Textview, addrees_Textview, state_Textview, landmar_Textview;

        public adressViewHolder(View itemView) {
            super(itemView);
            name_Textview = (TextView) itemView.findViewById(R.id.custom_adreess_name);
            email_Textview = (TextView) itemView.findViewById(R.id.custom_address_email);
            number_Textview = (TextView) itemView.findViewById(R.id.custom_address_number);
            addrees_Textview = (TextView) itemView.findViewById(R.id.custom_address_full_add);
            state_Textview = (TextView) itemView.findViewById(R.id.custom_address_state);
            landmar_Textview = (TextView) itemView.findViewById(R.id.custom_address_landmark);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {

            if (clickListener != null) {
                clickListener.onClick(v, getAdapterPosition());
            }
            // Returning false marks the long press as not consumed, so the framework may go on to
            // other handling of the same press, such as a context menu.
            return false;
        }
    }
}
