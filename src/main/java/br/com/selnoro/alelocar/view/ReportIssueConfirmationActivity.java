/*
 * Lets the user attach a photo to an issue report, either taken with the camera or picked from the
 * gallery, and shows it in a round image view. A permission result with code 3 opens the
 * PhotoUtility dialog. Its camera and gallery callbacks start activities for result, and
 * onActivityResult puts the returned bitmap into the view. hasPhoto is the shared flag: it is set
 * when a result yields a bitmap, cleared by the remove callback, and passed to the dialog.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.Journey;
import br.com.selnoro.alelocar.util.DialogPhotoListener;
import br.com.selnoro.alelocar.util.PhotoUtility;

import butterknife.Bind;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReportIssueConfirmationActivity extends BaseActivity implements View.OnFocusChangeListener, DialogPhotoListener {

    /**
     * Codes 1 and 2 tell camera results from gallery results in onActivityResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    static final int REQUEST_GALLERY = 2;
    @Bind(R.id.edit_text_description)
    EditText mDescription;
    @Bind(R.id.circleImageView)
    CircleImageView mCircleImageView;
    private Journey journey;
    private String jsonStationIssues = "";
    private String jsonBikeIssues = "";
    private String bikeNumber = "";
    private String stationNumber = "";
    private boolean hasPhoto = false;


    // The request code must be 0 or greater.
    static final int MY_REQUEST_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_issue_confirmation);
        // onCreate relies on mDescription being bound by the time setContentView returns, because
        // it uses the field straight away.
        mDescription.setOnFocusChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only home, closes the screen.
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @OnClick(R.id.circleImageView)
    public void onImageClick() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_REQUEST_CODE) {
            // Passes hasPhoto so the dialog knows whether a photo is already attached.
            PhotoUtility.showDialog(this, this, hasPhoto, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // Without an output URI, the camera app returns a small Bitmap under the "data" extra.
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            mCircleImageView.setImageBitmap(imageBitmap);
            hasPhoto = true;
        }

        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            Bitmap bitmap = PhotoUtility.setImageFromUri(selectedImage, mCircleImageView, this);
            // hasPhoto becomes true only when PhotoUtility yields a bitmap for the picked Uri.
            hasPhoto = bitmap != null;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == mDescription.getId()) {

        }
    }

    @Override
    public void onCameraClickListener() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app handles the intent, and starting the intent
        // then would throw ActivityNotFoundException.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    public void onGaleryClickListener() {

        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (pickIntent.resolveActivity(getPackageManager()) != null) {
            // The type is set after the check, so the lookup runs on the pick intent without it.
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, REQUEST_GALLERY);
        }
    }

    @Override
    public void onRemoveClickListener(ImageButton imageButton) {
        // Only the flag is reset here; the view keeps whatever bitmap it shows.
        hasPhoto = false;
    }


}
