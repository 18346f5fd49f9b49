package com.prinera.utility;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.prinera.core.R;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Asks the directions service for a route between two points and turns its XML answer
 * (DirectionsResponse/route/leg/step with start_location, polyline/points and end_location) into
 * the points of the line to draw. The service is at R.string.directions_base_url +
 * "directions/xml".
 */
public class GMapV2GetRouteDirection {

	public GMapV2GetRouteDirection() {
	}

	/**
	 * Fetches the route from start to end for the travel mode ("driving"). Null on any failure.
	 * Runs the request on the calling thread.
	 */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		try {
			String url = getBaseUrl() + "directions/xml?origin=" + start.latitude + "," + start.longitude
					+ "&destination=" + end.latitude + "," + end.longitude
					+ "&sensor=false&units=metric&mode=" + mode;
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(new HttpGet(url));
				InputStream in = response.getEntity().getContent();
				try {
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					return builder.parse(in);
				} finally {
					in.close();
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e("GMapV2GetRouteDirection", "getDocument " + e);
		}
		return null;
	}

	/**
	 * The points of the route: for each step its start, the points of its encoded polyline and
	 * its end. Empty when there is no document or no step.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		if (doc == null) {
			return points;
		}
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			points.add(getLocation(step, "start_location"));
			Element polyline = getChild(step, "polyline");
			if (polyline != null) {
				Element encoded = getChild(polyline, "points");
				if (encoded != null) {
					points.addAll(decodePoly(encoded.getTextContent()));
				}
			}
			points.add(getLocation(step, "end_location"));
		}
		return points;
	}

	private LatLng getLocation(Element step, String name) {
		Element location = getChild(step, name);
		double lat = Double.parseDouble(getChild(location, "lat").getTextContent().trim());
		double lng = Double.parseDouble(getChild(location, "lng").getTextContent().trim());
		return new LatLng(lat, lng);
	}

	private Element getChild(Element parent, String name) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
				return (Element) child;
			}
		}
		return null;
	}

	/** Decodes an encoded polyline (5-bit chunks, offset 63, deltas of 1e-5 degrees). */
	private ArrayList<LatLng> decodePoly(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		encoded = encoded.trim();
		int index = 0;
		int lat = 0;
		int lng = 0;
		while (index < encoded.length()) {
			int[] value = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				value[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += value[0];
			lng += value[1];
			poly.add(new LatLng(lat / 1E5, lng / 1E5));
		}
		return poly;
	}

	/**
	 * The setting is an app resource but the callers give no Context, so it is read through the
	 * running application.
	 */
	private static String getBaseUrl() throws Exception {
		Application application = (Application) Class.forName("android.app.ActivityThread")
				.getMethod("currentApplication").invoke(null);
		return application.getResources().getString(R.string.directions_base_url);
	}
}
