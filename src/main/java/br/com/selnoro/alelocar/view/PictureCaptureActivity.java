/*
 * Runs a screen where the user attaches up to three photos and a description to reported problems.
 * The intent picks one of two modes. With EXTRA_PROBLEMAS, the screen steps through listaProblemas
 * with a ListIterator and appends a fresh PictureIssue to the shared static Util.pictureIssues for
 * each problem. With EXTRA_PROBLEMA, it edits one existing entry found at its position. A photo
 * tap sets index and REQUEST_IMAGE_CAPTURE to that slot, and PhotoUtility's dialog calls back into
 * the camera, gallery or remove handlers. onActivityResult then sends the image through grabImage
 * and getGlide, which show it and store it as Base64 in the slot. Continue saves the description
 * and then either advances or opens SendReportActivity.
 */
package br.com.selnoro.alelocar.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.selnoro.alelocar.R;
import br.com.selnoro.alelocar.model.PictureIssue;
import br.com.selnoro.alelocar.model.TipoProblema;
import br.com.selnoro.alelocar.util.AppSession;
import br.com.selnoro.alelocar.util.DialogPhotoListener;
import br.com.selnoro.alelocar.util.PhotoUtility;
import br.com.selnoro.alelocar.util.Util;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.parceler.Parcels;

public class PictureCaptureActivity extends BaseActivity implements View.OnFocusChangeListener, DialogPhotoListener {

	@Bind(R.id.iv_photo_3) ImageButton btImagem3;
	@Bind(R.id.iv_photo_2) ImageButton btImagem2;
	@Bind(R.id.iv_photo_1) ImageButton btImagem1;
	@Bind(R.id.tv_message_image2) TextView tvMessageImagem;
	@Bind(R.id.iv_issue) AppCompatImageView ivIssue;
	@Bind(R.id.tv_titulo) TextView tvTitulo;
	@Bind(R.id.tv_count) TextView tvCount;
	@Bind(R.id.edt_descrever_problema) EditText edtDescreverProblema;
	@Bind(R.id.bt_continuar_2) Button btContinuar2;

	public static final String EXTRA_PROBLEMA = "problemas";
	public static final String EXTRA_PROBLEMAS = "listaProblemas";
	/**
	 * Not final, because each photo tap overwrites it with the slot number 0, 1 or 2. It therefore
	 * serves as both the camera request code and the slot selector read in onActivityResult.
	 */
	static int REQUEST_IMAGE_CAPTURE = 1;
	static final int REQUEST_GALLERY = 4;
	static final int MY_REQUEST_CODE = 3;
	/**
	 * Holds the camera output URI before a capture. A gallery result sets it to null so grabImage
	 * reads the picked URI from the result intent instead.
	 */
	private Uri mImageUri;

	private TipoProblema problema;
	/**
	 * Slot (0 to 2) of the last tapped photo button. Asynchronous results are written to whatever
	 * slot it names when they arrive.
	 */
	private int index = 0;
	private Bitmap bitmapImage = null;
	private PictureIssue pictureIssue;
	/**
	 * One flag per photo slot, true once an image has loaded into that slot.
	 */
	private List<Boolean> hasPhotos;
	private ImageButton imageButton;
	/**
	 * True in single-issue edit mode, where entries are reached through pictureIssue.position
	 * instead of count.
	 */
	private boolean flagProblem = false;
	private ListIterator<TipoProblema> listIterator;
	/**
	 * Index of the current problem in listaProblemas, which is also the index of its entry in
	 * Util.pictureIssues.
	 */
	private int count = 0;

