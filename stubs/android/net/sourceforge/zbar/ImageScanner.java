/*
 * Stand-in for the ZBar Android library (net.sourceforge.zbar): scans a Y800 frame by handing its
 * luminance plane to zxing core, which decodes the barcode (QR code and the other formats zxing
 * reads). The density settings are kept; zxing reads every pixel.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

public class ImageScanner {

	private Map<String, Integer> config = new HashMap<String, Integer>();
	private SymbolSet results = new SymbolSet();

	public void setConfig(int symbol, int name, int value) {
		config.put(symbol + ":" + name, value);
	}

	/**
	 * Returns the number of symbols found in the frame, 0 when there is none.
	 */
	public int scanImage(Image image) {
		results = new SymbolSet();
		if (!"Y800".equals(image.getFormat()) || image.getData() == null) {
			return 0;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(),
				image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			results.add(new Symbol(result.getText()));
		} catch (NotFoundException e) {
			// no barcode in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
