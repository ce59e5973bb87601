/*
 * Dialog that shows a grid of color buttons and saves the tapped color into the default shared
 * preferences under either a text-color key or a border-color key. newInstance stores the title in
 * the arguments and in the static dialogTitle; onCreateDialog reads it back, inflates the layout,
 * makes this fragment the click listener of every button and wraps the view in an AlertDialog with
 * an Ok button. onClick maps the button id to a color constant, picks the preference key by
 * comparing dialogTitle with two string resources, then shows a toast. Taps do not close the
 * dialog, so several colors can be saved before Ok, and the dismissal is passed on to a hosting
 * activity that implements OnDismissListener.
 */
package com.gmail.ttea.studio.p2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public class ColorPickerDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Assigned in onCreateDialog; they are null before it runs and afterwards refer to the buttons
     * of the most recently inflated view.
     */
    public Button btnRed, btnPink, btnPurple, btnDeepPurple, btnIndigo,
            btnBlue, btnLightBlue, btnCyan, btnTeal, btnGreen, btnLightGreen,
            btnLime, btnYellow, btnAmber, btnOrange, btnDeepOrange, btnBrown,
            btnGray, btnBlueGray, btnBlack, btnWhite, btnTransparent;

    /**
     * Static; each dialog sets it from its fragment's arguments when created, so a fragment
     * restored after the process is recreated keeps its own title.
     */
    public static String dialogTitle;
    /**
     * Bundle key that newInstance writes and onCreateDialog reads, so the two must use the same
     * constant.
     */
    private static final String KEY_DIALOG_TITLE = "KEY_DIALOG_TITLE";
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This must run before setTitle and before any click, since both read dialogTitle; a
        // fragment made with the no-arg constructor has no arguments, and this line throws
        // NullPointerException.
        dialogTitle = getArguments().getString(KEY_DIALOG_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the view is attached to the dialog through setView
        // below.
        View view = layoutInflater.inflate(R.layout.layout_color_picker_dialog, null);

        //region Color Picker - Button Initializations
        btnRed = view.findViewById(R.id.btn_color_picker_red);
        // Like btnRed, each id must exist in layout_color_picker_dialog; a missing one leaves its
        // field null, and its setOnClickListener call below then throws.
        btnPink = view.findViewById(R.id.btn_color_picker_pink);
        btnPurple = view.findViewById(R.id.btn_color_picker_purple);
        btnDeepPurple = view.findViewById(R.id.btn_color_picker_deep_purple);
        btnIndigo = view.findViewById(R.id.btn_color_picker_indigo);
        btnBlue = view.findViewById(R.id.btn_color_picker_blue);
        btnLightBlue = view.findViewById(R.id.btn_color_picker_light_blue);
        btnCyan = view.findViewById(R.id.btn_color_picker_cyan);
        btnTeal = view.findViewById(R.id.btn_color_picker_teal);
        btnGreen = view.findViewById(R.id.btn_color_picker_green);
        btnLightGreen = view.findViewById(R.id.btn_color_picker_light_green);
        btnLime = view.findViewById(R.id.btn_color_picker_lime);
        btnYellow = view.findViewById(R.id.btn_color_picker_yellow);
        btnAmber = view.findViewById(R.id.btn_color_picker_amber);
        btnOrange = view.findViewById(R.id.btn_color_picker_orange);
        btnDeepOrange = view.findViewById(R.id.btn_color_picker_deep_orange);
        btnBrown = view.findViewById(R.id.btn_color_picker_brown);
        btnGray = view.findViewById(R.id.btn_color_picker_gray);
        btnBlueGray = view.findViewById(R.id.btn_color_picker_blue_gray);
        btnBlack = view.findViewById(R.id.btn_color_picker_black);
        btnWhite = view.findViewById(R.id.btn_color_picker_white);
        btnTransparent = view.findViewById(R.id.btn_color_picker_transparent);
        //endregion

        //region Color Picker - Button Listeners Initializations
        btnRed.setOnClickListener(this);
        // Every button shares this fragment as listener and onClick tells them apart by view id,
        // so a button added to the layout also needs a case in that switch, otherwise it saves
        // black.
        btnPink.setOnClickListener(this);
        btnPurple.setOnClickListener(this);
        btnDeepPurple.setOnClickListener(this);
        btnIndigo.setOnClickListener(this);
        btnBlue.setOnClickListener(this);
        btnLightBlue.setOnClickListener(this);
        btnCyan.setOnClickListener(this);
        btnTeal.setOnClickListener(this);
        btnGreen.setOnClickListener(this);
        btnLightGreen.setOnClickListener(this);
        btnLime.setOnClickListener(this);
        btnYellow.setOnClickListener(this);
        btnAmber.setOnClickListener(this);
        btnOrange.setOnClickListener(this);
        btnDeepOrange.setOnClickListener(this);
        btnBrown.setOnClickListener(this);
        btnGray.setOnClickListener(this);
        btnBlueGray.setOnClickListener(this);
        btnBlack.setOnClickListener(this);
        btnWhite.setOnClickListener(this);
        btnTransparent.setOnClickListener(this);
        //endregion

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(dialogTitle);
        alertDialogBuilder.setView(view);
        // Ok only dismisses; each color was already saved when its button was tapped, so there is
        // nothing left to commit here.
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ColorPickerDialogFragment.this.dismiss();
            }
        });

        return alertDialogBuilder.create();
    }

    /**
     * The title is stored in the fragment arguments and in the shared static field.
     */
    public static ColorPickerDialogFragment newInstance(String title) {
        ColorPickerDialogFragment colorPickerDialogFragment = new ColorPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        colorPickerDialogFragment.setArguments(args);
        // Writing the static field here means it changes as soon as any instance is created, even
        // before that dialog is shown; onCreateDialog then resets it from that fragment's own
        // arguments.
        dialogTitle = title;
        return colorPickerDialogFragment;
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        // Black is the fallback, so an id that matches no case below still saves and reports
        // black.
        String selectedColor = P2Helper.DIALOG_PICKER_COLOR_BLACK;
        switch (buttonId) {
            case R.id.btn_color_picker_red:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_RED;
                break;
            case R.id.btn_color_picker_pink:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_PINK;
                break;
            case R.id.btn_color_picker_purple:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_PURPLE;
                break;
            case R.id.btn_color_picker_deep_purple:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_DEEP_PURPLE;
                break;
            case R.id.btn_color_picker_indigo:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_INDIGO;
                break;
            case R.id.btn_color_picker_blue:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_BLUE;
                break;
            case R.id.btn_color_picker_light_blue:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_LIGHT_BLUE;
                break;
            case R.id.btn_color_picker_cyan:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_CYAN;
                break;
            case R.id.btn_color_picker_teal:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_TEAL;
                break;
            case R.id.btn_color_picker_green:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_GREEN;
                break;
            case R.id.btn_color_picker_light_green:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_LIGHT_GREEN;
                break;
            case R.id.btn_color_picker_lime:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_LIME;
                break;
            case R.id.btn_color_picker_yellow:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_YELLOW;
                break;
            case R.id.btn_color_picker_amber:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_AMBER;
                break;
            case R.id.btn_color_picker_orange:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_ORANGE;
                break;
            case R.id.btn_color_picker_deep_orange:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_DEEP_ORANGE;
                break;
            case R.id.btn_color_picker_brown:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_BROWN;
                break;
            case R.id.btn_color_picker_gray:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_GRAY;
                break;
            case R.id.btn_color_picker_blue_gray:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_BLUE_GRAY;
                break;
            case R.id.btn_color_picker_black:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_BLACK;
                break;
            case R.id.btn_color_picker_white:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_WHITE;
                break;
            case R.id.btn_color_picker_transparent:
                selectedColor = P2Helper.DIALOG_PICKER_COLOR_TRANSPARENT;
                break;
        }

        //region Update share pref values and toast message
        String successMsg = "";
        // Titles are compared without regard to case. A title matching neither resource saves
        // nothing and leaves successMsg empty, so an empty toast is shown; a null dialogTitle
        // throws here.
        if (dialogTitle.equalsIgnoreCase(getString(R.string.color_picker_dialog_title_text_color))) {
            //region Update text color share pref value
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The stored value is the same color constant that is formatted into the toast message
            // just below.
            P2Helper.updateSharedPrefValues(sharedPreferences, P2Helper.SHARE_PREF_KEY_EMBED_TEXT_COLOR, selectedColor);
            //endregion

            successMsg = String.format(getString(R.string.color_picker_dialog_text_color_set_msg), selectedColor);
        } else if (dialogTitle.equalsIgnoreCase(getString(R.string.color_picker_dialog_title_border_color))) {
            //region Update border color share pref value
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            P2Helper.updateSharedPrefValues(sharedPreferences, P2Helper.SHARE_PREF_KEY_EMBED_TEXT_BORDER_COLOR, selectedColor);
            //endregion

            successMsg = String.format(getString(R.string.color_picker_dialog_border_color_set_msg), selectedColor);
        }

        // Runs on every tap, whichever branch was taken above.
        P2Helper.displayToastMessage(getContext(), successMsg);
        //endregion
    }

    // Forwards the dismiss event to the hosting activity if it listens for it
    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The base class handles the fragment's own dismissal first; only after that is the
        // activity notified.
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        // instanceof is false for a null activity, so a fragment that is no longer attached simply
        // skips the forwarding.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
    }
}
