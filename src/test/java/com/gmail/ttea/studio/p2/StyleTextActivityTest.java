/*
 * Covers the date-time formats and the style screen. All nine picker patterns print the calendar
 * year, and the format dialog reflects and saves the stored choice. On StyleTextActivity, each
 * control change is saved to default shared preferences, redraws the sample and matches what the
 * edit screen's preview later draws. Colour swatches save by dialog, restyle the buttons and still
 * save after the activity is rebuilt with the static dialog title cleared. Each test starts from
 * TestApp.setUp and a fresh EditMainActivity.
 */
package com.gmail.ttea.studio.p2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleTextActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private EditMainActivity edit;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        TestApp.setUp();
        edit = Robolectric.buildActivity(EditMainActivity.class).setup().get();
        // Preferences are read from the same default store the app writes, so asserted keys are
        // exact app keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(edit);
    }

    /**
     * Idles the looper after the click so a dialog shown through a posted fragment transaction
     * exists before the latest dialog is fetched.
     */
    private AlertDialog tap(android.app.Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a colour picker's swatch after checking that it lies within the dialog's width. */
    private static void tapSwatch(AlertDialog dialog, int swatchId) {
        View swatch = dialog.findViewById(swatchId);
        int[] at = new int[2];
        swatch.getLocationInWindow(at);
        int width = dialog.getWindow().getDecorView().getWidth();
        // The swatch must be laid out with positive width and lie fully inside the dialog window
        // horizontally, or the tap could not reach it on screen.
        assertTrue(at[0] + "+" + swatch.getWidth() + " in " + width,
                swatch.getWidth() > 0 && at[0] >= 0 && at[0] + swatch.getWidth() <= width);
        swatch.performClick();
    }

    /**
     * Listed in the same order as the nine DIALOG_PICKER constants and the nine radio buttons; the
     * next test asserts the constants match.
     */
    private static final String[] FORMATS = {"dd/MM/yyyy", "dd/MMM/yyyy", "MM/dd/yyyy", "MMM/dd/yyyy",
            "MMM d, yyyy", "dd MMM yyyy hh:mm aaa", "dd MMM yyyy HH:mm", "MMM d, yyyy hh:mm aaa", "MMM d, yyyy HH:mm"};

    @Test
    public void everyFormatShowsTheCalendarYearOnTheLastDayOfTheYear() {
        // Noon on 31 December local time. A week-based year pattern can print the next year on
        // that date, which the 2025 check would catch.
        long lastModified = new GregorianCalendar(2024, Calendar.DECEMBER, 31, 12, 0).getTimeInMillis();
        String[] constants = {P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_1, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_2,
                P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_3, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_4,
                P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_5, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_6,
                P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_7, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_8,
                P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_9};
        for (int i = 0; i < 9; i++) {
            assertEquals(FORMATS[i], constants[i]);
            String stamped = P2Helper.getFormattedDateTimeString(lastModified, constants[i]);
            assertTrue(stamped, stamped.contains("2024") && !stamped.contains("2025"));
        }
        // The default format prints day, month and four-digit year as digits.
        assertEquals("31/12/2024", P2Helper.getFormattedDateTimeString(lastModified, P2Helper.DEFAULT_DATE_TIME_FORMAT));
    }

    @Test
    public void dateTimeDialogShowsNineFormatsChecksTheSavedOneAndSavesAPick() throws IOException {
        String[] formats = FORMATS;
        int[] ids = {R.id.rb_datetime_format_1, R.id.rb_datetime_format_2, R.id.rb_datetime_format_3,
                R.id.rb_datetime_format_4, R.id.rb_datetime_format_5, R.id.rb_datetime_format_6,
                R.id.rb_datetime_format_7, R.id.rb_datetime_format_8, R.id.rb_datetime_format_9};
        // Storing format index 6 before the dialog opens is what makes the seventh radio button
        // the checked one.
        P2Helper.updateSharedPrefValues(prefs, "SHARE_PREF_KEY_DATE_TIME_FORMAT", formats[6]);
        String[] before = new String[9];
        for (int i = 0; i < 9; i++) {
            before[i] = P2Helper.getFormattedDateTimeString(0L, formats[i]);
        }

        AlertDialog dialog = tap(edit, R.id.btn_set_dt_format);
        for (int i = 0; i < 9; i++) {
            RadioButton choice = dialog.findViewById(ids[i]);
            String text = choice.getText().toString();
            // Each label must equal format i applied to time 0, either as computed before the
            // dialog opened or as computed now.
            assertTrue(text, text.equals(before[i]) || text.equals(P2Helper.getFormattedDateTimeString(0L, formats[i])));
            assertEquals(i == 6, choice.isChecked());
        }

        // Clicking the fifth radio saves its pattern at once and toasts the dialog message filled
        // with a time-0 sample.
        dialog.findViewById(ids[4]).performClick();
        assertEquals(formats[4], prefs.getString("SHARE_PREF_KEY_DATE_TIME_FORMAT", null));
        assertEquals(String.format(edit.getString(R.string.date_time_format_dialog_msg),
                P2Helper.getFormattedDateTimeString(0L, formats[4])), ShadowToast.getTextOfLatestToast());

        // the preview then draws the date in the picked format
        TestApp.pickFiles(edit, TestApp.image(tmp.getRoot(), "a.png", Bitmap.CompressFormat.PNG));
        TestApp.preview(edit);
        // Running the preview copies the saved pattern into mUserInputData under its key.
        assertEquals(formats[4], edit.mUserInputData.get("DATA_KEY_USER_INPUT_DATE_TIME_FORMAT"));
    }

    @Test
    public void styleTextNeedsInputs() {
        edit.findViewById(R.id.btn_style_text).performClick();
        assertEquals(edit.getString(R.string.err_msg_empty_input_files), ShadowToast.getTextOfLatestToast());
        // Without inputs, only the toast appears and no screen is started.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void eachStyleChangeIsSavedRedrawsTheSampleAndIsWhatPreviewUses() throws IOException {
        TestApp.pickFiles(edit, TestApp.image(tmp.getRoot(), "a.png", Bitmap.CompressFormat.PNG));
        StyleTextActivity style = TestApp.tapToStart(edit, R.id.btn_style_text, StyleTextActivity.class);
        Bitmap sample = TestApp.shown(style.ivSampleTextImage);
        // The sample is drawn at the same 600 px width as the edit screen's preview.
        assertEquals(600, sample.getWidth());
        assertEquals("Ad banner", style.mAdView.getText().toString());

        Runnable[] changes = {
                () -> style.sbTextSize.setProgress(40),
                () -> style.sbTextRotate.setProgress(90),
                () -> style.rbHorAlignRight.performClick(),
                () -> style.rbVerAlignTop.performClick(),
                () -> style.cbFormatBold.performClick(),
                () -> style.cbFormatItalic.performClick(),
                () -> style.cbFormatUnderline.performClick()};
        // Each pair is a preference key suffix and the string stored. Right and top alignment both
        // store "2", and each checked format box stores "1".
        String[][] saved = {{"SIZE", "40"}, {"ROTATE", "90"}, {"H_ALIGN", "2"}, {"V_ALIGN", "2"},
                {"FORMAT_BOLD", "1"}, {"FORMAT_ITALIC", "1"}, {"FORMAT_UNDERLINE", "1"}};
        for (int i = 0; i < changes.length; i++) {
            changes[i].run();
            ShadowLooper.idleMainLooper();
            assertEquals(saved[i][1], prefs.getString("SHARE_PREF_KEY_EMBED_TEXT_" + saved[i][0], null));
            Bitmap redrawn = TestApp.shown(style.ivSampleTextImage);
            // Every change must alter the drawn sample; the sample is then replaced so the next
            // change is compared against the latest drawing.
            assertFalse(saved[i][0], redrawn.sameAs(sample));
            sample = redrawn;
        }
        style.btnOk.performClick();
        assertTrue(style.isFinishing());

        StyleTextActivity again = TestApp.tapToStart(edit, R.id.btn_style_text, StyleTextActivity.class);
        // A second StyleTextActivity restores every control from the saved preferences.
        assertEquals(40, again.sbTextSize.getProgress());
        assertEquals(90, again.sbTextRotate.getProgress());
        assertTrue(again.rbHorAlignRight.isChecked() && again.rbVerAlignTop.isChecked());
        assertTrue(again.cbFormatBold.isChecked() && again.cbFormatItalic.isChecked()
                && again.cbFormatUnderline.isChecked());
        // Back finishes the screen just as OK did, with the saved values left in place.
        again.onBackPressed();
        assertTrue(again.isFinishing());

        // The preview equals the last sample, so both screens draw from the same saved style.
        assertTrue(TestApp.preview(edit).sameAs(sample));
    }

    @Test
    public void aSwatchSavesTheColourByTheDialogsTitleAndDismissRestylesTheButtons() throws IOException {
        TestApp.pickFiles(edit, TestApp.image(tmp.getRoot(), "a.png", Bitmap.CompressFormat.PNG));
        StyleTextActivity style = TestApp.tapToStart(edit, R.id.btn_style_text, StyleTextActivity.class);
        Bitmap sample = TestApp.shown(style.ivSampleTextImage);

        AlertDialog dialog = tap(style, R.id.btn_text_color_current);
        tapSwatch(dialog, R.id.btn_color_picker_red);
        // The text colour dialog saves the swatch's name under the text colour key and toasts with
        // a "Text color" prefix.
        assertEquals("Red", prefs.getString("SHARE_PREF_KEY_EMBED_TEXT_COLOR", null));
        assertEquals("Text color set to Red", ShadowToast.getTextOfLatestToast());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Red", style.btnTextColor.getText().toString());
        // Red sets the colour resource as the button background with white text; white uses the
        // btn_white drawable with black text.
        assertEquals(style.getColor(R.color.colorPickerRed), ((ColorDrawable) style.btnTextColor.getBackground()).getColor());
        assertEquals(Color.WHITE, style.btnTextColor.getCurrentTextColor());
        assertFalse(TestApp.shown(style.ivSampleTextImage).sameAs(sample));

        dialog = tap(style, R.id.btn_border_color_current);
        tapSwatch(dialog, R.id.btn_color_picker_white);
        assertEquals("White", prefs.getString("SHARE_PREF_KEY_EMBED_TEXT_BORDER_COLOR", null));
        assertEquals("Border color set to White", ShadowToast.getTextOfLatestToast());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("White", style.btnBorderColor.getText().toString());
        assertEquals(R.drawable.btn_white, shadowOf(style.btnBorderColor.getBackground()).getCreatedFromResId());
        assertEquals(Color.BLACK, style.btnBorderColor.getCurrentTextColor());

        // the process is recreated while the text colour picker is shown: its static title is lost
        ActivityController<StyleTextActivity> shown = Robolectric.buildActivity(StyleTextActivity.class, style.getIntent()).setup();
        tap(shown.get(), R.id.btn_text_color_current);
        Bundle saved = new Bundle();
        shown.saveInstanceState(saved);
        // Clearing the static title before rebuilding from the saved state is the case checked:
        // the restored picker must still save to the text colour key.
        ColorPickerDialogFragment.dialogTitle = null;
        Robolectric.buildActivity(StyleTextActivity.class, style.getIntent()).setup(saved);
        tapSwatch((AlertDialog) ShadowDialog.getLatestDialog(), R.id.btn_color_picker_blue);
        assertEquals("Blue", prefs.getString("SHARE_PREF_KEY_EMBED_TEXT_COLOR", null));
    }
}
