/*
 * Static Android bitmap helpers that decode images from files, assets, classpath resources, URLs,
 * content URIs and Base64, reshape them (circle, rounded corners, square crop, scale, rotate),
 * apply blur or contrast, render text and QR codes into bitmaps, and write results to JPEG or PNG
 * files, byte arrays or the media gallery. Many decode and scale helpers catch Throwable,
 * including OutOfMemoryError, call System.gc() and return null, so callers must null-check. Some
 * methods recycle the bitmap they are given, so the caller must not reuse it afterwards. Paths
 * that start with the asset or raw prefix are resolved by decode(String, Options) and
 * readBMStream, and APP supplies the context when none is passed in.
 */
package com.selmero.reader.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.MultiFormatWriter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.selmero.reader.app.APP;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every field is a static constant and every method is static, so the
 * helpers can be called from any thread that is allowed to touch the bitmaps involved.
 */
public class BitmapUtil {

	private static final float BITMAP_SCALE = 0.4f;
	/**
	 * Path prefix for classpath raw resources; readBMStream falls back to an asset named by the
	 * rest of the path when the class loader finds nothing.
	 */
	public static final String suff = "/res/raw/";
	/**
	 * Path prefix that marks an asset; the part after it is the asset name, so
	 * "/assets/bg/paper.jpg" opens asset "bg/paper.jpg".
	 */
	public static final String assert_suff = "/assets/";
	/**
	 * Format key taking one string and three ints; the C variant below takes four ints.
	 */
	public static final String FORMAT_KEY_BGGL_P = "BG_GL_P%s_W%d_H%d_S%d";
	public static final String FORMAT_KEY_BGGL_C = "BG_GL_C%d_W%d_H%d_S%d";
	/**
	 * Pixel budget of 1920 × 1440 = 2,764,800 pixels.
	 */
	private final static int MAX_DECODE_PICTURE_SIZE = 1920 * 1440; 

