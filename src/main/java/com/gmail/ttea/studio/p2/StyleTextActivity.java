package com.gmail.ttea.studio.p2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;

/**
 * This activity is used to configure user's text style selections on a sample image
 */
public class StyleTextActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        RadioGroup.OnCheckedChangeListener, ProcessImgListener, DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {
    public ImageView ivSampleTextImage;
    public TextView tvSampleTextImageMsg;
    public SeekBar sbTextSize;
    public RadioGroup rgHorAlign;
    public RadioButton rbHorAlignLeft;
    public RadioButton rbHorAlignCenter;
    public RadioButton rbHorAlignRight;
    public RadioGroup rgVerAlign;
    public RadioButton rbVerAlignBottom;
    public RadioButton rbVerAlignCenter;
    public RadioButton rbVerAlignTop;
    public CheckBox cbFormatBold;
    public CheckBox cbFormatItalic;
    public CheckBox cbFormatUnderline;
    public SeekBar sbTextRotate;
    public Button btnTextColor;
    public Button btnBorderColor;
    public Button btnOk;
    public static Context context;
    public SharedPreferences appSharedPref;
    // Key-value user input data passed in through the intent extra
    public HashMap<String, String> userInputData;
    // Google AdView banner
    public AdView mAdView;

    /**
     * Called when the user presses the Back button
     */
    @Override
    public void onBackPressed() {
        // The super call already finishes the activity, so the finish call that follows is
        // redundant but harmless.
        super.onBackPressed();
        // When the user has complete all styling preferences on the sample image, close this activity
        finish();
    }

