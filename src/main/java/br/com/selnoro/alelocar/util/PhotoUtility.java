/*
 * Offers a chooser for where a photo comes from, and resizes bitmaps. showActionPhotoDialog checks
 * runtime permissions on Android 6.0 and later. It either requests the missing ones or calls
 * showDialog, which lists only the options whose permission is granted and passes each click to a
 * DialogPhotoListener. setImageFromUri turns a content Uri into a decoded full-size bitmap.
 * scaleBitmap and scaleImage fit a bitmap into a square whose side is given in dp and converted to
 * pixels by dpToPx.
 */
package br.com.selnoro.alelocar.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.selnoro.alelocar.R;

import com.koushikdutta.ion.Ion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public final class PhotoUtility {

    /**
     * When permissions are requested, no dialog is shown. The activity gets the outcome with
     * request code 3 in its permission callback, so opening the dialog afterwards is left to the
     * caller. Below API 23 the dialog opens straight away.
     */
    public static void showActionPhotoDialog(Activity context, DialogPhotoListener dialogPhotoListener,
                                             boolean photoBar, ImageButton mHeaderImageProfile) {
        if (!checkIfNeedPermissions()) {
            showDialog(context, dialogPhotoListener, photoBar, mHeaderImageProfile);
        } else {
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (!checkCameraPermission(context)) {
                listPermissionsNeeded.add(CAMERA);
            }
            // Both storage permissions are requested together only when neither is granted,
            // because the check passes if either one is.
            if (!checkReadAndWritePermission(context)) {
                listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
                listPermissionsNeeded.add(READ_EXTERNAL_STORAGE);
            }
            if (listPermissionsNeeded.size() == 0) {
                showDialog(context, dialogPhotoListener, photoBar, mHeaderImageProfile);
            } else {
                // toArray fills the presized array and returns it, so both names refer to the same
                // array.
                String[] permissionsStringArray = new String[listPermissionsNeeded.size()];
                String[] permissieStringArrayData = listPermissionsNeeded.toArray(permissionsStringArray);
                ActivityCompat.requestPermissions(context,
                        permissieStringArrayData,
                        3);
            }
        }
    }

    /**
     * True when at least one of the two storage permissions is granted; both need not be.
     */
    private static boolean checkReadAndWritePermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context,
                        READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean checkCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True from API 23, where dangerous permissions are granted at run time rather than at
     * install.
     */
    public static boolean checkIfNeedPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Options are built from the current permission state, so calling this without granted
     * permissions gives a dialog with fewer rows. The delete row needs photoBar, and it passes
     * mHeaderImageProfile back to the listener unchanged.
     */
    public static void showDialog(Context context, DialogPhotoListener dialogPhotoListener,
                                  boolean photoBar, ImageButton mHeaderImageProfile) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_report_issue);

        final View layoutCamera = dialog.findViewById(R.id.layout_camera);
        final View layoutGallery = dialog.findViewById(R.id.layout_gallery);
        final View layoutDelete = dialog.findViewById(R.id.layout_delete);

        // This is overwritten by the permission check below; the gallery row ends up visible
        // whenever storage access is granted.
        layoutGallery.setVisibility(View.GONE);

        if (checkCameraPermission(context)) {
            layoutCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row dismisses the dialog before calling the listener, so whatever the
                    // listener opens starts with the dialog already gone.
                    dialog.dismiss();
                    dialogPhotoListener.onCameraClickListener();
                }
            });
            layoutCamera.setVisibility(View.VISIBLE);
        } else {
            layoutCamera.setVisibility(View.GONE);
        }

        if (checkReadAndWritePermission(context)) {
            layoutGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialogPhotoListener.onGaleryClickListener();
                }
            });
            layoutGallery.setVisibility(View.VISIBLE);
        } else {
            layoutGallery.setVisibility(View.GONE);
        }

        if (photoBar) {
            layoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialogPhotoListener.onRemoveClickListener(mHeaderImageProfile);
                }
            });
            layoutDelete.setVisibility(View.VISIBLE);
        } else {
            layoutDelete.setVisibility(View.GONE);
        }
        // The dialog opens only if camera or gallery is offered. A delete option alone is not
        // enough, and with neither permission nothing appears.
        if (layoutCamera.getVisibility() == View.VISIBLE
                || layoutGallery.getVisibility() == View.VISIBLE) {
            dialog.show();
        }
    }

    /**
     * Resolves the Uri to a file path through the MediaStore DATA column and decodes the full-size
     * file. The result is also put into the view when one is given. Returns null when the Uri is
     * null, has no row or no path, or the file does not exist or cannot be decoded.
     */
    public static Bitmap setImageFromUri(Uri selectedImage, ImageView mCircleImageView, Context context) {
        if (selectedImage != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver()
                    .query(selectedImage, filePathColumn, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) return null;
            int coluIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(coluIndex);
            if (picturePath == null) return null;
            File imgFile = new File(picturePath);
            if (imgFile.exists()) {
                Bitmap foto = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                if (foto == null) return null;
                Log.d("Foto_1", "" + foto.getByteCount());

                // Compressed copy is only used to log its size; the original bitmap is returned
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                foto.compress(Bitmap.CompressFormat.JPEG, 20, bos);
                InputStream in = new ByteArrayInputStream(bos.toByteArray());
                Bitmap compressed = BitmapFactory.decodeStream(in);
                Log.d("Foto_2", "" + compressed.getByteCount());

                if (foto != null) {

                    if (mCircleImageView != null) {
                        mCircleImageView.setImageBitmap(foto);
                    }
                    return foto;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the view's drawable with a copy scaled to fit a 500 dp square, keeping the aspect
     * ratio. A view without a drawable raises NoSuchElementException. A drawable that is not a
     * BitmapDrawable is read through Ion instead.
     */
    private static boolean scaleImage(ImageView view, Context context) throws NoSuchElementException {
        Bitmap bitmap = null;
        try {
            Drawable drawing = view.getDrawable();
            bitmap = ((BitmapDrawable) drawing).getBitmap();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("No drawable on given view");
        } catch (ClassCastException e) {
            bitmap = Ion.with(view).getBitmap();
        }

        try {
            int xWidth = bitmap.getWidth();
            int xHeight = bitmap.getHeight();
            int bounding = dpToPx(context, 500);
            float xScale = ((float) bounding) / xWidth;
            float yScale = ((float) bounding) / xHeight;
            // The smaller factor keeps both sides within the bound. At density 2 the bound is 1000
            // px, and a 2000 x 1000 bitmap gives xScale 0.5 and yScale 1.0. So scale is 0.5 and
            // the result is 1000 x 500. A 200 x 100 bitmap gives scale 5 and is enlarged to 1000 x
            // 500.
            float scale = (xScale <= yScale) ? xScale : yScale;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // The filter flag smooths the resampled pixels, which matters most when the bitmap is
            // enlarged.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, xWidth, xHeight, matrix, true);
            xWidth = scaledBitmap.getWidth();
            xHeight = scaledBitmap.getHeight();

            BitmapDrawable result = new BitmapDrawable(scaledBitmap);
            view.setImageDrawable(result);

            return true;
        } catch (NullPointerException e) {
            throw new NoSuchElementException("Can't find bitmap on given view/drawable");
        }
    }

    /**
     * Uses the same fit-in-a-square scaling as scaleImage, but with a 600 dp bound and no view,
     * and returns the new bitmap. A null bitmap raises NoSuchElementException. At density 1.5 the
     * bound is 900 px, so 1800 x 1200 gives factors 0.5 and 0.75 and becomes 900 x 600.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Context context) {
        try {
            int xWidth = bitmap.getWidth();
            int xHeight = bitmap.getHeight();
            int bounding = dpToPx(context, 600);
            float xScale = ((float) bounding) / xWidth;
            float yScale = ((float) bounding) / xHeight;
            float scale = (xScale <= yScale) ? xScale : yScale;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, xWidth, xHeight, matrix, true);
            return scaledBitmap;
        } catch (NullPointerException e) {
            throw new NoSuchElementException("Can't find bitmap on given view/drawable");
        }
    }

    /**
     * Multiplies by the screen density and rounds to the nearest pixel; 500 dp at density 2.625 is
     * 1312.5, which rounds to 1313.
     */
    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }
}
