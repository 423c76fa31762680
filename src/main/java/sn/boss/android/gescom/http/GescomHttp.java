/*
 * Sends the app's business records to a remote server over HTTP POST and turns each JSON reply
 * into a small response object. Most methods serialize a request bean with Jackson and post it as
 * a UTF-8 JSON body to the base URL from Utils.getServerUrl plus a fixed path. They then pass the
 * parsed reply to Utils.getJSONNode2ContentValues and read named keys from the result. The login,
 * password, vote and info calls instead send form fields or query parameters and read string
 * fields themselves, using readResponse for the body. Each call builds its own client and
 * ObjectMapper, and exceptions raised inside a method's try block are logged and turned into a
 * null return.
 */
package sn.boss.android.gescom.http;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

import sn.boss.android.gescom.entity.AuthentificationResponse;
import sn.boss.android.gescom.entity.CarteRequest;
import sn.boss.android.gescom.entity.CarteResponse;
import sn.boss.android.gescom.entity.ChangeResponse;
import sn.boss.android.gescom.entity.ClientRequest;
import sn.boss.android.gescom.entity.ClientResponse;
import sn.boss.android.gescom.entity.LivraisonRequest;
import sn.boss.android.gescom.entity.LivraisonResponse;
import sn.boss.android.gescom.entity.LoadClientRequest;
import sn.boss.android.gescom.entity.LoadClientResponse;
import sn.boss.android.gescom.entity.ProspectRequest;
import sn.boss.android.gescom.entity.ProspectResponse;
import sn.boss.android.gescom.entity.SampleRequest;
import sn.boss.android.gescom.entity.SampleResponse;
import sn.boss.android.gescom.entity.SearchRequest;
import sn.boss.android.gescom.entity.SearchResponse;
import sn.boss.android.gescom.entity.SynchroResponse;
import sn.boss.android.gescom.entity.VenteCoucheRequest;
import sn.boss.android.gescom.entity.VenteCoucheResponse;
import sn.boss.android.gescom.entity.VoteResponse;
import sn.boss.android.gescom.tools.Utils;

public class GescomHttp {
	public final static int HTTP_TIMEOUT = 60 * 1000;
	private static HttpClient mHttpClient;	