    /**
     * Called when the user turns on, off the checkboxes for the format etc bold, italic, and underline
     *
     * @param buttonView the check box being clicked
     * @param isChecked  to indicate if a check box has been checked or not
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String key =  "";
        // Stored as "0" or "1" strings, which is the form displayInitialViews compares against on
        // the next start.
        if (buttonView.getId() == R.id.cb_bold) {
            key = P2Helper.SHARE_PREF_KEY_EMBED_TEXT_FORMAT_BOLD;
            // Update user bold style in shared preferences
            if(isChecked == false) {
                P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.BOLD_OFF);
            }
            else {
                P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.BOLD_ON);
            }
        }
        else if (buttonView.getId() == R.id.cb_italic) {
            key = P2Helper.SHARE_PREF_KEY_EMBED_TEXT_FORMAT_ITALIC;
            // Update user italic style in shared preferences
            if(isChecked == false) {
                P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.ITALIC_OFF);
            }
            else {
                P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.ITALIC_ON);
            }
        }
        else if (buttonView.getId() == R.id.cb_underline) {
            key = P2Helper.SHARE_PREF_KEY_EMBED_TEXT_FORMAT_UNDERLINE;
            // Update user underline style in shared preferences
            if(isChecked == false) {
                P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.UNDERLINE_OFF);
            }
            else {
                P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.UNDERLINE_ON);
            }
        }

        // text style is changed, refresh the sample image
        collectLatestTextStyleRefreshSampleImage();
    }

    /**
     * Called when the user checks a radio button for choosing text horizontal or vertical alignment
     *
     * @param group       the rb group whose button has been checked
     * @param checkedId   to point to which radio button has been checked
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A radio group reports -1 when it is cleared. That matches no case, so nothing is saved,
        // but the preview still refreshes.
        String key = "";

        // If the horizontal radio button group is the one being clicked
        if (group.getId() == rgHorAlign.getId()) {
            key = P2Helper.SHARE_PREF_KEY_EMBED_TEXT_H_ALIGN;

            // The codes are 0 = left, 1 = center and 2 = right. displayInitialViews reads the same
            // codes back.
            switch (checkedId) {
                case R.id.rb_h_align_left:
                    // Update user text h align in shared preferences
                    P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.ALIGNMENT_H_LEFT);
                    break;
                case R.id.rb_h_align_center:
                    // Update user text h align in shared preferences
                    P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.ALIGNMENT_H_CENTER);
                    break;
                case R.id.rb_h_align_right:
                    // Update user text h align in shared preferences
                    P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.ALIGNMENT_H_RIGHT);
                    break;
            }
        }
        // If the vertical radio button group is the one being clicked
        else if (group.getId() == rgVerAlign.getId()){
            key = P2Helper.SHARE_PREF_KEY_EMBED_TEXT_V_ALIGN;

            // The codes are 0 = bottom, 1 = center and 2 = top, the same numbers as horizontal
            // alignment but in bottom-to-top order.
            switch (checkedId) {
                case R.id.rb_v_align_bottom:
                    // Update user text v align in shared preferences
                    P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.ALIGNMENT_V_BOTTOM);
                    break;
                case R.id.rb_v_align_center:
                    // Update user text v align in shared preferences
                    P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.ALIGNMENT_V_CENTER);
                    break;
                case R.id.rb_v_align_top:
                    // Update user text v align in shared preferences
                    P2Helper.updateSharedPrefValues(appSharedPref, key, P2Helper.ALIGNMENT_V_TOP);
                    break;
            }
        }

        // text style is changed, refresh the sample image
        collectLatestTextStyleRefreshSampleImage();
    }


    /**
     * Called when the OK, Set Text Color or Border Color button is clicked
     *
     * @param v the button that is just clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_text_color_current:
                // Both color dialogs share the tag "dialog". Which color is being chosen is told
                // only by the title string passed in.
                DialogFragment textColorDialog = ColorPickerDialogFragment.newInstance(getString(R.string.color_picker_dialog_title_text_color));
                textColorDialog.show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.btn_border_color_current:
                DialogFragment borderColorDialog = ColorPickerDialogFragment.newInstance(getString(R.string.color_picker_dialog_title_border_color));
                borderColorDialog.show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.btn_ok:
                finish();
                break;
        }
    }

    /**
     * Creates the activity, and inflates the corresponding view hierarchy
     *
     * @param savedInstanceState the bundle object to store saved instance data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the context
        context = StyleTextActivity.this;

        // Setup view
        setContentView(R.layout.activity_style_text);

        // Retrieve from intent extra the user input data
        userInputData = (getIntent().getExtras() != null) ?
                (HashMap<String, String>) getIntent().getSerializableExtra(P2Helper.DATA_KEY) : new HashMap<String, String>();

        // Get managers for radio groups radiobuttons, color buttons, and checkboxes
        ivSampleTextImage = findViewById(R.id.iv_sample_text_image);
        tvSampleTextImageMsg = findViewById(R.id.tv_sample_text_image_message);
        sbTextSize = findViewById(R.id.sb_text_size);
        rgHorAlign = findViewById(R.id.rg_h_align);
        rbHorAlignLeft = findViewById(R.id.rb_h_align_left);
        rbHorAlignCenter = findViewById(R.id.rb_h_align_center);
        rbHorAlignRight = findViewById(R.id.rb_h_align_right);
        rgVerAlign = findViewById(R.id.rg_v_align);
        rbVerAlignBottom = findViewById(R.id.rb_v_align_bottom);
        rbVerAlignCenter = findViewById(R.id.rb_v_align_center);
        rbVerAlignTop = findViewById(R.id.rb_v_align_top);
        cbFormatBold = findViewById(R.id.cb_bold);
        cbFormatItalic = findViewById(R.id.cb_italic);
        cbFormatUnderline = findViewById(R.id.cb_underline);
        sbTextRotate = findViewById(R.id.sb_text_rotate);
        btnTextColor = findViewById(R.id.btn_text_color_current);
        btnBorderColor = findViewById(R.id.btn_border_color_current);
        btnOk = findViewById(R.id.btn_ok);

        // Set up event listeners for seek bars, radio groups, checkboxes and buttons
        sbTextSize.setOnSeekBarChangeListener(this);
        rgHorAlign.setOnCheckedChangeListener(this);
        rgVerAlign.setOnCheckedChangeListener(this);
        cbFormatBold.setOnCheckedChangeListener(this);
        cbFormatItalic.setOnCheckedChangeListener(this);
        cbFormatUnderline.setOnCheckedChangeListener(this);
        sbTextRotate.setOnSeekBarChangeListener(this);
        btnTextColor.setOnClickListener(this);
        btnBorderColor.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Set up Google AdView
        mAdView = findViewById(R.id.adview_style_text_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Get share preference
        appSharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // This must run after every listener is attached and appSharedPref is assigned, because
        // setting the initial view state fires the listeners, which write to appSharedPref and
        // refresh the preview.
        displayInitialViews();
    }


    /**
     * Called when a dialog is dismissed
     * Since all color picker dialog fragment will trigger this callback, so we incorporate
     * this callback function to reset text color btn and border color btn
     *
     * @param dialog the dialog that was dismissed
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // text style is changed, refresh the sample image
        collectLatestTextStyleRefreshSampleImage();

        // update text color and border color buttons
        styleTextColorAndBackgroundColorButtons();
    }


    /**
     * Called when async task finishes processing the image
     * Execute this callback in UI thread to display result to ImageView
     */
    @Override
    public void onProcessImgComplete(Bitmap bitmap) {
        // Set sample image to ImageView
        tvSampleTextImageMsg.setVisibility(View.GONE);
        // The image is shown as soon as any task completes, so an older task finishing late can
        // replace a newer preview.
        ivSampleTextImage.setVisibility(View.VISIBLE);
        ivSampleTextImage.setImageBitmap(bitmap);
    }


