// Stand-in for PhotoPicker's PhotoPreview (PhotoPicker is not served): shows the current photo in the system viewer,
// started for REQUEST_CODE ("#url_ignore", the image loader's marker, is dropped from the address).
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class PhotoPreview {
    public static final int REQUEST_CODE = 666;

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private ArrayList<String> photos = new ArrayList<>();
        private int currentItem;

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            this.photos = photos;
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        /**
         * Ignored: the system viewer shows no delete button and hands back no edited list.
         */
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            return this;
        }

        public void start(Activity activity) {
            String photo = photos.get(currentItem).replace("#url_ignore", "");
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(photo)), REQUEST_CODE);
        }
    }
}
