/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope, which no registry
 * reachable here serves: a SOAP 1.1 envelope that writes its request object and reads the answer.
 * Only what KshopCall, httpManager and HttpTransportSE call.
 */
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope {

	public static final int VER11 = 110;
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** .NET style: the properties are written in the namespace of the request. */
	public boolean dotNet;
	SoapObject bodyOut;
	Object response;

	/** Only SOAP 1.1 (VER11) is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The value of the answer's first element, such as Insert_DataResult. */
	public Object getResponse() {
		return response;
	}

	public void write(XmlSerializer xml) throws IOException {
		String propertyNamespace = dotNet ? bodyOut.namespace : "";
		xml.startDocument("UTF-8", null);
		xml.setPrefix("v", ENV);
		xml.setPrefix("i", XSI);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Body");
		xml.setPrefix(dotNet ? "" : "n0", bodyOut.namespace);
		xml.startTag(bodyOut.namespace, bodyOut.name);
		for (int i = 0; i < bodyOut.propertyNames.size(); i++) {
			Object value = bodyOut.propertyValues.get(i);
			xml.startTag(propertyNamespace, bodyOut.propertyNames.get(i));
			if (value == null) {
				xml.attribute(XSI, "nil", "true");
			} else {
				xml.text(value.toString());
			}
			xml.endTag(propertyNamespace, bodyOut.propertyNames.get(i));
		}
		xml.endTag(bodyOut.namespace, bodyOut.name);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
	}

	/** Reads the answer's Body; a SOAP fault is thrown with its faultstring. */
	public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
		while (!(xml.next() == XmlPullParser.START_TAG && ENV.equals(xml.getNamespace()) && "Body".equals(xml.getName()))) {
			if (xml.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("No SOAP Body in the answer");
			}
		}
		xml.nextTag();
		if (ENV.equals(xml.getNamespace()) && "Fault".equals(xml.getName())) {
			while (xml.next() != XmlPullParser.END_DOCUMENT) {
				if (xml.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(xml.getName())) {
					// A fault is thrown here from parse, during the transport call, as a plain
					// IOException, whereas ksoap2 keeps it as a SoapFault that getResponse throws.
					throw new IOException(xml.nextText());
				}
			}
			throw new IOException("SOAP fault");
		}
		// The result is kept as a String, whereas ksoap2 answers with a SoapPrimitive whose
		// toString gives the same text.
		response = xml.nextTag() == XmlPullParser.START_TAG ? xml.nextText() : null;
	}
}
