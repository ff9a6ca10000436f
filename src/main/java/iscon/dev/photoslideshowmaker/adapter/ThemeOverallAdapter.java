/*
 * Shows theme frame previews from a list of drawable resource ids. A ThemeHolder stored as the
 * view tag keeps the ImageView, so a recycled cell skips findViewById, and Picasso loads each
 * frame with the launcher icon as placeholder.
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

public class ThemeOverallAdapter extends BaseAdapter {
	Context context;
	ArrayList<Integer> themeFrames;
	int screenWidth;
	private LayoutInflater inflater;

	public ThemeOverallAdapter(Context context, ArrayList<Integer> themeFrames) {
		this.context = context;
		this.themeFrames = themeFrames;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return themeFrames.size();
	}

	@Override
	public Object getItem(int position) {
		return themeFrames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Refreshed from the display metrics on every bind; it is only stored.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		ThemeHolder holder;
		View view = convertView;
		if (view == null) {
			// Inflated with the parent for layout params but not attached, as AdapterView adds the
			// cell itself.
			view = LayoutInflater.from(context).inflate(
					R.layout.themeoverall_item, parent, false);
			holder = new ThemeHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.img_editing);
			view.setTag(holder);
		} else {
			// A recycled cell always carries the holder set when it was first inflated.
			holder = (ThemeHolder) view.getTag();
		}

		// Each entry in themeFrames is a drawable resource id, unboxed with intValue, so a null entry
		// throws.
		Picasso.with(context)
				.load(themeFrames.get(position).intValue())
				.placeholder(R.mipmap.ic_launcher)
				.into(holder.imageView);

		System.gc();
		return view;
	}

	static class ThemeHolder {
		ImageView imageView;
	}
}
