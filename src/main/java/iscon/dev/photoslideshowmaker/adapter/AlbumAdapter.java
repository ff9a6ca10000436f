/*
 * Feeds a RecyclerView of photo albums, where each row shows a cover thumbnail, a shortened
 * upper-case album name and a badge with how many photos are selected in that album. The adapter
 * keeps its own list, filled from the caller's list at construction, so later adds or removes on
 * the caller's list are not seen. For each row, bindAlbum loads the cover with Picasso and finds
 * the matching entry by bucketId in the shared MediaUtils.albums list to set the badge. It also
 * sends taps to the activity's current instance together with the row position.
 */
package iscon.dev.photoslideshowmaker.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import iscon.dev.photoslideshowmaker.Activity.AlbumListActivity;
import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.model.AlbumItem;
import iscon.dev.photoslideshowmaker.utils.MediaUtils;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumAdapter extends RecyclerView.Adapter {

	private final Context context;
	/**
	 * Own list of album rows, filled once by the constructor; row positions index into it.
	 */
	ArrayList<AlbumItem> items = new ArrayList<AlbumItem>();
	 
	public AlbumAdapter(Context context ,ArrayList<AlbumItem> items) {
		super();
		this.context = context;
		this.items.addAll(items) ;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return createHolder(parent, type ) ;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		// The cast holds because onCreateViewHolder only builds holders through createHolder.
		bindAlbum((AlbumViewHolder) vh, position);
	}

	
	class AlbumViewHolder extends RecyclerView.ViewHolder {

		
		TextView titleView, countView;
		ImageView thumbView;
		FrameLayout countBadge;
		
		public AlbumViewHolder(View  itemView) {
			super(itemView);
			
			titleView = (TextView) itemView.findViewById(R.id.tvAlbumTitle);
			countBadge = (FrameLayout) itemView.findViewById(R.id.flCount);
			countView = (TextView) itemView.findViewById(R.id.tvCount);
			countView.setTypeface(MediaUtils.typeface);
			
			titleView.setTypeface(MediaUtils.typeface);
			
			thumbView = (ImageView) itemView.findViewById(R.id.ivThumb);
			// The thumbnail height is half of MediaUtils.screenWidth. The cover in bindAlbum is
			// loaded at the same size in both dimensions.
			thumbView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, MediaUtils.screenWidth/2));
		}
		
		
	}


    public void bindAlbum(AlbumViewHolder vh, final int pos){
    	
    	Picasso.with(context).load(items.get(pos).imageUri.toString())
    	.resize(MediaUtils.screenWidth/2, MediaUtils.screenWidth/2)
    	.into(vh.thumbView);
    	
    	
    	// Every album entry is checked; if several share the row's bucketId the last one sets the
    	// badge, and if none match, the badge keeps what the reused holder last showed.
    	int albumCount = MediaUtils.albums.size();
    	if(albumCount>0){
    		
	    		for(int i = 0; i<albumCount; i++){
	    	    	
	    			if(MediaUtils.albums.get(i).bucketId.equals(items.get(pos).bucketId)){
	    				
	    				// A count of zero hides the badge entirely, while the number text is still
	    				// set.
	    				if(MediaUtils.albums.get(i).selectedCount == 0) vh.countBadge.setVisibility(View.GONE);
	    				else vh.countBadge.setVisibility(View.VISIBLE);
	    				vh.countView.setText(String.valueOf(MediaUtils.albums.get(i).selectedCount));
	    			}
	    			
	    		}
    	}
    	
    	
    	String text = items.get(pos).bucketName.toUpperCase(Locale.ENGLISH);
    	// A 20-character name keeps its first 15 characters plus "..", giving 17; names of 15
    	// characters or fewer are shown whole.
    	text = text.length()>15? text.substring(0, 15)+"..": text ;
    	
        vh.titleView.setText(text);
        // The cast needs the adapter's context to be an Activity, or binding throws.
        MediaUtils.setTypeface((Activity) context, vh.titleView);
        
        vh.itemView.setTag(items);
       
        vh.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// pos is fixed when the row is bound, so the tap reports the position from that
				// bind.
				AlbumListActivity.currentInstance.onAlbumSelected(pos);
			}
		});
    }
    

	public AlbumViewHolder createHolder(ViewGroup parent, int viewType) { 
		
			// The parent is passed so the row gets its layout params, and attachToRoot is false
			// because RecyclerView adds the view itself.
			return new AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.row_gallary_list, parent, false));
	}
}
