/*
 * Constants and static helpers shared by the image-text screens: picker color names, date-time
 * patterns, style keys with their String defaults, and document-picker request codes. Each style
 * setting is stored in SharedPreferences as a String through updateSharedPrefValues.
 * getEmbedTextStyleSharePref reads these settings back into a map keyed by the
 * DATA_KEY_USER_INPUT_* names, the same map type ProcessPreviewImageAsyncTask hands to
 * ImageHelper. Saved color names become color ints through getPickerColorByName, and a contrasting
 * black or white through getButtonFontColorBlackOrWhiteByColorName. The remaining methods show a
 * toast or a preview dialog, launch the system document picker, and format dates, file extensions
 * and sizes.
 */
package com.gmail.ttea.studio.p2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * All members are static, so the class is used without creating instances.
 */
public class P2Helper {

    public static final String DATA_KEY_SUCCESS = "DATA_KEY_SUCCESS";
    public static final String DATA_KEY_RESULT_MSG = "DATA_KEY_RESULT_MSG";
    public static final String DATA_KEY = "DATA_KEY";

    /**
     * These exact strings are the case labels in both color lookup methods and the values saved
     * under the color preference keys, so changing one makes previously saved names fall through
     * to black.
     */
    public static final String DIALOG_PICKER_COLOR_RED = "Red";
    public static final String DIALOG_PICKER_COLOR_PINK = "Pink";
    public static final String DIALOG_PICKER_COLOR_PURPLE = "Purple";
    public static final String DIALOG_PICKER_COLOR_DEEP_PURPLE = "Deep Purple";
    public static final String DIALOG_PICKER_COLOR_INDIGO = "Indigo";
    public static final String DIALOG_PICKER_COLOR_BLUE = "Blue";
    public static final String DIALOG_PICKER_COLOR_LIGHT_BLUE = "Light Blue";
    public static final String DIALOG_PICKER_COLOR_CYAN = "Cyan";
    public static final String DIALOG_PICKER_COLOR_TEAL = "Teal";
    public static final String DIALOG_PICKER_COLOR_GREEN = "Green";
    public static final String DIALOG_PICKER_COLOR_LIGHT_GREEN = "Light Green";
    public static final String DIALOG_PICKER_COLOR_LIME = "Lime";
    public static final String DIALOG_PICKER_COLOR_YELLOW = "Yellow";
    public static final String DIALOG_PICKER_COLOR_AMBER = "Amber";
    public static final String DIALOG_PICKER_COLOR_ORANGE = "Orange";
    public static final String DIALOG_PICKER_COLOR_DEEP_ORANGE = "Deep Orange";
    public static final String DIALOG_PICKER_COLOR_BROWN = "Brown";
    public static final String DIALOG_PICKER_COLOR_GRAY = "Gray";
    public static final String DIALOG_PICKER_COLOR_BLUE_GRAY = "Blue Gray";
    public static final String DIALOG_PICKER_COLOR_BLACK = "Black";
    public static final String DIALOG_PICKER_COLOR_WHITE = "White";
    /**
     * "None" names the transparent entry and is the border color default, so an unset border
     * preference resolves to colorPickerTransparent.
     */
    public static final String DIALOG_PICKER_COLOR_TRANSPARENT = "None";

