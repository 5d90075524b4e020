/*
 * Sends one image to Google's Cloud Vision and returns the batch response. It builds a Vision
 * client from two preferences: the root URL, falling back to a default string resource, and the
 * API key, empty if unset. It then encodes the bitmap as PNG and wraps it with the requested
 * feature type and the language hints in a single AnnotateImageRequest. The batch request is
 * executed synchronously, so this must run off the UI thread.
 */
package unnamed;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.ImageContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import tk.lorratro.iatext.OcrActivity;
import tk.lorratro.iatext.R;

/**
 * The cloud analysis (OcrTask mode 1): the image as PNG with one feature and the language hints,
 * through Google's Vision client, to the address and with the API key that the settings hold.
 */
public final class VisionRequestBuilder {

    public static BatchAnnotateImagesResponse annotate(OcrActivity activity, Bitmap bitmap, String feature, List<String> languageHints) throws IOException {
        SharedPreferences prefs = PrefsHelper.prefs(activity);
        // A new client and HTTP transport are built on every call. The null HTTP request
        // initializer means no setup beyond the key initializer.
        Vision vision = new Vision.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(prefs.getString(activity.getString(R.string.iat_vision_server), activity.getString(R.string.vision_server_default)))
                .setVisionRequestInitializer(new VisionRequestInitializer(prefs.getString(activity.getString(R.string.iat_vision_key), "")))
                .setApplicationName(activity.getString(R.string.app_name))
                .build();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The whole encoded image is held
        // in memory as a byte array.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        AnnotateImageRequest request = new AnnotateImageRequest()
                .setImage(new Image().encodeContent(png.toByteArray()))
                .setFeatures(Collections.singletonList(new Feature().setType(feature)))
                .setImageContext(new ImageContext().setLanguageHints(languageHints));
        // The batch holds only this one request, so the response carries one result. Network or
        // HTTP failures surface as an IOException.
        return vision.images().annotate(new BatchAnnotateImagesRequest().setRequests(Collections.singletonList(request))).execute();
    }
}
