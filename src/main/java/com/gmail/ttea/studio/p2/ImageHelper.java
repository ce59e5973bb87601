package com.gmail.ttea.studio.p2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.provider.DocumentFile;
import android.text.TextPaint;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Helper methods for dealing with images that may contain embedded text
 */
public class ImageHelper {
    /**
     * Returns the largest power of two that keeps both decoded sides at or above the request.
     * Example: 4000x3000 with a 300x300 request gives halves 2000x1500; the loop doubles through
     * 2, 4 and stops at 8, since 1500/8 = 187 < 300, so it returns 4 (1000x750).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth,
                                            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the requested size on both sides decodes at full size (1).
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps
            // both height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads only the image bounds, with no pixels allocated; any failure, including an unreadable
     * URI, falls back to 1 (no downsampling).
     */
    public static int getCalculatedInSampleSizeFromUri(Context context,
                                                       Uri uri,
                                                       int requestWidth,
                                                       int requestHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }

            return calculateInSampleSize(options, requestWidth, requestHeight);
        } catch(Exception e) {
            return 1;
        }
    }

    /**
     * Opens the URI twice: once inside getCalculatedInSampleSizeFromUri for the bounds, then again
     * here for the pixels, since the first stream is already used up. Returns null on any failure.
     */
    public static Bitmap getDecodedSampledBitmapFromUri(Context context,
                                                        Uri uri,
                                                        int requestWidth,
                                                        int requestHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = getCalculatedInSampleSizeFromUri(context, uri, requestWidth, requestHeight);

            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates and returns a Bitmap with an embed text if a source Bitmap has been fetched properly.
     * @param context Context
     * @param inputPhotoUri A Uri for a user-input photo
     * @param userInputData User input configuration for embedding text on an image
     * @param preview If true, decode a small bitmap for preview; otherwise a larger one for saving
     * @return A Bitmap with an embed text; returns null if any error occurs
     */
    public static Bitmap getEmbedPhotoBitmap(Context context,
                                             Uri inputPhotoUri,
                                             HashMap<String, String> userInputData,
                                             boolean preview) {
        try {
            Bitmap bitmap;

            // Fetch images of different sizes (resized) for preview and save
            int resizeFactor = 1;
            if (preview) {
                // Preview
                bitmap = getDecodedSampledBitmapFromUri(context, inputPhotoUri, P2Helper.PREVIEW_IMAGE_WIDTH, P2Helper.PREVIEW_IMAGE_HEIGHT);
            } else {
                // Save to a file
                int f1 = getCalculatedInSampleSizeFromUri(context, inputPhotoUri, P2Helper.PREVIEW_IMAGE_WIDTH, P2Helper.PREVIEW_IMAGE_HEIGHT);
                int f2 = getCalculatedInSampleSizeFromUri(context, inputPhotoUri, P2Helper.FINAL_IMAGE_WIDTH, P2Helper.FINAL_IMAGE_HEIGHT);
                // The font size was picked against the 300x300 preview, so it is scaled by how
                // much larger the 900x900 decode is. Example: sample sizes 8 and 2 give 4. Both
                // values are powers of two and f1 >= f2, so the division is exact.
                resizeFactor = f1 / f2;
                bitmap = getDecodedSampledBitmapFromUri(context, inputPhotoUri, P2Helper.FINAL_IMAGE_WIDTH, P2Helper.FINAL_IMAGE_HEIGHT);
            }

            // Make a mutable copy of the bitmap to draw on
            Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // 1. String to be embedded in a photo: the photo's last-modified date and time
            String dateTimeFormat = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_DATE_TIME_FORMAT);
            // The embedded text is the file's last-modified time taken from the document provider,
            // not the photo's own metadata.
            DocumentFile docFile = DocumentFile.fromSingleUri(context, inputPhotoUri);
            String embedString = P2Helper.getFormattedDateTimeString(docFile.lastModified(), dateTimeFormat);

            // 2. Set paint to create a text mask. The text mask will be used to draw a text on
            // an original bitmap and create visible words
            Paint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            // Scale font size in proportion to a image resize factor
            // ** Note: in case of a photo preview, resizeFactor is always 1
            float textSizeUserInput = Float.valueOf(userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_SIZE));
            // Keeps the text the same share of the picture in the preview and the saved image.
            float textSize = textSizeUserInput * resizeFactor;
            textPaint.setTextSize(textSize);
            // Set text styles (bold, italic, underline)
            String boldStatus = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_BOLD);
            String italicStatus = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_ITALIC);
            String underlineStatus = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_FORMAT_UNDERLINE);
            // Flags are the strings "0"/"1"; a missing key throws and makes the whole method
            // return null. Bold "0" with italic "0", or any other value, leaves the default
            // typeface.
            if (boldStatus.equalsIgnoreCase(P2Helper.BOLD_ON) && italicStatus.equalsIgnoreCase(P2Helper.ITALIC_OFF)) {
                Typeface tfNormalBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                textPaint.setTypeface(tfNormalBold);
            } else if (boldStatus.equalsIgnoreCase(P2Helper.BOLD_OFF) && italicStatus.equalsIgnoreCase(P2Helper.ITALIC_ON)) {
                Typeface tfNormalItalic = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                textPaint.setTypeface(tfNormalItalic);
            } else if (boldStatus.equalsIgnoreCase(P2Helper.BOLD_ON) && italicStatus.equalsIgnoreCase(P2Helper.ITALIC_ON)) {
                Typeface tfNormalBoldItalic = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                textPaint.setTypeface(tfNormalBoldItalic);
            }
            if (underlineStatus.equalsIgnoreCase(P2Helper.UNDERLINE_ON)) {
                textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            // 3. Adjust a text size to fit IFF the embedString's length > bitmap's width.
            // Check if a text can fit horizontally. If it's bigger than a bitmap's width, shrink
            // the font size.
            Rect textRect = new Rect();
            int textLength = embedString.length();
            // Set the rectangular size of a text
            textPaint.getTextBounds(embedString, 0, textLength, textRect);
            // Get an exact x-length (width) of a text
            int textWidth = (int) textPaint.measureText(embedString);

            final int PADDING_PIXELS_BOTTOM_DEFAULT = P2Helper.DEFAULT_TEXT_ON_IMAGE_PADDING;
            final int PADDING_PIXELS_START = P2Helper.DEFAULT_TEXT_ON_IMAGE_PADDING;
            final int PADDING_PIXELS_END = P2Helper.DEFAULT_TEXT_ON_IMAGE_PADDING;
            final int paddingHorizontalTotal = PADDING_PIXELS_START + PADDING_PIXELS_END;
            final int boundaryLimitHorizontal = mutableBitmap.getWidth() - paddingHorizontalTotal;
            boolean isTextFitSet = false;
            // Text wider than the bitmap minus 10 px padding is shrunk linearly. Example: a 1200
            // px wide text at size 60 on a 910 px bitmap gives 60*900/1200 = 45.
            if (textWidth > boundaryLimitHorizontal) {
                // A text width is bigger than a bitmap's width. Shrink the font size:
                // new_text_size = (original text size * available width) / (original text width)
                textSize = textSize * boundaryLimitHorizontal /  textWidth;

                // Set the font size again to a shrunk font size
                textPaint.setTextSize(textSize);

                // Now that the font size is changed, update the rectangle size accordingly
                textPaint.getTextBounds(embedString, 0, embedString.length(), textRect);

                // Set a flag to indicate a text is set to fit horizontally
                isTextFitSet = true;
            }

            // 4. Position, size, color and rotational angle of a text to embed.
            // Positioning
            int xStart = 0;
            int yStart = 0;

            // Horizontal
            if (isTextFitSet) {
                xStart = mutableBitmap.getWidth() / 2 - (int) textPaint.measureText(embedString) / 2;
            } else {
                // An unknown alignment code leaves xStart at 0; a null code throws, which returns
                // null.
                switch (userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_H_ALIGN)) {
                    case P2Helper.ALIGNMENT_H_LEFT:
                        xStart = PADDING_PIXELS_START;
                        break;
                    case P2Helper.ALIGNMENT_H_CENTER:
                        xStart = mutableBitmap.getWidth() / 2 - (int) textPaint.measureText(embedString) / 2;
                        break;
                    case P2Helper.ALIGNMENT_H_RIGHT:
                        xStart = mutableBitmap.getWidth() - ((int) textPaint.measureText(embedString)
                                + PADDING_PIXELS_END);
                        break;
                }
            }

            // Vertical
            switch (userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_V_ALIGN)) {
                case P2Helper.ALIGNMENT_V_BOTTOM:
                    yStart = mutableBitmap.getHeight() - PADDING_PIXELS_BOTTOM_DEFAULT;
                    break;
                case P2Helper.ALIGNMENT_V_CENTER:
                    yStart = mutableBitmap.getHeight() / 2 + textRect.height() / 2;
                    break;
                case P2Helper.ALIGNMENT_V_TOP:
                    yStart = textRect.height() + PADDING_PIXELS_BOTTOM_DEFAULT;
                    break;
            }

            // Color
            int pickerColorID = P2Helper.getPickerColorByName(context, userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_COLOR));
            textPaint.setColor(pickerColorID);

            // Draw the text
            Canvas canvas = new Canvas(mutableBitmap);

            // Rotate the canvas BEFORE actually drawing text on the canvas,
            // with the angle specified and about the center of the text
            float angle = Float.
                    parseFloat(userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_ROTATE));
            // Rotates about the centre of the text's bounds, offset by the baseline position; the
            // rotation also applies to the outline drawn below, because the canvas is not
            // restored.
            canvas.rotate(angle,
                    xStart + textRect.exactCenterX(),
                    yStart + textRect.exactCenterY());
            canvas.drawText(embedString, xStart, yStart, textPaint);

            // 5. Secondary color of the text to overlap a portion of the primary color
            // to create an outlined border
            String borderColor = userInputData.get(P2Helper.DATA_KEY_USER_INPUT_EMBED_TEXT_BORDER_COLOR);
            // The outline is drawn second, as a stroke over the filled text, using the same
            // position and the final (possibly shrunk) size; "None" skips it.
            if (!borderColor.equalsIgnoreCase(P2Helper.DIALOG_PICKER_COLOR_TRANSPARENT)) {
                int secondaryColorID = P2Helper.getPickerColorByName(context, borderColor);
                textPaint.setColor(secondaryColorID);

                // Draw stroke outline
                textPaint.setStyle(Paint.Style.STROKE);
                // Stroke width scales with the font size (font size / 33)
                textPaint.setStrokeWidth((textSize/33));

                // Draw a text to overlap the primary color background of the text
                canvas.drawText(embedString, xStart, yStart, textPaint);
            }

            return mutableBitmap;
        } catch (Exception e) {
            return null;
        }
    }

}
