/*
 * Stand-in for the reporting SOAP web service (method Insert_Data, namespace http://tempuri.org/),
 * which can't be had here. Start it with
 *     java stubs/service/ReportService.java [port] [store folder]
 * and point the app at http://127.0.0.1:<port>/webservices/ (system property mta4s.soap.address).
 * It keeps each report N in the store: report-N.properties holds its fields, and report-N.jpg or
 * report-N.mp4 (after the report's format) the photo or video decoded from Base64. It answers
 * Insert_DataResult with N; a request that it cannot read gets a SOAP fault.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

public class ReportService implements HttpHandler {

	static final String PATH = "/webservices/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NAMESPACE = "http://tempuri.org/";

	final File store;

	ReportService(File store) {
		this.store = store;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "reports"));
		System.out.println("Report service at http://127.0.0.1:" + server.getAddress().getPort() + PATH);
	}

	/** Listens on this machine's loopback address; port 0 takes a free port. */
	public static HttpServer start(int port, File store) throws IOException {
		store.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new ReportService(store));
		server.start();
		return server;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String body;
		int status = 200;
		try {
			body = "<Insert_DataResponse xmlns=\"" + NAMESPACE + "\"><Insert_DataResult>"
					+ save(readInsertData(exchange.getRequestBody())) + "</Insert_DataResult></Insert_DataResponse>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;")
					+ "</faultstring></soap:Fault>";
		}
		byte[] answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The Insert_Data element of the request's SOAP Body. */
	static Element readInsertData(InputStream request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node body = factory.newDocumentBuilder().parse(request).getElementsByTagNameNS(ENV, "Body").item(0);
		if (body == null) {
			throw new IOException("No SOAP Body in the request");
		}
		Node method = body.getFirstChild();
		while (method != null && method.getNodeType() != Node.ELEMENT_NODE) {
			method = method.getNextSibling();
		}
		if (method == null || !NAMESPACE.equals(method.getNamespaceURI()) || !"Insert_Data".equals(method.getLocalName())) {
			throw new IOException("Unknown method: " + (method == null ? "none" : method.getLocalName()));
		}
		return (Element) method;
	}

	/** Stores the report's fields and its media; returns the report's number. */
	int save(Element insertData) throws IOException {
		int number = store.list((dir, name) -> name.endsWith(".properties")).length + 1;
		Properties fields = new Properties();
		String media = "";
		for (Node field = insertData.getFirstChild(); field != null; field = field.getNextSibling()) {
			if (field.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if ("base64_img".equals(field.getLocalName())) {
				media = field.getTextContent();
			} else {
				fields.setProperty(field.getLocalName(), field.getTextContent());
			}
		}
		if (!media.isEmpty()) {
			Files.write(new File(store, "report-" + number + "." + fields.getProperty("Video_image_format")).toPath(),
					Base64.getMimeDecoder().decode(media));
		}
		try (OutputStream out = new FileOutputStream(new File(store, "report-" + number + ".properties"))) {
			fields.store(out, "Report " + number);
		}
		return number;
	}
}