    /**
     * Called when async task begins processing the image
     * Execute this callback in UI thread to show status to the sample TextView
     */
    @Override
    public void onProcessImgStart() {
        // Set the sample ImageView and TextView before starting async task to process the user selected sample image
        ivSampleTextImage.setVisibility(View.GONE);
        tvSampleTextImageMsg.setVisibility(View.VISIBLE);
        tvSampleTextImageMsg.setText(getString(R.string.tv_please_wait_image_process));
    }


    /**
     * Called to notify when progress level has been changed
     *
     * @param seekBar  the seekbar whose progress has changed
     * @param progress to indicate the new progress level
     * @param fromUser to indicate if the progress changed by a user
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar progress is saved as is, with no scaling, so its range fixes the stored
        // range. The value is saved even when the change did not come from the user, including the
        // initial setProgress calls.
        String key =  "";

        if (seekBar.getId() == R.id.sb_text_size) {
            key = P2Helper.SHARE_PREF_KEY_EMBED_TEXT_SIZE;
            // Update user text size in shared preferences
            P2Helper.updateSharedPrefValues(appSharedPref, key, String.valueOf(progress));
        }
        else if (seekBar.getId() == R.id.sb_text_rotate) {
            key = P2Helper.SHARE_PREF_KEY_EMBED_TEXT_ROTATE;
            // Update user text rotation in shared preferences
            P2Helper.updateSharedPrefValues(appSharedPref, key, String.valueOf(progress));
        }

        // text style is changed, refresh the sample image
        collectLatestTextStyleRefreshSampleImage();
    }


    /**
     * Called to notify when the user starts a touch gesture on a SeekBar
     *
     * @param seekBar the seekbar received a touch event
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Called to notify when the user finishes a touch gesture on a SeekBar
     *
     * @param seekBar the seekbar being touched
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Get the sample image stored under index 0 and load it with the current style settings
     */
    private void loadSampleImage() {
        // The sample image uri is stored under image index 0
        String imageIndex = String.valueOf(0);
        // Take user image style values and image index to start async process
        Uri imgUri = Uri.parse(userInputData.get(imageIndex));
        // Kick off process image
        new ProcessPreviewImageAsyncTask(this, context, imgUri).execute(userInputData);
    }


    /**
     * Collect last text style set by user
     * Set sample image with the latest style
     */
    public void collectLatestTextStyleRefreshSampleImage() {
        // Merge the latest text style values stored in shared preferences
        userInputData.putAll(P2Helper.getEmbedTextStyleSharePref(appSharedPref));

        // Load sample image with the latest text style setting
        loadSampleImage();
    }


    /**
     * Set text style view components in this activity based on user configured text style settings.
     */
    private void displayInitialViews() {
        // Get user's latest text style settings from user input data HashMap
        // First load the sample image
        // Then get the style settings to initialize activity views
        // Step 1: Load sample image
        loadSampleImage();

        // Step 2: Set text size
        String textSize = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_SIZE);
        // The intent map must already hold this key as a decimal integer string; a missing key
        // gives null and Integer.valueOf throws, so the activity fails to start. setProgress also
        // fires onProgressChanged, which saves the value and starts another preview.
        sbTextSize.setProgress(Integer.valueOf(textSize));

