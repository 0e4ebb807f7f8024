/*
 * Gallery adapter over the files in the data folder: the constructor takes one listing, getView
 * decodes each file as a downscaled thumbnail, and getFile and deleteFile map gallery positions
 * back to those files. After a delete, the folder is listed again and the gallery is told to
 * refresh, so the positions after the deleted one shift down by one.
 */
package com.BelreTro.Penman;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

public class ImageAdapter extends BaseAdapter{
	/**
	 * Null when listFiles fails, e.g. if the folder is missing; getCount then reports 0.
	 */
	File[] files=null;
	Bitmap bitmap = null;
	
	public ImageAdapter(Context context){
		mContext= context;
		File ff = new File(Const.PENMAN_DATA_DIR);
		files = ff.listFiles();
	}
	
	@Override
	public int getCount() {
		return files==null ? 0 : files.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new views get layout and scale settings; a recycled view already has them.
		if(convertView==null){
			ImageView i=new ImageView(mContext);
			Gallery.LayoutParams params=new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.WRAP_CONTENT);
			i.setLayoutParams(params);
			i.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView = i;
		}
		
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight and decodes no
        // pixels.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        
		try{
			FileInputStream is = new FileInputStream(files[position].getPath());
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			// halve the sample until the image fits within 320 pixels
			while(options.outHeight>320 || options.outWidth>320){
	            options.outHeight /= 2;
	            options.outWidth /= 2;
	            // Example: 1000x600 becomes 500x300 with sample 2, then 250x150 with sample 4, and
	            // the loop stops.
	            options.inSampleSize *= 2;
	        } 
	        
	        options.inJustDecodeBounds = false;
	        // The second pass decodes real pixels at the chosen sample, using 2 bytes per pixel
	        // and no alpha.
	        options.inPreferredConfig = Bitmap.Config.RGB_565;
	        
	        is = new FileInputStream(files[position].getPath());
	        bitmap = BitmapFactory.decodeStream(is, null, options);
	        is.close();
		}catch(Exception ex){
			Log.v("ia", ex.getMessage().toString());
		}
	
		((ImageView)convertView).setImageBitmap(bitmap);
		return convertView;
	}
	
	public String getFile(int position){
		// Out-of-range positions, including any position when files is null, give null instead of
		// throwing.
		if(position<0 || position>=getCount()){
			return null;
		}
		return files[position].getPath();
	}
	
	public boolean deleteFile(int position){
		// Short-circuit evaluation means delete is tried only on a valid position.
		if(getFile(position)!=null && files[position].delete()){
			File ff = new File(Const.PENMAN_DATA_DIR);
			files = null;
			files = ff.listFiles();
			this.notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	private Context mContext=null;
}
