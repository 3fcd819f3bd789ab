/*
 * Turns the src of each img tag met by Html.fromHtml into a generated bitmap, choosing the picture
 * by substring of the source: circle gives a filled numbered circle, hollowCircle an outlined
 * numbered circle, stroke a framed box with text, and anything else a two-line stacked label
 * written as top,bottom. backgroundColor paints shapes and most text, while textColor is used only
 * for numbers in filled circles. Sizes follow screen density through ScreenUtil, and the bounds
 * set on each drawable decide how large Html lays it out.
 */
package app.dictionary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import java.util.regex.Pattern;

public final class HtmlImageGetter implements Html.ImageGetter {
    public final Context context;
    /**
     * Applied only to text in stroke images; null keeps the paint's default face.
     */
    public final Typeface typeface;
    /**
     * Parsed for circle fills, the stroke frame and its text, and the stacked label; empty means
     * white (-1), and an unparseable string makes Color.parseColor throw.
     */
    public final String backgroundColor;
    public final String textColor;

    public HtmlImageGetter(Activity parentActivity, String backgroundColor, String textColor, Typeface typeface) {
        super();
        this.context = parentActivity;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.typeface = typeface;
    }

    /**
     * Returns null for an empty source, or for stacked text that does not split into exactly two
     * parts; every other path returns a drawable with its bounds set.
     */
    @Override
    public final Drawable getDrawable(String source) {
        Drawable drawable;
        int size;


        if (TextUtils.isEmpty((CharSequence) source)) {
            return null;
        }
        // Checked first, so a source holding lowercase circle anywhere takes this branch;
        // hollowCircle reaches the next branch only because its C is upper case.
        if (source.contains("circle")) {
            // What remains after removing escaped quotes and the keyword must be a plain integer,
            // since Integer.parseInt below throws on anything else.
            String number = source.replace("\\\"", "").replace("circle", "");
            Canvas canvas = new Canvas();
            Paint paint = new Paint();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            paint.setAntiAlias(true);
            // Diameter is forced even so the radius is exact: 37 px becomes 36, radius 18, and the
            // bitmap is (int)(36 * 1.2) = 43 px square.
            int diameter = ScreenUtil.dpToPx(this.context, 12) + ScreenUtil.spToPx(this.context, (float) 0);
            if (diameter % 2 != 0) {
                diameter--;
            }
            int radius = diameter / 2;
            double d = (double) diameter;
            Double.isNaN(d);
            Bitmap bitmap = Bitmap.createBitmap((int) (d * 1.2d), (int) (d * 1.2d), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            paint.setStyle(Paint.Style.FILL);
            // -1 is opaque white, used when no background colour was given.
            paint.setColor(TextUtils.isEmpty((CharSequence) this.backgroundColor) ? -1 : Color.parseColor(this.backgroundColor));
            float r = (float) radius;
            canvas.drawCircle(r, r, r, paint);
            paint.setColor(Color.parseColor(TextUtils.isEmpty((CharSequence) this.textColor) ? "#ff000000" : this.textColor));
            int x;
            int y;
            // Digit count picks position and size: for diameter 36, a single digit starts at x =
            // 36 / 4 + 2 = 11 with baseline 1080 / 40 = 27; longer numbers start at x = 6, moved 2
            // px right when the last digit is 1, with baseline 1044 / 40 = 26.
            if (Integer.parseInt(number) < 10) {
                x = (diameter / 4) + 2;
                paint.setTextSize(ScreenUtil.dpToPx(this.context, 9) - 2);
                y = diameter * 30;
            } else {
                x = diameter / 6;
                if (Integer.parseInt(number) % 10 == 1) {
                    x += 2;
                }
                paint.setTextSize(ScreenUtil.dpToPx(this.context, 8) - 2);
                y = diameter * 29;
            }
            canvas.drawText(number, (float) x, (float) (y / 40), paint);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            drawable = new BitmapDrawable(bitmap);
            Double.isNaN(d);
            // Bounds are larger than the bitmap, so the circle is drawn scaled up: diameter 36
            // gives a 57 px square.
            size = (int) (d * 1.6d);
        } else if (source.contains("hollowCircle")) {
            String number = source.replace("\\\"", "").replace("hollowCircle", "");
            Canvas canvas = new Canvas();
            Paint paint = new Paint();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            paint.setAntiAlias(true);
            int diameter = ScreenUtil.dpToPx(this.context, 12) + ScreenUtil.spToPx(this.context, (float) 0);
            if (diameter % 2 != 0) {
                diameter--;
            }
            int radius = diameter / 2;
            double d = (double) diameter;
            Double.isNaN(d);
            Bitmap bitmap = Bitmap.createBitmap((int) (d * 1.2d), (int) (d * 1.2d), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // Outline only, 2 px wide, with one fixed colour for both ring and number regardless
            // of the constructor colours; text is 1 dp smaller than in the filled circle.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2.0f);
            paint.setColor(Color.parseColor("#6a6da9"));
            float r = (float) radius;
            canvas.drawCircle(r, r, r, paint);
            paint.setColor(Color.parseColor("#6a6da9"));
            int x;
            int y;
            if (Integer.parseInt(number) < 10) {
                x = (diameter / 4) + 2;
                paint.setTextSize(ScreenUtil.dpToPx(this.context, 8) - 2);
                y = diameter * 30;
            } else {
                x = diameter / 6;
                if (Integer.parseInt(number) % 10 == 1) {
                    x += 2;
                }
                paint.setTextSize(ScreenUtil.dpToPx(this.context, 7) - 2);
                y = diameter * 29;
            }
            canvas.drawText(number, (float) x, (float) (y / 40), paint);
            canvas.drawBitmap(bitmap, 0.0f, -50.0f, paint);
            drawable = new BitmapDrawable(bitmap);
            Double.isNaN(d);
            // Scaled up less than the filled circle: diameter 36 gives 50 px bounds.
            size = (int) (d * 1.4d);
        } else {
            // Draws a frame and the source text into one bitmap; the frame rectangle is in fixed
            // pixels and does not follow density as the bitmap size does.
            if (source.contains("stroke")) {
                String text = source.replace("\\\"", "").replace("stroke", "");
                Log.d("strokeStr", text);
                Canvas canvas = new Canvas();
                Paint paint = new Paint();
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                paint.setAntiAlias(true);
                // For boxSize 60 the bitmap is 72 wide and 90 high, the text baseline is 90 - 25 =
                // 65, and the bounds are 60 by 72, so the image is drawn shrunk.
                int boxSize = ScreenUtil.dpToPx(this.context, 20) + ScreenUtil.spToPx(this.context, (float) 0);
                if (boxSize % 2 != 0) {
                    boxSize--;
                }
                int halfSize = boxSize / 2;
                double d = (double) boxSize;
                Double.isNaN(d);
                Double.isNaN(d);
                Bitmap bitmap = Bitmap.createBitmap((int) (d * 1.2d), (int) (d * 1.5d), Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.0f);
                paint.setColor(TextUtils.isEmpty((CharSequence) this.backgroundColor) ? -1 : Color.parseColor(this.backgroundColor));
                canvas.drawRect(new Rect(5, 10, 60, 75), paint);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                canvas.drawBitmap(bitmap, new Rect(200, 150, width, height), new Rect(200, 150, width, height), paint);
                Drawable strokeDrawable = new BitmapDrawable(bitmap);
                Paint textPaint = new Paint();
                textPaint.setStrokeWidth(2.0f);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(TextUtils.isEmpty((CharSequence) this.backgroundColor) ? -1 : Color.parseColor(this.backgroundColor));
                textPaint.setTextSize((float) ScreenUtil.dpToPx(this.context, 16));
                Typeface textTypeface = this.typeface;
                if (textTypeface != null) {
                    textPaint.setTypeface(textTypeface);
                }
                canvas.drawText(text, 10.0f, (float) (height - 25), textPaint);
                strokeDrawable.setBounds(0, 0, boxSize, (int) (d * 1.2d));
                return strokeDrawable;
            }
            // Italic and cite tags are dropped and do not change the drawing.
            String text = source.replace("<italic>", "").replace("</italic>", "").replaceAll("<cite>", "").replaceAll("</cite>", "");
            boolean underline = false;
            // Any occurrence of underline in the text turns underlining on for both lines.
            if (text.contains("underline")) {
                text = text.replace("<underline>", "").replace("</underline>", "");
                underline = true;
            }
            // 1: [supFront], 2: [supBack], 0: none
            int supType = text.startsWith("[supFront]") ? 1 : text.startsWith("[supBack]") ? 2 : 0;
            // The marker is removed wherever it occurs, not only at the start.
            String stripped = supType == 1 ? text.replace("[supFront]", "") : supType == 2 ? text.replace("[supBack]", "") : text;
            // Needs exactly one comma: split drops trailing empty strings, so H, yields one part
            // and returns null, while ,2 yields an empty top and a bottom of 2.
            String[] parts = stripped.split(",");
            if (parts.length != 2) {
                return null;
            }
            // Literal null text is removed from each line, so null,2 draws only the bottom line.
            String top = parts[0].replace("null", "");
            String bottom = parts[1].replace("null", "");
            Canvas canvas = new Canvas();
            Paint paint = new Paint();
            // true when either line holds characters other than letters and digits
            boolean wide = false;
            // The anchored pattern makes find test the whole line; a line with any other
            // character, such as a plus sign, makes the image wide.
            if ((top.length() > 0 && !Pattern.compile("^[A-Za-z0-9]+$").matcher(top).find()) || (bottom.length() > 0 && !Pattern.compile("^[A-Za-z0-9]+$").matcher(bottom).find())) {
                wide = true;
            }
            // Each character gets a fixed cell charWidth wide, so width follows the longer line:
            // if 6 dp is 18 px and the lines are ab and c, textWidth is 36.
            int length = top.length() > bottom.length() ? top.length() : bottom.length();
            int charWidth = ScreenUtil.dpToPx(this.context, 6);
            // The top baseline sits 4 dp above the middle and the bottom baseline 4 dp above the
            // lower edge.
            int height = ScreenUtil.dpToPx(this.context, 14) + ScreenUtil.spToPx(this.context, (float) 3);
            int topBaseline = (height / 2) - ScreenUtil.dpToPx(this.context, 4);
            int bottomBaseline = height - ScreenUtil.dpToPx(this.context, 4);
            int textWidth = length * charWidth;
            int padding;
            if (wide) {
                double d = (double) charWidth;
                Double.isNaN(d);
                padding = (int) (d * 0.5d);
            } else {
                padding = 1;
            }
            // The bitmap is one pixel wider than textWidth for plain lines and half a cell wider
            // for wide ones.
            Bitmap bitmap = Bitmap.createBitmap(textWidth + padding, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            paint.setAntiAlias(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(TextUtils.isEmpty((CharSequence) this.backgroundColor) ? -1 : Color.parseColor(this.backgroundColor));
            // Unit 2 is COMPLEX_UNIT_SP, so text is 8 sp truncated to whole pixels.
            paint.setTextSize((float) ((int) TypedValue.applyDimension(2, (float) 8, this.context.getResources().getDisplayMetrics())));
            paint.setTypeface(Typeface.DEFAULT);
            if (underline) {
                paint.setUnderlineText(true);
            }
            // With supFront each line is right-aligned as a whole and unskewed: with a longest
            // line of 3 and a top of 1 char, x = 2 * charWidth - 1, and the longest line starts at
            // -1.
            if (!TextUtils.isEmpty((CharSequence) top)) {
                if (supType == 1) {
                    canvas.drawText(top, (float) (((length - top.length()) * charWidth) - 1), (float) (topBaseline + 3), paint);
                } else {
                    // Otherwise characters go one per cell; letters are slanted by -0.1 and moved
                    // 2 px left, other characters stay upright and drop 3 px on the top line.
                    // supBack draws the same way as no marker.
                    char[] chars = top.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if (Pattern.compile("^[A-Za-z]+$").matcher(String.valueOf(chars[i])).find()) {
                            paint.setTextSkewX(-0.1f);
                            canvas.drawText(String.valueOf(chars[i]), (float) ((charWidth * i) - 2), (float) topBaseline, paint);
                        } else {
                            paint.setTextSkewX(0.0f);
                            canvas.drawText(String.valueOf(chars[i]), (float) (i * charWidth), (float) (topBaseline + 3), paint);
                        }
                    }
                }
            }
            // The bottom line follows the same rules except that non-letters keep the bottom
            // baseline.
            if (!TextUtils.isEmpty((CharSequence) bottom)) {
                if (supType == 1) {
                    canvas.drawText(bottom, (float) (((length - bottom.length()) * charWidth) - 1), (float) bottomBaseline, paint);
                } else {
                    char[] chars = bottom.toCharArray();
                    int i = 0;
                    while (i < chars.length) {
                        int x;
                        if (Pattern.compile("^[A-Za-z]+$").matcher(String.valueOf(chars[i])).find()) {
                            paint.setTextSkewX(-0.1f);
                            x = charWidth * i - 2;
                        } else {
                            paint.setTextSkewX(0.0f);
                            x = charWidth * i;
                        }
                        canvas.drawText(String.valueOf(chars[i]), (float) x, (float) bottomBaseline, paint);
                        i++;
                    }
                }
            }
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            BitmapDrawable textDrawable = new BitmapDrawable(bitmap);
            int extraWidth;
            if (wide) {
                double d = (double) charWidth;
                Double.isNaN(d);
                extraWidth = (int) (d * 0.5d);
            } else {
                extraWidth = 0;
            }
            // Bounds add the half cell only when wide, leaving out the extra pixel a plain bitmap
            // carries.
            textDrawable.setBounds(0, 0, textWidth + extraWidth, height);
            return textDrawable;
        }
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
