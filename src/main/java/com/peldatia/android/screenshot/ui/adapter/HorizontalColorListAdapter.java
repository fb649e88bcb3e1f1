/*
 * Feeds a horizontal palette whose first cell is an eraser and whose other cells are the colors
 * from the draw_color_list string array, with one cell marked as selected. Positions are shifted
 * by one against the array, so position n shows colorArray[n - 1]. setSelectPostion stores the
 * chosen position and redraws the list.
 */
package com.peldatia.android.screenshot.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.constant.ScreenshotConstants;

public class HorizontalColorListAdapter extends BaseAdapter {

    Context context;
    String[] colorArray;
    LayoutInflater layoutInflater;
    /**
     * Holds an adapter position, so 0 means the eraser and colors start at 1.
     */
    int selectedPosition = ScreenshotConstants.DEFAULT_BRUSH_COLOR_INDEX;
    
    public HorizontalColorListAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorArray = context.getResources().getStringArray(R.array.draw_color_list);
        
    }

    @Override
    public int getCount() {
        // Adds one cell for the eraser, e.g. five colors give a count of 6.
        return colorArray.length+1;
    }

    @Override
    public Object getItem(int position) {
        // E.g. position 3 returns colorArray[2], while position 0 returns the eraser constant
        // instead of a color string.
        return (position==0)?ScreenshotConstants.ERASER:colorArray[position-1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.draw_color_item, null);
            holder = new ColorViewHolder();
            holder.color = (ImageView) convertView.findViewById(R.id.color);
            holder.selectBoxImage = (ImageView) convertView.findViewById(R.id.color_selected_background);
            // mutate gives each swatch its own state, so setColor recolors this swatch alone.
            holder.drawable = (GradientDrawable)context.getResources().getDrawable(R.drawable.draw_color_box).mutate();
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }
        if(position == 0){
            holder.color.setImageResource(R.drawable.ic_eraser_select);
        }else{
            // Color.parseColor throws IllegalArgumentException if an array entry is not a color
            // string it can parse.
            holder.drawable.setColor(Color.parseColor(colorArray[position-1]));
            holder.color.setImageDrawable(holder.drawable);
        }
        // INVISIBLE, unlike GONE, keeps the box's space in the layout whether or not the cell is
        // selected.
        holder.selectBoxImage.setVisibility((selectedPosition == position)?View.VISIBLE:View.INVISIBLE);
        return convertView;
    }
    
    public void setSelectPostion(int position){
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    private class ColorViewHolder {
        public ImageView color;
        public GradientDrawable drawable;
        public ImageView selectBoxImage;
    }
}
