package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.Vertex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import tk.lorratro.iatext.R;

public final class MiscHelpers {
    // The paint flags of the word boxes.
    public static int boxPaintFlags = Paint.ANTI_ALIAS_FLAG;

    public static void startSubscriptionActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "tk.lorratro.iatext.SubscriptionActivity"));
    }

    // With finish set, the calling screen closes too.
    public static void startHomeActivity(Activity activity, boolean finish) {
        activity.startActivity(new Intent().setClassName(activity, "tk.lorratro.iatext.HomeActivity"));
        if (finish) {
            activity.finish();
        }
    }

    /**
     * The translation service at the address of the iat_translation_server setting: POST
     * <address>?to=<language> with the text as UTF-8; 200 answers the translation, any other
     * status an error message (success false). Throws when the service cannot be reached.
     */
    public static TranslationResult translateText(String targetLanguage, String text) throws IOException {
        Context context = PrefsHelper.appContext;
        String address = PrefsHelper.prefs(context).getString(context.getString(R.string.iat_translation_server), "");
        HttpURLConnection connection = (HttpURLConnection) new URL(address + "?to=" + URLEncoder.encode(targetLanguage, "UTF-8")).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(text.getBytes("UTF-8"));
        }
        boolean success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        try (InputStream in = success ? connection.getInputStream() : connection.getErrorStream()) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return new TranslationResult(scanner.hasNext() ? scanner.next().trim() : "", success);
        }
    }

    // The outline of each box, in red (the cloud analysis's words).
    public static void drawBoundingPolys(Canvas canvas, ArrayList<BoundingPoly> polys, int flags) {
        Paint paint = new Paint(flags);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
        for (BoundingPoly poly : polys) {
            List<Vertex> vertices = poly.getVertices();
            if (vertices == null || vertices.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < vertices.size(); i++) {
                // The service leaves out coordinates that are 0.
                Vertex vertex = vertices.get(i);
                float x = vertex.getX() == null ? 0 : vertex.getX();
                float y = vertex.getY() == null ? 0 : vertex.getY();
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
