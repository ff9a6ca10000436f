/*
 * Adapter over a list of video file paths. Each row shows the path's file name and a mini
 * thumbnail taken from the file. When no thumbnail can be made, it shows the placeholder drawable.
 */
package iscon.dev.photoslideshowmaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iscon.dev.photoslideshowmaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of saved videos: the file name and a thumbnail, or the placeholder when none can be made.
 */
public class VideoListAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> videos;

	/**
	 * The list is kept as given, so later changes to it show up after the adapter is notified.
	 */
	public VideoListAdapter(Context context, ArrayList<String> videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so both the name and the image are set on every call, not only on
		// inflate.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_video, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvVideoName)).setText(new File(videos.get(position)).getName());
		ImageView thumb = (ImageView) convertView.findViewById(R.id.ivVideoThumb);
		// ThumbnailUtils returns null when it cannot read a frame from the file.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videos.get(position), MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap != null) {
			thumb.setImageBitmap(bitmap);
		} else {
			// Resetting to the placeholder stops a recycled row from keeping the previous video's
			// thumbnail.
			thumb.setImageResource(R.drawable.empty_photo);
		}
		return convertView;
	}
}
