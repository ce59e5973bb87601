/*
 * Tests ResultActivity after TestApp.copyAndEdit has written two PNG copies into a temporary
 * output folder. It covers select-all and clear, per-row selection, sharing one file through a
 * chooser, deleting files and relisting the rest, and the properties dialog. It also covers the
 * empty screen reached from the bar.
 */
package com.gmail.ttea.studio.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ResultActivity result;
    private File out;

    @Before
    public void setUp() throws IOException {
        TestApp.setUp();
        File inputs = tmp.newFolder("inputs");
        out = tmp.newFolder("out");
        // Every test starts with two written files, listed as rows 0 and 1.
        result = TestApp.copyAndEdit(out,
                TestApp.image(inputs, "a.png", Bitmap.CompressFormat.PNG),
                TestApp.image(inputs, "b.png", Bitmap.CompressFormat.PNG));
    }

    private View row(int position, int viewId) {
        return TestApp.row(result.rvDocFiles, position, viewId);
    }

    /**
     * Idling the main looper runs work the click posted, so views and files are updated before the
     * next assertion.
     */
    private void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void selectAllClearAllAndARowsBoxToggleTheSelection() {
        assertEquals("0 of 2 selected", result.tvSelectedCount.getText().toString());

        // With nothing selected, the select/clear text selects every row and switches its label to
        // Clear; tapping again clears all of them.
        click(result.tvSelectClear);
        assertTrue(((CheckBox) row(1, R.id.cb_rv_row_select)).isChecked());
        assertEquals("2 of 2 selected", result.tvSelectedCount.getText().toString());
        assertEquals(result.getString(R.string.tv_clear), result.tvSelectClear.getText().toString());
        // With two rows selected, share is hidden while delete shows; with one row selected, share
        // shows.
        assertEquals(View.INVISIBLE, result.ivShare.getVisibility());
        assertEquals(View.VISIBLE, result.ivDelete.getVisibility());

        click(result.tvSelectClear);
        assertFalse(((CheckBox) row(1, R.id.cb_rv_row_select)).isChecked());
        assertEquals("0 of 2 selected", result.tvSelectedCount.getText().toString());
        assertEquals(View.INVISIBLE, result.ivDelete.getVisibility());

        click(row(0, R.id.cb_rv_row_select));
        assertTrue(((CheckBox) row(0, R.id.cb_rv_row_select)).isChecked());
        assertEquals("1 of 2 selected", result.tvSelectedCount.getText().toString());
        assertEquals(View.VISIBLE, result.ivShare.getVisibility());
        click(row(0, R.id.cb_rv_row_select));
        assertEquals("0 of 2 selected", result.tvSelectedCount.getText().toString());
        assertEquals(result.getString(R.string.tv_select), result.tvSelectClear.getText().toString());
    }

    @Test
    public void shareSendsTheOneSelectedFileThroughAChooser() {
        click(row(1, R.id.cb_rv_row_select));
        click(result.ivShare);

        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri sent = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI sent matches mSearchResultDocumentFiles at the row's own index, so the list rows
        // and that list must keep the same order.
        assertEquals(result.mSearchResultDocumentFiles.get(1).getUri(), sent);
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndRelistsTheRest() {
        // The surviving name is read before the delete because the list is rebuilt and row 0 then
        // holds it.
        String kept = ((TextView) row(1, R.id.tv_rv_row_name)).getText().toString();
        click(row(0, R.id.cb_rv_row_select));
        click(result.ivDelete);

        assertEquals(1, out.list().length);
        assertEquals(kept, out.list()[0]);
        assertEquals(1, result.rvDocFiles.getAdapter().getItemCount());
        assertEquals(kept, ((TextView) row(0, R.id.tv_rv_row_name)).getText().toString());

        // Selecting all on the one remaining row and deleting empties the folder and brings back
        // the no-results message.
        click(result.tvSelectClear);
        click(result.ivDelete);
        assertEquals(0, out.list().length);
        assertEquals(result.getString(R.string.err_msg_no_results), result.tvResultMessage.getText().toString());
        assertEquals(View.VISIBLE, result.tvResultMessage.getVisibility());
    }

    @Test
    public void tappingARowsTextShowsItsProperties() {
        String name = ((TextView) row(0, R.id.tv_rv_row_name)).getText().toString();
        for (int viewId : new int[] {R.id.tv_rv_row_name, R.id.tv_rv_row_path, R.id.tv_rv_row_date, R.id.tv_rv_row_size}) {
            click(row(0, viewId));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            // The dialog text is the name, a blank line, the path, then a size ending in " bytes)"
            // and a blank line before the modified date.
            assertTrue(message, message.startsWith("Name: " + name + "\n\nPath: "));
            assertTrue(message, message.contains(" bytes)\n\nModified: "));
            dialog.dismiss();
        }
    }

    @Test
    public void theResultItemWithNothingRunShowsNoResults() {
        EditMainActivity edit = Robolectric.buildActivity(EditMainActivity.class).setup().get();
        // Opening the result screen from the bar before any run leaves it with nothing to list, so
        // the list is gone.
        ResultActivity empty = TestApp.tapToStart(edit, R.id.mi_result, ResultActivity.class);
        assertEquals(empty.getString(R.string.err_msg_no_results), empty.tvResultMessage.getText().toString());
        assertEquals(View.GONE, empty.rvDocFiles.getVisibility());
        View bar = empty.findViewById(R.id.bottomNavViewBar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bar's bottom edge equals the window height, so it stays at the bottom even with the
        // list gone.
        assertEquals(empty.getWindow().getDecorView().getHeight(), at[1] + bar.getHeight());
    }
}
