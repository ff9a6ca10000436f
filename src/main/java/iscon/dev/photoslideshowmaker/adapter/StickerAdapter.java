/*
 * Supplies sticker cells, one per drawable resource id in the given list, each loaded by Picasso
 * into a reused or newly inflated sticker_item view with the launcher icon as placeholder.
 */
package iscon.dev.photoslideshowmaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import iscon.dev.photoslideshowmaker.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
	ArrayList<Integer> stickers;
	/**
	 * Overwritten on every getView, so it holds the image view of the last bound cell.
	 */
	ImageView imageView;
	 private LayoutInflater inflater; 

	 private Context context;
	 public StickerAdapter(Context context, ArrayList<Integer> stickers){
		 this.context = context;
		 this.stickers = stickers;
		 inflater = (LayoutInflater)this.context  
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	 }

	@Override
	public int getCount() {
		return stickers.size();
	}

	@Override
	public Object getItem(int position) {
		return stickers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
         
         // A recycled cell is reused as is; only a missing one is inflated.
         if(convertView == null){ 
        	  convertView = inflater.inflate(R.layout.sticker_item, null); 
           }
           imageView = (ImageView)convertView.findViewById(R.id.img_editing);
           
           // The Integer is unboxed to a resource id, so a null entry throws.
           Picasso.with(context) .load(stickers.get(position).intValue())  .placeholder(R.mipmap.ic_launcher)
          .into(imageView);
           
           System.gc();
		return convertView;
	}

}