        // Step 3: Set text alignment
        String textHAlign = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_H_ALIGN);
        // A switch on a null String throws NullPointerException, so the intent map must always
        // carry this key. Values other than "0", "1" or "2" leave every button unchecked. Checking
        // a button here triggers onCheckedChanged, which writes the same code back to shared
        // preferences.
        switch (textHAlign) {
            case P2Helper.ALIGNMENT_H_LEFT:
                rbHorAlignLeft.setChecked(true);
                break;
            case P2Helper.ALIGNMENT_H_RIGHT:
                rbHorAlignRight.setChecked(true);
                break;
            case P2Helper.ALIGNMENT_H_CENTER:
                rbHorAlignCenter.setChecked(true);
                break;
        }
        String textVAlign = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_V_ALIGN);
        // Same contract as horizontal alignment: the key must be present, and "0" means bottom,
        // "1" center and "2" top, matching the codes onCheckedChanged writes.
        switch (textVAlign) {
            case P2Helper.ALIGNMENT_V_BOTTOM:
                rbVerAlignBottom.setChecked(true);
                break;
            case P2Helper.ALIGNMENT_V_TOP:
                rbVerAlignTop.setChecked(true);
                break;
            case P2Helper.ALIGNMENT_V_CENTER:
                rbVerAlignCenter.setChecked(true);
                break;
        }

        // Step 4: Set text format
        String textFormatBold = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_BOLD);
        // equalsIgnoreCase is called on the map value, so a missing key throws
        // NullPointerException. Any value other than "1" or "0" leaves the checkbox as the layout
        // set it.
        if (textFormatBold.equalsIgnoreCase(P2Helper.BOLD_ON))
            cbFormatBold.setChecked(true);
        else if (textFormatBold.equalsIgnoreCase(P2Helper.BOLD_OFF))
            cbFormatBold.setChecked(false);

        String textFormatItalic = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_ITALIC);
        if (textFormatItalic.equalsIgnoreCase(P2Helper.ITALIC_ON))
            cbFormatItalic.setChecked(true);
        else if (textFormatItalic.equalsIgnoreCase(P2Helper.ITALIC_OFF))
            cbFormatItalic.setChecked(false);

        String textFormatUnderline = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_UNDERLINE);
        if (textFormatUnderline.equalsIgnoreCase(P2Helper.UNDERLINE_ON))
            cbFormatUnderline.setChecked(true);
        else if (textFormatUnderline.equalsIgnoreCase(P2Helper.UNDERLINE_OFF))
            cbFormatUnderline.setChecked(false);

        String textRotate = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_ROTATE);
        // Like text size, the rotation must be a decimal integer string, and setting progress
        // saves it and starts another preview.
        sbTextRotate.setProgress(Integer.valueOf(textRotate));

        // Step 5: Set text and background color
        // Style the text color and border color buttons by the current color selections
        styleTextColorAndBackgroundColorButtons();
    }


    /**
     * Return the context object for this activity
     *
     * @return a context which points to this activity
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Check the text color and border color buttons, and style accordingly
     */
    private void styleTextColorAndBackgroundColorButtons() {
        // Get user's color selection and style color buttons accordingly
        String userPreferenceEmbedTextColor = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_COLOR);
        // Both color values must be present; a null makes the equalsIgnoreCase calls below throw.
        // These come from userInputData, so they are current only after a refresh has merged in
        // the shared preferences.
        String userPreferenceEmbedBorderColor = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_BORDER_COLOR);

        // Set up text color button
        if (userPreferenceEmbedTextColor.equalsIgnoreCase(P2Helper.DIALOG_PICKER_COLOR_WHITE))
            btnTextColor.setBackground(getDrawable(R.drawable.btn_white));
        else if (!userPreferenceEmbedTextColor.equalsIgnoreCase(P2Helper.DIALOG_PICKER_COLOR_TRANSPARENT))
            btnTextColor.setBackgroundColor(P2Helper.getPickerColorByName(context, userPreferenceEmbedTextColor));
        else
            btnTextColor.setBackground(getDrawable(R.drawable.btn_transparent));

        // Set up border color button
        if (userPreferenceEmbedBorderColor.equalsIgnoreCase(P2Helper.DIALOG_PICKER_COLOR_WHITE))
            btnBorderColor.setBackground(getDrawable(R.drawable.btn_white));
        else if (!userPreferenceEmbedBorderColor.equalsIgnoreCase(P2Helper.DIALOG_PICKER_COLOR_TRANSPARENT))
            btnBorderColor.setBackgroundColor(P2Helper.getPickerColorByName(context, userPreferenceEmbedBorderColor));
        else
            btnBorderColor.setBackground(getDrawable(R.drawable.btn_transparent));

        // set the color name on top of the btn corresponding color button for better display
        btnTextColor.setText(userPreferenceEmbedTextColor);
        btnBorderColor.setText(userPreferenceEmbedBorderColor);
        // Set font color based on btn background color
        btnTextColor.setTextColor(P2Helper.getButtonFontColorBlackOrWhiteByColorName(context, userPreferenceEmbedTextColor));
        btnBorderColor.setTextColor(P2Helper.getButtonFontColorBlackOrWhiteByColorName(context, userPreferenceEmbedBorderColor));
    }
}