    /**
     * All formats use "yyyy", the calendar year, so that a photo from the last days of a year
     * shows that year ("YYYY" would be the week year, which differs around the turn of a year).
     */
    public static final String DIALOG_PICKER_DATE_TIME_FORMAT_1 = "dd/MM/yyyy";
    /**
     * MMM prints the abbreviated month name in the default locale, because
     * getFormattedDateTimeString builds its SimpleDateFormat without a Locale argument.
     */
    public static final String DIALOG_PICKER_DATE_TIME_FORMAT_2 = "dd/MMM/yyyy";
    public static final String DIALOG_PICKER_DATE_TIME_FORMAT_3 = "MM/dd/yyyy";
    public static final String DIALOG_PICKER_DATE_TIME_FORMAT_4 = "MMM/dd/yyyy";
    public static final String DIALOG_PICKER_DATE_TIME_FORMAT_5 = "MMM d, yyyy";
    /**
     * hh with aaa gives a 12-hour clock with an AM/PM marker (formats 6 and 8), while HH in
     * formats 7 and 9 gives a 24-hour clock with no marker.
     */
    public static final String DIALOG_PICKER_DATE_TIME_FORMAT_6 = "dd MMM yyyy hh:mm aaa";
    public static final String DIALOG_PICKER_DATE_TIME_FORMAT_7 = "dd MMM yyyy HH:mm";
    public static final String DIALOG_PICKER_DATE_TIME_FORMAT_8 = "MMM d, yyyy hh:mm aaa";
    public static final String DIALOG_PICKER_DATE_TIME_FORMAT_9 = "MMM d, yyyy HH:mm";

    /**
     * Keys of the style map built by getEmbedTextStyleSharePref; each pairs with the
     * SHARE_PREF_KEY_* constant of the same suffix.
     */
    public static final String DATA_KEY_USER_INPUT_EMBED_TEXT_COLOR = "DATA_KEY_USER_INPUT_EMBED_TEXT_COLOR";
    public static final String DATA_KEY_USER_INPUT_EMBED_TEXT_BORDER_COLOR = "DATA_KEY_USER_INPUT_EMBED_TEXT_BORDER_COLOR";
    public static final String DATA_KEY_USER_INPUT_DATE_TIME_FORMAT = "DATA_KEY_USER_INPUT_DATE_TIME_FORMAT";
    public static final String DATA_KEY_USER_INPUT_EMBED_TEXT_H_ALIGN = "DATA_KEY_USER_INPUT_EMBED_TEXT_H_ALIGN";
    public static final String DATA_KEY_USER_INPUT_EMBED_TEXT_V_ALIGN = "DATA_KEY_USER_INPUT_EMBED_TEXT_V_ALIGN";
    public static final String DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_BOLD = "DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_BOLD";
    public static final String DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_ITALIC = "DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_ITALIC";
    public static final String DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_UNDERLINE = "DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_UNDERLINE";
    public static final String DATA_KEY_USER_INPUT_EMBED_TEXT_SIZE = "DATA_KEY_USER_INPUT_EMBED_TEXT_SIZE";
    public static final String DATA_KEY_USER_INPUT_EMBED_TEXT_ROTATE = "DATA_KEY_USER_INPUT_EMBED_TEXT_ROTATE";
    /**
     * The output folder key has no preference key or default here, so getEmbedTextStyleSharePref
     * never puts it in the map.
     */
    public static final String DATA_KEY_USER_INPUT_OUTPUT_FOLDER = "DATA_KEY_USER_INPUT_OUTPUT_FOLDER";

    /**
     * The preview edge is one third of the final edge, 300 against 900, in each dimension.
     */
    public static final int PREVIEW_IMAGE_WIDTH = 300;
    public static final int PREVIEW_IMAGE_HEIGHT = 300;
    public static final int FINAL_IMAGE_WIDTH = 900;
    public static final int FINAL_IMAGE_HEIGHT = 900;
    public static final int DEFAULT_TEXT_ON_IMAGE_PADDING = 5;

