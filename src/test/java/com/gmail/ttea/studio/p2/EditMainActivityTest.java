/*
 * Drives EditMainActivity under Robolectric with native graphics. It picks files, input folders
 * and output folders through simulated picker results and checks the list, the size summary and
 * the preview. It then runs copy-and-edit on temporary folders and inspects the written files and
 * the ResultActivity that follows. Each test starts from TestApp.setUp and a freshly built
 * activity, with images created through TestApp in a per-test temporary folder.
 */
package com.gmail.ttea.studio.p2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditMainActivityTest {
    /**
     * TemporaryFolder gives each test its own folder tree and deletes it afterwards, so file
     * counts in one test never see another's outputs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EditMainActivity activity;
    private File inputs;

    @Before
    public void setUp() throws IOException {
        // Runs before the activity is built, so whatever TestApp prepares is in place when
        // onCreate runs.
        TestApp.setUp();
        activity = Robolectric.buildActivity(EditMainActivity.class).setup().get();
        inputs = tmp.newFolder("inputs");
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private RecyclerView inputList() {
        return activity.findViewById(R.id.rv_input_files);
    }

    private String rowName(int position) {
        // Reads the name view of the row the list shows at that position, fetched through
        // TestApp.row.
        return ((TextView) TestApp.row(inputList(), position, R.id.tv_image_name)).getText().toString();
    }

    @Test
    public void startsWithItsViewsEditCheckedAndBannerLoaded() {
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        // A fresh screen has an empty input list and the initial size text.
        assertEquals(0, inputList().getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.tv_files_size_initial), text(R.id.tv_input_files_size));
        assertEquals("Ad banner", ((AdView) activity.findViewById(R.id.adview_rename_banner)).getText().toString());
        BottomNavigationView bar = activity.findViewById(R.id.bottomNavViewBar);
        assertTrue(bar.getMenu().findItem(R.id.mi_edit).isChecked());
    }

    @Test
    public void pickedFilesReplaceTheInputsSortedWithTheirTotalSize() throws IOException {
        File b = TestApp.image(inputs, "b.png", Bitmap.CompressFormat.PNG);
        File a = TestApp.image(inputs, "a.jpg", Bitmap.CompressFormat.JPEG);

        activity.findViewById(R.id.btn_add_files).performClick();
        // Only peeks at the start request, so it stays in place for the result TestApp.pickFiles
        // delivers next.
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals(16738, request.requestCode);

        TestApp.pickFiles(activity, b, a);
        // Files are listed by name regardless of pick order: b was passed first but shows second.
        assertEquals(2, inputList().getAdapter().getItemCount());
        assertEquals("a.jpg", rowName(0));
        assertEquals("b.png", rowName(1));
        // The summary is the readable form of the summed byte lengths followed by the file count.
        assertEquals(P2Helper.getReadableFileSize(a.length() + b.length()) + " in 2 files",
                text(R.id.tv_input_files_size));

        // one pick arrives through getData() and replaces the two
        TestApp.pick(activity, R.id.btn_add_files, new Intent().setData(TestApp.document(b)));
        assertEquals(1, inputList().getAdapter().getItemCount());
        assertEquals("b.png", rowName(0));
        assertEquals(P2Helper.getReadableFileSize(b.length()) + " in 1 files", text(R.id.tv_input_files_size));
    }

    @Test
    public void aPickWithNoDataEndsOnTheResultScreenWithTheGenericError() {
        // A null result intent is the case being checked; the activity answers by starting
        // ResultActivity rather than staying put.
        TestApp.pick(activity, R.id.btn_add_files, null);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is replayed into a real ResultActivity to read the message it shows.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
        assertEquals(result.getString(R.string.err_msg_generic), result.tvResultMessage.getText().toString());
    }

    @Test
    public void aPickedFolderLoadsTheFilesDirectlyUnderIt() throws IOException {
        TestApp.image(inputs, "b.png", Bitmap.CompressFormat.PNG);
        TestApp.image(inputs, "a.jpg", Bitmap.CompressFormat.JPEG);
        // The image in inputs/sub lies one level down and is left out, which is why two files
        // load, not three.
        TestApp.image(tmp.newFolder("inputs", "sub"), "c.png", Bitmap.CompressFormat.PNG);

        ShadowActivity.IntentForResult request =
                TestApp.pick(activity, R.id.btn_add_target_folder, new Intent().setData(TestApp.tree(inputs)));

        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(16739, request.requestCode);
        // The progress text keeps the folder's name after the in-progress string even once the
        // view is hidden, so the text and the visibility are asserted separately.
        assertEquals(activity.getString(R.string.tv_load_in_progress) + "\ninputs", text(R.id.tv_load_progress));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_load_progress).getVisibility());
        assertEquals(2, inputList().getAdapter().getItemCount());
        assertEquals("a.jpg", rowName(0));
        assertEquals("b.png", rowName(1));

        // a folder with no files directly under it leaves no inputs
        TestApp.pick(activity, R.id.btn_add_target_folder, new Intent().setData(TestApp.tree(tmp.newFolder("empty"))));
        assertEquals(0, inputList().getAdapter().getItemCount());
    }

    @Test
    public void theChosenOutputFolderIsShown() throws IOException {
        File out = tmp.newFolder("out");
        ShadowActivity.IntentForResult request =
                TestApp.pick(activity, R.id.btn_set_output_folder, new Intent().setData(TestApp.tree(out)));

        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(16740, request.requestCode);
        // The shown path is the tree URI's path, not the file system path of the folder.
        assertEquals(TestApp.tree(out).getPath(), text(R.id.tv_output_folder_path));
    }

    @Test
    public void previewDrawsTheDateOnASampleOfTheImage() throws IOException {
        TestApp.pickFiles(activity, TestApp.image(inputs, "a.png", Bitmap.CompressFormat.PNG));

        Bitmap shown = TestApp.preview(activity);
        assertEquals(600, shown.getWidth()); // 1200 px sampled by 2 for the 300 px request
        // Something was drawn onto the white source; countDark itself rejects an image that is
        // dark everywhere it samples.
        assertTrue(countDark(shown) > 0);
    }

    @Test
    public void copyAndEditNeedsInputsThenAnOutputFolder() throws IOException {
        activity.findViewById(R.id.btn_copy_edit).performClick();
        // Without inputs, the empty-inputs error wins before the output folder is checked.
        assertEquals(activity.getString(R.string.err_msg_empty_input_files), ShadowToast.getTextOfLatestToast());

        TestApp.pickFiles(activity, TestApp.image(inputs, "a.png", Bitmap.CompressFormat.PNG));
        activity.findViewById(R.id.btn_copy_edit).performClick();
        assertEquals(activity.getString(R.string.err_msg_empty_output_folder), ShadowToast.getTextOfLatestToast());
        // the latest start is still the picker's: no result screen
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void copyAndEditWritesADatedCopyOfEachInputInItsFormat() throws IOException {
        File out = tmp.newFolder("out");
        // TestApp.copyAndEdit returns the ResultActivity reached after the run; three formats go
        // in together.
        ResultActivity result = TestApp.copyAndEdit(out,
                TestApp.image(inputs, "a.jpg", Bitmap.CompressFormat.JPEG),
                TestApp.image(inputs, "b.png", Bitmap.CompressFormat.PNG),
                TestApp.image(inputs, "c.webp", Bitmap.CompressFormat.WEBP));

        String[] written = out.list();
        // Sorting lines the written names up with names and magic index by index.
        Arrays.sort(written);
        assertEquals(3, written.length);
        assertEquals(3, result.rvDocFiles.getAdapter().getItemCount());
        String[] names = {"a.jpg", "b.png", "c.webp"};
        // Each row holds the first two bytes expected at the start of the file written for the
        // name at the same index.
        byte[][] magic = {{(byte) 0xFF, (byte) 0xD8}, {(byte) 0x89, 'P'}, {'R', 'I'}};
        for (int i = 0; i < 3; i++) {
            // Output names are "Copy", digits, "_" and the input's full name. The dot is escaped
            // because matches takes a regular expression.
            assertTrue(written[i], written[i].matches("Copy\\d+_" + names[i].replace(".", "\\.")));
            File file = new File(out, written[i]);
            byte[] head = new byte[2];
            try (FileInputStream in = new FileInputStream(file)) {
                assertEquals(2, in.read(head));
            }
            assertArrayEquals(written[i], magic[i], head);
            Bitmap copy = BitmapFactory.decodeFile(file.getPath());
            // Copies keep the full 1200 px width; only the preview is sampled down.
            assertEquals(1200, copy.getWidth());
            assertTrue(written[i], countDark(copy) > 0); // the source is all white
        }
    }

    @Test
    public void copyAndEditWritesNothingForAnInputThatIsNoImage() throws IOException {
        File out = tmp.newFolder("out");
        File notes = new File(inputs, "notes.txt");
        Files.write(notes.toPath(), "no image".getBytes(StandardCharsets.UTF_8));

        ResultActivity result = TestApp.copyAndEdit(out, notes);
        // A non-image input writes nothing, and the result screen shows the no-results message.
        assertEquals(0, out.list().length);
        assertEquals(result.getString(R.string.err_msg_no_results), result.tvResultMessage.getText().toString());
    }

    /**
     * Samples every second pixel in each direction and counts those whose red channel is below
     * 128.
     */
    private static int countDark(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        // For even sides, width*height/4 is exactly the number of samples (600 by 400 gives
        // 300*200 = 60000), so this fails when every sampled pixel is dark.
        assertNotEquals(bitmap.getWidth() * bitmap.getHeight() / 4, dark);
        return dark;
    }
}
