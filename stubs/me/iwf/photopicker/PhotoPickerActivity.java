// Stand-in for PhotoPicker's PhotoPickerActivity (PhotoPicker is not served): asks the system camera (camera only) or image
// chooser, copies what comes back into files in the cache dir and answers their paths under PhotoPicker.KEY_SELECTED_PHOTOS.
// The camera hands back its thumbnail (asking for a full picture needs a FileProvider). Must be declared in the manifest.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent pick;
        if (getIntent().getBooleanExtra(PhotoPicker.EXTRA_CAMERA_ONLY, false)) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            // The count only chooses between single and multiple choice. The system chooser may
            // return more items than setPhotoCount asked for, unlike PhotoPicker, which stops
            // selection at that count.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9) > 1);
        }
        startActivityForResult(pick, PhotoPicker.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            if (resultCode == RESULT_OK && data != null) {
                Bitmap thumbnail = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
                ClipData clip = data.getClipData();
                if (thumbnail != null) {
                    File file = newFile(0);
                    try (OutputStream out = new FileOutputStream(file)) {
                        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    paths.add(file.getAbsolutePath());
                } else if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) paths.add(copy(clip.getItemAt(i).getUri(), i));
                } else if (data.getData() != null) {
                    paths.add(copy(data.getData(), 0));
                }
            }
        } catch (IOException e) {
            paths.clear();
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        }
        finish();
    }

    private File newFile(int index) {
        return new File(getCacheDir(), "photo_" + System.currentTimeMillis() + "_" + index + ".jpg");
    }

    private String copy(Uri uri, int index) throws IOException {
        File file = newFile(index);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
        return file.getAbsolutePath();
    }
}
