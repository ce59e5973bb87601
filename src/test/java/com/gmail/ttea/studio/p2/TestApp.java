package com.gmail.ttea.studio.p2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.storage.LocalDocumentsProvider;

/** Drives the app as a user and the system pickers would, over the document storage stand-in. */
final class TestApp {
    private TestApp() {
    }

    /** Registers the storage stand-in and runs AsyncTasks in order on the calling thread. */
    static void setUp() {
        ProviderInfo info = new ProviderInfo();
        info.authority = LocalDocumentsProvider.AUTHORITY;
        info.exported = true;
        Robolectric.buildContentProvider(LocalDocumentsProvider.class).create(info);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Uri document(File file) {
        // The document ID is the file's absolute path, the same form LocalDocumentsProvider reads
        // back with DocumentsContract.getDocumentId.
        return DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, file.getAbsolutePath());
    }

    static Uri tree(File dir) {
        return DocumentsContract.buildTreeDocumentUri(LocalDocumentsProvider.AUTHORITY, dir.getAbsolutePath());
    }

    /** Writes a plain white 1200x900 image. */
    static File image(File dir, String name, Bitmap.CompressFormat format) throws IOException {
        // The image's size and colour are fixed, so tests can compare the bitmaps they get back
        // against 1200x900 white.
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument; for lossy formats, 100 keeps the most detail.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** Taps the button, then answers the picker it started with the given result data. */
    static ShadowActivity.IntentForResult pick(Activity activity, int buttonId, Intent data) {
        activity.findViewById(buttonId).performClick();
        // The tap must start an activity for result. Otherwise this is null and the next line
        // throws.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        // Runs the work the result handler posted to the main thread, so the caller sees its
        // effects.
        ShadowLooper.idleMainLooper();
        return request;
    }

    static void pickFiles(Activity activity, File... files) {
        // At least one file is required, or files[0] throws. Results with several files arrive as
        // ClipData items, one URI each.
        ClipData clip = ClipData.newRawUri("", document(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(document(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        pick(activity, R.id.btn_add_files, data);
    }

    /** Inputs and output folder chosen, then Copy & Edit: the result screen it starts. */
    static ResultActivity copyAndEdit(File outputFolder, File... inputs) {
        EditMainActivity edit = Robolectric.buildActivity(EditMainActivity.class).setup().get();
        pickFiles(edit, inputs);
        // A folder pick returns a single tree URI as the intent's data.
        pick(edit, R.id.btn_set_output_folder, new Intent().setData(tree(outputFolder)));
        return tapToStart(edit, R.id.btn_copy_edit, ResultActivity.class);
    }

    /** Taps the view, then starts the screen its intent asks for, as Android would. */
    static <T extends Activity> T tapToStart(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        // The started intent, with its extras, becomes the new screen's intent. This needs a tap
        // that started an activity.
        T started = Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return started;
    }

    static View row(RecyclerView list, int position, int viewId) {
        // Returns null for a row not laid out yet, so the position must be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** Taps the first input's preview image: the bitmap its dialog then shows. */
    static Bitmap preview(EditMainActivity edit) {
        row((RecyclerView) edit.findViewById(R.id.rv_input_files), 0, R.id.iv_preview).performClick();
        ShadowLooper.idleMainLooper();
        return shown(ShadowDialog.getLatestDialog().findViewById(R.id.iv_image_preview_dialog));
    }

    static Bitmap shown(ImageView view) {
        // Throws ClassCastException unless the view holds a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
