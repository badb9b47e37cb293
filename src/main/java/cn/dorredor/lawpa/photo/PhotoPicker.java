package cn.dorredor.lawpa.photo;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

/**
 * Starts a TakePhoto pick: from the gallery or the camera, optionally cropped to a square. Camera
 * pictures and crops go to a new file in the app's temp photo folder.
 */
public class PhotoPicker {

    /** Side of a cropped picture, in pixels. */
    private static final int CROP_SIZE = 800;

    private PhotoPicker() {
    }

    /** The picker for a screen; the same settings serve every screen. */
    public static PhotoPicker create(View rootView, Activity activity) {
        return new PhotoPicker();
    }

    public static PhotoPicker of(View rootView, Activity activity) {
        return create(rootView, activity);
    }

    /**
     * action is one of pickFromGallery, pickFromGalleryWithCrop, pickFromCapture and
     * pickFromCaptureWithCrop; any other value starts nothing.
     */
    public void pickPhoto(View view, TakePhoto takePhoto, String action) {
        if ("pickFromGallery".equals(action)) {
            takePhoto.onPickFromGallery();
        } else if ("pickFromGalleryWithCrop".equals(action)) {
            takePhoto.onPickFromGalleryWithCrop(newImageUri(), cropOptions());
        } else if ("pickFromCapture".equals(action)) {
            takePhoto.onPickFromCapture(newImageUri());
        } else if ("pickFromCaptureWithCrop".equals(action)) {
            takePhoto.onPickFromCaptureWithCrop(newImageUri(), cropOptions());
        }
    }

    public void pick(View view, TakePhoto takePhoto, String action) {
        pickPhoto(view, takePhoto, action);
    }

    private Uri newImageUri() {
        File dir = new File(Environment.getExternalStorageDirectory(), "lawpa/photo/temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
    }

    private CropOptions cropOptions() {
        return new CropOptions.Builder().setAspectX(1).setAspectY(1)
                .setOutputX(CROP_SIZE).setOutputY(CROP_SIZE).create();
    }
}
