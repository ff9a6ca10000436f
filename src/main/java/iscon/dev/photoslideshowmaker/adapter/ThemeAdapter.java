/*
 * Builds the cells of an effect picker from a list of EffectItem. getView reuses convertView or
 * inflates theme_item, then passes the row's ImageView to one ImageFilters method picked by the
 * row position. The number of rows comes from the list size, while the filter choice depends only
 * on the index.
 */
package iscon.dev.photoslideshowmaker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.filters.EffectItem;
import iscon.dev.photoslideshowmaker.filters.ImageFilters;

import java.util.ArrayList;

/**
 * This lists effect previews. The filter for each row depends only on its position, 0 to 18, not on
 * the EffectItem. The order of effects must therefore match these positions.
 */
public class ThemeAdapter extends BaseAdapter {
	Context context; 
	 /**
	  * Its size sets the row count; each item supplies a drawable id read in getView.
	  */
	 ArrayList<EffectItem> effects;
	 private LayoutInflater inflater; 
	 
	 public ThemeAdapter(Context context , ArrayList<EffectItem> effects){
		 this.context = context;
		 this.effects = effects;
		 inflater = (LayoutInflater)this.context  
				 .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	 }

	@Override
	public int getCount() {
		return effects.size();
	}

	@Override
	public Object getItem(int position) {
		return effects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View vi = convertView; 
		  // Recycled rows skip inflation, so the filter call below runs again on the same
		  // ImageView each time the row is bound.
		  if(vi==null){ 
		   vi = inflater.inflate(R.layout.theme_item, null); 
		  }
		  ImageView img = (ImageView)vi.findViewById(R.id.img_theme);
		  int resId = effects.get(position).getDrawableId();
		  BitmapFactory.decodeResource(context.getResources(), resId);
		  // Each test stands alone, but positions are distinct so at most one filter runs per row:
		  // position 12 calls applyCoolGain, and positions from 19 up get none.
		  if(position == 0){
			  img = ImageFilters.applyIdentityFilter(img);
		  }
		  if(position == 1){
			  img = ImageFilters.applyGrayscale(img);
		  }
		  if(position == 2){
			  img = ImageFilters.applyGrayTint(img);
		  }		  
		  if(position == 3){
			  img = ImageFilters.applyHighContrast(img);
		  }		  		  
		  if(position == 4){
			  img = ImageFilters.applyLowContrast(img);
		  }		  
		  if(position == 5){
			  img = ImageFilters.applyBrightFade(img);
		  }		  
		  if(position == 6){
			  img = ImageFilters.applyBrightContrast(img);
		  }		  
		  if(position == 7){
			  img = ImageFilters.applyDarkTint(img);
		  }		  		  
		  if(position == 8){
			  img =	ImageFilters.applyDarkGrayscale(img);
		  }		  
		  if(position == 9){
			  img = ImageFilters.applyLightGrayscale(img);
		  }		  
		  if(position == 10){
			  img = ImageFilters.applyWarmGain(img);
		  }		  
		  if(position == 11){
			  img = ImageFilters.applyLightWarmGain(img);
		  }
		  if(position == 12){
			  img = ImageFilters.applyCoolGain(img);
		  }		  
		  if(position == 13){
			  img = ImageFilters.applyRedBoost(img);
		  }
		  if(position == 14){
			  img = ImageFilters.applyGreenBoost(img);
		  }
		  if(position == 15){
			  img = ImageFilters.applyCoolBoost(img);
		  }
		  if(position == 16){
			  img = ImageFilters.applySoftWarm(img);
		  }
		  if(position == 17){
			  img = ImageFilters.applyRedTint(img);
		  }
		  if(position == 18){
			  ImageFilters.applyRedTintBright(img);
		  }
		  
		// The row view is returned; the filters act on the ImageView found inside it.
		return vi;
	}

}
