/*
 * Covers badge networking: a QR frame fed to the scanner's camera leads to the validation screen,
 * the password reminder checks its code length, and a validated badge logs in and is stored as
 * registered. setUp runs NetworkTest's setup before each test, and NetworkTest.AYSE is the badge
 * text used throughout. The scan test draws that text as a QR code into a synthetic preview frame
 * and hands it to the camera's preview callback.
 */
package com.prinera.micronetworking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prinera.core.NetworkTest;
import com.prinera.core.R;
import com.prinera.entity.NextActionEnum;
import com.prinera.medline.launcherFactory.LauncherFactory;
import com.prinera.springboard.GridItem;
import com.prinera.utility.Util;
import com.prinera.zbarqrscanner.CameraActivity;
import com.prinera.zbarqrscanner.CameraPreview;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Badge scan, validation and login; the scanner's package is instrumented so its zbar loadLibrary call is a no-op. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.prinera.micronetworking")
public class MicroNetworkingTest {

	Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Runs NetworkTest's own setup on a new instance, so its preparation applies to these
		// tests too.
		new NetworkTest().setUp();
	}

	@Test
	public void scannedBadgeLeadsToValidation() throws Exception {
		GridItem item = new GridItem();
		item.setNextAction(NextActionEnum.QRS);
		// The grid-item launcher, given the QRS action, starts the scanner.
		LauncherFactory.createFactory("GridItem").launchActivity(item, app, item);
		CameraActivity scanner = Robolectric.buildActivity(CameraActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		CameraPreview preview = (CameraPreview) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		// Reports a 320 by 240 surface by hand, since no real surface is created in the test.
		preview.surfaceChanged(preview.getHolder(), 0, 320, 240);

		// The camera field is private, so it is read by reflection.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR code is square, so its side is the smaller preview dimension: for a 320 by 240
		// preview, 240.
		int side = Math.min(size.width, size.height);
		BitMatrix qr = new QRCodeWriter().encode(NetworkTest.AYSE, BarcodeFormat.QR_CODE, side, side);
		// A YUV 4:2:0 frame, width times height luma bytes followed by half as many chroma bytes:
		// 320 by 240 gives 76800 + 38400 = 115200.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// All 255 gives a white background.
		Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				// Dark modules become 0 in the top-left square of the luma plane, whose rows are
				// size.width bytes apart.
				frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MicroNetworkingUserValidation.class.getName(), next.getComponent().getClassName());
		assertEquals(NetworkTest.AYSE, next.getStringExtra("qrData"));
		assertTrue(scanner.isFinishing());
		MicroNetworkingUserValidation validation = Robolectric.buildActivity(MicroNetworkingUserValidation.class, next).setup().get();
		assertEquals("Ayse Yilmaz,", ((TextView) validation.findViewById(R.id.user_name_surname)).getText().toString());
	}

	@Test
	public void aRemindedCodeOpensThePasswordResetAndATooLongOneIsRefused() throws Exception {
		Intent remind = new Intent(app, MicroNetworkingUserRemindPassword.class).putExtra("qrData", NetworkTest.AYSE);
		MicroNetworkingUserRemindPassword screen = Robolectric.buildActivity(MicroNetworkingUserRemindPassword.class, remind).setup().get();
		EditText code = (EditText) screen.findViewById(R.id.user_temporary_key);
		// An 11-character code must be refused, with the error shown on the field itself.
		code.setText("12345678901");
		screen.findViewById(R.id.user_reset_password).performClick();
		assertEquals(screen.getString(R.string.invalid_user_code_error), code.getError().toString());
		// A 5-character code is accepted and opens the reset screen.
		code.setText("12345");
		screen.findViewById(R.id.user_reset_password).performClick();
		assertEquals(MicroNetworkingUserPasswordReset.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void validatedBadgeLogsIn() throws Exception {
		Intent scanned = new Intent(app, MicroNetworkingUserValidation.class).putExtra("qrData", NetworkTest.AYSE);
		MicroNetworkingUserValidation validation = Robolectric.buildActivity(MicroNetworkingUserValidation.class, scanned).setup().get();
		// The confirmation finishes asynchronously, so the test waits for the screen to finish.
		validation.findViewById(R.id.it_is_me).performClick();
		NetworkTest.await(validation::isFinishing);
		Intent next = shadowOf(app).getNextStartedActivity();
		MicroNetworkingUserLogin login = Robolectric.buildActivity(MicroNetworkingUserLogin.class, next).setup().get();
		// The login screen arrives with the badge's email already filled in.
		assertEquals("ayse@example.com", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
		((EditText) login.findViewById(R.id.user_password)).setText("secret1");
		login.findViewById(R.id.user_login).performClick();
		NetworkTest.await(login::isFinishing);
		// The stored badge id is the first 19 characters of the scanned text.
		assertEquals(NetworkTest.AYSE.substring(0, 19), Util.getBadgeId(app));
		assertTrue(Util.isRegister(app));
	}
}
