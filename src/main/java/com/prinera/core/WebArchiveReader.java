package com.prinera.core;

import android.util.Base64;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the ".xml" web archive that WebView.saveWebArchive writes below API 19 (an Archive element
 * holding a mainResource and subresources, each an ArchiveResource whose url, mimeType,
 * textEncoding and data children are Base64 text) and shows it in a WebView. The main resource is
 * loaded with its own url as base; requests for the subresources are answered from the archive.
 * onFinished is called once the page has loaded.
 */
public abstract class WebArchiveReader {

	private ArchiveResource mainResource;
	private ArrayList<ArchiveResource> subResources = new ArrayList<ArchiveResource>();

	private static class ArchiveResource {
		String url;
		String mimeType;
		String textEncoding;
		byte[] data;
	}

	/**
	 * Called when the archived page has been loaded into the WebView.
	 */
	abstract void onFinished(WebView webView);

	/**
	 * Parses the archive. Returns false if it holds no main resource.
	 */
	public boolean readWebArchive(InputStream is) {
		mainResource = null;
		subResources.clear();
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			NodeList resources = document.getElementsByTagName("ArchiveResource");
			for (int i = 0; i < resources.getLength(); i++) {
				Element element = (Element) resources.item(i);
				ArchiveResource resource = new ArchiveResource();
				resource.url = decodeText(element, "url");
				resource.mimeType = decodeText(element, "mimeType");
				resource.textEncoding = decodeText(element, "textEncoding");
				String data = childText(element, "data");
				resource.data = data == null ? new byte[0] : Base64.decode(data, Base64.DEFAULT);
				Node parent = element.getParentNode();
				if (mainResource == null && parent != null && "mainResource".equals(parent.getNodeName()))
					mainResource = resource;
				else
					subResources.add(resource);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mainResource = null;
		}
		return mainResource != null;
	}

	/**
	 * Shows the archive read by readWebArchive in the given WebView.
	 */
	public boolean loadToWebView(WebView webView) {
		if (mainResource == null)
			return false;
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				for (ArchiveResource resource : subResources) {
					if (url.equals(resource.url))
						return new WebResourceResponse(resource.mimeType, resource.textEncoding, new ByteArrayInputStream(resource.data));
				}
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onFinished(view);
			}
		});
		String encoding = mainResource.textEncoding != null ? mainResource.textEncoding : "UTF-8";
		String page;
		try {
			page = new String(mainResource.data, encoding);
		} catch (Exception e) {
			page = new String(mainResource.data);
		}
		webView.loadDataWithBaseURL(mainResource.url, page, mainResource.mimeType, encoding, null);
		return true;
	}

	private static String childText(Element element, String name) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (name.equals(child.getNodeName()))
				return child.getTextContent().trim();
		}
		return null;
	}

	private static String decodeText(Element element, String name) {
		String text = childText(element, name);
		if (text == null || text.length() == 0)
			return null;
		return new String(Base64.decode(text, Base64.DEFAULT));
	}
}
