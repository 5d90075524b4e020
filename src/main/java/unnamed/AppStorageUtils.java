/*
 * Keeps app state on disk and drives the user's storage choices: app locales go to a private XML
 * record guarded by one shared lock, and a user-picked document tree holds an "IAText" subfolder
 * for result files and an error log. saveFolderSelection stores the tree URI and permission flags
 * in preferences, getAppFolder reads them back to find the subfolder, and file writes go through
 * createFileAndWrite and writeToFile. Most failures are swallowed and reported by posting a
 * numbered runnable on the UI thread, but only while AppState.isAlive holds for the context. The
 * pickers and the camera return through startActivityForResult with request codes 3, 7 and 9. Also
 * gathered here are TextView metric helpers, socket sink and source wrappers, a public-key pin
 * encoder, binary searches, curve fitting and font matching, with abstract members that subclasses
 * such as the curve types implement.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Xml;
import android.view.ActionMode;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import tk.lorratro.iatext.OcrActivity;
import tk.lorratro.iatext.R;

/**
 * Only static helpers work without a subclass. getCurveFit returns LinearCurve, ConstantCurve and
 * MonotonicCurve through this type, so those are subclasses that callers evaluate through the
 * abstract curve methods at the end.
 */
public abstract class AppStorageUtils {
   public static final int DEFAULT_INT;
   /**
    * Monitor held by both saveAppLocales and loadAppLocales, so a read and a write of the locales
    * record never overlap.
    */
   public static final Object LOCALES_LOCK;
   /**
    * Shared zero-length arrays that can be handed out instead of allocating a new empty array each
    * time.
    */
   public static final int[] EMPTY_INT_ARRAY;
   public static final Object[] EMPTY_OBJECT_ARRAY;
   /**
    * Three boolean slots, each false after class initialization.
    */
   public static final boolean[] flags;
   /**
    * Seven presets, each built from three ints; the third argument runs 0 to 6 in declaration
    * order.
    */
   public static final FontPreset PRESET_1;
   public static final FontPreset PRESET_2;
   public static final FontPreset PRESET_3;
   public static final FontPreset PRESET_4;
   public static final FontPreset PRESET_5;
   public static final FontPreset PRESET_6;
   public static final FontPreset PRESET_7;

   static {
      DEFAULT_INT = 0;
      LOCALES_LOCK = new Object();
      EMPTY_INT_ARRAY = new int[0];
      EMPTY_OBJECT_ARRAY = new Object[0];
      flags = new boolean[3];
      PRESET_1 = new FontPreset(1, 2, 0);
      PRESET_2 = new FontPreset(3, 4, 1);
      PRESET_3 = new FontPreset(4, 5, 2);
      PRESET_4 = new FontPreset(6, 7, 3);
      PRESET_5 = new FontPreset(7, 8, 4);
      PRESET_6 = new FontPreset(8, 9, 5);
      PRESET_7 = new FontPreset(11, 12, 6);
   }

   /**
    * Both constructors do nothing beyond default object initialization.
    */
   public AppStorageUtils() {
   }

   public AppStorageUtils(int ignored) {
   }

   /**
    * Bit 1 of defaults forces onCancelling to false and bit 2 sets invokeImmediately; for example,
    * defaults 3 gives (false, true) whatever onCancelling is. The task must be a TaskImpl, or the
    * cast throws ClassCastException.
    */
   public static Registration invokeOnCompletion(TaskHandle task, boolean onCancelling, CompletionHandler handler, int defaults) {
      boolean cancelling = (defaults & 1) != 0 ? false : onCancelling;
      boolean invokeImmediately = (defaults & 2) != 0;
      return ((TaskImpl) task).invokeOnCompletion(cancelling, invokeImmediately, handler);
   }

   /**
    * True only when the error has a non-null cause and its own message, not the cause's, contains
    * "getsockname failed"; a null message gives false.
    */
   public static final boolean isGetsockNameFailure(AssertionError error) {
      Throwable cause = error.getCause();
      boolean result = false;
      if (cause != null) {
         String message = error.getMessage();
         if (message != null && StringExtensions.contains(message, "getsockname failed")) {
            result = true;
         }
      }
      return result;
   }