    /**
     * Defaults are Strings because every setting is written with putString and read with
     * getString, so numbers such as "20" must be parsed by whoever uses the map. The "0" defaults
     * equal ALIGNMENT_H_LEFT, ALIGNMENT_V_BOTTOM, BOLD_OFF, ITALIC_OFF and UNDERLINE_OFF, so with
     * nothing saved the text is left, bottom, plain, unrotated.
     */
    public static final String DEFAULT_EMBED_TEXT_COLOR = DIALOG_PICKER_COLOR_BLACK;
    public static final String DEFAULT_EMBED_TEXT_BORDER_COLOR = DIALOG_PICKER_COLOR_TRANSPARENT;
    public static final String DEFAULT_DATE_TIME_FORMAT = DIALOG_PICKER_DATE_TIME_FORMAT_1;
    public static final String DEFAULT_EMBED_TEXT_H_ALIGN = "0";
    public static final String DEFAULT_EMBED_TEXT_V_ALIGN = "0";
    public static final String DEFAULT_EMBED_TEXT_FORMAT_BOLD = "0";
    public static final String DEFAULT_EMBED_TEXT_FORMAT_ITALIC = "0";
    public static final String DEFAULT_EMBED_TEXT_FORMAT_UNDERLINE = "0";
    public static final String DEFAULT_EMBED_TEXT_SIZE = "20";
    public static final String DEFAULT_EMBED_TEXT_ROTATE = "0";

    /**
     * SharedPreferences keys under which the style values persist between sessions.
     */
    public static final String SHARE_PREF_KEY_EMBED_TEXT_COLOR = "SHARE_PREF_KEY_EMBED_TEXT_COLOR";
    public static final String SHARE_PREF_KEY_EMBED_TEXT_BORDER_COLOR = "SHARE_PREF_KEY_EMBED_TEXT_BORDER_COLOR";
    public static final String SHARE_PREF_KEY_DATE_TIME_FORMAT = "SHARE_PREF_KEY_DATE_TIME_FORMAT";
    public static final String SHARE_PREF_KEY_EMBED_TEXT_H_ALIGN = "SHARE_PREF_KEY_EMBED_TEXT_H_ALIGN";
    public static final String SHARE_PREF_KEY_EMBED_TEXT_V_ALIGN = "SHARE_PREF_KEY_EMBED_TEXT_V_ALIGN";
    public static final String SHARE_PREF_KEY_EMBED_TEXT_FORMAT_BOLD = "SHARE_PREF_KEY_EMBED_TEXT_FORMAT_BOLD";
    public static final String SHARE_PREF_KEY_EMBED_TEXT_FORMAT_ITALIC = "SHARE_PREF_KEY_EMBED_TEXT_FORMAT_ITALIC";
    public static final String SHARE_PREF_KEY_EMBED_TEXT_FORMAT_UNDERLINE = "SHARE_PREF_KEY_EMBED_TEXT_FORMAT_UNDERLINE";
    public static final String SHARE_PREF_KEY_EMBED_TEXT_SIZE = "SHARE_PREF_KEY_EMBED_TEXT_SIZE";
    public static final String SHARE_PREF_KEY_EMBED_TEXT_ROTATE = "SHARE_PREF_KEY_EMBED_TEXT_ROTATE";

    /**
     * Like every other setting these are Strings; "0" means left horizontally but bottom
     * vertically, so the vertical order runs bottom, center, top.
     */
    public static final String ALIGNMENT_H_LEFT = "0";
    public static final String ALIGNMENT_H_CENTER = "1";
    public static final String ALIGNMENT_H_RIGHT = "2";

    public static final String ALIGNMENT_V_BOTTOM = "0";
    public static final String ALIGNMENT_V_CENTER = "1";
    public static final String ALIGNMENT_V_TOP = "2";

    /**
     * Flag values for the text format settings; only "1" is named as on.
     */
    public static final String BOLD_OFF = "0";
    public static final String BOLD_ON = "1";

    public static final String ITALIC_OFF = "0";
    public static final String ITALIC_ON = "1";

    public static final String UNDERLINE_OFF = "0";
    public static final String UNDERLINE_ON = "1";

    /**
     * openFileExplorer passes these unchanged to startActivityForResult, so the result callback
     * receives the same value and can tell which picker returned. Both folder codes launch the
     * same tree picker and differ only in this code.
     */
    public static final int REQUEST_CODE_OPEN_FILE_ALLOW_MULTIPLE = 0x4162;
    public static final int REQUEST_CODE_OPEN_DIR = 0x4163;
    public static final int REQUEST_CODE_OPEN_OUTPUT_DIR = 0x4164;

