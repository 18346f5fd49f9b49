// Stand-in for the device's camera app: answers MediaStore.ACTION_IMAGE_CAPTURE under the host.
// It "takes" a picture (a drawn test card), writes it as JPEG to the EXTRA_OUTPUT uri (or returns
// it as the "data" extra when there is none) and finishes with RESULT_OK.
package standin.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageCaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.DKGRAY);
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		canvas.drawCircle(320, 240, 160, paint);
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent result = new Intent();
		try {
			if (output != null) {
				OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
						: getContentResolver().openOutputStream(output);
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				result.setData(output);
			} else {
				result.putExtra("data", Bitmap.createScaledBitmap(picture, 160, 120, true));
			}
			setResult(RESULT_OK, result);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