   /**
    * Matches by exact name, so the set can hold more than one feature for one name. An unknown
    * name throws instead of returning false, and the method returns true as soon as any match is
    * supported by the framework or by the WebView.
    */
   public static boolean isFeatureSupported(String featureName) {
      // Reading a FeatureList field loads that class, whose features register themselves in
      // WebFeature.VALUES.
      FeatureFlag defaultFeature = FeatureList.DEFAULT_FEATURE;
      // The read-only view guards the shared VALUES set against changes while it is being scanned
      // here.
      Collection<WebFeature> allFeatures = Collections.unmodifiableSet(WebFeature.VALUES);
      HashSet<WebFeature> matching = new HashSet<>();
      for (WebFeature feature : allFeatures) {
         if (feature.name.equals(featureName)) {
            matching.add(feature);
         }
      }
      if (matching.isEmpty()) {
         throw new RuntimeException("Unknown feature ".concat(featureName));
      }
      for (WebFeature feature : matching) {
         if (feature.isSupportedByFramework() || feature.isSupportedByWebView()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Builds one line and sends it to both logcat and the error log. With includeError set and an
    * error message present, the text is message, space, error message, newline; otherwise it is
    * message, space, newline. For example, "Unexpected IO error." with a null error becomes
    * "Unexpected IO error. \n". The file write only runs while the context is alive.
    */
   public static void logMessage(String tag, String message, Context context, Throwable error, boolean includeError) {
      String prefix = message.concat(" ");
      String text;
      if (includeError && error != null && error.getMessage() != null) {
         text = StringHelper.newBuilder(prefix).append(error.getMessage()).append("\n").toString();
      } else {
         text = StringHelper.concatLine(prefix, "\n");
      }
      Log.d(tag, text);
      if (AppState.isAlive(context)) {
         appendErrorLogAsync(context, tag, text);
      }
   }

   /**
    * Each call makes its own single-thread executor. shutdown lets the one submitted task finish
    * and then frees the thread, so the caller never waits on disk I/O. Any throwable during
    * submission is dropped.
    */
   public static void appendErrorLogAsync(Context context, String tag, String message) {
      try {
         ExecutorService service = Executors.newSingleThreadExecutor();
         service.execute(new AppendLogTask(context, 0, tag, message));
         service.shutdown();
      } catch (Throwable e) {
      }
   }

   /**
    * Writes to error_log.txt inside the app folder and does nothing when no folder is configured.
    * A missing log file is created as text/plain; if creation throws, the URI stays null and the
    * entry is skipped.
    */
   public static void writeErrorLog(Context context, String tag, String message) {
      DocumentFileWrapper folder = getAppFolder(context);
      if (folder != null) {
         DocumentFileWrapper logFile = folder.findChild("error_log.txt");
         if (logFile == null) {
            Uri folderUri = folder.uri;
            Context folderContext = folder.context;
            Uri createdUri = null;
            try {
               createdUri = DocumentsContract.createDocument(folderContext.getContentResolver(), folderUri, "text/plain", "error_log.txt");
            } catch (Exception e) {
            }
            if (createdUri != null) {
               logFile = new DocumentFileWrapper(folderContext, createdUri);
            } else {
               logFile = null;
            }
         }
         if (logFile != null) {
            try {
               if (logFile.exists()) {
                  // Mode "wa" appends, so entries pile up. Each entry is the tag (or nothing when
                  // null), a space, a US-locale timestamp with weekday, day, month, year and
                  // 24-hour time, a colon and newline, then the message.
                  writeToFile(context, logFile,
                        (tag == null ? "" : tag) + " "
                        + new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss", Locale.US).format(new Date()) + ":\n"
                        + message, "wa");
               } else {
                  System.out.println("DocumentFile not found!");
                  if (AppState.isAlive(context)) {
                     ((Activity) context).runOnUiThread(new UiErrorRunnable(context, 8));
                  }
               }
            } catch (Throwable e) {
               // Any throwable from the existence check or the write is turned into UI error 9
               // instead of reaching the caller.
               if (AppState.isAlive(context)) {
                  ((Activity) context).runOnUiThread(new UiErrorRunnable(context, 9));
               }
            }
         }
      }
   }

   /**
    * The lock is shared with loadAppLocales, so a read never sees a half-written file. An empty
    * string deletes the record instead of writing an empty one.
    */
   public static void saveAppLocales(Context context, String locales) {
      synchronized (LOCALES_LOCK) {
         // Checked before the file is opened, because openFileOutput would otherwise leave an
         // empty file behind.
         if (locales.equals("")) {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            return;
         }
         FileOutputStream stream;
         try {
            // MODE_PRIVATE truncates any earlier record, so only the latest list survives.
            stream = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", Context.MODE_PRIVATE);
         } catch (FileNotFoundException e) {
            Log.w("AppLocalesStorageHelper",
                  "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
            return;
         }
         // Output is a standalone UTF-8 document with one empty locales element whose
         // application_locales attribute holds the whole list string; loadAppLocales reads that
         // same attribute.
         XmlSerializer serializer = Xml.newSerializer();
         try {
            serializer.setOutput(stream, null);
            serializer.startDocument("UTF-8", Boolean.TRUE);
            serializer.startTag(null, "locales");
            serializer.attribute(null, "application_locales", locales);
            serializer.endTag(null, "locales");
            serializer.endDocument();
         } catch (Exception e) {
            Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales in storage ", e);
         } finally {
            // Closed in finally, so a serializer failure still releases the file handle before the
            // lock is released.
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
               }
            }
         }
      }
   }

   /**
    * volumeIndex -1, or any SDK below 29, gives the plain OPEN_DOCUMENT_TREE intent. Otherwise 0,
    * 1 or 2 picks that storage volume only if the list is long enough; for example, index 2 with
    * two volumes falls back to the plain intent and posts volume error 2 when the activity is
    * alive and interactive. The result arrives with request code 3.
    */
   public static void openDocumentTreePicker(Activity activity, Uri initialUri, int volumeIndex) {
      Intent intent;
      if (volumeIndex != -1 && Build.VERSION.SDK_INT >= 29) {
         // "storage" is the value of Context.STORAGE_SERVICE.
         List<StorageVolume> storageVolumes = ((StorageManager) activity.getSystemService("storage")).getStorageVolumes();
         int selectedIndex;
         if (!storageVolumes.isEmpty()) {
            if (volumeIndex == 0) {
               selectedIndex = 0;
            } else if (storageVolumes.size() > 1 && volumeIndex == 1) {
               selectedIndex = 1;
            } else if (storageVolumes.size() > 2 && volumeIndex == 2) {
               selectedIndex = 2;
            } else {
               selectedIndex = -1;
            }
         } else {
            selectedIndex = -1;
         }
         StorageVolume volume;
         if (selectedIndex == -1) {
            System.out.println("Volume not found!");
            if (AppState.isAlive(activity) && AppState.isInteractive()) {
               activity.runOnUiThread(new VolumeErrorRunnable(activity, 2));
            }
            volume = null;
         } else {
            volume = storageVolumes.get(selectedIndex);
         }
         if (volume != null) {
            intent = volume.createOpenDocumentTreeIntent();
         } else {
            intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            intent.addCategory("android.intent.category.DEFAULT");
         }
      } else {
         intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
         intent.addCategory("android.intent.category.DEFAULT");
      }
      // The initial-URI extra was only added in API 26, so older devices just open the picker at
      // its default place.
      if (initialUri != null && Build.VERSION.SDK_INT >= 26) {
         intent.putExtra("android.provider.extra.INITIAL_URI", initialUri);
      }
      activity.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.choose_folder)), 3);
   }

   /**
    * Both preferences default to true. The picker opens with no start folder only when the
    * camera-folder preference is off and the default-picker preference is on; every other
    * combination starts in DCIM/Camera on the primary volume.
    */
   public static void openCameraFolderPicker(Activity activity) {
      if (!PrefsHelper.prefs(activity).getBoolean(activity.getResources().getString(R.string.iat_camera_folder), true)
            && PrefsHelper.prefs(activity).getBoolean(activity.getResources().getString(R.string.iat_picker_default), true)) {
         launchImagePicker(activity, null);
      } else {
         // "%2F" is the URL-encoded slash, so "Camera" stays part of one document id instead of
         // becoming a new path segment.
         launchImagePicker(activity, buildPrimaryFolderUri(activity, Environment.DIRECTORY_DCIM + "%2FCamera"));
      }
   }

   public static void launchImagePicker(Activity activity, Uri initialUri) {
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction("android.intent.action.GET_CONTENT");
      if (initialUri != null && Build.VERSION.SDK_INT >= 26) {
         intent.putExtra("android.provider.extra.INITIAL_URI", initialUri);
      }
      activity.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.choose_image)), 7);
   }

   // Builds a "sha256/<base64>" pin from the SHA-256 digest of the certificate's public key.
   public static String sha256Pin(X509Certificate certificate) throws NoSuchAlgorithmException {
      StringBuilder builder = new StringBuilder("sha256/");
      byte[] encoded = certificate.getPublicKey().getEncoded();
      // Kotlin-style null and range checks; offset 0 with the full length always passes for a
      // non-null key.
      PrefsHelper.checkNotNullExpressionValue(encoded, "publicKey.encoded");
      int length = encoded.length;
      int index = 0;
      PrefsHelper.checkOffsetAndCount(encoded.length, 0, length);
      byte[] keyBytes = ArrayHelper.copyOfRange(0, encoded, length);
      ByteSequence key = new ByteSequence(keyBytes);
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(key.data, 0, key.size());
      byte[] hash = digest.digest();
      PrefsHelper.checkNotNull(hash);
      byte[] input = new ByteSequence(hash).data;
      byte[] alphabet = Base64Alphabet.MAP;
      PrefsHelper.checkNotNullParameter(input, "<this>");
      PrefsHelper.checkNotNullParameter(alphabet, "map");
      // Each 3 input bytes become 4 characters, rounded up. A SHA-256 digest is 32 bytes, so the
      // output is (34 / 3) * 4 = 44 characters: ten full groups cover 30 bytes, and the last 2
      // bytes take the padded branch with one '='.
      byte[] output = new byte[(input.length + 2) / 3 * 4];
      int fullGroupsEnd = input.length - input.length % 3;
      int outIndex = 0;
      // Encode complete 3-byte groups into 4 Base64 characters.
      while (index < fullGroupsEnd) {
         byte first = input[index];
         byte second = input[index + 1];
         byte third = input[index + 2];
         index += 3;
         // Masking with 0xff stops a negative byte from sign-extending before the shift; the four
         // indexes take the 24 group bits 6 at a time.
         output[outIndex] = alphabet[(first & 0xff) >> 2];
         output[outIndex + 1] = alphabet[(first & 3) << 4 | (second & 0xff) >> 4];
         output[outIndex + 2] = alphabet[(second & 0xf) << 2 | (third & 0xff) >> 6];
         output[outIndex + 3] = alphabet[third & 0x3f];
         outIndex += 4;
      }
      // Encode the remaining bytes with '=' padding.
      int remaining = input.length - fullGroupsEnd;
      // A remainder of 0 adds nothing, 2 gives three characters and one '=', and 1 gives two
      // characters and two '='; 61 is the ASCII code of '='.
      if (remaining != 1) {
         if (remaining == 2) {
            byte first = input[index];
            byte second = input[index + 1];
            output[outIndex] = alphabet[(first & 0xff) >> 2];
            output[outIndex + 1] = alphabet[(first & 3) << 4 | (second & 0xff) >> 4];
            output[outIndex + 2] = alphabet[(second & 0xf) << 2];
            output[outIndex + 3] = 61;
         }
      } else {
         byte first = input[index];
         output[outIndex] = alphabet[(first & 0xff) >> 2];
         output[outIndex + 1] = alphabet[(first & 3) << 4];
         output[outIndex + 2] = 61;
         output[outIndex + 3] = 61;
      }
      return builder.append(new String(output, CharsetConstants.UTF_8)).toString();
   }

   /**
    * Shows a toast only when the app is interactive but logs whenever the context is alive, with
    * the error message added to the log line.
    */
   public static void showAnalysisError(Context context, Throwable error) {
      if (AppState.isAlive(context)) {
         if (AppState.isInteractive()) {
            Toast.makeText(context, R.string.analysis_error, Toast.LENGTH_LONG).show();
         }
         logMessage("OcrActivity", "Analysis initialization error", context, error, true);
      }
   }

   /**
    * Returns "" when the record file is missing, cannot be parsed, or holds no locales. Any result
    * that ends up empty deletes the file, so the next call finds no record.
    */
   public static String loadAppLocales(Context context) {
      String locales;
      synchronized (LOCALES_LOCK) {
         locales = "";
         FileInputStream stream;
         try {
            stream = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
         } catch (FileNotFoundException e) {
            return "";
         }
         try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            // The depth is taken before any event is read, so the loop stops at end of document or
            // at an end tag no deeper than that starting depth.
            int depth = parser.getDepth();
            while (true) {
               int type = parser.next();
               if (type == XmlPullParser.END_DOCUMENT || (type == XmlPullParser.END_TAG && parser.getDepth() <= depth)) {
                  break;
               }
               // End tags, text and any element not named locales are skipped; the first locales
               // start tag supplies the attribute value and ends the scan.
               if (type == XmlPullParser.END_TAG || type == XmlPullParser.TEXT || !parser.getName().equals("locales")) {
                  continue;
               }
               locales = parser.getAttributeValue(null, "application_locales");
               break;
            }
         } catch (XmlPullParserException | IOException e) {
            Log.w("AppLocalesStorageHelper",
                  "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
         } finally {
            if (stream != null) {
               try {
                  stream.close();
               } catch (IOException e) {
               }
            }
         }
         // Runs after the stream is closed and still under the lock, so a bad or empty record is
         // removed before any writer can get in.
         if (locales.isEmpty()) {
            context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
         }
      }
      return locales;
   }

   /**
    * The caller needs read access to the URI. An empty mime type means the document
    * cannot be queried, so it is treated as missing. Every failure returns "", so callers cannot
    * tell a failure from an empty file.
    */
   public static String readDocumentText(AppCompatActivity activity, DocumentFileWrapper file) {
      String result = "";
      try {
         Context fileContext = file.context;
         Uri uri = file.uri;
         // The read-permission check covers this process or its caller. An empty mime_type, as the
         // method comment says, is taken to mean the document does not exist.
         if (fileContext.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED
               || TextUtils.isEmpty(DocumentsHelper.queryDocumentColumn(fileContext, uri, "mime_type"))) {
            System.out.println("DocumentFile not found!");
            if (AppState.isAlive(activity)) {
               activity.runOnUiThread(new ReadErrorRunnable(activity, 3));
            }
            return result;
         }
         // readUriText catches its own failures, so this return covers every successful check.
         return readUriText(activity, uri);
      } catch (Throwable e) {
      }
      // Reached only when the permission check or the mime-type query throws; it posts read error
      // 0 and returns "".
      if (AppState.isAlive(activity)) {
         activity.runOnUiThread(new ReadErrorRunnable(activity, 0));
      }
      return result;
   }

   /**
    * Loads the whole document into memory in 1 KiB chunks and decodes it as UTF-8. A null stream,
    * from FileNotFoundException or from the resolver, posts read error 1; any other throwable
    * posts read error 2. Both return "".
    */
   public static String readUriText(AppCompatActivity activity, Uri uri) {
      String result = "";
      try {
         InputStream stream;
         try {
            stream = activity.getContentResolver().openInputStream(uri);
         } catch (FileNotFoundException e) {
            System.out.println("DocumentFile not found!");
            stream = null;
         }
         if (stream != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (true) {
               int read = stream.read(chunk);
               if (read == -1) {
                  break;
               }
               buffer.write(chunk, 0, read);
            }
            stream.close();
            result = buffer.toString("UTF-8");
            buffer.flush();
            buffer.close();
            return result;
         }
         if (AppState.isAlive(activity)) {
            activity.runOnUiThread(new ReadErrorRunnable(activity, 1));
         }
      } catch (Throwable e) {
         if (AppState.isAlive(activity)) {
            activity.runOnUiThread(new ReadErrorRunnable(activity, 2));
         }
      }
      return result;
   }

   /**
    * A failed release is not thrown back; it is logged under the tag "R8" through the async error
    * log.
    */
   public static void releasePersistedPermission(Context context, int modeFlags, Uri uri) {
      try {
         context.getContentResolver().releasePersistableUriPermission(uri, modeFlags);
      } catch (Throwable e) {
         appendErrorLogAsync(context, "R8", "Persistent permission release error\n");
      }
   }

   /**
    * First releases the persisted permission for the stored tree, using the stored flags (default
    * -1). Then, even if that failed, it clears flags to -1, path to "" and folder-set to false, so
    * getAppFolder returns null afterwards.
    */
   public static void resetFolderSettings(Context context) {
      try {
         Uri uri = Uri.parse(ActivityUtils.getFolderPath(context));
         releasePersistedPermission(context, PrefsHelper.prefs(context).getInt(context.getResources().getString(R.string.iat_folder_flags), -1), uri);
      } catch (Throwable e) {
         if (AppState.isAlive(context) && AppState.isInteractive()) {
            Toast.makeText(context, context.getResources().getString(R.string.folder_error), Toast.LENGTH_LONG).show();
         }
         System.out.println("Cannot reset App default folder configuration");
      }
      SharedPreferences.Editor editor = PrefsHelper.prefs(context).edit();
      editor.putInt(context.getResources().getString(R.string.iat_folder_flags), -1);
      editor.apply();
      editor = PrefsHelper.prefs(context).edit();
      editor.putString(context.getResources().getString(R.string.iat_folder_path), "");
      editor.apply();
      editor = PrefsHelper.prefs(context).edit();
      editor.putBoolean(context.getResources().getString(R.string.iat_folder_set), false);
      editor.apply();
   }

   /**
    * Each save makes a new timestamped file rather than overwriting one. UI message 1 is posted
    * once a folder exists, whether or not the write returned a file. With no folder it shows the
    * unexpected-error toast and logs the case.
    */
   public static void saveResultFile(Context context, String text) {
      DocumentFileWrapper folder = getAppFolder(context);
      if (folder != null) {
         writeTimestampedResult(context, folder, "iatext_result", text);
         if (AppState.isAlive(context)) {
            ((Activity) context).runOnUiThread(new UiErrorRunnable(context, 1));
         }
      } else if (AppState.isAlive(context)) {
         if (AppState.isInteractive()) {
            Toast.makeText(context, R.string.unexpected_error, Toast.LENGTH_LONG).show();
         }
         logMessage("AppStorageUtils", "Unexpected IO error.", context, null, true);
      }
   }

   /**
    * Below API 28 this is done with top padding. top and ascent are negative above the baseline,
    * so for height 40 and ascent -30 the padding becomes 40 + (-30) = 10. When height is no more
    * than that distance the padding is left as it was.
    */
   public static void setFirstBaselineToTopHeight(TextView view, int height) {
      checkNonNegative(height);
      if (Build.VERSION.SDK_INT >= 28) {
         TextViewApi28.setFirstBaselineToTop(view, height);
         return;
      }
      Paint.FontMetricsInt fontMetrics = view.getPaint().getFontMetricsInt();
      int top;
      if (view.getIncludeFontPadding()) {
         top = fontMetrics.top;
      } else {
         top = fontMetrics.ascent;
      }
      if (height > Math.abs(top)) {
         view.setPadding(view.getPaddingLeft(), height + top, view.getPaddingRight(), view.getPaddingBottom());
      }
   }

   /**
    * descent and bottom are positive below the baseline, so height 20 with descent 8 gives bottom
    * padding 12. A height at or below that distance changes nothing.
    */
   public static void setLastBaselineToBottomHeight(TextView view, int height) {
      checkNonNegative(height);
      Paint.FontMetricsInt fontMetrics = view.getPaint().getFontMetricsInt();
      int bottom;
      if (view.getIncludeFontPadding()) {
         bottom = fontMetrics.bottom;
      } else {
         bottom = fontMetrics.descent;
      }
      if (height > Math.abs(bottom)) {
         view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), height - bottom);
      }
   }

   /**
    * getFontMetricsInt(null) returns the font's natural line spacing, and the difference is added
    * as extra spacing with multiplier 1. For lineHeight 60 and a font height of 50, 10 extra
    * pixels go between lines; a smaller target gives a negative extra.
    */
   public static void setLineHeightPx(TextView view, int lineHeight) {
      checkNonNegative(lineHeight);
      int fontHeight = view.getPaint().getFontMetricsInt(null);
      if (lineHeight != fontHeight) {
         view.setLineSpacing(lineHeight - fontHeight, 1.0F);
      }
   }

   /**
    * The one-argument setTextAppearance exists only from API 23; older releases need the
    * context-taking overload.
    */
   public static void setTextAppearanceCompat(TextView view, int resId) {
      if (Build.VERSION.SDK_INT >= 23) {
         view.setTextAppearance(resId);
      } else {
         view.setTextAppearance(view.getContext(), resId);
      }
   }

   /**
    * One SocketTimeout is built for the socket and shared by both layers. The inner sink, kind 1,
    * writes to the socket's output stream, and the outer sink, kind 0, wraps it together with the
    * timeout.
    */
   public static final SocketSink sink(Socket socket) throws IOException {
      SocketTimeout timeout = new SocketTimeout(socket);
      OutputStream outputStream = socket.getOutputStream();
      PrefsHelper.checkNotNullExpressionValue(outputStream, "getOutputStream(...)");
      SocketSink streamSink = new SocketSink(1, outputStream, timeout);
      return new SocketSink(0, timeout, streamSink);
   }

   /**
    * Mirror of sink: the kind 1 source reads the socket's input stream and the kind 0 source wraps
    * it with the same timeout object.
    */
   public static final SocketSource source(Socket socket) throws IOException {
      SocketTimeout timeout = new SocketTimeout(socket);
      InputStream inputStream = socket.getInputStream();
      PrefsHelper.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
      SocketSource streamSource = new SocketSource(1, inputStream, timeout);
      return new SocketSource(0, timeout, streamSource);
   }

   /**
    * The builder is linked to the future before start is called, so the callback can complete it
    * even if it fires at once. The tag becomes the descriptive string only when start returns
    * normally. An exception from start fails the future through its resolver instead of reaching
    * the caller.
    */
   public static ListenableFutureImpl toListenableFuture(DeferredValue deferred) {
      FutureBuilder builder = new FutureBuilder();
      builder.resolver = new FutureResolver();
      ListenableFutureImpl future = new ListenableFutureImpl(builder);
      builder.future = future;
      builder.tag = StringHelper.class;
      try {
         deferred.start(false, true, new DeferredCallback(builder, deferred));
         builder.tag = "Deferred.asListenableFuture";
      } catch (Exception e) {
         future.resolver.setException(e);
      }
      return future;
   }

   /**
    * Runs only when the permission helper returns true. Each capture overwrites temp.jpg in the
    * app's pictures directory. The authority must match the FileProvider declared for the package.
    * The grant flag gives the camera app access to the URI, and the result arrives with request code 9.
    */
   public static void launchCamera(Activity activity) {
      // Request code 2 goes to the permission request; when that helper returns false, no intent
      // is sent.
      if (PermissionHelper.requestPermissionsIfNeeded(activity, new String[]{"android.permission.CAMERA"}, 2)) {
         Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
         String authority = activity.getApplicationContext().getPackageName() + ".provider";
         File picturesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
         // "output" is the MediaStore.EXTRA_OUTPUT key that tells the camera app where to write
         // the full-size image.
         intent.putExtra("output", FileProvider.getUriForFile(activity, authority, new File(picturesDir, "temp.jpg")));
         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         activity.startActivityForResult(intent, 9);
      }
   }

   /**
    * The first size elements must be sorted ascending. A hit returns its index; a miss returns the
    * bitwise complement of the insertion point, which is always negative. For {2, 5, 9} and value
    * 6: mid 1 (5 < 6) moves low to 2, mid 2 (9 > 6) moves high to 1, and the result is ~2 = -3.
    */
   public static int binarySearchInt(int size, int value, int[] array) {
      int high = size - 1;
      int low = 0;
      while (low <= high) {
         // + binds tighter than >>>, so this is (low + high) >>> 1, and the unsigned shift still
         // gives the right midpoint if the sum overflows int.
         int mid = low + high >>> 1;
         int midValue = array[mid];
         if (midValue < value) {
            low = mid + 1;
            continue;
         }
         if (midValue <= value) {
            return mid;
         }
         high = mid - 1;
      }
      return ~low;
   }

   /**
    * Shows the unexpected-error toast when interactive and logs "Cannot create task because" with
    * the error message, but only while the context is alive.
    */
   public static void logTaskError(String tag, Context context, Throwable error) {
      if (AppState.isAlive(context)) {
         if (AppState.isInteractive()) {
            Toast.makeText(context, R.string.unexpected_error, Toast.LENGTH_LONG).show();
         }
         logMessage(tag, "Cannot create task because", context, error, true);
      }
   }

   /**
    * Same search as binarySearchInt for longs; note the different argument order.
    */
   public static int binarySearchLong(long[] array, int size, long value) {
      int high = size - 1;
      int low = 0;
      while (low <= high) {
         int mid = low + high >>> 1;
         long midValue = array[mid];
         if (midValue < value) {
            low = mid + 1;
            continue;
         }
         if (midValue <= value) {
            return mid;
         }
         high = mid - 1;
      }
      return ~low;
   }

   /**
    * Returns the inner callback only for wrappers on API 26 and up; any other callback, null
    * included, is returned unchanged.
    */
   public static ActionMode.Callback unwrapCallback(ActionMode.Callback callback) {
      return callback instanceof ActionModeCallbackWrapper && Build.VERSION.SDK_INT >= 26
            ? ((ActionModeCallbackWrapper) callback).wrappedCallback : callback;
   }

   public static void checkArgument(boolean condition, String message) {
      if (!condition) {
         throw new IllegalArgumentException(message);
      }
   }

   /**
    * Wraps only on API 26 and 27, never twice, and never a null callback, so unwrapCallback can
    * always undo it.
    */
   public static ActionMode.Callback wrapCallback(ActionMode.Callback callback, TextView view) {
      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt >= 26 && sdkInt <= 27 && !(callback instanceof ActionModeCallbackWrapper) && callback != null) {
         return new ActionModeCallbackWrapper(callback, view);
      }
      return callback;
   }

   public static void checkNonNegative(int value) {
      if (value < 0) {
         throw new IllegalArgumentException();
      }
   }

   /**
    * Mode "w" truncates and "wa" appends. Failures are reported as UI error 4 when no stream
    * opens, 5 when the file is not writable, and 6 on any throwable. Closing the writer also
    * closes the underlying stream.
    */
   public static void writeToFile(Context context, DocumentFileWrapper file, String text, String mode) {
      try {
         if (file.canWrite()) {
            Uri uri = file.uri;
            OutputStream stream;
            try {
               stream = context.getContentResolver().openOutputStream(uri, mode);
            } catch (FileNotFoundException e) {
               System.out.println("DocumentFile not found!");
               stream = null;
            }
            if (stream != null) {
               PrintWriter writer = new PrintWriter(new OutputStreamWriter(stream));
               writer.write(text);
               writer.flush();
               writer.close();
            } else if (AppState.isAlive(context)) {
               ((Activity) context).runOnUiThread(new UiErrorRunnable(context, 4));
            }
         } else {
            System.out.println("DocumentFile not found!");
            if (AppState.isAlive(context)) {
               ((Activity) context).runOnUiThread(new UiErrorRunnable(context, 5));
            }
         }
      } catch (Throwable e) {
         if (AppState.isAlive(context)) {
            ((Activity) context).runOnUiThread(new UiErrorRunnable(context, 6));
         }
      }
   }

   public static void checkNotNull(Object value, String message) {
      if (value == null) {
         throw new NullPointerException(message);
      }
   }

   /**
    * The tree root must be a directory; an "IAText" subfolder is found or created inside it.
    * Preferences are saved only when that subfolder is a directory and resetOnError is false. With
    * resetOnError true a success stores nothing, while any throwable wipes the folder settings
    * through resetFolderSettings.
    */
   public static void saveFolderSelection(Context context, Uri treeUri, int permissionFlags, boolean resetOnError) {
      try {
         DocumentFileWrapper root = DocumentFileWrapper.fromTreeUri(context, treeUri);
         if ("vnd.android.document/directory".equals(DocumentsHelper.queryDocumentColumn(root.context, root.uri, "mime_type"))) {
            DocumentFileWrapper appFolder = root.findChild("IAText");
            if (appFolder == null
                  || !"vnd.android.document/directory".equals(DocumentsHelper.queryDocumentColumn(appFolder.context, appFolder.uri, "mime_type"))) {
               Uri rootUri = root.uri;
               Context rootContext = root.context;
               Uri createdUri = null;
               try {
                  // A null or throwing createDocument leaves appFolder null, so the preferences
                  // below are not written.
                  createdUri = DocumentsContract.createDocument(rootContext.getContentResolver(), rootUri,
                        "vnd.android.document/directory", "IAText");
               } catch (Exception e) {
               }
               if (createdUri != null) {
                  appFolder = new DocumentFileWrapper(rootContext, createdUri);
               } else {
                  appFolder = null;
               }
            }
            if (appFolder != null
                  && "vnd.android.document/directory".equals(DocumentsHelper.queryDocumentColumn(appFolder.context, appFolder.uri, "mime_type"))
                  && !resetOnError) {
               // The tree URI, permission flags, folder-set flag and current SDK level are stored with
               // separate apply calls. This is not one atomic commit.
               SharedPreferences.Editor editor = PrefsHelper.prefs(context).edit();
               editor.putString(context.getResources().getString(R.string.iat_folder_path), treeUri.toString());
               editor.apply();
               editor = PrefsHelper.prefs(context).edit();
               editor.putInt(context.getResources().getString(R.string.iat_folder_flags), permissionFlags);
               editor.apply();
               editor = PrefsHelper.prefs(context).edit();
               editor.putBoolean(context.getResources().getString(R.string.iat_folder_set), true);
               editor.apply();
               editor = PrefsHelper.prefs(context).edit();
               editor.putInt(context.getResources().getString(R.string.iat_folder_sdk), Build.VERSION.SDK_INT);
               editor.apply();
            }
         }
      } catch (Throwable e) {
         if (resetOnError) {
            resetFolderSettings(context);
         }
      }
   }

   /**
    * Names follow baseName, underscore, the US-locale pattern ddMMyyyyhhmmss and ".txt", so
    * "iatext_result" gives "iatext_result_" plus 14 digits. Any throwable posts UI error 7 and
    * returns null.
    */
   public static DocumentFileWrapper writeTimestampedResult(Context context, DocumentFileWrapper folder, String baseName, String text) {
      try {
         return createFileAndWrite(context, folder,
               baseName + "_" + new SimpleDateFormat("ddMMyyyyhhmmss", Locale.US).format(new Date()) + ".txt", text);
      } catch (Throwable e) {
         if (AppState.isAlive(context)) {
            ((Activity) context).runOnUiThread(new UiErrorRunnable(context, 7));
         }
         return null;
      }
   }

   /**
    * Returns the new file even when writeToFile fails inside, since that method reports its own
    * errors. Creation failure posts UI error 2, any other throwable posts 3, and both return null.
    */
   public static DocumentFileWrapper createFileAndWrite(Context context, DocumentFileWrapper folder, String fileName, String text) {
      try {
         Uri folderUri = folder.uri;
         Context folderContext = folder.context;
         Uri createdUri = null;
         try {
            createdUri = DocumentsContract.createDocument(folderContext.getContentResolver(), folderUri, "text/plain", fileName);
         } catch (Exception e) {
         }
         DocumentFileWrapper file;
         if (createdUri != null) {
            file = new DocumentFileWrapper(folderContext, createdUri);
         } else {
            file = null;
         }
         if (file != null) {
            writeToFile(context, file, text, "w");
            return file;
         }
         System.out.println("DocumentFile not found!");
         if (AppState.isAlive(context)) {
            ((Activity) context).runOnUiThread(new UiErrorRunnable(context, 2));
         }
      } catch (Throwable e) {
         if (AppState.isAlive(context)) {
            ((Activity) context).runOnUiThread(new UiErrorRunnable(context, 3));
         }
      }
      return null;
   }

   // type 0: monotonic spline, 2 (or a single point): constant, otherwise linear.
   public static AppStorageUtils getCurveFit(int type, double[] times, double[][] values) {
      // A single sample cannot give a slope, so it always gets the constant curve whatever type
      // was asked for.
      if (times.length == 1) {
         type = 2;
      }
      double previous = 0.0;
      if (type != 0) {
         if (type != 2) {
            LinearCurve curve = new LinearCurve();
            // The number of dimensions comes from the first row; every row is expected to have at
            // least that many entries.
            int dimensions = values[0].length;
            curve.times = times;
            curve.values = values;
            if (dimensions > 2) {
               double last = 0.0;
               int index = 0;
               while (index < times.length) {
                  double current = values[index][0];
                  if (index > 0) {
                     Math.hypot(current - previous, current - last);
                  }
                  index++;
                  last = current;
                  previous = last;
               }
            }
            return curve;
         }
         // Holds only the first time and the first row, so it yields the same value at every time.
         ConstantCurve curve = new ConstantCurve();
         curve.time = times[0];
         curve.value = values[0];
         return curve;
      }
      // Needs at least two samples here, since the single-sample case was turned into a constant
      // curve earlier. Interval k's slope is stored at k; the first tangent copies the first
      // slope, inner tangents average their two neighbouring slopes, and the last copies the last
      // slope.
      MonotonicCurve curve = new MonotonicCurve();
      int count = times.length;
      int dimensions = values[0].length;
      int lastIndex = count - 1;
      double[][] slopes = new double[lastIndex][dimensions];
      double[][] tangents = new double[count][dimensions];
      for (int dim = 0; dim < dimensions; dim++) {
         for (int k = 0; k < lastIndex; k++) {
            double dt = times[k + 1] - times[k];
            double slope = (values[k + 1][dim] - values[k][dim]) / dt;
            slopes[k][dim] = slope;
            if (k == 0) {
               tangents[k][dim] = slope;
            } else {
               tangents[k][dim] = (slopes[k - 1][dim] + slope) * 0.5;
            }
         }
         // count - 2 equals lastIndex - 1, the last interval. For times {0, 1, 2} and values {0},
         // {2}, {2}, slopes are 2 and 0 and tangents become 2, 1, 0.
         tangents[lastIndex][dim] = slopes[count - 2][dim];
      }
      // Limit the tangents so the interpolation stays monotonic.
      for (int k = 0; k < lastIndex; k++) {
         for (int dim = 0; dim < dimensions; dim++) {
            double slope = slopes[k][dim];
            // A flat interval zeroes both end tangents. In the example above, interval 1 has slope
            // 0, so the tangents end as 2, 0, 0; interval 0 (alpha 1, beta 0.5) was already below
            // the limit.
            if (slope == 0.0) {
               tangents[k][dim] = 0.0;
               tangents[k + 1][dim] = 0.0;
            } else {
               double alpha = tangents[k][dim] / slope;
               double beta = tangents[k + 1][dim] / slope;
               double hypot = Math.hypot(alpha, beta);
               // Above the limit both tangents are scaled by 3 / hypot, which keeps their ratio
               // and sets the (alpha, beta) length to 3. For example, alpha 9 and beta 6 give
               // hypot about 10.82 and become about 2.50 and 1.66 times the slope.
               if (hypot > 9.0) {
                  double scale = 3.0 / hypot;
                  tangents[k][dim] = alpha * scale * slopes[k][dim];
                  tangents[k + 1][dim] = scale * beta * slopes[k][dim];
               }
            }
         }
      }
      curve.times = times;
      curve.values = values;
      curve.tangents = tangents;
      return curve;
   }

   /**
    * Returns null when the folder-set flag is off, the stored path is empty, the tree URI cannot
    * be opened (with a toast when interactive), the subfolder lookup throws (logged
    * asynchronously), or no "IAText" child exists.
    */
   public static DocumentFileWrapper getAppFolder(Context context) {
      boolean folderSet = PrefsHelper.prefs(context).getBoolean(context.getResources().getString(R.string.iat_folder_set), false);
      DocumentFileWrapper appFolder = null;
      DocumentFileWrapper root;
      if (folderSet && !ActivityUtils.getFolderPath(context).isEmpty()) {
         try {
            root = DocumentFileWrapper.fromTreeUri(context, Uri.parse(ActivityUtils.getFolderPath(context)));
         } catch (Throwable e) {
            if (AppState.isAlive(context) && AppState.isInteractive()) {
               Toast.makeText(context, context.getResources().getString(R.string.folder_error), Toast.LENGTH_LONG).show();
            }
            root = null;
         }
      } else {
         root = null;
      }
      if (root != null) {
         try {
            appFolder = root.findChild("IAText");
         } catch (Throwable e) {
            String message = e.getMessage();
            appendErrorLogAsync(context, "AppStorageUtils", "Cannot get app folder " + (message == null ? "" : message) + "\n");
         }
      }
      return appFolder;
   }

   /**
    * Static synchronized, so only one download runs at a time for the whole class. It does
    * blocking network I/O, which Android forbids on the main thread. A URL that opens but does not
    * decode as an image returns null without an error; a throwable posts image error 7.
    */
   public static synchronized Bitmap loadBitmapFromUrl(OcrActivity activity, String url) {
      try {
         try (InputStream stream = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(stream);
         }
      } catch (Throwable e) {
         try {
            if (AppState.isAlive(activity)) {
               activity.runOnUiThread(new ImageLoadErrorRunnable(activity, 7));
            }
         } catch (Throwable e1) {
            System.out.println("Invalid image URL");
         }
         return null;
      }
   }

   /**
    * Takes the primary volume's tree-intent initial URI, swaps "/root/" for "/document/", and
    * appends "%3A" (an encoded colon) and the path, giving a document URI inside that volume.
    * Below API 29, or on any failure, it returns null and the picker opens without a start folder.
    */
   public static Uri buildPrimaryFolderUri(Activity activity, String path) {
      if (Build.VERSION.SDK_INT >= 29) {
         try {
            Uri initialUri = (Uri) ((StorageManager) activity.getSystemService("storage"))
                  .getPrimaryStorageVolume().createOpenDocumentTreeIntent()
                  .getParcelableExtra("android.provider.extra.INITIAL_URI");
            if (initialUri != null) {
               return Uri.parse(initialUri.toString().replace("/root/", "/document/") + "%3A" + path);
            }
         } catch (Throwable e) {
         }
      }
      return null;
   }

   /**
    * With scaleAfterDecode false it samples while decoding; with true it decodes full size, then
    * scales and makes the result mutable. Failures print a message and return whatever bitmap was
    * already made, usually null.
    */
   public static Bitmap loadScaledBitmap(Context context, Uri uri, int maxSize, boolean scaleAfterDecode) {
      Bitmap bitmap = null;
      try {
         if (!scaleAfterDecode) {
            // Read the bounds first to pick a sample size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream boundsStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(boundsStream, null, options);
            if (boundsStream != null) {
               boundsStream.close();
            }
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            // Bounds of -1 mean the stream could not be decoded, so null is returned without a
            // second read.
            if (outWidth != -1 && outHeight != -1) {
               int sampleSize;
               if (Math.max(outHeight, outWidth) > maxSize) {
                  if (outHeight > outWidth) {
                     // The divisor is the short side scaled to maxSize, so the sample size is
                     // about long side over maxSize. For 4000x3000 with maxSize 1000: 3000 /
                     // (int)(1000 * 3000 / 4000 = 750) = 4, which decodes to 1000x750. A square
                     // image over the limit gets 1. If the divisor truncates to 0, the division
                     // throws and the catch returns null.
                     sampleSize = outWidth / (int) ((float) maxSize * outWidth / outHeight);
                  } else if (outWidth > outHeight) {
                     sampleSize = outHeight / (int) ((float) maxSize * outHeight / outWidth);
                  } else {
                     sampleSize = 1;
                  }
               } else {
                  sampleSize = 1;
               }
               options.inSampleSize = sampleSize;
               options.inJustDecodeBounds = false;
               // A mutable bitmap can be drawn on without copying it first.
               options.inMutable = true;
               InputStream imageStream = context.getContentResolver().openInputStream(uri);
               Bitmap decoded = BitmapFactory.decodeStream(imageStream, null, options);
               if (imageStream != null) {
                  imageStream.close();
               }
               bitmap = decoded;
            }
            return bitmap;
         }
      } catch (Throwable e) {
         System.out.println("Invalid image URI");
         return bitmap;
      }
      Bitmap decoded = null;
      try {
         try {
            try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
               decoded = BitmapFactory.decodeStream(stream);
            }
         } catch (IOException e) {
         }
         if (decoded != null) {
            Bitmap scaled = ImageUtils.scaleToMaxSide(decoded, maxSize);
            // ImageUtils.scaleToMaxSide can hand back an immutable bitmap, so it is copied to
            // mutable ARGB_8888 so that both branches return bitmaps that can be edited.
            bitmap = !scaled.isMutable() ? scaled.copy(Bitmap.Config.ARGB_8888, true) : scaled;
         }
         return bitmap;
      } catch (Throwable e) {
      }
      System.out.println("Invalid image URI");
      return bitmap;
   }

   public static TextMetricsParams getTextMetricsParams(AppCompatTextView view) {
      int sdkInt = Build.VERSION.SDK_INT;
      // From API 28 the view's own params are used directly; below that they are rebuilt from a
      // copy of the paint, so changes never touch the view.
      if (sdkInt >= 28) {
         return new TextMetricsParams(TextViewApi28.getTextMetricsParams(view));
      }
      TextPaint paint = new TextPaint(view.getPaint());
      boolean rtlLayout = false;
      int breakStrategy;
      int hyphenationFrequency;
      // Break strategy and hyphenation default to 1 on API 23 and up and 0 below, then are
      // replaced by the view's own values on 23 and up.
      if (sdkInt >= 23) {
         breakStrategy = 1;
         hyphenationFrequency = 1;
      } else {
         breakStrategy = 0;
         hyphenationFrequency = 0;
      }
      TextDirectionHeuristic heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
      if (sdkInt >= 23) {
         breakStrategy = TextViewApi23.getBreakStrategy(view);
         hyphenationFrequency = TextViewApi23.getHyphenationFrequency(view);
      }
      // Password fields always lay out left-to-right, whatever the view's direction settings.
      if (view.getTransformationMethod() instanceof PasswordTransformationMethod) {
         heuristic = TextDirectionHeuristics.LTR;
      } else if (sdkInt >= 28 && (view.getInputType() & 0xf) == 3) {
         byte directionality = Character.getDirectionality(
               TextViewApi28.getDigitStrings(TextViewApi24.getDecimalFormatSymbols(view.getTextLocale()))[0].codePointAt(0));
         heuristic = directionality != 1 && directionality != 2 ? TextDirectionHeuristics.LTR
               : TextDirectionHeuristics.RTL;
      } else {
         if (view.getLayoutDirection() == 1) {
            rtlLayout = true;
         }
         // Values are TextView's TEXT_DIRECTION constants: 2 any-RTL, 3 LTR, 4 RTL, 5 locale, 6
         // first-strong-LTR (keeps the default), 7 first-strong-RTL. Any other value follows the
         // layout direction, where 1 is View.LAYOUT_DIRECTION_RTL.
         switch (view.getTextDirection()) {
            case 2:
               heuristic = TextDirectionHeuristics.ANYRTL_LTR;
               break;
            case 3:
               heuristic = TextDirectionHeuristics.LTR;
               break;
            case 4:
               heuristic = TextDirectionHeuristics.RTL;
               break;
            case 5:
               heuristic = TextDirectionHeuristics.LOCALE;
               break;
            case 6:
               break;
            case 7:
               heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
               break;
            default:
               if (rtlLayout) {
                  heuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
               }
               break;
         }
      }
      return new TextMetricsParams(paint, heuristic, breakStrategy, hyphenationFrequency);
   }

   /**
    * Copies the stream into a cache font file because Typeface loads here from a path. The finally
    * block deletes the file on every path once it exists, so the returned typeface must not rely
    * on it. A failed copy or a RuntimeException gives null.
    */
   public Typeface createTypefaceFromStream(Context context, InputStream stream) {
      File file = ActivityUtils.getCacheFontFile(context);
      if (file == null) {
         return null;
      }
      try {
         if (!ActivityUtils.writeFontStream(file, stream)) {
            return null;
         }
         return Typeface.createFromFile(file.getPath());
      } catch (RuntimeException e) {
         return null;
      } finally {
         file.delete();
      }
   }

   /**
    * Same cache-file round trip as createTypefaceFromStream, fed from a font resource by id; the
    * path and style arguments do not change the result.
    */
   public Typeface createTypefaceFromResource(Context context, Resources resources, int resId, String path, int style) {
      File file = ActivityUtils.getCacheFontFile(context);
      if (file == null) {
         return null;
      }
      try {
         if (!ActivityUtils.writeFontResource(file, resources, resId)) {
            return null;
         }
         return Typeface.createFromFile(file.getPath());
      } catch (RuntimeException e) {
         return null;
      } finally {
         file.delete();
      }
   }

   // Picks the font closest to the requested weight and italic style.
   public FontEntry findBestFont(int style, FontEntry[] fonts) {
      // Bit 1 of style asks for bold (weight 700, otherwise 400) and bit 2 asks for italic.
      int targetWeight = (style & 1) == 0 ? 400 : 700;
      boolean italic = (style & 2) != 0;
      FontEntry best = null;
      int bestScore = Integer.MAX_VALUE;
      for (FontEntry font : fonts) {
         // A weight gap counts twice as much as a style mismatch, and only a strictly lower score
         // replaces the best, so ties keep the earlier font. For style 3 (700 italic), a 700
         // upright font scores 1 and beats a 600 italic font at 200. An empty array returns null.
         int score = Math.abs(font.weight - targetWeight) * 2 + (font.italic == italic ? 0 : 1);
         if (best == null || bestScore > score) {
            best = font;
            bestScore = score;
         }
      }
      return best;
   }

   /**
    * Result and failure callbacks for subclasses that act as task listeners.
    */
   public abstract void onFailure(Throwable error);

   public abstract void onResult(TaskResult result);

   /**
    * Typeface builders a subclass supplies, from a font-family entry or from a font array and
    * style.
    */
   public abstract Typeface createFromFontFamily(Context context, FontFamilyEntry entry, Resources resources, int style);

   public abstract Typeface createTypefaceFromFonts(Context context, FontEntry[] fonts, int style);

   /**
    * Curve evaluation at a time, implemented by the curve types getCurveFit returns; the array
    * forms write one entry per dimension into output.
    */
   public abstract double getPosition(double time);

   public abstract void getPositions(double time, double[] output);

   public abstract void getPositionsFloat(double time, float[] output);

   public abstract double getSlope(double time);

   public abstract void getSlopes(double time, double[] output);

   /**
    * Sample times a curve was built from; the curve types store them in their times or time field.
    */
   public abstract double[] getTimePoints();
}
