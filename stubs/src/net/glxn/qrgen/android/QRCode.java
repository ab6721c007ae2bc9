/*
 * Stand-in for QRGen's Android module (net.glxn.qrgen.android.QRCode, not served by any registry
 * here), written over the served QRGen core (net.glxn.qrgen:core:2.0) and ZXing core 3.3.3:
 * from(text) starts a code, the core's with... methods (size, hints such as the margin) apply,
 * and bitmap() encodes the text with ZXing's QRCodeWriter into an ARGB_8888 Bitmap, black modules
 * on white. file() and writeToStream, abstract in the core, give that bitmap as a PNG.
 */
package net.glxn.qrgen.android;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.glxn.qrgen.core.AbstractQRCode;
import net.glxn.qrgen.core.exception.QRGenerationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class QRCode extends AbstractQRCode {

	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	private final String text;

	protected QRCode(String text) {
		this.text = text;
		this.qrWriter = new QRCodeWriter();
	}

	public static QRCode from(String text) {
		return new QRCode(text);
	}

	public Bitmap bitmap() {
		try {
			BitMatrix matrix = createMatrix(text);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			throw new QRGenerationException("Failed to create QR image from text due to underlying exception", e);
		}
	}

	@Override
	public File file() {
		try {
			return writeToFile(createTempFile());
		} catch (IOException e) {
			throw new QRGenerationException("Failed to create QR image from text due to underlying exception", e);
		}
	}

	@Override
	public File file(String name) {
		try {
			return writeToFile(createTempFile(name));
		} catch (IOException e) {
			throw new QRGenerationException("Failed to create QR image from text due to underlying exception", e);
		}
	}

	private File writeToFile(File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			writeToStream(out);
		} finally {
			out.close();
		}
		return file;
	}

	@Override
	protected void writeToStream(OutputStream stream) throws IOException {
		bitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
	}
}
