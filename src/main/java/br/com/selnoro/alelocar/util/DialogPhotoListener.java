package br.com.selnoro.alelocar.util;

import android.widget.ImageButton;

/**
 * Actions of the photo dialog. The photo's image button is passed so the listener can update it.
 */
public interface DialogPhotoListener {
	
	public void onCameraClickListener();
	
	public void onGaleryClickListener();
	
	public void onRemoveClickListener(ImageButton imageButton);

}