	private List<TipoProblema> listaProblemas = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_capture);
		hasPhotos = new ArrayList<>();
		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		// Continue stays disabled until a photo is stored, so an untouched problem cannot be
		// submitted.
		btContinuar2.setBackgroundResource(R.drawable.rounded_corner_btn_grey);
		btContinuar2.setEnabled(false);

		for(int i = 0; i <= 2; i++)
			hasPhotos.add(false);

		if (intent.hasExtra(EXTRA_PROBLEMAS)) {
			if (bundle != null) {
				listaProblemas = Parcels.unwrap(intent.getParcelableExtra(EXTRA_PROBLEMAS));

				listIterator = listaProblemas.listIterator();
				// nextIndex is read before next(), so count is 0 for the first problem and matches
				// the entry added at that index.
				count = listIterator.nextIndex();

				// Starting list mode replaces the shared list, discarding entries from any earlier
				// run.
				Util.pictureIssues = new ArrayList<>();
				PictureIssue pictureIssue = new PictureIssue();
				pictureIssue.setIdIssue("0");
				Util.pictureIssues.add(count, pictureIssue);
				List<String> bitmaps = new ArrayList<>();
				// Three null slots, so set(index, ...) in setImageIssue never goes out of range.
				for (int i = 0; i < 3; i++)
					bitmaps.add(null);
				Util.pictureIssues.get(count).setImagesIssues(bitmaps);

				problema = listIterator.next();

				Util.changeImage(problema.getIdProblema(), ivIssue, getResources(), getActivity());

				tvTitulo.setText(problema.descProblema);

				showCount();
			}
		} else if (intent.hasExtra(EXTRA_PROBLEMA)) {
			tvCount.setVisibility(View.GONE);
			flagProblem = true;
			this.pictureIssue = Parcels.unwrap(intent.getParcelableExtra(EXTRA_PROBLEMA));


			Util.changeImage(this.pictureIssue.getIdIssue(), ivIssue, getResources(), getActivity());

			//Getting the bitmap from issue
			if (pictureIssue.getImagesIssues().size() > 0) {
				// whichOne advances for every entry, null ones included, so a null first entry
				// leaves button 1 empty and the second string still goes to button 2.
				int whichOne = 1;
				for (String issue : this.pictureIssue.getImagesIssues()) {
					if (issue != null)
						switch (whichOne) {
							case 1:
								btImagem1.setImageBitmap(getImageFromBase64(issue));
								btImagem1.setScaleType(ImageView.ScaleType.FIT_XY);
								tvMessageImagem.setVisibility(View.GONE);
								hasPhotos.set(0, true);
								break;

							case 2:
								btImagem2.setImageBitmap(getImageFromBase64(issue));
								btImagem2.setScaleType(ImageView.ScaleType.FIT_XY);
								hasPhotos.set(1, true);
								break;

							case 3:
								hasPhotos.set(2, true);
								btImagem3.setImageBitmap(getImageFromBase64(issue));
								btImagem3.setScaleType(ImageView.ScaleType.FIT_XY);
								break;

							default:
								break;
						}
					whichOne++;
				}
			}
			TipoProblema tipoProblema = getTipoProblem(AppSession.listaProblemas, this.pictureIssue.getIdIssue());
			tvTitulo.setText(tipoProblema.getDescProblema());
			edtDescreverProblema.setText(this.pictureIssue.getDescricao());
			// An edited issue already holds data, so continue is enabled as soon as the shared
			// list has any entry.
			if (Util.pictureIssues.size() > 0)
				setContinuarEnabled(true);
		} else {
			tvCount.setVisibility(View.VISIBLE);
		}

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(myToolbar);

		setActionBarProperties();
	}

	private void setContinuarEnabled(boolean enabled) {
		if(enabled) {
			btContinuar2.setEnabled(true);
			btContinuar2.setBackgroundResource(R.drawable.rounded_corner_btn_red);
		} else {
			btContinuar2.setEnabled(false);
			btContinuar2.setBackgroundResource(R.drawable.rounded_corner_btn_grey);
		}
	}

	/**
	 * Scans the whole list and keeps the last entry whose id equals idIssue. It returns null when
	 * nothing matches, and idIssue must be non-null because equals is called on it.
	 */
	private static TipoProblema getTipoProblem(List<TipoProblema> tipoProblemas, String
			idIssue) {
		TipoProblema result = null;
		for (TipoProblema tipoProblema : tipoProblemas) {
			if (idIssue.equals(tipoProblema.getIdProblema())) {
				result = tipoProblema;
			}
		}
		return result;
	}

	public Bitmap getImageFromBase64(String image) {
		//Decoded bitmap
		byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
		// decodeByteArray returns null for bytes that are not a decodable image, and
		// setImageBitmap then receives that null.
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

		return decodedByte;
	}

	private void setActionBarProperties() {
		getSupportActionBar()
				.setTitle(Html.fromHtml("<font color=\"#2E8F7C\">" + getString(R.string.title_activity_reportar_problemas) + "</font>"));
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_voltar);
	}

	@OnClick(R.id.bt_continuar_2)
	public void onClickContinuar() {

		// The typed text gets a leading space, so "pneu" is saved as " pneu" and an empty field is
		// saved as " ".
		String descricao = " " + edtDescreverProblema.getText().toString();

		if (!flagProblem) {
			// In list mode, the id and description are written into the current entry before the
			// iterator moves on. The last problem then leads to SendReportActivity, and this
			// activity finishes.
			Util.pictureIssues.get(count).setIdIssue(problema.idProblema);
			Util.pictureIssues.get(count).setDescricao(descricao);
			Util.changeImage(problema.getIdProblema(), ivIssue, getResources(), getActivity());

			if (listIterator.hasNext())
				showNextProblem();
			else {
				navigateTo(SendReportActivity.class);
				finish();
			}
		} else {
			// In edit mode, only the description of the existing entry is updated, at its stored
			// position.
			Util.pictureIssues.get(pictureIssue.position).setDescricao(descricao);
			navigateTo(SendReportActivity.class);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:
				retorno = super.onOptionsItemSelected(item);
		}
		return retorno;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

	}

	/**
	 * Follows the same order as onCreate: count comes from nextIndex before next(), and the new
	 * entry is inserted at that index with three null slots. After the first problem, for example,
	 * count becomes 1 and the list gets its second entry. All three buttons, the flags and the
	 * continue button are reset. The loading dialog is closed 300 ms later on the main thread.
	 */
	public void showNextProblem() {
		Util.startLoading(getSupportFragmentManager());

		count = listIterator.nextIndex();
		problema = listIterator.next();

		PictureIssue pictureIssue = new PictureIssue();
		pictureIssue.setIdIssue("0");
		Util.pictureIssues.add(count, pictureIssue);
		List<String> bitmaps = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			bitmaps.add(null);
		setContinuarEnabled(false);
		Util.pictureIssues.get(count).setImagesIssues(bitmaps);

		tvTitulo.setText(problema.getDescProblema());
		Util.changeImage(problema.getIdProblema(), ivIssue, getResources(), getActivity());
		edtDescreverProblema.setText("");

		btImagem1.setImageResource(R.drawable.ic_enviar_foto);
		btImagem1.setScaleType(ImageView.ScaleType.CENTER);

		btImagem2.setImageResource(R.drawable.ic_enviar_foto);
		btImagem2.setScaleType(ImageView.ScaleType.CENTER);

		btImagem3.setImageResource(R.drawable.ic_enviar_foto);
		btImagem3.setScaleType(ImageView.ScaleType.CENTER);

		bitmapImage = null;
		hasPhotos.clear();

		for(int i = 0; i <= 2; i++)
			hasPhotos.add(false);

		showCount();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Util.closeDialog();
			}
		}, 300);
		tvMessageImagem.setVisibility(View.VISIBLE);
	}

	public void showCount() {
		// Shows how many entries exist so far against the total. With two entries and three
		// problems, the text is "2/3".
		tvCount.setText(Util.pictureIssues.size() + "/"+ listaProblemas.size());
	}

	@OnClick(R.id.iv_photo_1)
	public void onTakePhoto1() {
		// Setting both the request code and index to the slot lets the camera result and the
		// stored Base64 string land in slot 0.
		REQUEST_IMAGE_CAPTURE = 0;
		index = 0;
		PhotoUtility.showActionPhotoDialog(this, this, hasPhotos.get(index), btImagem1);
	}

	@OnClick(R.id.iv_photo_2)
	public void onTakePhoto2() {
		REQUEST_IMAGE_CAPTURE = 1;
		index = 1;
		PhotoUtility.showActionPhotoDialog(this, this, hasPhotos.get(index), btImagem2);
	}

	@OnClick(R.id.iv_photo_3)
	public void onTakePhoto3() {
		REQUEST_IMAGE_CAPTURE = 2;
		index = 2;
		PhotoUtility.showActionPhotoDialog(this, this, hasPhotos.get(index), btImagem3);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// After the permission request returns, the photo dialog is reopened for the current slot
		// using the button last recorded by grabImage.
		switch (requestCode) {
			case MY_REQUEST_CODE:
				PhotoUtility.showDialog(this, this, hasPhotos.get(index), imageButton);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A camera result carries the request code that was current when it started (0, 1 or 2),
		// and that same value picks the button. Slot 0 also hides the "add a photo" message.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
			if (REQUEST_IMAGE_CAPTURE == 0) {
				grabImage(btImagem1, data, hasPhotos);
				tvMessageImagem.setVisibility(View.GONE);
			} else if (REQUEST_IMAGE_CAPTURE == 1) {
				grabImage(btImagem2, data, hasPhotos);
			} else if (REQUEST_IMAGE_CAPTURE == 2) {
				grabImage(btImagem3, data, hasPhotos);
			}
		}

		// Gallery results use request code 4, which never equals a slot number.
		// REQUEST_IMAGE_CAPTURE alone chooses the button here. mImageUri is cleared first so
		// grabImage loads the picked URI rather than an old camera file.
		if (data != null && requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
			if (data.getData() != null) {
				mImageUri = null;

				if (REQUEST_IMAGE_CAPTURE == 0) {
					grabImage(btImagem1, data, hasPhotos);
					tvMessageImagem.setVisibility(View.GONE);
				} else if (REQUEST_IMAGE_CAPTURE == 1) {
					grabImage(btImagem2, data, hasPhotos);
				} else if (REQUEST_IMAGE_CAPTURE == 2) {
					grabImage(btImagem3, data, hasPhotos);
				}
			}
		}
	}

	/**
	 * Writes the string into the current slot of the active entry. The entry is found by count in
	 * list mode or by pictureIssue.position in edit mode. The slot list always has three places,
	 * so set on index 0 to 2 stays in range.
	 */
	public void setImageIssue(String bitmapImage) {
		if (!flagProblem)
			Util.pictureIssues.get(count).getImagesIssues().set(index, bitmapImage);
		else
			Util.pictureIssues.get(pictureIssue.position).getImagesIssues().set(index, bitmapImage);
		if (Util.pictureIssues.size() > 0)
			setContinuarEnabled(true);
	}

	/**
	 * Returns an empty string when PhotoUtility.scaleBitmap yields null. Otherwise the scaled
	 * bitmap is compressed as JPEG and Base64-encoded.
	 */
	public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
		String imgString = "";
		Bitmap bitmapScaled = PhotoUtility.scaleBitmap(bitmap, PictureCaptureActivity.this);

		if (bitmapScaled != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// JPEG quality 20 of 100. NO_WRAP gives one line with no newlines.
			bitmapScaled.compress(Bitmap.CompressFormat.JPEG, 20, stream);
			byte[] byteFormat = stream.toByteArray();
			imgString = Base64.encodeToString(byteFormat, Base64.NO_WRAP);
		}
		return imgString;
	}

	/**
	 * Uses mImageUri when a camera capture set it, and otherwise falls back to the result intent's
	 * URI. Exceptions thrown while starting the load show a toast and clear the current slot's
	 * flag. The button is kept in a field for the permission callback.
	 */
	public void grabImage(ImageButton imageButton, Intent data, List<Boolean> hasPhoto) {
		try {
			if (mImageUri == null) {
				if (data != null) {
					mImageUri = data.getData();

					getGlide(mImageUri, imageButton);
				}
			} else {
				getGlide(mImageUri, imageButton);
			}
			this.imageButton = imageButton;
		} catch (Exception e) {
			Toast.makeText(this, getText(R.string.error_take_photo), Toast.LENGTH_LONG).show();
			hasPhotos.set(index, false);
		}
	}

	/**
	 * Glide loads the URI as a bitmap off the main thread and calls back later. The slot written
	 * by the callback is read from index at callback time, not at call time.
	 */
	public boolean getGlide(Uri mImageUri, final ImageButton imageButton) {

		final boolean[] retorno = new boolean[1];
		Glide.with(getActivity()).load(mImageUri).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
				// The preview is half size in each dimension, so a 4000x3000 photo shows as
				// 2000x1500. The stored string is built from the full-size resource passed through
				// scaleBitmap.
				Bitmap bitmap = Bitmap.createScaledBitmap(resource, (int) (resource.getWidth() * 0.5), (int) (resource.getHeight() * 0.5), true);
				imageButton.setImageBitmap(bitmap);
				imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
				retorno[0] = true;
				setImageIssue(getEncoded64ImageStringFromBitmap(resource));
				hasPhotos.set(index, true);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				retorno[0] = false;
				hasPhotos.set(index, false);
				bitmapImage = null;
			}
		});

		return retorno[0];
	}

	@Override
	public void onCameraClickListener() {
		// Creates a temporary file path for the camera to write into. Its content URI is passed as
		// EXTRA_OUTPUT and kept in mImageUri so the result can be loaded from it. If no camera app
		// can handle the intent, nothing starts.
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File filePhoto = null;
		try {
			filePhoto = createTemporaryFile("picture" + index, ".jpg");
			// Only the unique path is kept, and the file itself is removed so the camera app
			// creates it.
			filePhoto.delete();
		} catch (Exception e) {
			Toast.makeText(this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
		}
		if (filePhoto == null)
			return;
		// The authority string must match a FileProvider configured for the app covering this
		// directory, or getUriForFile throws.
		mImageUri = FileProvider.getUriForFile(this, "com.example.myapp.fileprovider", filePhoto);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null)
			startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
	}

	/**
	 * Creates the hidden .temp directory under external storage when it is missing. createTempFile
	 * adds a unique number between the prefix and the suffix, giving names such as picture1
	 * followed by digits and .jpg.
	 */
	private File createTemporaryFile(String part, String ext) throws Exception {
		File tempDir = Environment.getExternalStorageDirectory();
		tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		return File.createTempFile(part, ext, tempDir);
	}

	@Override
	public void onGaleryClickListener() {
		// The intent is resolved before setType is applied. Only apps able to pick from the media
		// store are launched, with results returned under REQUEST_GALLERY.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		if (pickIntent.resolveActivity(getPackageManager()) != null) {
			pickIntent.setType("image/*");
			startActivityForResult(pickIntent, REQUEST_GALLERY);
		}
	}

	@Override
	public void onRemoveClickListener(ImageButton imageButton) {
		imageButton.setImageResource(R.drawable.ic_enviar_foto);
		imageButton.setScaleType(ImageView.ScaleType.CENTER);
		bitmapImage = null;
		hasPhotos.set(index, false);

		if (flagProblem)
			Util.pictureIssues.get(pictureIssue.position).getImagesIssues().set(index, null);
		else
			Util.pictureIssues.get(count).getImagesIssues().set(index, null);
		// Continue is disabled only when all three slots are empty.
		if(!hasPhotos.contains(true))
			setContinuarEnabled(false);
	}


	@Override
	public void onClick(View view) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
