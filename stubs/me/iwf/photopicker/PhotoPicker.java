// Stand-in for PhotoPicker's PhotoPicker (PhotoPicker is not served): its builder starts PhotoPickerActivity, which lets the
// system camera or image chooser pick and answers the paths under KEY_SELECTED_PHOTOS for REQUEST_CODE.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_CAMERA_ONLY = "CAMERA_ONLY";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent intent = new Intent();

        /** The system chooser has no camera entry to show. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        /** The system chooser has no preview to switch. */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public PhotoPickerBuilder setCameraOnly(boolean cameraOnly) {
            intent.putExtra(EXTRA_CAMERA_ONLY, cameraOnly);
            return this;
        }

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
