/*
 * Shows Categories in a RecyclerView, one text row per category holding its name, and passes row
 * taps to an optional ItemClickListener together with the row's adapter position. The list given
 * to the constructor is held by reference, so the adapter sees later changes to it once it is
 * notified. Taps made before setClickListener is called are ignored.
 */
package com.dalvifen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvifen.R;
import com.dalvifen.model.Categories;

import java.util.ArrayList;
import java.util.List;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.CatagoryHolder> {

    ArrayList<Categories> categoriesList;
    private ItemClickListener clickListener;

    public AdapterCategory(List<Categories> catagorylist) {
        // The cast needs an ArrayList at run time; passing any other List type throws
        // ClassCastException.
        categoriesList = (ArrayList<Categories>) catagorylist;
    }


    public void setClickListener(ItemClickListener itemClickListener)
    {
        this.clickListener =itemClickListener;
    }

    @Override
    public CatagoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_category, null);
        return new CatagoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CatagoryHolder holder, int position) {
        final Categories categories = categoriesList.get(position);
        holder.mTxtCatagory.setText(categories.getCategoryname());
    }

    @Override
    public int getItemCount() {
        return categoriesList.size();
    }


    class CatagoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mTxtCatagory;

        public CatagoryHolder(View itemView)
        {
            super(itemView);
            mTxtCatagory=(TextView)itemView.findViewById(R.id.txtCategoryName);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }



        @Override
        public void onClick(View v)
        {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is changing;
            // it is passed on unchecked.
            if(clickListener!=null)
            clickListener.onClick(v,getAdapterPosition());
        }
    }

}
