/*
 * Pages through a list of image locations, inflating one layout per page and loading its image
 * with Picasso. The page's root view is itself the key object returned from instantiateItem. That
 * is why isViewFromObject compares by identity and destroyItem removes that same view from the
 * container.
 */
package com.dalvifen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvifen.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    Context c;
    private List<String> _imagePaths;
    private LayoutInflater inflater;

    public ViewPagerAdapter(Context c, List<String> imagePaths) {
        this._imagePaths = imagePaths;
        this.c = c;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its current size is reported; after changing it,
        // notifyDataSetChanged is needed for the pager to notice.
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view==object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because instantiateItem adds the view to the container itself.
        View viewLayout = inflater.inflate(R.layout.custom_layout, container, false);
        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.imageView);


        try {
            Picasso.with(c).load(_imagePaths.get(position)).error(android.R.drawable.stat_notify_error).into(imageView);
            container.addView(viewLayout);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

            }
        });

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the View returned by instantiateItem, so the cast always matches.
        container.removeView((View) object);
    }
}
