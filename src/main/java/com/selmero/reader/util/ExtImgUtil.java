/*
 * Lets an activity get images from the system document picker or the camera after a runtime
 * permission check, and can send a single image on to a crop screen. Callers set options with the
 * chained setters and call start; the normal type first shows a two-option bottom dialog whose
 * choice sets openType. Missing permissions lead to an explanation dialog and then a request, so
 * the host activity must pass permission results to permissionsResult and activity results to
 * result. openCamera stores the capture Uri in a field that result reads later, so the same
 * instance must handle both.
 */
package com.selmero.reader.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.dialog.BottomLineDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

import java.io.File;

@SuppressWarnings("CanBeFinal,unused")
public class ExtImgUtil {

    public static final int OpenType_normal = 0;//默认两种都有，打开后选择
    public static final int OpenType_img = 1;//打开相册选择
    public static final int OpenType_camera = 2;// 打开相机

    /**
     * Single and multiple picks both return under requestImgCode; result tells them apart only
     * through isSingle.
     */
    public static final int requestImgCode = 1002;//用于获取单张选择的图片
    public static final int requestCameraCode = 1003;//用于获取相机拍摄的图片
    public static final int requestCorpCode = 1004;//用于获取裁剪图片结果

    private final static String camera_header = "camera_header.jpg";//用于拍摄的固定图名
    private final static int requestPermissionCode = 1001;
    private final static String authority_end = ".header.provider";//用于SDK 7.0 以上的权限
    private final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * permissions0 is the storage pair of permissions1 plus CAMERA; openType decides which set is
     * checked and requested.
     */
    private String[] permissions0;
    private String[] permissions1;
    private BottomLineDialog selectDialog;
    private int openType = OpenType_normal;
    /**
     * The defaults are a single image cropped at ratio "1,1". An empty ratio switches the crop
     * screen to free style.
     */
    public boolean isSingle = true,isCrop=true;
    public String ratio="1,1";

    private Uri croppedUri, cameraUri;
    private String uploadPath;
    private final Activity mActivity;

    public ExtImgUtil(Activity activity) {
        this.mActivity = activity;
        this.permissions0 = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        this.permissions1 = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    private ContentResolver getResolver() {
        return mActivity.getContentResolver();
    }

    private void allowPermission() {
        // This runs once permissions are in place. Every type other than camera, including normal,
        // opens the picker.
        if (openType == OpenType_camera) {
            openCamera();
        } else {
            if (isSingle) {
                choosePhoto();
            } else {
                choosePhotos();
            }
        }
    }

    /**
     * 选择单张图
     */
    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(IMAGE_UNSPECIFIED);
        mActivity.startActivityForResult(intent, requestImgCode);
    }