	/**
	 * Init
	 */
	private static HttpClient getHttpClient() {

		// A throwaway default client is built only to borrow its default parameters and scheme
		// registry. The returned client reuses both with a ThreadSafeClientConnManager, so every
		// call yields a new client whose connection manager can serve several threads.
		DefaultHttpClient client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = client.getParams();
		return new DefaultHttpClient(
				new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
	}	
	
	public static ClientResponse sendClientRequest(Context context, ClientRequest clRequest) {
		
		// The path is appended directly to the configured base, so the base must end with a
		// separator: a base of ".../api/" gives ".../api/client".
		String Url = Utils.getServerUrl(context) + "client";
		Log.i("url", Url);
		// Only these two keys are read back from the helper's result. Each one is null in the
		// response when the returned ContentValues lacks it, since getAsString returns null for an
		// absent key.
		String[] tbColsAlerte = { "status", "message" };
		
		ObjectMapper mapper = new ObjectMapper();
		ClientResponse clResponse = null;

		try {
			// Serialization happens inside the try, so a bean Jackson cannot write ends in the
			// catch and a null return, and no request is sent.
			String json = mapper.writeValueAsString(clRequest);

			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			// The explicit header takes precedence over the text/plain type that StringEntity
			// would otherwise supply. The UTF-8 it declares matches the encoding the entity uses
			// for the JSON text.
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity se = new StringEntity(json, "UTF-8");
			post.setEntity(se);
			
			// The HTTP status code is not inspected. Whatever body comes back goes to the JSON
			// parser, and a body that is not JSON raises an exception that ends in the null
			// return.
			HttpResponse httpResponse=httpClient.execute(post);
			// EntityUtils.toString reads the whole body into memory, and consuming it lets the
			// connection go back to the manager.
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("result", result);
			
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAlerte);
			
			// Status and message are passed through as plain strings; the caller decides what they
			// mean.
			clResponse = new ClientResponse(contentValues.getAsString("status"), contentValues.getAsString("message"));

		} catch (Exception e) {
			// Any exception is logged with its class, message, cause and stack trace, and the
			// method falls through to return null. Callers must therefore null-check the result
			// before reading its status.
			Log.e("sendClientRequest error",
					e.getClass() + ": " + e.getMessage() + ": " + e.getCause(), e);			
		}
		return clResponse;
		
	}	

	
	/**
	 * Same flow as sendClientRequest: it posts a SampleRequest to the "sample" path and returns
	 * null on any failure.
	 */
	public static SampleResponse sendSampleRequest(Context context, SampleRequest sampleRequest) {
		
		String Url = Utils.getServerUrl(context) + "sample";
		Log.i("url", Url);
		String[] tbColsAlerte = { "status", "message" };
		
		ObjectMapper mapper = new ObjectMapper();
		SampleResponse sampleResponse = null;

		try {
			String json = mapper.writeValueAsString(sampleRequest);

			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity se = new StringEntity(json, "UTF-8");
			post.setEntity(se);
			
			HttpResponse httpResponse=httpClient.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("result", result);
			
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAlerte);
			
			sampleResponse = new SampleResponse(contentValues.getAsString("status"), contentValues.getAsString("message"));

		} catch (Exception e) {
			// Failures are logged under the tag "sendClientRequest error", so filtering logs by
			// that tag also shows errors from this method.
			Log.e("sendClientRequest error",e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);			
		}
		return sampleResponse;
		
	}
	
	/**
	 * Same JSON flow against the "venteproduit" path. It shares VenteCoucheRequest and
	 * VenteCoucheResponse with sendCoucheRequest, which differs only in posting to "ventecouche".
	 */
	public static VenteCoucheResponse sendventeRequest(Context context, VenteCoucheRequest venteRequest) {
		
		String Url = Utils.getServerUrl(context) + "venteproduit";
		Log.i("url", Url);
		String[] tbColsAlerte = { "status", "message" };
		
		ObjectMapper mapper = new ObjectMapper();
		VenteCoucheResponse venteResponse = null;

		try {
			String json = mapper.writeValueAsString(venteRequest);

			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity se = new StringEntity(json, "UTF-8");
			post.setEntity(se);
			
			HttpResponse httpResponse=httpClient.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("result", result);
			
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAlerte);
			
			venteResponse = new VenteCoucheResponse(contentValues.getAsString("status"), contentValues.getAsString("message"));

		} catch (Exception e) {
			Log.e("SEND PRODUIT REQUEST ERROR",e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);			
		}
		return venteResponse;
		
	}
	
	/**
	 * Twin of sendventeRequest for the "ventecouche" path. Both accept the same bean type, so the
	 * path alone decides how the server treats it.
	 */
	public static VenteCoucheResponse sendCoucheRequest(Context context, VenteCoucheRequest coucheRequest) {
		
		String Url = Utils.getServerUrl(context) + "ventecouche";
		Log.i("url", Url);
		String[] tbColsAlerte = { "status", "message" };
		
		ObjectMapper mapper = new ObjectMapper();
		VenteCoucheResponse coucheResponse = null;

		try {
			String json = mapper.writeValueAsString(coucheRequest);

			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity se = new StringEntity(json, "UTF-8");
			post.setEntity(se);
			
			HttpResponse httpResponse=httpClient.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("result", result);
			
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAlerte);
			
			coucheResponse = new VenteCoucheResponse(contentValues.getAsString("status"), contentValues.getAsString("message"));

		} catch (Exception e) {
			Log.e("sendPRODUITRequest error",e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);			
		}
		return coucheResponse;
		
	}
	
	/**
	 * Same JSON flow for the "vente" path, except that the serialized request body is also written
	 * to the info log before sending.
	 */
	public static CarteResponse sendCarteRequest(Context context, CarteRequest carteRequest) {
		
		String Url = Utils.getServerUrl(context) + "vente";
		Log.i("url", Url);
		String[] tbColsAlerte = { "status", "message" };
		
		ObjectMapper mapper = new ObjectMapper();
		CarteResponse carteResponse = null;
		
		try {
			String json = mapper.writeValueAsString(carteRequest);
			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity se = new StringEntity(json, "UTF-8");
			Log.i("jsonCarte", json);
			post.setEntity(se);
			
			HttpResponse httpResponse=httpClient.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("result", result);
			
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAlerte);
			carteResponse = new CarteResponse(contentValues.getAsString("status"), contentValues.getAsString("message"));

		} catch (Exception e) {
			Log.e("sendClientRequest error",e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);			
		}
		return carteResponse;
		
	}	
	
	/**
	 * Read http response
	 * 
	 * @param res
	 * @return String response
	 */
	public static String readResponse(HttpResponse res) {
		InputStream is = null;
		// Starting from an empty string means any failure yields "" rather than an exception. This
		// covers a null entity as well as an I/O error while reading.
		String return_text = "";
		try {
			is = res.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			// readLine strips line terminators, so the lines are joined with no separator: a body
			// "abc\ndef" comes back as "abcdef". This leaves JSON intact, because raw newlines can
			// only appear there as whitespace between tokens.
			String line = bufferedReader.readLine();
			while (line != null) {
				sb.append(line);
				line = bufferedReader.readLine();
			}
			return_text = sb.toString();
		} catch (Exception e) {
		}
		return return_text;
	}


	/**
	 * Posts login and password as form fields to the "connection" path under the URL stored as
	 * URL_LOGIN, with a built-in default passed to the lookup. It builds an
	 * AuthentificationResponse from four string fields and a list of voucher records, and returns
	 * null if anything in the try block throws.
	 */
	public static AuthentificationResponse authentification(Context context, String login, String pwd){
		AuthentificationResponse authenResponse = null;
		ObjectMapper mapper = new ObjectMapper();
		// getTextValue returns null for a missing key or a non-string value. So a numeric "code",
		// for example, is left out of the map and later read back as null.
		String[] tbColsAlerte = new String[]{"code","message", "nom", "prenom"};
		// The voucher fields are split by type: these are read as text, and the next array lists
		// the fields read as numbers.
		String[] tbColsvoucher = new String[]{"nompos", "nom", "agentName", "lieu", "ville","quartier","infos", "dateLimite"};
		String[] tbColsvoucherNombres = new String[]{"nbpoint", "nbpointmax", "prix"};
		String str = "";
		try {
			// A plain DefaultHttpClient is used here, not getHttpClient, so this call runs on the
			// client's default connection manager.
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(Utils.getString(context, "URL_LOGIN", "https://services.example/ws/common/") + "connection");
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("email", login));
			list.add(new BasicNameValuePair("password",  pwd));
			// Without a charset argument, UrlEncodedFormEntity encodes the pairs in the library's
			// default charset. It also supplies the application/x-www-form-urlencoded content type
			// itself.
			httpPost.setEntity(new UrlEncodedFormEntity(list));
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			httpResponse.getEntity();
			// The raw reply is kept in str, declared outside the try, so the log line after the
			// try block can still print it when parsing fails.
			str = readResponse(httpResponse);
			
			JsonParser jData = new JsonFactory().createJsonParser(str);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = new ContentValues();
			String Value;
			
			ArrayList<ContentValues> lVouchers = null;
			
			// With no root node, contentValues stays empty and lVouchers stays null. The response
			// then carries null code, message and names and a null voucher list.
			if (rootNode != null) {
				for (int i = 0; i < tbColsAlerte.length; i++){
					Value = rootNode.path(tbColsAlerte[i]).getTextValue();
					if (Value != null) contentValues.put(tbColsAlerte[i], Value);
					Log.v(tbColsAlerte[i], "val: " + Value);
				}
				Log.i("#AVANT_JSON_STUF", "-1");
				
				// The list exists whenever a root node was parsed, so an empty list means no
				// voucher elements, while null means no root node. path() on a missing
				// "lVoucherPos" returns a node of size 0, so the loop does not run.
				lVouchers = new ArrayList<ContentValues>();
				// each voucher element is re-parsed as its own JSON document
				for (int i = 0 ; i < rootNode.path("lVoucherPos").size();i++)
				{
					// Concatenating with a string calls the element node's toString, which renders
					// it back as JSON text. The leading space is only whitespace before that text
					// and does not change the parse.
					String strjson = " "+rootNode.path("lVoucherPos").getElementValue(i);
					JsonParser jData2 = new JsonFactory().createJsonParser(strjson);
					JsonNode rootNode2 = mapper.readValue(jData2, JsonNode.class);		
					ContentValues vouchers = new ContentValues();
					// An element that yields no root node still adds an empty ContentValues, so
					// list positions stay aligned with the array indices.
					if (rootNode2 != null) {
						for (int j = 0; j < tbColsvoucher.length; j++){
							String Value2 = rootNode2.path(tbColsvoucher[j]).getTextValue();
							if (Value2 != null) vouchers.put(tbColsvoucher[j], Value2);
							Log.v(tbColsvoucher[j], "valeur: " + Value2);
						}						
						Log.i("#A_MITEMPS","## "+i+"### POM_POM_GIRLS");
					
						for (int j = 0; j < tbColsvoucherNombres.length; j++){
							// getDoubleValue returns a primitive double, 0.0 for missing or
							// non-numeric nodes, which is boxed here, so every numeric key is
							// stored. For example, an element {"nompos":"X","nbpoint":3} yields
							// nompos "X", nbpoint 3.0, nbpointmax 0.0 and prix 0.0.
							Double Value2 = rootNode2.path(tbColsvoucherNombres[j]).getDoubleValue();
							if (Value2 != null) vouchers.put(tbColsvoucherNombres[j], Value2);
							Log.v(tbColsvoucherNombres[j], "valeur: " + Value2);
						}
					}
					lVouchers.add(vouchers);
				}					
			}	

			// The third and sixth constructor arguments are the constant "1". Code, message, nom
			// and prenom come from the map and are null wherever the reply lacked a string value.
			authenResponse = new AuthentificationResponse(contentValues.getAsString("code"), contentValues.getAsString("message"), "1", contentValues.getAsString("nom"), contentValues.getAsString("prenom"), "1", lVouchers);
		} 
		catch (Exception e) {
			Log.e("authentification error", e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);
		}
		// Runs whether or not the try block failed, logging the raw reply, or "" if the request
		// never completed.
		Log.i("HHHHHHHHHHHHHHHHHHHH", "## " + str + " ##");
		return authenResponse;
		
	}
	
	/**
	 * Same form-post pattern as authentification, against the "changepassword" path with fields
	 * email, oldmdp and newmdp. Only code and message are read back.
	 */
	public static ChangeResponse change(Context context, String email, String pwd, String newpass){
		ChangeResponse changeResponse = null;
		ObjectMapper mapper = new ObjectMapper();
		String[] tbColsAlerte = new String[]{"code","message"};
		
		String str = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(Utils.getString(context, "URL_LOGIN", "https://services.example/ws/common/") + "changepassword");
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("email", email));
			list.add(new BasicNameValuePair("oldmdp",  pwd));
			list.add(new BasicNameValuePair("newmdp",  newpass));
			httpPost.setEntity(new UrlEncodedFormEntity(list));
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			httpResponse.getEntity();
			str = readResponse(httpResponse);
			
			JsonParser jData = new JsonFactory().createJsonParser(str);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = new ContentValues();
			String Value;
			
			if (rootNode != null) {
				for (int i = 0; i < tbColsAlerte.length; i++){
					Value = rootNode.path(tbColsAlerte[i]).getTextValue();
					if (Value != null) contentValues.put(tbColsAlerte[i], Value);
					Log.v(tbColsAlerte[i], "val: " + Value);
				}					
			}	

			// The third ChangeResponse argument is the constant "1". With no root node, code and
			// message are both null while the object itself is still returned.
			changeResponse = new ChangeResponse(contentValues.getAsString("code"), contentValues.getAsString("message"), "1");
		} 
		catch (Exception e) {
			Log.e("change error", e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);
		}
		Log.i("HHHHHHHHHHHHHHHHHHHH", "## " + str + " ##");
		return changeResponse;
		
	}	
	
	public static ProspectResponse sendProspectRequest(Context context, ProspectRequest prRequest) {
		
		// Same JSON flow as sendClientRequest, using the "prospect" path and a ProspectRequest
		// bean.
		String Url = Utils.getServerUrl(context) + "prospect";
		Log.i("url", Url);
		String[] tbColsAlerte = { "status", "message" };
		
		ObjectMapper mapper = new ObjectMapper();
		ProspectResponse prResponse = null;

		try {
			String json = mapper.writeValueAsString(prRequest);

			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity se = new StringEntity(json, "UTF-8");
			post.setEntity(se);
			
			HttpResponse httpResponse=httpClient.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("result", result);
			
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAlerte);
			
			prResponse = new ProspectResponse(contentValues.getAsString("status"), contentValues.getAsString("message"));

		} catch (Exception e) {
			Log.e("sendProspectRequest error", e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);			
		}
		return prResponse;
		
	}		
	
	/**
	 * EXPORT DATAS
	 */
	
	public static SynchroResponse exportDatas(Context context, JSONObject requests) {
		
		// Unlike the bean-based methods, this one posts an already built JSONObject as is to the
		// "synchro" path, with no Jackson serialization of the request.
		String Url = Utils.getServerUrl(context) + "synchro";
		Log.i("url", Url);
		// Besides status and message, the three id keys are read back with getAsString and handed
		// to SynchroResponse as strings, whatever form the helper stored them in.
		String[] tbColsAlerte = { "status", "message", "idsSamples", "idsProduits", "idsCalinex" };
		ObjectMapper mapper = new ObjectMapper();
		SynchroResponse syncResponse = null;

		try {
			// A null requests object throws here, inside the try, so the method logs the error and
			// returns null without contacting the server.
			Log.i("crRequests", requests.toString());
			
			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			post.setHeader("Content-Type", "application/json;charset=utf-8");
						
			// "UTF8" is an accepted Java alias for the UTF-8 charset. ByteArrayEntity carries no
			// content type of its own, so the header set above is the only one declaring JSON.
			post.setEntity(new ByteArrayEntity(requests.toString().getBytes("UTF8")));
			
			// The numbered log lines mark how far the call got. The last one printed before a
			// "synchro error" entry shows which step failed.
			Log.i("## 1 synchro error", "AVANT EXECUTE");
			HttpResponse httpResponse=httpClient.execute(post);
			Log.i("## 2 synchro error", "APRES EXECUTE");
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("## 2 RESULT error", ">>>>" + result);

			
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);
						
			Log.i("## 4 synchro error", "RIEN A SIGNALER");
			
			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAlerte);
			
			Log.i("## 5 synchro error", "RIEN A RE-SIGNALER");
			
			syncResponse = new SynchroResponse(contentValues.getAsString("status"), contentValues.getAsString("message"), contentValues.getAsString("idsSamples"), contentValues.getAsString("idsProduits"), contentValues.getAsString("idsCalinex"));

		} catch (Exception e) {
			
			Log.e("synchro error", e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);			
		}
		
		return syncResponse;
		
	}		
	
	/**
	 * getClientDetails
	 */
	public static LoadClientResponse getClientDetails(Context context, String refClient) {
		
		String Url = Utils.getServerUrl(context) + "findAgence";
		Log.i("url", Url);
		
		// The constructor below takes status and message followed by the remaining 20 keys of this
		// list, so adding a field means changing both places.
		String[] tbColsAgence = { "status", "message", "nomPdv","nomAdherant","prenomAdherant","telAdherant","option","signalitique","categorieClient","nomAgence","refAgence","nomContact","prenomContact","telContact","adresse","quartier","commune","departement","region","reseau","banque","autreCategorie"};
		ObjectMapper mapper = new ObjectMapper();
		LoadClientResponse lcResponse = null;
		
		// The request is built before the try block, so an exception from the Utils calls or the
		// constructor reaches the caller instead of producing a null return. "1" is passed as the
		// default for the SessionId lookup.
		LoadClientRequest loadClientRequest = new LoadClientRequest(Utils.getString(context, "SessionId", "1"), Utils.getDeviceId(context));
		// The caller's client reference is sent as the refAgence field of the request.
		loadClientRequest.setRefAgence(refClient);
		try {
			String json = mapper.writeValueAsString(loadClientRequest);  
			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity se = new StringEntity(json, "UTF-8");
			post.setEntity(se);
			HttpResponse httpResponse=httpClient.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("result", result);
						
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);
			
			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAgence);
			
			lcResponse = new LoadClientResponse(contentValues.getAsString("status"), contentValues.getAsString("message"),
					contentValues.getAsString("nomPdv"),contentValues.getAsString("nomAdherant"),contentValues.getAsString("prenomAdherant"),
					contentValues.getAsString("telAdherant"),contentValues.getAsString("option"),contentValues.getAsString("signalitique"),
					contentValues.getAsString("categorieClient"),contentValues.getAsString("nomAgence"),contentValues.getAsString("refAgence"),
					contentValues.getAsString("nomContact"),contentValues.getAsString("prenomContact"),contentValues.getAsString("telContact"),
					contentValues.getAsString("adresse"),contentValues.getAsString("quartier"),contentValues.getAsString("commune"),
					contentValues.getAsString("departement"),contentValues.getAsString("region"),contentValues.getAsString("reseau"),
					contentValues.getAsString("banque"),contentValues.getAsString("autreCategorie")
					);
			
		} catch (Exception e) {
			Log.e("getClientDetails error", e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);			
		}
		return lcResponse; 
		
	}	
	
	/**
	 * searchClient
	 */
	public static SearchResponse searchClient(Context context, SearchRequest searchRequest) {
		
		String Url = Utils.getServerUrl(context) + "searchAgence";
		Log.i("url", Url);
		ObjectMapper mapper = new ObjectMapper();
		SearchResponse response = null;

		
		
		// The results entry is read back with getAsString, so SearchResponse receives it as one
		// string whatever the helper stored.
		String[] tbColsAlerte = {"status", "message", "results"};
		
		try {
			String json = mapper.writeValueAsString(searchRequest);

			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity se = new StringEntity(json, "UTF-8");
			post.setEntity(se);
			
			HttpResponse httpResponse=httpClient.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("result", result);
			
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAlerte);
			
			response = new SearchResponse(contentValues.getAsString("status"), contentValues.getAsString("message"), contentValues.getAsString("results"));

		} catch (Exception e) {
			Log.e("searchClient", e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);		
		}
		return response;
		
	}	
	
	/************************************************
	 * 
	 * LIVRAISON
	 * 
	 */
	
	public static LivraisonResponse sendLivraisonRequest(Context context, LivraisonRequest livraisonRequest) {
		
		// Same JSON flow for the "livraisonCarte" path; as in sendCarteRequest, the request JSON
		// is logged before sending.
		String Url = Utils.getServerUrl(context) + "livraisonCarte";
		Log.i("url", Url);
		String[] tbColsAlerte = { "status", "message" };
		
		ObjectMapper mapper = new ObjectMapper();
		LivraisonResponse livraisonResponse = null;
		
		try {
			String json = mapper.writeValueAsString(livraisonRequest);
			HttpClient httpClient = getHttpClient();
			HttpPost post = new HttpPost(Url);
			post.setHeader("Content-Type", "application/json;charset=utf-8");
			StringEntity se = new StringEntity(json, "UTF-8");
			Log.i("jsonLivraison", json);
			post.setEntity(se);
			
			HttpResponse httpResponse=httpClient.execute(post);
			String result = EntityUtils.toString(httpResponse.getEntity());
			Log.i("result", result);
			
			JsonParser jData = new JsonFactory().createJsonParser(result);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = Utils.getJSONNode2ContentValues(rootNode, tbColsAlerte);
			
			livraisonResponse = new LivraisonResponse(contentValues.getAsString("status"), contentValues.getAsString("message"));

		} catch (Exception e) {
			Log.e("sendClientRequest error",e.getClass() + ": " + e.getMessage() + ": "+ e.getCause(), e);			
		}
		return livraisonResponse;
		
	}		
	
	
	
	/**
	 * Sends a vote as query parameters to the "vote" path under the URL stored as URL_ELECTION,
	 * with a built-in default passed to the lookup. It reads code and message from the reply into
	 * a VoteResponse and returns null on any failure.
	 */
	public static VoteResponse voter(Context context, String point, String nom, String region, String departement, String commune, String lieu, String bureau){
		VoteResponse voteResponse = null;
		ObjectMapper mapper = new ObjectMapper();
		String[] tbColsAlerte = new String[]{"code","message"};
		
		String url = "";
		try {
			
			HttpClient httpClient = new DefaultHttpClient();
			// Each value is form-encoded with the one-argument URLEncoder.encode, which uses the
			// platform default charset and turns spaces into '+', so "a b c" becomes "a+b+c". A
			// null argument throws NullPointerException, which is caught below and makes the
			// method return null.
			url = Utils.getString(context, "URL_ELECTION", "http://203.0.113.10:8080/ElectionRest/ElectionApplication/") + "vote?" +
					"point="+URLEncoder.encode(point)+
					"&nomCandidat="+URLEncoder.encode(nom)+
					"&nomRegion="+URLEncoder.encode(region)+
					"&nomDepartement="+URLEncoder.encode(departement)+
					"&nomCommune="+URLEncoder.encode(commune)+
					"&nomLieu="+URLEncoder.encode(lieu)+
					"&nomBureau="+URLEncoder.encode(bureau);
					 
			Log.i("TEMOIN", "URL -- "+url);
			// The parameters travel only in the query string; this POST carries no body.
			HttpPost httpPost = new HttpPost(url);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			httpResponse.getEntity();
			String str = readResponse(httpResponse);
			
			JsonParser jData = new JsonFactory().createJsonParser(str);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = new ContentValues();
			String Value;
			Log.i("TEMOIN2", "JDATA -- "+jData);
			
			if (rootNode != null) {
				for (int i = 0; i < tbColsAlerte.length; i++){
					Value = rootNode.path(tbColsAlerte[i]).getTextValue();
					if (Value != null) contentValues.put(tbColsAlerte[i], Value);
					Log.v(tbColsAlerte[i], "val: " + Value);
				}					
			}

			voteResponse = new VoteResponse(contentValues.getAsString("code"), contentValues.getAsString("message"));
		}
		catch (Exception exc) {
			Log.i("HHHHHHHHHHHHHHHHHHHH", "## " + exc.getMessage() + " ##");
		}
		return voteResponse;
		
	}		
	
	/**
	 * Same query-string pattern as voter, against the "info" path with five parameters. It returns
	 * a VoteResponse built from code and message, or null if anything in the try block throws.
	 */
	public static VoteResponse informer(Context context, String info, String region, String departement, String commune, String lieu){
		VoteResponse voteResponse = null;
		ObjectMapper mapper = new ObjectMapper();
		String[] tbColsAlerte = new String[]{"code","message"};
		
		String url = "";
		try {
			HttpClient httpClient = new DefaultHttpClient();
			url = Utils.getString(context, "URL_ELECTION", "http://203.0.113.10:8080/ElectionRest/ElectionApplication/") + "info?" +
					"info="+URLEncoder.encode(info)+
					"&nomRegion="+URLEncoder.encode(region)+
					"&nomDepartement="+URLEncoder.encode(departement)+
					"&nomCommune="+URLEncoder.encode(commune)+
					"&nomLieu="+URLEncoder.encode(lieu);
					 
			Log.i("TEMOIN_NEWS", "URL -- "+url);
			HttpPost httpPost = new HttpPost(url);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			httpResponse.getEntity();
			String str = readResponse(httpResponse);
			
			JsonParser jData = new JsonFactory().createJsonParser(str);
			JsonNode rootNode = mapper.readValue(jData, JsonNode.class);

			ContentValues contentValues = new ContentValues();
			String Value;
			Log.i("TEMOIN2", "JDATA -- "+jData);
			
			if (rootNode != null) {
				for (int i = 0; i < tbColsAlerte.length; i++){
					Value = rootNode.path(tbColsAlerte[i]).getTextValue();
					if (Value != null) contentValues.put(tbColsAlerte[i], Value);
					Log.v(tbColsAlerte[i], "val: " + Value);
				}					
			}

			// With no root node the map stays empty, so a VoteResponse with null code and message
			// is returned rather than null.
			voteResponse = new VoteResponse(contentValues.getAsString("code"), contentValues.getAsString("message"));
		}
		catch (Exception exc) {
			Log.i("HHHHHHHHHHHHHHHHHHHH", "## " + exc.getMessage() + " ##");
		}
		return voteResponse;
		
	}	
	
}
