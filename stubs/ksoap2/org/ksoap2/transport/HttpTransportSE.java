/*
 * Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE, which no registry reachable here
 * serves: POSTs a SOAP envelope with its SOAPAction header to the URL and reads the answer into
 * the envelope. A SOAP fault or an HTTP error is thrown as an IOException.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(request, "UTF-8");
		envelope.write(xml);

		// No connect or read timeout is set, so a server that never answers blocks the call,
		// whereas ksoap2's transport applies a default timeout.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(request.toByteArray());
			out.close();

			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				envelope.parse(parser(connection.getInputStream()));
				return;
			}
			// SOAP 1.1 answers a fault with status 500; parse throws it
			if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && connection.getErrorStream() != null) {
				envelope.parse(parser(connection.getErrorStream()));
			}
			throw new IOException("HTTP request failed, HTTP status: " + status);
		} finally {
			connection.disconnect();
		}
	}

	private static XmlPullParser parser(InputStream in) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		return parser;
	}
}
