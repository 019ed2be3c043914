/*
 * Binds Product objects to RecyclerView rows showing name, price, details, market price and an
 * image, and passes row taps to an optional ItemClickListener with the row position. Images are
 * fetched asynchronously with Picasso using the Context given to the two-argument constructor. The
 * one-argument constructor leaves that Context null.
 */
package com.dalvifen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvifen.R;
import com.dalvifen.model.Product;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterProduct extends RecyclerView.Adapter<AdapterProduct.ProductHolder> {

    ArrayList<Product> productList;
    private ItemClickListener clickListener;
    private Context context;

    public AdapterProduct(ArrayList<Product> productList, Context context) {
        this.productList = productList;
        this.context = context;
    }

    /**
     * context stays null with this constructor, and onBindViewHolder passes that null to
     * Picasso.with for any product with an image URL; anything thrown is caught there.
     */
    public AdapterProduct(ArrayList<Product> productList)
    {
        this.productList=productList;

    }

    public void setClickListener(ItemClickListener itemClickListener)
    {
        this.clickListener =itemClickListener;
    }


    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_products, null);
        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductHolder holder, int position) {

        final Product product= productList.get(position);
        holder.txtName.setText(product.getProductName());
        holder.txtPrice.setText(product.getProductPrice());
        holder.txtDetails.setText(product.getProductDetails());
        holder.txtMarketPrice.setText(product.getProductMarketPrice());

        // A null URL skips Picasso, so no load and no error icon is requested for that row.
        String image = product.getImageUrl();
        if(image!=null) {
            try {
                // into() returns at once and the image appears later. The platform's notification
                // error icon is shown if the download or decode fails, and exceptions thrown while
                // starting the load are printed instead of ending the bind.
                Picasso.with(context).load(image).error(android.R.drawable.stat_notify_error).into(holder.imgFood);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }


    @Override
    public int getItemCount() {
        return productList.size();
    }

    class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtName,txtPrice,txtDetails,txtMarketPrice;
        RoundedImageView imgFood;


        public ProductHolder(View itemView) {
            super(itemView);
           itemView.setTag(itemView);
            itemView.setOnClickListener(this);
            txtName=(TextView)itemView.findViewById(R.id.txtName);
            txtPrice=(TextView)itemView.findViewById(R.id.txtPrice);
            txtMarketPrice=(TextView)itemView.findViewById(R.id.txtMarketPrice);
            txtDetails=(TextView)itemView.findViewById(R.id.txtDetails);
            imgFood=(RoundedImageView) itemView.findViewById(R.id.imgProduct);
        }

        @Override
        public void onClick(View v)
        {
            // The position may be RecyclerView.NO_POSITION (-1) while items are being changed;
            // listeners receive it as is.
            if(clickListener!=null)
            clickListener.onClick(v,getAdapterPosition());
        }



    }

}
