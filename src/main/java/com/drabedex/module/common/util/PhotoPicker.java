/*
 * Starts gallery picking, camera capture and square cropping through startActivityForResult, then
 * turns each result back into a file path for a PhotoResultListener. One shared instance keeps the
 * state across calls: takePhoto and openGallery stamp timeStamp, takePhoto records photoPath, and
 * cropPicture builds cropPath from that same stamp. For this reason onActivityResult must be
 * called on that instance, with the request code the activity received. File names come from
 * getImagePath as PNG files in a cropUtils folder on external storage. From Android 7.0, the
 * camera output and the crop source are passed as FileProvider content URIs whose authority is the
 * package name plus ".fileprovider".
 */
package com.drabedex.module.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.drabedex.module.common.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoPicker {


    /**
     * 选择图片
     */
    public static final int REQUEST_CODE_SELECT_PICTURE = 11112;

    /**
     * 拍照
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 11111;

    /**
     * 截图
     */
    public static final int REQUEST_CODE_CROP = 11113;

    /**
     * 临时图片名称前缀
     */
    public static final String FILE_PREFIX = "bao";

    /**
     * 临时截图目录
     */
    private static final String CROP_DIR = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "pictures"
            + File.separator
            + "cropUtils";

    /**
     * 保存下拍照图片的地址
     */
    private String photoPath;

    /**
     * 保存下截图的地址
     */
    private String cropPath;


    private static PhotoPicker instance = null;

    /**
     * Creates the single instance lazily and checks again inside the class lock, so two threads
     * racing on first use do not both construct it.
     */
    public static PhotoPicker getInstance() {

        if (instance == null) {
            synchronized (PhotoPicker.class) {
                if (instance == null) {
                    instance = new PhotoPicker();
                }
            }
        }
        return instance;
    }


    public void openGallery(Activity context) {
        // Refreshing the stamp here gives a later crop of a picked image its own file name, since
        // cropPicture builds cropPath from timeStamp.
        timeStamp = new SimpleDateFormat(
                "yyyy_MMdd_hhmmss").format(new Date());
        if (!isSdCardMounted()) {
            ToastUtils.show(context.getResources().getString(R.string.sdcard_no_exist));
            return;
        } else {
            Intent i;
            // Below API 19 a generic content picker filtered to images is used; from 19 on the
            // picker targets the MediaStore external images collection directly.
            if (Build.VERSION.SDK_INT < 19) {
                i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
            } else {
                i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            context.startActivityForResult(i, REQUEST_CODE_SELECT_PICTURE);
        }
    }

    /**
     * Stays empty until openGallery or takePhoto runs; a crop started before either would be named
     * "bao_crop_" with no stamp.
     */
    public String timeStamp = "";

    public void takePhoto(Activity context) {

        timeStamp = new SimpleDateFormat(
                "yyyy_MMdd_hhmmss").format(new Date());
        if (!isSdCardMounted()) {
            ToastUtils.show(context.getResources().getString(R.string.sdcard_no_exist));
            return;
        } else {

            // photoPath becomes CROP_DIR/bao<stamp>.png and is kept on the instance so
            // onActivityResult can find the file the camera writes there.
            photoPath = getImagePath(FILE_PREFIX + timeStamp);
            File photo = new File(photoPath);
            if (!photo.getParentFile().exists()) {
                photo.getParentFile().mkdirs();
            }

            Intent it = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0及以上
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String packageName = context.getPackageName();
                String authority = packageName + ".fileprovider";
                Log.e("====tag==", "====" + authority);
                Uri contentUri = FileProvider.getUriForFile(context, authority, photo);
                it.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            }

            // If no app handles the capture intent, the user sees a toast instead of a crash.
            try {
                context.startActivityForResult(it, REQUEST_CODE_TAKE_PHOTO);
                Log.e("takePhoto", "---------takePhoto");
            } catch (ActivityNotFoundException e) {
                ToastUtils.show(context.getResources().getString(R.string.camera_not_prepared));
            }

        }
    }


    /**
     * 截图
     *
     * @param sourcePath 源图片路径
     */
    public void cropPicture(Activity context, String sourcePath) {

        Log.e("----tag--", "---------cropPicture--");

        Uri inputUri;
        File sourceImg = new File(sourcePath);
        if (!sourceImg.getParentFile().exists()) {
            sourceImg.getParentFile().mkdirs();
        }

        // The crop file shares the stamp of the most recent takePhoto or openGallery call, giving
        // CROP_DIR/bao_crop_<stamp>.png.
        cropPath = getImagePath(FILE_PREFIX + "_crop_" + timeStamp);
        Log.e("----tag--", "---------cropPicture--" + cropPath);

        Intent it = new Intent("com.android.camera.action.CROP");
        Uri cropUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.e("----tag--", "---------cropPicture-111-" + cropPath);
            //7.0及以上
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String packageName = context.getPackageName();
            String authority = packageName + ".fileprovider";
            Log.e("====tag==", "====" + authority);
            inputUri = FileProvider.getUriForFile(context, authority, sourceImg);
            cropUri = Uri.fromFile(new File(cropPath));
            Log.e("----tag--", "---------cropPicture-222-" + cropPath);
        } else {
            Log.e("----tag--", "---------cropPicture-333-" + cropPath);
            //7.0以下
            inputUri = Uri.fromFile(sourceImg);
            cropUri = Uri.fromFile(new File(cropPath));
        }
        Log.e("----tag--", "---------cropPicture-444-" + cropPath);
        it.setDataAndType(inputUri, "image/*");
        it.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        it.putExtra("aspectX", 1);
        it.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        it.putExtra("outputX", 300);
        it.putExtra("outputY", 300);
        it.putExtra("scale", true);
        it.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        it.putExtra("noFaceDetection", true);

        // A missing crop handler is caught and logged.
        try {
            context.startActivityForResult(it, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            Log.e("----tag--", "---------cropPicture-no crop activity", e);
        }
    }


    public void onActivityResult(Activity context, int requestCode,
                                 int resultCode, Intent data, PhotoResultListener listener) {
        // resultCode is checked only for crop, so a cancelled camera still takes its branch.
        switch (requestCode) {
            // 拍照
            case REQUEST_CODE_TAKE_PHOTO:
                // isFile guards the callback, so if the camera wrote nothing the listener is
                // skipped, yet the scan broadcast below is sent either way.
                if (!TextUtils.isEmpty(photoPath)) {
                    Log.e("000", "-----------------REQUEST_CODE_TAKE_PHOTO--photo_image--" + photoPath);
                    File photo_image = new File(photoPath);
                    if (photo_image.isFile() && listener != null) {
                        Log.e("000", "-----------------REQUEST_CODE_TAKE_PHOTO--photo_image222--" + photoPath);
                        listener.onPhotoTaken(photoPath);
                    }
                    // 发送广播
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(photo_image)));
                    Log.e("000", "-----------------REQUEST_CODE_TAKE_PHOTO--photo_image111--" + photoPath);
                }
                break;
            case REQUEST_CODE_SELECT_PICTURE:
                if (data != null) {

                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        Log.e("000", "-----------------REQUEST_CODE_SELECT_PICTURE");

                        // UriUtils turns the returned content URI into a filesystem path; the
                        // listener hears of it only when that path names an existing file.
                        String path_ssa = UriUtils.getInstance().getPath(context, imageUri);
                        File photo_image = new File(path_ssa);
                        Log.e("000", "-----------------REQUEST_CODE_SELECT_PICTURE----" + path_ssa);
                        if (photo_image.isFile() && listener != null) {
                            listener.onPhotoPicked(path_ssa);
                        }
                    }

                }
                break;
            case REQUEST_CODE_CROP:
                Log.e("----tag--", "---------cropPicture-555-" + cropPath);
                // The crop callback fires only on RESULT_OK and when the crop file exists.
                if (!TextUtils.isEmpty(cropPath)) {
                    Log.e("----tag--", "---------cropPicture-666-" + cropPath);
                    File photo_image = new File(cropPath);
                    if (resultCode == Activity.RESULT_OK && photo_image.isFile() && listener != null) {
                        Log.e("----tag--", "---------cropPicture-777-" + cropPath);
                        listener.onPhotoCropped(cropPath);
                    }
                    Log.e("----tag--", "---------cropPicture-888-" + cropPath);
                    // 发送广播
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(photo_image)));

                }
                break;
            default:
                break;
        }

    }

    /**
     * Creates CROP_DIR if needed and returns CROP_DIR/<name>.png; for example, "bao" plus a stamp
     * gives .../pictures/cropUtils/bao<stamp>.png. Callers here always pass a non-empty name.
     */
    public static String getImagePath(String name) {

        File dir = new File(CROP_DIR);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = TextUtils.isEmpty(name) ? null : new File(CROP_DIR, name
                + ".png");

        return file.getAbsolutePath();
    }

    /**
     * Each method receives the absolute path of a file that existed when checked: onPhotoTaken for
     * camera output, onPhotoPicked for gallery picks and onPhotoCropped for crop results.
     */
    public interface PhotoResultListener {
        void onPhotoTaken(String path);

        void onPhotoPicked(String path);

        void onPhotoCropped(String path);
    }

    /**
     * openGallery and takePhoto stop with a toast when external storage is not mounted, because
     * the files this class builds live there.
     */
    public boolean isSdCardMounted() {
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }
}
