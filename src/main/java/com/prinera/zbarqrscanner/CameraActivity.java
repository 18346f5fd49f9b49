package com.prinera.zbarqrscanner;

import com.prinera.micronetworking.MicroNetworkingBadgeScanner;

/**
 * The QR scan screen the launchers open: the micro-networking badge scanner.
 */
public class CameraActivity extends MicroNetworkingBadgeScanner {
}