    /**
     * 选择多张图
     */
    private void choosePhotos() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType(IMAGE_UNSPECIFIED);
        // With multiple selection, result does not crop and returns false, so the caller reads the
        // picked items from the intent itself.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        mActivity.startActivityForResult(intent, requestImgCode);
    }

    private String getImageSaveDir() {
        // Android 11 and above use the public Pictures directory; lower versions use the
        // PathHelper directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + "/";
        } else {
            return PathHelper.getImageSaveDir();
        }
    }

    /**
     * openCamera passes type 1. On Android 11 and above, a MediaStore row named after target is
     * inserted under Pictures/Crop and kept as cameraUri; target supplies only its name there.
     */
    private Uri getOutputUri(int type, Intent intent, File target) {
        Uri data = null;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        if (sdk >= Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, target.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Crop");

            data = getResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            cameraUri = data;
            return data;
        }

        // Below Android 11, type 1 on Android 7+ gets a FileProvider Uri under the package name
        // plus ".header.provider"; other cases get a file Uri. Type 0 stores the path in
        // uploadPath, and any other type stores the Uri in croppedUri.
        if (type == 1 && sdk >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + authority_end, target);
        } else {
            data = Uri.fromFile(target);
        }
        if (type == 0) {
            uploadPath = target.getPath();
        } else {
            croppedUri = data;
        }
        return data;
    }

    private void openCamera() {
        // Every capture reuses one fixed file name, so below Android 11 a new shot overwrites the
        // previous file at this path.
        final String path = getImageSaveDir() + camera_header;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(path);
        Uri outUri = getOutputUri(1, intent, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        mActivity.startActivityForResult(intent, requestCameraCode);
    }

    private void openSelectDialog() {
        // Any earlier dialog is dismissed first, so only one selection dialog is shown at a time.
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
        final int height = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_54);
        selectDialog = new BottomLineDialog(mActivity);
        // Each option sets openType before inspectPermission, so both the permission set and the
        // later action follow the user's choice.
        selectDialog.setTitle(new BottomLineDialog.TextInfo().setText("拍照").setTextHeight(height).setListener(v -> {
            selectDialog.dismiss();
            openType = OpenType_camera;
            inspectPermission();
        }));
        selectDialog.setDataView(new BottomLineDialog.TextInfo().setText("从手机相册选择").setTextHeight(height).setListener(v -> {
            selectDialog.dismiss();
            openType = OpenType_img;
            inspectPermission();
        }));
        selectDialog.show();
    }

    private void showMsgDialog() {
        // The left button is hidden. Clicking the remaining button dismisses the dialog and moves
        // on to the system permission request.
        new CenterCommentDialog(mActivity)
                .setTitle(openType == OpenType_camera ? "拍照需要你的授权" : "选择图片需要你的授权")
                .setContent("请在后续的授权对话框选择[允许],否则将无法" + (openType == OpenType_camera ? "拍照。" : "选择图片。"))
                .left(dialogBaseViewHolder -> dialogBaseViewHolder.setVisibility(View.GONE))
                .right(dialogBaseViewHolder -> dialogBaseViewHolder.setText("我知道了"))
                .setOnDialogClickListener((dialog, witch, view) -> {
                    dialog.dismiss();
                    requestPermission();
                }).show();
    }

    public void inspectPermission() {
        String[] list = PermissionHelper.checkPermission(
                openType == OpenType_camera ? permissions0 : permissions1);
        // A non-empty array means some permissions are still missing. Otherwise the picker or
        // camera opens at once.
        if (list.length > 0) {
            showMsgDialog();
        } else {
            allowPermission();
        }
    }

    private void requestPermission() {
        // The request uses requestPermissionCode, the only code permissionsResult accepts.
        PermissionHelper.requestPermissionIfNeed(mActivity, openType == OpenType_camera ? permissions0 : permissions1, requestPermissionCode, 1);
    }

    public boolean permissionsResult(int code, String[] strings, int[] ints) {
        if (code == requestPermissionCode) {
            // On a denial or another request code, the method returns false and nothing opens;
            // start has to be called again.
            boolean verify = PermissionHelper.verifyPermissions(ints);
            if (verify) {
                allowPermission();
                return true;
            }
        }
        return false;
    }

    public boolean result(int requestCode, int resultCode, Intent intent) {
        // Returns true only when it launched the crop screen. False tells the caller to handle the
        // intent itself, including the crop output.
        if (resultCode == Activity.RESULT_CANCELED) {
            return false;
        }
        switch (requestCode) {
            case requestImgCode:
                if (isSingle && isCrop) {
                    startImgCorp(intent.getData());
                    return true;
                }
                break;
            case requestCameraCode:
                if (isSingle && isCrop) {
                    // On Android 11 and above, the capture went to the MediaStore Uri in
                    // cameraUri; below that, getOutputUri stored the capture target in croppedUri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        startImgCorp(cameraUri);
                    } else {
                        startImgCorp(croppedUri);
                    }
                    return true;
                }
                break;
            case requestCorpCode:
                // The intent's data is replaced with the crop output Uri, and the method falls
                // through to false so the caller reads it from the same intent.
                intent.setData(PluginRely.uCrop_getOutput(intent));
                break;
        }
        return false;
    }

    private void startImgCorp(Uri uri) {
        Intent newIntent = new Intent();
        newIntent.setData(uri);
        // An empty or null ratio requests free-style cropping; otherwise the ratio string, e.g.
        // "1,1", is passed as aspectRatio, and requestCorpCode goes along in the extras.
        if (TextUtils.isEmpty(ratio)){
            newIntent.putExtra("freeStyleCrop", true);
        }else{
            newIntent.putExtra("aspectRatio", ratio);
        }
        newIntent.putExtra("requestCode", requestCorpCode);
        PluginRely.jump(1000, newIntent);
    }

    public ExtImgUtil setOpenType(int openType) {
        this.openType = openType;
        return this;
    }

    public ExtImgUtil setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public ExtImgUtil setCrop(boolean crop) {
        isCrop = crop;
        return this;
    }

    public ExtImgUtil setRatio(String ratio) {
        this.ratio = ratio;
        return this;
    }

    public void start() {
        // The normal type shows the two-option dialog first; other types go straight to the
        // permission check.
        if (openType == OpenType_normal) {
            openSelectDialog();
        } else {
            inspectPermission();
        }
    }

    public static File updateLocalData(Activity activity, Uri uri) {
        // Copies the content behind uri into a new file named after the current millisecond. Copy
        // errors are only printed, and null is returned when no file exists afterwards.
        File targetFile = new File(PathHelper.getImageSaveDirs() + System.currentTimeMillis() + ".jpg");
        try {
            FileUtil.copy(activity.getContentResolver().openInputStream(uri), targetFile.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (!targetFile.exists()) {
            return null;
        }
        return targetFile;
    }
}
