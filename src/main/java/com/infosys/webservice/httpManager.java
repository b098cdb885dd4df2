/*
 * Sends a SOAP envelope to SOAP_ADDRESS, which the mta4s.soap.address system property can
 * override, and returns the response text. On any failure it returns the error text instead,
 * stores that text in the static Exception field and sets what to 1.
 */
package com.infosys.webservice;

import android.util.Log;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class httpManager {

	public static String Exception = null;
	public static int what = 0;
	public static final String SOAP_ADDRESS = System.getProperty("mta4s.soap.address", "http://soap.service.example/webservices/");

	public static String setHttp( SoapSerializationEnvelope envelope, String Method_Name) {

		String respons = null;
		String SOAP_ACTION = "http://tempuri.org/" + Method_Name;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS
				);

		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			respons = envelope.getResponse().toString();
		} catch (Exception e) {
			respons = e.getMessage() == null ? e.toString() : e.getMessage();
			Log.e("Exceptin", "" + e);
			what = 1;
			Exception = respons;
		}
		Log.i("json Responce====>", respons);
		return respons;

	}
}
