/*
 * Collects images in a map with one compressed file per type; capture and onActivityResult form a
 * pair linked through pendingType and pendingFile. upload sends one multipart call per consignment
 * and image. Every callback, success or failure, ends in checkServicesCount, which compares a
 * running count with noOfServices to detect the end of the batch. The counters uploaded,
 * storedOffline and failedTypes are reset at the start of each upload and summarised after the
 * last callback.
 */
package com.renberix.gamya.Fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Model.Common.PODUploadSet;
import com.renberix.gamya.Model.Services.Response.Res_PODUpload;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.ImageCompression;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The proof-of-delivery panel. Each button takes one kind of image (POD, person, other,
 * signature) with the camera into the app's files; the image is compressed and kept until the
 * upload. Upload sends every image for every consignment of the preference POD_UPLOAD_SET, read
 * at that moment because the delivery writes it only when its last call finishes. Without a
 * network an image is stored offline and sent later by the offline sync.
 */
public class POD_Upload_Fragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; callbacks that can outlive the view check it for
     * null before reporting errors.
     */
    private AppCompatActivity mActivity = null;
    private AppCompatTextView tv_status = null;
    // Image type (App key) -> compressed file path, waiting for the upload.
    private final Map<String, String> images = new LinkedHashMap<>();
    /**
     * Only one capture is tracked at a time; its result is stored under whichever type was
     * requested last.
     */
    private String pendingType = null;
    private File pendingFile = null;
    /**
     * count is callbacks received so far and noOfServices the number expected; Retrofit on Android
     * delivers callbacks on the main thread, so these plain ints are not updated concurrently.
     */
    private int count, noOfServices, uploaded, storedOffline;
    /**
     * A type that failed for any consignment is kept here even if it succeeded for another.
     */
    private final Set<String> failedTypes = new HashSet<>();

    public POD_Upload_Fragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pod_upload, container, false);
        final App app = (App) mActivity.getApplication();
        tv_status = v.findViewById(R.id.tv_status_pod_upload);
        v.findViewById(R.id.btn_pod_image_pod_upload).setOnClickListener(view -> capture(app.POD_IMAGE));
        v.findViewById(R.id.btn_person_image_pod_upload).setOnClickListener(view -> capture(app.PERSON_IMAGE));
        v.findViewById(R.id.btn_other_image_pod_upload).setOnClickListener(view -> capture(app.OTHER_IMAGE));
        v.findViewById(R.id.btn_signature_pod_upload).setOnClickListener(view -> capture(app.SIGNATURE_IMAGE));
        v.findViewById(R.id.btn_upload_pod_upload).setOnClickListener(view -> upload());
        return v;
    }

    private void capture(String imageType) {
        App app = (App) mActivity.getApplication();
        File dir = new File(mActivity.getFilesDir(), "pod");
        // The mkdirs result is ignored; the call also returns false when the directory already
        // exists.
        dir.mkdirs();
        pendingType = imageType;
        // The millisecond timestamp keeps file names distinct across repeated captures of the same
        // type.
        pendingFile = new File(dir, imageType + "_" + System.currentTimeMillis() + app.imageExtension);
        // A FileProvider URI lets the camera app write into the app's private files; the authority
        // must match a provider declared as packageName + ".fileprovider".
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", pendingFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // The signature button uses its own request code, but onActivityResult does not check
            // request codes.
            startActivityForResult(intent, imageType.equals(app.SIGNATURE_IMAGE) ? app.SIGNATURE : app.MEDIA_TYPE_IMAGE);
        } catch (ActivityNotFoundException e) {
            // With no camera app the pending fields stay set, and the next capture overwrites
            // them.
            tv_status.setText(R.string.pod_no_camera);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a missing file stores nothing; pendingFile is cleared in every
        // case so the same file is not read again.
        if (resultCode == Activity.RESULT_OK && pendingFile != null && pendingFile.exists()) {
            Uri compressed = ImageCompression.compressImage(Uri.fromFile(pendingFile), mActivity);
            if (compressed != null) {
                // Keyed by type, so a second capture of one type replaces the first path;
                // LinkedHashMap sends types in the order they were first taken.
                images.put(pendingType, compressed.getPath());
                tv_status.setText(getString(R.string.pod_images_ready, images.size()));
            }
        }
        pendingFile = null;
    }

    private void upload() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        App app = (App) mActivity.getApplication();
        // Read at upload time rather than at creation; a missing preference uses the default, and
        // a null or empty parse result stops the upload below.
        String json = mActivity.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE).getString(app.POD_UPLOAD_SET, "");
        List<PODUploadSet> podUploadSets = new Gson().fromJson(json, new TypeToken<List<PODUploadSet>>() {
        }.getType());
        if (podUploadSets == null || podUploadSets.isEmpty()) {
            tv_status.setText(R.string.invalid_entry);
            return;
        }
        if (images.isEmpty()) {
            tv_status.setText(R.string.pod_take_image_first);
            return;
        }
        ((IAnimation) mActivity).showAnimation();
        // Reset before any call is sent, because callbacks from this batch increment these fields.
        count = 0;
        uploaded = 0;
        storedOffline = 0;
        failedTypes.clear();
        // For example, 2 consignments with 3 images give 6 calls, and the batch finishes at the
        // sixth callback.
        noOfServices = podUploadSets.size() * images.size();
        for (PODUploadSet podUploadSet : podUploadSets) {
            for (Map.Entry<String, String> image : images.entrySet()) {
                send(app, podUploadSet, image.getKey(), image.getValue());
            }
        }
    }

    private void send(App app, final PODUploadSet podUploadSet, final String imageType, final String filePath) {
        MediaType text = MediaType.parse("text/plain");
        File file = new File(filePath);
        // Sends the file under the part name "Image" as image/jpeg; the number, year and type go
        // as text/plain parts.
        MultipartBody.Part image = MultipartBody.Part.createFormData("Image", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        app.getApiService(false).uploadPODImage(RequestBody.create(text, podUploadSet.getConsignmentNo()),
                RequestBody.create(text, podUploadSet.getYear()), RequestBody.create(text, imageType), image)
                .enqueue(new Callback<Res_PODUpload>() {
                    @Override
                    public void onResponse(Call<Res_PODUpload> call, Response<Res_PODUpload> response) {
                        Res_PODUpload body = response.body();
                        // Success needs an HTTP 2xx status, a parsed body and IsError false;
                        // anything else marks the type as failed.
                        if (response.isSuccessful() && body != null && !body.getIsError()) {
                            uploaded++;
                        } else {
                            failedTypes.add(imageType);
                            if (mActivity != null) {
                                // Without a body, the HTTP status code is reported as the message.
                                ExceptionUtils.sendErrorService(mActivity, body == null ? "response code " + response.code() : body.getMessage(),
                                        "ConsignmentNo : " + podUploadSet.getConsignmentNo() + ", ImageType : " + imageType, "uploadPODImage");
                            }
                        }
                        checkServicesCount();
                    }

                    @Override
                    public void onFailure(Call<Res_PODUpload> call, Throwable t) {
                        // Network-type failures are queued in the local database for the offline
                        // sync; a positive insert result counts as stored offline, any other
                        // result counts as a failure.
                        if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                            long result = DBHelper.getInstance().insertOfflineImage(podUploadSet.getConsignmentNo(), podUploadSet.getYear(), imageType, filePath);
                            if (result > 0) {
                                storedOffline++;
                            } else {
                                failedTypes.add(imageType);
                            }
                        } else {
                            // Any other failure is counted and reported with its message chain and
                            // stack trace.
                            failedTypes.add(imageType);
                            if (mActivity != null) {
                                ExceptionUtils.sendErrorService(mActivity, ExceptionUtils.getExceptionMessageChain(t).toString(),
                                        ExceptionUtils.getExceptionStackTrace(t), "uploadPODImage");
                            }
                        }
                        checkServicesCount();
                    }
                });
    }

    /** After the last call: images that failed stay for another try, the others are done. */
    private void checkServicesCount() {
        // Every callback increments count exactly once, so equality is reached once per batch.
        count++;
        if (count == noOfServices) {
            // Drops uploaded and offline-stored images, so a second press sends only failed types,
            // to every consignment. For example, if POD failed for one of two consignments, only
            // POD remains.
            images.keySet().retainAll(failedTypes);
            if (mActivity != null && !mActivity.isFinishing()) {
                // The third figure is derived: with 6 calls, 4 uploaded and 1 stored offline, it
                // shows 6 − 4 − 1 = 1 failure.
                tv_status.setText(getString(R.string.pod_upload_result, uploaded, storedOffline, count - uploaded - storedOffline));
                ((IAnimation) mActivity).hideAnimation();
            }
        }
    }
}