	/**
	 * Canvas side is the shorter input side plus twice the stroke width; for 100×120 with stroke 4
	 * that is 108, so the filled circle has radius 54 and the bitmap is drawn at (4,4). The bitmap
	 * is drawn unmasked over the circle, so only a ring of stroke color around a round input (such
	 * as getOvalBitmap output) shows.
	 */
	public static Bitmap getOvalBitmapWithCircle(Bitmap bitmap, int mStrokeWidth,int strokeColor) {
		final int radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) + mStrokeWidth * 2;
		Bitmap circleImage = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
		final float x = radius / 2.0f;
		final float y =radius / 2.0f;
		Canvas canvas = new Canvas(circleImage);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(strokeColor);
		canvas.drawCircle(x,y,(float) x, paint);
		canvas.drawBitmap(bitmap, mStrokeWidth, mStrokeWidth, null);
		return circleImage;
	}

	public static final String compress(Bitmap $bitmap, String $path) {
		return compress($bitmap, $path, 100);
	}

	/**
	 * Returns the path on success, or "" when the bitmap is null or recycled or writing fails; any
	 * existing file content is replaced via FileUtil.createEmptyFile.
	 */
	public static final String compressPng(Bitmap $bitmap, String $path) {
		BufferedOutputStream stream = null;
		try {
			if (BitmapUtil.isRecycle($bitmap))
				return "";

			FileUtil.createEmptyFile($path);
			stream = new BufferedOutputStream(new FileOutputStream($path));
			$bitmap.compress(CompressFormat.PNG, 100, stream);
		
		} catch (Exception e) {
			$path = "";
		} finally {
			FileUtil.close(stream);
		}
		return $path;
	}
	
	/**
	 * Same contract as compressPng but writes JPEG at the given quality (0–100), so any alpha
	 * channel is lost.
	 */
	public static final String compress(Bitmap bitmap, String path,int quality) {
		BufferedOutputStream stream = null;
		try {
			if (BitmapUtil.isRecycle(bitmap))
				return "";

			FileUtil.createEmptyFile(path);
			stream = new BufferedOutputStream(new FileOutputStream(path));
			bitmap.compress(CompressFormat.JPEG, quality, stream);
		
		} catch (Exception e) {
			path = "";
		} finally {
			FileUtil.close(stream);
		}
		return path;
	}


	/**
	 * Closes the passed stream in every case, so callers cannot reuse it. Any Throwable, including
	 * OutOfMemoryError, yields null.
	 */
	public static final Bitmap decode(InputStream stream, Options options) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(stream, null, options);
		} catch (Throwable e) {
			bitmap = null;
			System.gc();
		} finally {
			FileUtil.close(stream);
		}
		return bitmap;

	}

	/**
	 * The caller's bitmap is copied to ARGB_8888 so it is left unchanged and matches the four-byte
	 * U8_4 element the blur kernel expects. ScriptIntrinsicBlur only accepts a radius above 0 and
	 * at most 25. All RenderScript objects are destroyed before returning, so each call creates
	 * and releases its own context.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
		RenderScript script = RenderScript.create(context);
		Bitmap inputBitmap = bitmap.copy(Config.ARGB_8888, true);
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
		Allocation input = Allocation.createFromBitmap(script, inputBitmap);
		Allocation output = Allocation.createFromBitmap(script, outputBitmap);
		ScriptIntrinsicBlur intrinsic = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
		intrinsic.setRadius(radius);
		intrinsic.setInput(input);
		intrinsic.forEach(output);
		output.copyTo(outputBitmap);
		input.destroy();
		output.destroy();
		intrinsic.destroy();
		script.destroy();
		return outputBitmap;
	}
	
	/**
	 * Falls back to the application context from APP when the caller passes null.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap, float ratio) {
		if (context == null) {
			context = APP.getContext();
		}
		return blur(context, bitmap, ratio);
	}

	/**
	 * Works pixel by pixel through getPixel/setPixel, so cost grows with the pixel count. Example:
	 * a channel of 200 becomes (72 × 1.5) + 128 = 236, while 20 becomes −162 + 128 = −34 and is
	 * clamped to 0. Color.rgb makes every output pixel fully opaque.
	 */
	public static Bitmap enhanceContrast(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, bitmap.getConfig());
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = bitmap.getPixel(x, y);
				double red = Color.red(pixel) - 128;
				double green = Color.green(pixel) - 128;
				double blue = Color.blue(pixel) - 128;
				// 以128为中心将各通道差值放大1.5倍，并限制在0~255
				output.setPixel(x, y,
						Color.rgb(Math.min(255, Math.max(0, (int) (red * 1.5 + 128.0))),
						Math.min(255, Math.max(0, (int) (green * 1.5 + 128.0))),
						Math.min(255, Math.max(0, (int) (blue * 1.5 + 128.0)))));
			}
		}
		return output;
	}

	/**
	 * Opens the URL and downloads on the calling thread; any failure, from a malformed URL to a
	 * decode error, returns null.
	 */
	public static final Bitmap decodeStreamURL(String $url) {
		Bitmap bitmap = null;
		InputStream inputstream = null;
		try {
			inputstream = new URL($url).openStream();
			bitmap = BitmapFactory.decodeStream(inputstream);
		} catch (Throwable e) {
			bitmap = null;
			System.gc();
		} finally {
			FileUtil.close(inputstream);
		}

		return bitmap;
	}

	/**
	 * Needs outWidth/outHeight already filled by a bounds-only decode. The first estimate divides
	 * the shorter side by its target, then the factor grows until the decoded pixel count is at
	 * most twice the target area. Example: 4000×3000 into 1000×800 gives round(3000/800) = 4, and
	 * 12,000,000/16 = 750,000 ≤ 1,600,000, so 4. For 1000×3000 into 500×500: round(1000/500) = 2,
	 * and 750,000 > 500,000, so it becomes 3.
	 */
	public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽度和目标宽度的比率
			if (width > height) {
				inSampleSize = Math.round((float) height/ (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width/ (float) reqWidth);
			}
			float maxPixel = reqWidth * reqHeight * 2;
			float pixels = width * height;
			while ((pixels/(inSampleSize * inSampleSize))>maxPixel) {
				inSampleSize++;
			} 
		}
		return inSampleSize;
	}

	/**
	 * Scales both sides by reqWidth / width, keeping the aspect ratio; 800×600 with reqWidth 400
	 * gives factor 0.5 and 400×300. Returns null if scaling fails.
	 */
	public static Bitmap getScaledBitmapForWidth(Bitmap background, float reqWidth) {
		float factor = reqWidth / background.getWidth();
		try {
			return Bitmap.createScaledBitmap(background, (int) (background.getWidth() * factor),
					(int) (background.getHeight() * factor), false);
		} catch (Throwable e) {
			System.gc();
		} 
		return null;
	}

	/**
	 * Height-based counterpart of getScaledBitmapForWidth; 800×600 with reqHeight 300 gives
	 * 400×300.
	 */
	public static Bitmap getScaledBitmapForHeight(Bitmap background, float reqHeight) {
		float factor = reqHeight / background.getHeight();
		try {
			return Bitmap.createScaledBitmap(background, (int) (background.getWidth() * factor),
					(int) (background.getHeight() * factor), false);
		}  catch (Throwable e) {
			System.gc();
		} 
		return null;
	}

	/**
	 * The white circle becomes the alpha mask and SRC_IN keeps input pixels only inside it. The
	 * input is drawn at (0,0), so for a 100×150 image the circle covers the top 100×100 square.
	 * Returns null on OutOfMemoryError.
	 */
	public static Bitmap getOvalBitmap(Bitmap input) {
		// 计算圆半径和x,y坐标
		final int size = Math.min(input.getWidth(), input.getHeight());
		final float x = size / 2.0f;
		final float y = size / 2.0f;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		try {
			Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			canvas.drawCircle(x, y, x, paint);
			paint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(input, 0.0f, 0.0f, paint);
			return output;
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		}
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
	 * returns null when the bytes are not a supported image.
	 */
	public static Bitmap base64ToBitmap(String pic) {
		byte[] bitmapArray;
		bitmapArray = Base64.decode(pic, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
	}
	
	/**
	 * Fractional sizes are truncated, so 99.9 becomes 99; returns null if scaling throws.
	 */
	public static Bitmap getBitmap(Bitmap input, float orgin_width, float orgin_height) {
		int width = (int)orgin_width;
		int height = (int)orgin_height;
		Bitmap output = null;
		try {
			output = Bitmap.createScaledBitmap(input, width, height, false);
		} catch (Throwable e) {
			System.gc();
		}
		return output;
	}

	/**
	 * Decodes with default options, so the platform may scale the image to the screen density;
	 * failures return null.
	 */
	public static Bitmap decode(Resources r, int id) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(r, id);
		} catch (Throwable e) {
			bitmap = null;
			System.gc();
		}
		return bitmap;
	}

	public static Bitmap decode(Resources $r, int $id, Options opts) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource($r, $id, opts);
		} catch (Throwable e) {
			bitmap = null;
			System.gc();
		}
		return bitmap;
	}

	public static Bitmap getBitmap(Context context, int resId) {
		Options options = new Options();
		TypedValue value = new TypedValue();
		// 按资源自身的密度解码，不做缩放
		context.getResources().openRawResource(resId, value);
		options.inTargetDensity = value.density;
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
	
	
	/**
	 * An existing file path wins; otherwise the asset or raw prefix picks the source, and any
	 * other missing path returns null. The stream is closed by decode(InputStream, Options) and
	 * again in the finally block.
	 */
	public static final Bitmap decode(String $path, Options opts) {
		if (StringUtil.isEmptyNull($path))
			return null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			if (FileUtil.isExist($path)) {
				is = new BufferedInputStream(new FileInputStream($path));
				bitmap = decode(is, opts);

			} else {
				if ($path.startsWith(assert_suff)) {
					is = APP.getAppResources().getAssets().open($path.substring(assert_suff.length()));
					bitmap = decode(is, opts);
				} else if ($path.startsWith(suff)) {
					is = BitmapUtil.class.getResourceAsStream($path);
					bitmap = decode(is, opts);
				}
			}
		} catch (Throwable e) {
			System.gc();
		} finally {
			FileUtil.close(is);
		}
		return bitmap;
	}

	/**
	 * Safe to call repeatedly; null and already recycled bitmaps are skipped.
	 */
	public static final void recycle(Bitmap $bitmap) {
		if ($bitmap != null && !$bitmap.isRecycled()) {
			$bitmap.recycle();
		}
	}

	/**
	 * Treats null the same as recycled, which is why the compress methods return "" for a null
	 * bitmap.
	 */
	public static final boolean isRecycle(Bitmap $bitmap) {
		return ($bitmap == null || $bitmap.isRecycled());
	}

	/**
	 * The caller owns and must close the returned stream. A raw path first tries the class loader,
	 * then the asset with the prefix stripped, so "/res/raw/a.png" may open asset "a.png". Any
	 * other string is opened as a file. Failures, including a null string, return null.
	 */
	public static final InputStream readBMStream(String urlstr) {
		InputStream resourceStream = null;
		try {
			if (urlstr.startsWith(suff)) {
				resourceStream = BitmapUtil.class.getResourceAsStream(urlstr);
				if (null == resourceStream) {
					resourceStream = APP.getContext().getAssets().open(urlstr.substring(suff.length()));
				}
			} else if (urlstr.startsWith(assert_suff)) {
				resourceStream = APP.getContext().getAssets().open(urlstr.substring(assert_suff.length()));
			} else {
				resourceStream = new FileInputStream(urlstr);
			}
		} catch (Exception e) {
			resourceStream = null;
		}
		return resourceStream;
	}

	/**
	 * Reads image $tmp, downsamples it toward targetWidth×targetHeight and writes it to $f as JPEG
	 * quality 60. Throws IOException when decoding fails, returns "" when writing fails and
	 * otherwise returns $f. The decoded bitmap is always recycled before returning.
	 */
	public static final String createReadBG(Context $context, String $tmp, String $f, int targetHeight, int targetWidth)
			throws IOException {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outHeight = targetHeight;
		options.inJustDecodeBounds = true;

		// Bounds-only pass fills outWidth and outHeight with the real image size for
		// calculateInSampleSize.
		BitmapFactory.decodeFile($tmp, options);
		// Must be reset before the real decode, or the decode would return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = BitmapUtil.calculateInSampleSize(options, targetWidth, targetHeight);

		Bitmap $bitmap = BitmapUtil.decode($tmp, options);

		if (null == $bitmap) {
			throw new IOException();
		} else {
			try {
				// Deletes the old file first so the new JPEG does not inherit any stale bytes.
				new File($f).delete();
				FileOutputStream out = new FileOutputStream($f);
				$bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				$f = "";
			} finally {
				if (!$bitmap.isRecycled()) {
					$bitmap.recycle();
				}
			}
		}
		return $f;
	}

	/**
	 * Recycles the bitmap after encoding, so the caller must not use it afterwards; PNG keeps it
	 * lossless, and the quality value has no effect for PNG.
	 */
	public static byte[] toByteArray(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bitmap.recycle();
		return baos.toByteArray();
	}

	/**
	 * Codes match those returned by loadBookType (9 EBK, 5 EPUB, 3 CHM, 12 PDF, 1 TXT, 2 UMD).
	 * Codes 26 and 27 keep the initial label; an unlisted code such as 4 uses the upper-cased file
	 * extension.
	 */
	public static String loadCoverTypeStr(int bookType, String fileType) {
		String type = "有声";
		switch (bookType) {
	    case 12:
	    	type = "PDF";
			break;
	    case 2:
	    	type = "UMD";
	    	break;
	    case 25:
	    	type = "MOBI";
	    	break;
	    case 1:
	    	// fileType is used as a file name here; "notes.md" yields "MD", and an empty extension
	    	// falls back to TXT.
	    	fileType = FileUtil.getExt(fileType);
	    	if(!TextUtils.isEmpty(fileType)) {
	    		type = fileType.toUpperCase();
	    	} else {
	    		type = "TXT";
	    	}
			break;
	    case 3:
	    	type = "CHM";
			break;
	    case 16:
	    	type = "WPS";
			break;
	    case 14:
	    	type = "DOC";
			break;
	    case 15:
	    	type = "DOCX";
			break;
	    case 17:
	    	type = "XLS";
			break;
	    case 18:
	    	type = "XLSX";
			break;
	    case 19:
	    	type = "ET";
			break;
	    case 20:
	    	type = "PPT";
			break;
	    case 21:
	    	type = "PPTX";
			break;
	    case 22:
	    	type = "DPS";
			break;
	    case 29:
	    	type = "视频";
			break;
	    case 8:
	    case 9:
	    case 10:
	    	type = "EBK";
	    	break;
	    case 26:
	    case 27:
	    	break;
	    default:
	    	fileType = FileUtil.getExt(fileType);
	    	if(!TextUtils.isEmpty(fileType)) {
	    		type = fileType.toUpperCase();
	    		break;
	    	}
	    	// 没有扩展名时按 EPUB 处理
	    case 5:
	    case 24:
	    	type = "EPUB";
	    	break;
	    }
		return type;
	}

	/**
	 * 生成二维码
	 *
	 * @param contents 二维码的内容
	 * @param width 二维码的宽度
	 * @param height 二维码的高度
	 * @return 返回二维码的Bitmap对象
	 */
	public static Bitmap generateQRCode(String contents, int width, int height) {
		// Uses QRCodeWriter's default quiet-zone margin, unlike encodeAsBitmap1 and
		// encodeAsBitmap2, which ask for none. Returns null if encoding throws WriterException.
		QRCodeWriter writer = new QRCodeWriter();
		Bitmap bitmap = null;

		try {
			BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height);

			// Row-major buffer: pixel (x, y) is at y × width + x, the layout setPixels expects
			// with stride equal to width.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}

			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Fixed style of black text at size 18 on white; maxLines −1 means every wrapped line is
	 * drawn.
	 */
	public static final Bitmap text2Bitmap(String $text, int width) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(18);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		return text2Bitmap($text, paint, Color.WHITE, -1, width);
	}

	/**
	 * 
	 * @param $text 待绘制的文字
	 * @param $bgColor Bitmap 的背景色
	 * @param $width bitmap的宽度
	 */
	public static final Bitmap text2Bitmap(String $text, int $bgColor, int $textColor, int $textSize, int maxLines, int width) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor($textColor);				// 设置画笔颜色
		paint.setTextSize($textSize);				// 设置字体大小
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setAntiAlias(true);
		return text2Bitmap($text, paint, $bgColor, maxLines, width);
	}

	/**
	 * Lines are wrapped by StringUtil.parser to the width minus one padding, and maxLines of zero
	 * or less keeps them all. Height is lines × (font height + 10) + 2 × padding; for 3 lines with
	 * bottom − top = 24 and padding 20 px that is 3 × 34 + 40 = 142. Returns null for empty text
	 * or when no line results.
	 */
	public static final Bitmap text2Bitmap(String $text, TextPaint paint, int $bgColor, int maxLines, int width) {
		if (paint == null || StringUtil.isEmptyNull($text))
			return null;

		int padding = Util.dipToPixel(APP.getContext(), 10);
		final ArrayList<String> lines = StringUtil.parser(paint, $text, width - padding);
		final int paintSize = lines == null ? 0 : lines.size() ;
		int count = maxLines <= 0 ? paintSize : (paintSize < maxLines ? paintSize : maxLines);

		if (count == 0)
			return null;

		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		final int perHeight = fm.bottom - fm.top + 10;
		int height = count * perHeight + (padding << 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 画背景颜色
		canvas.drawColor($bgColor);

		for (int i = 0; i < count; i++) {
			// fm.top is negative, so padding − fm.top puts the first baseline far enough down that
			// ascenders clear the top padding.
			canvas.drawText(lines.get(i), padding, i * perHeight + padding - fm.top, paint);
		}
		return bitmap;
	}

	/**
	 * 生成二维码
	 *
	 * @param contents 二维码的内容
	 * @param width 二维码的宽度
	 * @param height 二维码的高度
	 * @return 返回二维码的Bitmap对象
	 * @throws WriterException
	 */
	public static Bitmap encodeAsBitmap(String contents, int width, int height)
			throws WriterException {
		return encodeAsBitmap1(contents, width, height);
	}

	/**
	 * Hint MARGIN 0 removes the quiet zone, so the code fills the requested size. An unencodable
	 * string (IllegalArgumentException) returns null, while WriterException reaches the caller.
	 */
	public static Bitmap encodeAsBitmap1(String contents, int width, int height) throws WriterException {
		BitMatrix bitMatrix;
		try {

			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.MARGIN, 0); // 边距为0
			bitMatrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
			if (bitMatrix == null) {
				return null;
			}
		} catch (IllegalArgumentException iae) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}

		return bitmap;
	}

	/**
	 * Builds the image the same way as generateQRCode, then trims the white border. The margin is
	 * taken from the first row holding a black module, minus one, and applied equally on all four
	 * sides. Example: 300×300 with the first black row at y = 20 gives margin 19 and a 262×262
	 * crop starting at (19,19).
	 */
	public static Bitmap encodeAsBitmap2(String contents, int width, int height) throws WriterException {
		MultiFormatWriter writer = new MultiFormatWriter();
		BitMatrix bitMatrix = null;

		try {
			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.MARGIN, "0"); // 边距为0
			bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (IllegalArgumentException e) {
			// 无法编码字符串
			return null;
		}

		int[] pixels = new int[width * height];
		// 以首个黑色像素所在行的上一行作为四周的裁剪边距
		int margin = 0;

		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				if (bitMatrix.get(x, y)) {
					if (margin == 0) {
						margin = y - 1;
					}
					pixels[offset + x] = Color.BLACK;
				} else {
					pixels[offset + x] = Color.WHITE;
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		if (margin > 0) {
			// 裁剪二维码
			Bitmap cropped = Bitmap.createBitmap(bitmap, margin, margin, width - margin * 2, height - margin * 2);
			// The uncropped bitmap is recycled once the crop exists, so only the cropped one is
			// returned.
			bitmap.recycle();
			bitmap = cropped;
		}

		return bitmap;
	}

	/**
	 * Encodes as lossless PNG; recycles the input only when needRecycler is true.
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycler) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycler) {
			bitmap.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileUtil.close(output);
		}
		return result;
	}

	public static final int BOOK_SIDE_TYPE_NONE = 0;
	public static final int BOOK_SIDE_TYPE_ONE = 1;
	public static final int BOOK_SIDE_TYPE_TWO = 2;
	public static final int BOOK_SIDE_TYPE_ONE_VERTICAL = 3;

	/**
	 * The white round rectangle is the alpha mask: SRC_IN keeps bitmap pixels only where it was
	 * drawn, and the cleared transparent corners stay transparent. A radius of 0 yields a plain
	 * copy with sharp corners.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
				.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = Color.WHITE;
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);

		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Returns the same instance when already square, otherwise a new bitmap while recycling the
	 * input, so callers must switch to the returned reference. Example: 200×300 gives size 200,
	 * left 0, top 50.
	 */
	public static Bitmap toSquareBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width == height) {
			return bitmap;
		}
		// 居中截取最大正方形，并回收原图
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, bitmap.getConfig());
		new Canvas(output).drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), null);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return output;
	}

	/**
	 * Unknown extensions fall back to 9, the same code as EBK files; "htm" maps to 4, which
	 * loadCoverTypeStr labels from the extension.
	 */
	public static int loadBookType(String url) {
		String ext = FileUtil.getExt(url).toLowerCase();
		if(ext.equals("ebk2") || ext.equals("ebk3")) {
			return 9;
		} else if(ext.equals("epub")) {
			return 5;
		} else if(ext.equals("chm")) {
			return 3;
		} else if(ext.equals("htm")) {
			return 4;
		} else if(ext.equals("txt")) {
			return 1;
		} else if(ext.equals("pdf")) {
			return 12;
		} else if(ext.equals("umd")) {
			return 2;
		}  else {
			return 9;
		}
	}

	/**
	 * Only BitmapDrawable bitmaps are recycled; other drawables are left untouched.
	 */
	public static void recycleDrawable(Drawable d) {
		if (d != null && d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			if (null != b) {
				b.recycle();
			} else {
				 d.setCallback(null);
			}
		}
	}

	public static void recycleImageView(ImageView iv) {
		if (iv != null) {
			Drawable d = iv.getDrawable(); // get drawable
			// Detaching the drawable before recycling keeps the view from drawing a recycled
			// bitmap.
			iv.setImageDrawable(null);
			recycleDrawable(d);
		}
	}

	/**
	 * 将Drawable转化为Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// 取drawable的长宽
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// 取drawable的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		// 建立对应bitmap
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		// 建立对应bitmap的画布
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		// 把drawable内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 旋转图片
	 * 
	 * @param source   要旋转的图片
	 * @param rotation 旋转的角度（顺时针）
	 * @return 旋转后的图片
	 */
	public static Bitmap rotateBitmap(Bitmap source, float rotation) {
		// 创建一个矩阵对象，用于执行旋转操作
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);

		// 使用矩阵对象对原始图片进行旋转操作
		Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

		return rotatedBitmap;
	}

	/**
	 * Uniform scale through a matrix; 400×200 at 0.5 gives 200×100.
	 */
	public static Bitmap zoom(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Independent axis scales, so 400×200 with 0.5 and 2 gives 200×400.
	 */
	public static Bitmap zoom(Bitmap bitmap, float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Returns true only when the JPEG was written; any failure prints the exception and returns
	 * false.
	 */
	public static boolean saveImageToGallery(final Context context, final Bitmap bitmap, final String imageName) {
		// From Android Q onward, a MediaStore row is inserted into the primary external volume and
		// the JPEG is streamed into it; try-with-resources closes the stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				ContentResolver resolver = context.getContentResolver();
				ContentValues contentValues = new ContentValues();
				contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageName + ".jpg");
				contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
				try (OutputStream outputStream = resolver.openOutputStream(imageUri)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Older releases use insertImage and then broadcast a media scan so the gallery picks
			// up the new entry.
			String imagePath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, imageName, null);
			if (imagePath != null) {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imagePath)));
				return true;
			}
		}
		return false;
	}

	/**
	 * Sizes the bitmap from the measured size, so the view must already be measured; at zero size
	 * createBitmap fails and null is returned. Drawing errors are caught separately, so a partly
	 * drawn bitmap can still be returned.
	 */
	public static Bitmap screenPicture(View view) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			try {
				Drawable background = view.getBackground();
				if (background != null) {
					background.draw(canvas);
				}
				view.draw(canvas);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Two passes: a bounds-only decode, then a sampled RGB_565 decode. The sample size grows while
	 * either side is above 1.4 times its limit. Example: width 4000 with maxWidth 1000 tries 4000,
	 * then 2000, then 1333, which is within 1400, so the sample size is 3. Returns null when the
	 * bounds pass reports 0×0.
	 */
	public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int sampleSize = 1;
		opts.inJustDecodeBounds = true;
		decodeUri(context, uri, opts);
		Bitmap bitmap = null;
		if (opts.outWidth == 0 && opts.outHeight == 0) {
			return null;
		}
		// 宽或高超过目标值的1.4倍时继续增大采样率
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			int scaledWidth = opts.outWidth / sampleSize;
			int scaledHeight = opts.outHeight / sampleSize;
			if ((scaledWidth > maxWidth && scaledWidth > maxWidth * 1.4)
					|| (scaledHeight > maxHeight && scaledHeight > maxHeight * 1.4)) {
				sampleSize++;
			} else {
				break;
			}
		}
		opts.inSampleSize = sampleSize;
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			bitmap = decodeUri(context, uri, opts);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns null on any IOException, including the FileNotFoundException raised when no stream
	 * could be opened. The stream is closed after a successful decode.
	 */
	public static Bitmap decodeUri(Context context, Uri uri, BitmapFactory.Options opts) {
		try {
			ContentResolver cr = context.getContentResolver();
			InputStream is = null;
			// Document URIs are opened directly or mapped to a media or downloads content URI by provider; other
			// document providers leave the stream null and end in a FileNotFoundException, which
			// yields null.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DocumentsContract.isDocumentUri(context, uri)) {
				// Document IDs have the form type:id; the part before the colon picks the volume
				// or media type.
				String wholeID = DocumentsContract.getDocumentId(uri);
				// Check for ExternalStorageProvider
				if (isExternalStorageDocument(uri)) {
					String[] split = wholeID.split(":");
					// Only the primary volume is handled; the document URI itself is opened
					// through the content resolver.
					if ("primary".equalsIgnoreCase(split[0])) {
						is = cr.openInputStream(uri);
					}

				}// Check for DownloadsProvider
				else if (isDownloadsDocument(uri)) {
					Uri contentUri = Uri.parse("content://downloads/public_downloads/" + wholeID);
					is = cr.openInputStream(contentUri);
				}
				// Check for MediaProvider
				else if (isMediaDocument(uri)) {
					String[] split = wholeID.split(":");
					String type = split[0];
					if ("image".equals(type)) {
						// The numeric part after the colon is appended to the external images URI
						// to reach the MediaStore row.
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(split[1]));
						is = cr.openInputStream(uri);
					}
				}
			} else {
				// Non-document URIs are opened only for content and file schemes; any other scheme
				// leaves the stream null.
				if ("content".equalsIgnoreCase(uri.getScheme())) {
					is = cr.openInputStream(uri);
				} else if ("file".equalsIgnoreCase(uri.getScheme())) {
					is = cr.openInputStream(uri);
				}
			}
			if (is == null) {
				throw new FileNotFoundException();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	private static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	private static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * Opens content and file URIs through the content resolver and decodes them with the given
	 * options. Other schemes, and any error while opening or decoding, only log and return null;
	 * the stream is closed in finally.
	 */
	private static Bitmap readBitmapData(Context context, Uri uri, BitmapFactory.Options opts) {
		if (uri == null) {
			return null;
		}
		Bitmap bitmap = null;

		final String scheme = uri.getScheme();
		if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
			InputStream stream = null;
			try {
				stream = context.getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(stream, null, opts);
			} catch (Exception e) {
				Log.e("readBitmapData", "Unable to open content: " + uri, e);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						Log.e("readBitmapData", "Unable to close content: " + uri, e);
					}
				}
			}
		} else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
			Log.e("readBitmapData", "Unable to close content: " + uri);
		} else {
			Log.e("readBitmapData", "Unable to close content: " + uri);
		}
		return bitmap;
	}


	/**
	 * Same stream handling as readBitmapData but discards the decoded result, so it is useful only
	 * for filling the options, for example outWidth and outHeight after a bounds-only pass.
	 */
	private static void readBitmapScale(Context context, Uri uri, BitmapFactory.Options opts) {
		if (uri == null) {
			return;
		}

		final String scheme = uri.getScheme();
		if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
			InputStream stream = null;
			try {
				stream = context.getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(stream, null, opts);
			} catch (Exception e) {
				Log.w("readBitmapScale", "Unable to open content: " + uri, e);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						Log.e("readBitmapScale", "Unable to close content: " + uri, e);
					}
				}
			}
		} else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
			Log.e("readBitmapScale", "Unable to close content: " + uri);
		} else {
			Log.e("readBitmapScale", "Unable to close content: " + uri);
		}
	}

}
