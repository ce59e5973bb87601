/*
 * Dialog that lists nine date/time patterns as radio buttons, each labelled with
 * P2Helper.getFormattedDateTimeString applied to 0L, and saves the chosen pattern to the default
 * shared preferences. onCreateDialog inflates the layout, sets the labels, and checks the button
 * matching the saved pattern. Only after that does it register the change listener, so the initial
 * check neither writes the preference nor shows a toast. Each later selection writes the pattern
 * and shows a toast with a sample. The title comes only from the static dialogTitle set by
 * newInstance, and dismissal is passed on to an activity that implements OnDismissListener.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class DateTimeFormatDialogFragment extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Assigned in onCreateDialog and null until it runs; setInitiallySelectedRadioButton depends
     * on them being set.
     */
    public RadioGroup rgFormats;
    public RadioButton rbFormat1, rbFormat2, rbFormat3, rbFormat4, rbFormat5,
            rbFormat6, rbFormat7, rbFormat8, rbFormat9;
    /**
     * Static and written only by newInstance, so every instance shows the title passed to the most
     * recent newInstance call.
     */
    public static String dialogTitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the view is attached to the dialog through setView
        // below.
        View view = layoutInflater.inflate(R.layout.layout_datetime_format_dialog, null);

        //region RadioGroup initialization
        rgFormats = view.findViewById(R.id.rg_date_time_formats);
        //endregion

        //region RadioButton initializations
        rbFormat1 = view.findViewById(R.id.rb_datetime_format_1);
        // Each id must exist in layout_datetime_format_dialog; a missing one leaves its field
        // null, and its setText call below then throws.
        rbFormat2 = view.findViewById(R.id.rb_datetime_format_2);
        rbFormat3 = view.findViewById(R.id.rb_datetime_format_3);
        rbFormat4 = view.findViewById(R.id.rb_datetime_format_4);
        rbFormat5 = view.findViewById(R.id.rb_datetime_format_5);
        rbFormat6 = view.findViewById(R.id.rb_datetime_format_6);
        rbFormat7 = view.findViewById(R.id.rb_datetime_format_7);
        rbFormat8 = view.findViewById(R.id.rb_datetime_format_8);
        rbFormat9 = view.findViewById(R.id.rb_datetime_format_9);
        //endregion

        rbFormat1.setText(P2Helper.getFormattedDateTimeString(0L, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_1));
        // Every label formats the same fixed value 0L, so the buttons differ only by pattern and
        // show a sample rather than the current time.
        rbFormat2.setText(P2Helper.getFormattedDateTimeString(0L, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_2));
        rbFormat3.setText(P2Helper.getFormattedDateTimeString(0L, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_3));
        rbFormat4.setText(P2Helper.getFormattedDateTimeString(0L, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_4));
        rbFormat5.setText(P2Helper.getFormattedDateTimeString(0L, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_5));
        rbFormat6.setText(P2Helper.getFormattedDateTimeString(0L, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_6));
        rbFormat7.setText(P2Helper.getFormattedDateTimeString(0L, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_7));
        rbFormat8.setText(P2Helper.getFormattedDateTimeString(0L, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_8));
        rbFormat9.setText(P2Helper.getFormattedDateTimeString(0L, P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_9));

        //region Select the radio button corresponding to current / initially selected date/time format (from setting)
        setInitiallySelectedRadioButton();
        //endregion

        //region Register change event listener for radio group
        rgFormats.setOnCheckedChangeListener(this);
        //endregion

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(dialogTitle);
        alertDialogBuilder.setView(view);
        // Ok only dismisses; each selection was already saved when its radio button was checked.
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DateTimeFormatDialogFragment.this.dismiss();
            }
        });

        return alertDialogBuilder.create();
    }

    public static DateTimeFormatDialogFragment newInstance(String title) {
        DateTimeFormatDialogFragment dateTimeFormatDialogFragment = new DateTimeFormatDialogFragment();
        // Unlike the color picker, no arguments bundle is set, so the static field is the only
        // place the title is kept.
        dialogTitle = title;
        return dateTimeFormatDialogFragment;
    }

    /**
     * Reads the saved pattern, falling back to DEFAULT_DATE_TIME_FORMAT when none is stored, and
     * checks the matching button. It must run after the rbFormat fields are assigned and before
     * the group listener is registered.
     */
    private void setInitiallySelectedRadioButton() {
        //region Fetch current / initially selected date/time format value from share pref to determine the
        // radio button that needs to be initially checked
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String currentDateTimeFormat
                = sharedPreferences.getString(P2Helper.SHARE_PREF_KEY_DATE_TIME_FORMAT, P2Helper.DEFAULT_DATE_TIME_FORMAT);

        RadioButton defaultRadioButton; //Holds the default RadioButton that needs to be checked
        // Case labels must be distinct compile-time constants, so two format constants with the
        // same pattern text would not compile.
        switch (currentDateTimeFormat) {
            case P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_1:
                defaultRadioButton = rbFormat1;
                break;
            case P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_2:
                defaultRadioButton = rbFormat2;
                break;
            case P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_3:
                defaultRadioButton = rbFormat3;
                break;
            case P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_4:
                defaultRadioButton = rbFormat4;
                break;
            case P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_5:
                defaultRadioButton = rbFormat5;
                break;
            case P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_6:
                defaultRadioButton = rbFormat6;
                break;
            case P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_7:
                defaultRadioButton = rbFormat7;
                break;
            case P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_8:
                defaultRadioButton = rbFormat8;
                break;
            case P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_9:
                defaultRadioButton = rbFormat9;
                break;
            // A stored pattern matching none of the nine checks the first button, but the stored
            // value stays as it is until the user picks a button.
            default:
                defaultRadioButton = rbFormat1;
                break;
        }

        // Checking one button in the group unchecks the others; no listener is registered yet, so
        // nothing is written.
        defaultRadioButton.setChecked(true);
        //endregion
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Kept when checkedId matches no case, including the -1 that RadioGroup passes when its
        // check is cleared.
        String formatToBeSet = P2Helper.DEFAULT_DATE_TIME_FORMAT;

        switch (checkedId) {
            case R.id.rb_datetime_format_1:
                formatToBeSet = P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_1;
                break;
            case R.id.rb_datetime_format_2:
                formatToBeSet = P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_2;
                break;
            case R.id.rb_datetime_format_3:
                formatToBeSet = P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_3;
                break;
            case R.id.rb_datetime_format_4:
                formatToBeSet = P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_4;
                break;
            case R.id.rb_datetime_format_5:
                formatToBeSet = P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_5;
                break;
            case R.id.rb_datetime_format_6:
                formatToBeSet = P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_6;
                break;
            case R.id.rb_datetime_format_7:
                formatToBeSet = P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_7;
                break;
            case R.id.rb_datetime_format_8:
                formatToBeSet = P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_8;
                break;
            case R.id.rb_datetime_format_9:
                formatToBeSet = P2Helper.DIALOG_PICKER_DATE_TIME_FORMAT_9;
                break;
        }

        //region Update date/time format share pref value
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Written on every change, so the last button checked is the one kept, whether or not Ok
        // is pressed.
        P2Helper.updateSharedPrefValues(sharedPreferences, P2Helper.SHARE_PREF_KEY_DATE_TIME_FORMAT, formatToBeSet);
        //endregion

        String formattedDateTime = P2Helper.getFormattedDateTimeString(0L, formatToBeSet);
        // The toast formats 0L with the new pattern, the same sample the button's label shows.
        String successMsg = String.format(getString(R.string.date_time_format_dialog_msg), formattedDateTime);

        P2Helper.displayToastMessage(getContext(), successMsg);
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