    /**
     * Writes one String and commits with apply(), which updates the in-memory preferences at once
     * and writes to disk in the background without reporting failure; other value types must be
     * converted to String first.
     */
    public static void updateSharedPrefValues(SharedPreferences sharedPreferences, String key, String value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Long-duration toast centered on the screen.
     */
    public static void displayToastMessage(Context context, String msg){
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns the text from the last dot to the end, dot included: "photo.jpg" gives ".jpg" and
     * "a.tar.gz" gives ".gz".
     */
    public static String getFileExt(String fileName){
        try{
            int index = fileName.lastIndexOf('.');
            // index > 0 rejects both a name with no dot (-1) and a name whose only dot is first,
            // so ".nomedia" returns "" rather than the whole name.
            if (index > 0) {
                return fileName.substring(index);
            }
        }catch (Exception ignored){}
        return "";
    }

    public static void showImagePreviewDialog(Context context, Bitmap bitmap){
        LayoutInflater iLayoutInflater = LayoutInflater.from(context);
        // Inflated without a parent because the view is handed to the dialog builder, which
        // attaches it.
        View iView = iLayoutInflater.inflate(R.layout.layout_image_preview_dialog, null);

        ImageView iv_image_preview_dialog = iView.findViewById(R.id.iv_image_preview_dialog);
        iv_image_preview_dialog.setImageBitmap(bitmap);

        // The dialog can be closed with back as well as with OK; the bitmap is shown as given,
        // with no scaling here.
        AlertDialog myAlertDialog = new AlertDialog.Builder(context).setView(iView).setTitle("Image Preview").setView(iView).setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Builds a fresh map of the ten saved style values, each read under its SHARE_PREF_KEY_* and
     * stored under the matching DATA_KEY_USER_INPUT_* key. A key never saved yields its DEFAULT_*
     * value; for example, an unset size gives "20". Values are returned as stored, without
     * validation.
     */
    public static HashMap<String, String> getEmbedTextStyleSharePref(SharedPreferences sharedPreferences){
        HashMap<String, String> result = new HashMap<>();

        result.put(DATA_KEY_USER_INPUT_DATE_TIME_FORMAT, sharedPreferences.getString(SHARE_PREF_KEY_DATE_TIME_FORMAT, DEFAULT_DATE_TIME_FORMAT));
        result.put(DATA_KEY_USER_INPUT_EMBED_TEXT_SIZE, sharedPreferences.getString(SHARE_PREF_KEY_EMBED_TEXT_SIZE, DEFAULT_EMBED_TEXT_SIZE));
        result.put(DATA_KEY_USER_INPUT_EMBED_TEXT_H_ALIGN, sharedPreferences.getString(SHARE_PREF_KEY_EMBED_TEXT_H_ALIGN, DEFAULT_EMBED_TEXT_H_ALIGN));
        result.put(DATA_KEY_USER_INPUT_EMBED_TEXT_V_ALIGN, sharedPreferences.getString(SHARE_PREF_KEY_EMBED_TEXT_V_ALIGN, DEFAULT_EMBED_TEXT_V_ALIGN));
        result.put(DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_BOLD, sharedPreferences.getString(SHARE_PREF_KEY_EMBED_TEXT_FORMAT_BOLD, DEFAULT_EMBED_TEXT_FORMAT_BOLD));
        result.put(DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_ITALIC, sharedPreferences.getString(SHARE_PREF_KEY_EMBED_TEXT_FORMAT_ITALIC, DEFAULT_EMBED_TEXT_FORMAT_ITALIC));
        result.put(DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_UNDERLINE, sharedPreferences.getString(SHARE_PREF_KEY_EMBED_TEXT_FORMAT_UNDERLINE, DEFAULT_EMBED_TEXT_FORMAT_UNDERLINE));
        result.put(DATA_KEY_USER_INPUT_EMBED_TEXT_ROTATE, sharedPreferences.getString(SHARE_PREF_KEY_EMBED_TEXT_ROTATE, DEFAULT_EMBED_TEXT_ROTATE));
        result.put(DATA_KEY_USER_INPUT_EMBED_TEXT_COLOR, sharedPreferences.getString(SHARE_PREF_KEY_EMBED_TEXT_COLOR, DEFAULT_EMBED_TEXT_COLOR));
        result.put(DATA_KEY_USER_INPUT_EMBED_TEXT_BORDER_COLOR, sharedPreferences.getString(SHARE_PREF_KEY_EMBED_TEXT_BORDER_COLOR, DEFAULT_EMBED_TEXT_BORDER_COLOR));

        return result;
    }

    /**
     * Resolves a picker color name to a resource id and then to a color int through
     * ContextCompat.getColor. result starts as black and the switch has no default branch, so an
     * unknown name such as "Navy" yields black. A null name throws NullPointerException, because a
     * Java switch on a String dereferences it.
     */
    public static int getPickerColorByName(Context iContext, String colorName){
        int result = R.color.colorPickerBlack;
        switch (colorName){
            case DIALOG_PICKER_COLOR_RED:
                result = R.color.colorPickerRed;
                break;
            case DIALOG_PICKER_COLOR_PINK:
                result = R.color.colorPickerPink;
                break;
            case DIALOG_PICKER_COLOR_PURPLE:
                result = R.color.colorPickerPurple;
                break;
            case DIALOG_PICKER_COLOR_DEEP_PURPLE:
                result = R.color.colorPickerDeepPurple;
                break;
            case DIALOG_PICKER_COLOR_INDIGO:
                result = R.color.colorPickerIndigo;
                break;
            case DIALOG_PICKER_COLOR_BLUE:
                result = R.color.colorPickerBlue;
                break;
            case DIALOG_PICKER_COLOR_LIGHT_BLUE:
                result = R.color.colorPickerLightBlue;
                break;
            case DIALOG_PICKER_COLOR_CYAN:
                result = R.color.colorPickerCyan;
                break;
            case DIALOG_PICKER_COLOR_TEAL:
                result = R.color.colorPickerTeal;
                break;
            case DIALOG_PICKER_COLOR_GREEN:
                result = R.color.colorPickerGreen;
                break;
            case DIALOG_PICKER_COLOR_LIGHT_GREEN:
                result = R.color.colorPickerLightGreen;
                break;
            case DIALOG_PICKER_COLOR_LIME:
                result = R.color.colorPickerLime;
                break;
            case DIALOG_PICKER_COLOR_YELLOW:
                result = R.color.colorPickerYellow;
                break;
            case DIALOG_PICKER_COLOR_AMBER:
                result = R.color.colorPickerAmber;
                break;
            case DIALOG_PICKER_COLOR_ORANGE:
                result = R.color.colorPickerOrange;
                break;
            case DIALOG_PICKER_COLOR_DEEP_ORANGE:
                result = R.color.colorPickerDeepOrange;
                break;
            case DIALOG_PICKER_COLOR_BROWN:
                result = R.color.colorPickerBrown;
                break;
            case DIALOG_PICKER_COLOR_GRAY:
                result = R.color.colorPickerGray;
                break;
            case DIALOG_PICKER_COLOR_BLUE_GRAY:
                result = R.color.colorPickerBlueGray;
                break;
            case DIALOG_PICKER_COLOR_BLACK:
                result = R.color.colorPickerBlack;
                break;
            case DIALOG_PICKER_COLOR_WHITE:
                result = R.color.colorPickerWhite;
                break;
            case DIALOG_PICKER_COLOR_TRANSPARENT:
                result = R.color.colorPickerTransparent;
                break;
        }
        return ContextCompat.getColor(iContext, result);
    }

    /**
     * Picks black or white text for a button filled with the named color: the nine names in the
     * first group give white, and the thirteen in the second, including "None", give black. For
     * example, "Teal" gives white and "Gray" gives black. Names outside both lists also give
     * black, since result starts as black; null throws as in getPickerColorByName.
     */
    public static int getButtonFontColorBlackOrWhiteByColorName(Context iContext, String colorName){
        int result = R.color.colorPickerBlack;
        switch (colorName){
            case DIALOG_PICKER_COLOR_RED:
            case DIALOG_PICKER_COLOR_PINK:
            case DIALOG_PICKER_COLOR_PURPLE:
            case DIALOG_PICKER_COLOR_DEEP_PURPLE:
            case DIALOG_PICKER_COLOR_INDIGO:
            case DIALOG_PICKER_COLOR_TEAL:
            case DIALOG_PICKER_COLOR_BROWN:
            case DIALOG_PICKER_COLOR_BLUE_GRAY:
            case DIALOG_PICKER_COLOR_BLACK:
                result = R.color.colorPickerWhite;
                break;
            case DIALOG_PICKER_COLOR_BLUE:
            case DIALOG_PICKER_COLOR_LIGHT_BLUE:
            case DIALOG_PICKER_COLOR_CYAN:
            case DIALOG_PICKER_COLOR_GREEN:
            case DIALOG_PICKER_COLOR_LIGHT_GREEN:
            case DIALOG_PICKER_COLOR_LIME:
            case DIALOG_PICKER_COLOR_YELLOW:
            case DIALOG_PICKER_COLOR_AMBER:
            case DIALOG_PICKER_COLOR_ORANGE:
            case DIALOG_PICKER_COLOR_DEEP_ORANGE:
            case DIALOG_PICKER_COLOR_GRAY:
            case DIALOG_PICKER_COLOR_WHITE:
            case DIALOG_PICKER_COLOR_TRANSPARENT:
                result = R.color.colorPickerBlack;
                break;
        }
        return ContextCompat.getColor(iContext, result);
    }

    /**
     * input is milliseconds since the epoch, and zero or negative means the current time, so 0
     * cannot format the epoch itself. The default time zone and locale apply. An invalid or null
     * pattern throws inside the try, and the method then returns "".
     */
    public static String getFormattedDateTimeString(long input, String format){
        String result = "";
        try{
            Date dateInput;
            if(input > 0){
                dateInput = new Date(input);
            }else{
                dateInput = new Date();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            result = dateFormat.format(dateInput);
        }catch (Exception e){
            // do nothing
        }
        return result;
    }

    public static void openFileExplorer(Activity iActivity, int REQUEST_CODE){
        Intent getImageFileUriWithMultipleSelectionIntent;
        if(REQUEST_CODE == REQUEST_CODE_OPEN_FILE_ALLOW_MULTIPLE){
            getImageFileUriWithMultipleSelectionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            getImageFileUriWithMultipleSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            getImageFileUriWithMultipleSelectionIntent.setType("*/*");
            getImageFileUriWithMultipleSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }else if((REQUEST_CODE == REQUEST_CODE_OPEN_DIR) || (REQUEST_CODE == REQUEST_CODE_OPEN_OUTPUT_DIR)){
            getImageFileUriWithMultipleSelectionIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }else{
            return;
        }
        // Set for both branches, asking the picker to offer only content stored on the device.
        getImageFileUriWithMultipleSelectionIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        iActivity.startActivityForResult(getImageFileUriWithMultipleSelectionIntent, REQUEST_CODE);
    }

    /**
     * Uses 1024-based units, checked from largest down so the first threshold met picks the unit.
     * DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros: 1536 gives "1.5
     * KB", 1048576 gives "1 MB", and 500 gives "500 bytes". Negative sizes also fall through to
     * bytes.
     */
    public static String getReadableFileSize(long size){
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        DecimalFormat df = new DecimalFormat("#.##");
        if(size >= gb)
            return df.format((double) size / gb) + " GB";
        if(size >= mb)
            return df.format((double) size / mb) + " MB";
        if(size >= kb)
            return df.format((double) size / kb) + " KB";
        return size + " bytes";
    }

}
