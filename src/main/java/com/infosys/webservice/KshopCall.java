/*
 * Builds one SOAP 1.1 Insert_Data request and hands it to httpManager.setHttp. It then reads
 * httpManager's static what and Exception fields to tell success from failure. Because those
 * fields are shared statics, calls must not overlap: a second call between the reset and the check
 * could change which outcome this call sees.
 */
package com.infosys.webservice;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Calls of the reporting web service, in the namespace of httpManager's SOAP action.
 */
public class KshopCall {

	/**
	 * The namespace of the request element, also used by ReportTest's direct fault call.
	 */
	static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * Sends a report as Insert_Data, one property per argument in the order passed, and returns
	 * the service's answer. A failed call throws with the message that httpManager recorded.
	 */
	public static String Insert_Data(
			String app_version, String Device_carrierName, String Device_Name, String base64_img,
			String Video_image_format, String Feature, String altitude, String Date_Time,
			String hor_accuracy, String latitude, String longitude, String ver_accuracy, String IncidentType,
			String Last_altitude, String Last_Date_Time, String Last_hor_accuracy, String Last_latitude,
			String Last_longitude, String Last_ver_accuracy, String message, String Version,
			String Device_id, String mobile_no, String loc_details, String Report_altitude,
			String Report_Date_Time, String Report_hor_accuracy, String Report_latitude,
			String Report_longitude, String Report_ver_accuracy, String Username, String S4_Title) throws Exception {
		// Each property name is the element name the service reads, so renaming one changes what
		// the service receives.
		SoapObject request = new SoapObject(NAMESPACE, "Insert_Data");
		request.addProperty("app_version", app_version);
		request.addProperty("Device_carrierName", Device_carrierName);
		request.addProperty("Device_Name", Device_Name);
		request.addProperty("base64_img", base64_img);
		request.addProperty("Video_image_format", Video_image_format);
		request.addProperty("Feature", Feature);
		request.addProperty("altitude", altitude);
		request.addProperty("Date_Time", Date_Time);
		request.addProperty("hor_accuracy", hor_accuracy);
		request.addProperty("latitude", latitude);
		request.addProperty("longitude", longitude);
		request.addProperty("ver_accuracy", ver_accuracy);
		request.addProperty("IncidentType", IncidentType);
		request.addProperty("Last_altitude", Last_altitude);
		request.addProperty("Last_Date_Time", Last_Date_Time);
		request.addProperty("Last_hor_accuracy", Last_hor_accuracy);
		request.addProperty("Last_latitude", Last_latitude);
		request.addProperty("Last_longitude", Last_longitude);
		request.addProperty("Last_ver_accuracy", Last_ver_accuracy);
		request.addProperty("message", message);
		request.addProperty("Version", Version);
		request.addProperty("Device_id", Device_id);
		request.addProperty("mobile_no", mobile_no);
		request.addProperty("loc_details", loc_details);
		request.addProperty("Report_altitude", Report_altitude);
		request.addProperty("Report_Date_Time", Report_Date_Time);
		request.addProperty("Report_hor_accuracy", Report_hor_accuracy);
		request.addProperty("Report_latitude", Report_latitude);
		request.addProperty("Report_longitude", Report_longitude);
		request.addProperty("Report_ver_accuracy", Report_ver_accuracy);
		request.addProperty("Username", Username);
		request.addProperty("S4_Title", S4_Title);

		// Sets ksoap2's .NET compatibility flag on a SOAP 1.1 envelope, the same setup that
		// ReportTest's fault check uses.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// The reset stops a failure flag left by an earlier call from being read as this call's
		// result. ReportTest shows that setHttp sets what to 1 when the service answers with a
		// fault.
		httpManager.what = 0;
		String response = httpManager.setHttp(envelope, "Insert_Data");
		if (httpManager.what == 1) {
			// The message is whatever httpManager recorded, for example "Unknown method:
			// Delete_Data" for a fault.
			throw new Exception(httpManager.Exception);
		}
		return response;
	}
}
