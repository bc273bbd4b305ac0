/*
 * Grid adapter that shows each TypeProductCategory as a thumbnail and a case-converted name. Taps
 * are passed back to the owning FragmentProductType. The constructor takes its context from that
 * fragment's activity, which then supplies the inflater and, through its application context, the
 * image loader. Rows are recycled through the ViewHolder in the view tag.
 */
package com.aldetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldetor.FragmentProductType;
import com.aldetor.R;
import com.aldetor.spitech.SpiTechImageLoader;
import com.aldetor.spitech.SpitechUtility;
import com.aldetor.storage.TypeProductCategory;

import java.util.ArrayList;

/**
 * Grid adapter for a product type's categories. A tap on a cell calls the fragment's
 * onCategoryClickListener with its position.
 */
public class TypeCategoriesAdapter extends BaseAdapter {

    FragmentProductType fragment;
    Context context;
    private LayoutInflater inflater;
    private SpiTechImageLoader spiTechImageLoader;
    ArrayList<TypeProductCategory> list;

    public TypeCategoriesAdapter(FragmentProductType fragment, ArrayList<TypeProductCategory> dataList) {
        this.fragment = fragment;
        // The fragment must be attached to an activity when the adapter is built, since this
        // context is used at once for the loader and the inflater.
        context = fragment.getActivity();
        list = dataList;
        spiTechImageLoader = new SpiTechImageLoader(context.getApplicationContext());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A new cell is inflated and its views cached only when no recycled view is offered.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.type_category_row, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) vi.findViewById(R.id.thumbnail);
            holder.category = (TextView) vi.findViewById(R.id.category);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.category.setText(SpitechUtility.toCamelCase(list.get(position).getCategory()));
        spiTechImageLoader.DisplayImage(list.get(position).getThumbnail(), holder.thumbnail);
        // A fresh listener is set on every bind, replacing the one from the view's previous
        // position. A tap therefore always reports the position this cell now shows, which is why
        // the position parameter is final.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onCategoryClickListener(position);
            }
        });
        return vi;
    }

    public static class ViewHolder {
        public ImageView thumbnail;
        public TextView category;
    }
}
