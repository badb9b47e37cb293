// Stand-in for TakePhoto 4.x's com.jph.takephoto.app.TakePhotoImpl. Picking starts the system gallery
// (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE) intent and, when asked, the system crop
// intent; onActivityResult hands the picked file to takeSuccess, or reports takeFail / takeCancel.
// The picture is not compressed: TImage's compress path is the picked (or cropped) file itself.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private static final int RC_PICK = 0x3101;
    private static final int RC_CAPTURE = 0x3102;
    private static final int RC_CROP = 0x3103;
    private static final String KEY_OUT_URI = "takephoto_out_uri";
    private static final String KEY_CROP = "takephoto_crop";

    private final Activity activity;
    private final TakeResultListener listener;
    /** Where the camera or the crop writes; null for a plain gallery pick. */
    private Uri outPutUri;
    /** Non-null when the picked picture is to be cropped before it is handed back. */
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        pick(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(outPutUri, options);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(outPutUri, options);
    }

    private void pick(Uri out, CropOptions options) {
        outPutUri = out;
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        start(intent, RC_PICK);
    }

    private void capture(Uri out, CropOptions options) {
        outPutUri = out;
        cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out);
        start(intent, RC_CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            listener.takeFail(TResult.of(null), "cannot start " + intent.getAction() + ": " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(KEY_OUT_URI);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(KEY_CROP);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT_URI, outPutUri);
        outState.putSerializable(KEY_CROP, cropOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK && requestCode != RC_CAPTURE && requestCode != RC_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri picked = requestCode == RC_PICK ? (data == null ? null : data.getData()) : outPutUri;
        if (picked == null) {
            listener.takeFail(TResult.of(null), "no picture was returned");
            return;
        }
        if (requestCode != RC_CROP && cropOptions != null && crop(picked)) {
            return;
        }
        try {
            listener.takeSuccess(TResult.of(new TImage(toFile(picked).getPath())));
        } catch (Exception e) {
            listener.takeFail(TResult.of(null), "cannot read the picture: " + e.getMessage());
        }
    }

    /** Starts the system crop of source into outPutUri; false when no crop screen can be started. */
    private boolean crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", cropOptions.getAspectX())
                .putExtra("aspectY", cropOptions.getAspectY())
                .putExtra("outputX", cropOptions.getOutputX())
                .putExtra("outputY", cropOptions.getOutputY())
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra(MediaStore.EXTRA_OUTPUT, outPutUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (outPutUri == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, RC_CROP);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A file:// Uri is the file itself; any other Uri is copied into the cache directory. */
    private File toFile(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
