/*
 * Backs a grid of picked photos that the user can reorder, edit or remove. The list given to the
 * constructor is the backing list itself and is changed in place by moveItem and the delete
 * buttons, so the caller sees the new order. moveItem records the drop target and sets the
 * dragging flag; getView then hides the cell at that position unless setForceVisible(true) was
 * called. Each cell decodes its photo from a file path, numbers it from 1 and forwards edit taps
 * to the activity with its position.
 */
package iscon.dev.photoslideshowmaker.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iscon.dev.photoslideshowmaker.Activity.ListPhotoDragDropActivity;
import iscon.dev.photoslideshowmaker.R;
import iscon.dev.photoslideshowmaker.model.SlideshowState;

import java.util.List;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "ViewHolder" })
public class PhotoDragAdapter extends ArrayAdapter<String> {

	
	List<String> photoList;
	ListPhotoDragDropActivity activity;
	int screenWidth;
	int screenHeight;
	// Start point of the latest ACTION_DOWN, shared by every cell's TouchListener.
	int touchX, touchY;
	// Target index of the last move; the cell there is the one hidden during a drag.
	private int dropPosition;
	
	public PhotoDragAdapter(ListPhotoDragDropActivity activity, List<String> photoList, int screenWidth, int screenHeight) {
		super(activity, 0, photoList);
		this.activity = activity;
		this.photoList = photoList;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}
	
	// Inserts first, then removes the old slot. Moving forward inserts at toPosition+1 so the item
	// lands on toPosition after the earlier removal. For example, with [A,B,C,D], moving 0 to 2
	// gives [A,B,C,A,D] and then [B,C,A,D].
	public void moveItem(int fromPosition, int toPosition) {
		// Marks the slideshow order as changed in shared state.
		SlideshowState.orderChanged = true;
		dropPosition = toPosition;
		String movedItem = photoList.get(fromPosition);
		if(fromPosition < toPosition) {
			photoList.add(toPosition+1, movedItem);
			photoList.remove(fromPosition);
		} else {
			// Moving backward, inserting at toPosition shifts the old copy one slot right, so it
			// is removed at fromPosition+1: [A,B,C,D] moving 3 to 1 gives [A,D,B,C,D] and then
			// [A,D,B,C].
			photoList.add(toPosition, movedItem);
			photoList.remove(fromPosition+1);
		}
		dragging = true;
		notifyDataSetChanged();
	}
	
	// Set by moveItem; from then on getView hides the cell at dropPosition unless forceVisible is
	// true.
	boolean dragging = false;

	private boolean forceVisible = false;
	public void setForceVisible(boolean forceVisible) {
		this.forceVisible = forceVisible;
	}
	
	@Override
	public int getCount() {
		return photoList.size();
	}
	
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh cell, so the tag, number and listeners set below belong to
		// this position only.
		View view = LayoutInflater.from(activity).inflate(R.layout.griditem_drag_drop, null);
		view.setTag(position);
		
		
		String item = photoList.get(position);
		ImageView photoImage = (ImageView) view.findViewById(R.id.listphoto_photo);
				photoImage.setOnTouchListener(new TouchListener());
		TextView photoText = (TextView) view.findViewById(R.id.listphoto_text);
		// Labels are 1-based: position 0 shows "1".
		photoText.setText(position+1 + "");
		
		ImageView edit = (ImageView) view.findViewById(R.id.listphoto_edit);
		edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.openImageEditor(position);
			}
		});
		
		
		final ImageView delete = (ImageView) view.findViewById(R.id.listphoto_delete);
		delete.setOnClickListener(new View.OnClickListener() {

		       @Override
		       public void onClick(View v) {
		    		   // The removed path is recorded in the activity's pickedNames before
		    		   // removal; notifyDataSetChanged rebuilds the cells so the remaining ones
		    		   // are renumbered.
		    		   ListPhotoDragDropActivity.pickedNames.add(photoList.get(position));
		    		    Log.e("del",photoList.get(position));
		    		    photoList.remove(position);
		    		   notifyDataSetChanged();
		      }
		       
		});
		
		
		// Decodes the full file; BitmapFactory returns null when it cannot decode it, and the
		// image then stays empty.
		Bitmap bitmap = BitmapFactory.decodeFile(item);
		Log.i("jj", "getView: "+item);
		photoImage.setImageBitmap(bitmap);
		// The item just dropped stays hidden until the drag finishes.
		if(dragging && position == dropPosition && forceVisible == false) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
	// Gives pressed feedback: a shadow background on touch down, reset on lift or once the finger
	// has moved far enough.
	class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			if(action == MotionEvent.ACTION_DOWN) {
				touchX = x;
				touchY = y;
				view.setBackgroundResource(R.drawable.paper_shadow5);
			} else if(action == MotionEvent.ACTION_UP) {
				view.setBackgroundResource(R.drawable.list_photo_bg);
			} else if(action == MotionEvent.ACTION_MOVE) {
				// Beyond 20 pixels on either axis counts as a drag: down at (100,100) then move to
				// (121,100) resets the background.
				if(Math.abs(x - touchX) > 20 || Math.abs(y - touchY) > 20) {
					view.setBackgroundResource(R.drawable.list_photo_bg);
				}
			}
			// Returning false leaves the event unconsumed, so the view's other touch and click
			// handling still runs.
			return false;
		}
	}

}
