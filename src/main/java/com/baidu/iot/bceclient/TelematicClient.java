/*
 * Sends requests to the telematics HTTP service. Each public operation fills a JSONObject with
 * env_id plus its own fields and passes it to postMethod, with a fixed path appended to endpoint.
 * postMethod builds the POST and has postClientSetup set the JSON content type and sign it with
 * the current access and secret keys. It then runs the request on the one shared client and
 * returns the body text. Optional arguments are left out of the body when they are null or, for
 * ints, 0. Keys, env_id and endpoint are read on every call, so the setters affect every later
 * request.
 */
package com.baidu.iot.bceclient;

import com.baidu.iot.bceclient.clientutil.BceCredentials;
import com.baidu.iot.bceclient.clientutil.BceV1Signer;
import com.baidu.iot.bceclient.clientutil.SignOptions;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Client for the telematics HTTP API. Every call posts a signed JSON body carrying this instance's
 * env_id. It returns the raw response text, or throws IOException if sending or reading failed.
 */
public class TelematicClient {
	private String endpoint;
	private String iotAccessKey;
	private String iotSecretKey;
	private int envId;
	/**
	 * Created once in the constructor and shared by all calls; its thread-safe connection manager
	 * lets several threads post at the same time.
	 */
	private HttpClient client = null;

	public TelematicClient(String endpoint, String iotAccessKey,
			String iotSecretKey, int envId) {
		setEndpoint(endpoint);
		setIotAccessKey(iotAccessKey);
		setIotSecretKey(iotSecretKey);
		setEnvId(envId);
		client = this.getThreadSafeClient();
	}

	private HttpGet getMethod(String url, String parameters) {
		url = url + "?" + parameters;
		HttpGet get = new HttpGet(url);
		return get;
	}

	/**
	 * The first DefaultHttpClient only supplies its default parameters and scheme registry. The
	 * returned client reuses them on a ThreadSafeClientConnManager, which pools connections so
	 * concurrent requests through the shared client don't interfere.
	 */
	private DefaultHttpClient getThreadSafeClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		ClientConnectionManager mgr = client.getConnectionManager();
		HttpParams params = client.getParams();
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
				mgr.getSchemeRegistry()), params);
		return client;
	}

	private void postClientSetup(HttpPost post) {
		// Set before signing because Content-type is one of the header names handed to the signer
		// below.
		post.setHeader("Content-type", "application/json;charset=UTF-8");
		BceCredentials credentials = new BceCredentials();
		credentials.setAccessKeyId(iotAccessKey);
		credentials.setSecretKey(iotSecretKey);

		BceV1Signer signer = new BceV1Signer();
		SignOptions signOptions = new SignOptions();
		// The signer gets these header names and credentials. Signing happens here, before
		// postMethod attaches the body and executes the request.
		Set<String> prefixs = Sets.newHashSet("Content-type", "Host",
				"x-bce-request-id");
		signOptions.setHeadersToSign(prefixs);
		signer.sign(post, credentials, signOptions);
	}

	private String postMethod(String url, JSONObject paramObj) throws IOException {
		String response = null;
		HttpPost post = new HttpPost(url);
		this.postClientSetup(post);
		try {
			StringEntity params = null;
			// The JSON goes out as UTF-8, matching the charset named in the Content-type header.
			params = new StringEntity(paramObj.toString(), "UTF8");
			post.setEntity(params);

			HttpResponse re = null;
			re = client.execute(post);
			// The body text is returned for any HTTP status, so callers must inspect the reply to
			// tell success from an error.
			response = EntityUtils.toString(re.getEntity(), "utf-8");
			System.out.println(response);
			// Releases the entity so the pooled connection can serve the next request.
			re.getEntity().consumeContent();
		} catch (Exception e) {
			// Any exception, from execute or from reading the body, reaches the caller as an
			// IOException that wraps the cause.
			throw new IOException(e);
		}
		return response;
	}

	public String addEntity(String entityName, String entityDesc) throws IOException {
		String response = null;
		// endpoint is a plain prefix and the path is appended unchanged, so an endpoint ending in
		// a slash yields a double slash.
		String url = endpoint + "/telematics/v1/entity/add";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("entity_name", entityName);
			paramObj.put("env_id", envId);
			// A null description is left out of the body rather than sent as null.
			if (entityDesc != null) {
				paramObj.put("entity_desc", entityDesc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;

	}

	public String batchHistoryAlarm(String monitoredPerson, int startTime,
			int endTime, int pageSize, int pageIndex) throws IOException {

		String response = null;
		String url = endpoint + "/telematics/v1/fence/batchhistoryalarm";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("env_id", envId);
			paramObj.put("monitored_person", monitoredPerson);
			paramObj.put("start_time", startTime);
			paramObj.put("end_time", endTime);
			// 0 means the value was not given: pageSize 20 with pageIndex 0 sends page_size 20 and
			// no page_index key.
			if (pageIndex != 0) {
				paramObj.put("page_index", pageIndex);
			}
			if (pageSize != 0) {
				paramObj.put("page_size", pageSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;

	}

	public String createCircleFence(String fenceName, String monitoredPerson,
			double centerLat, double centerLon, double radius, String coordType,
			int denoise) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/fence/createcirclefence";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("fence_name", fenceName);
			paramObj.put("env_id", envId);
			paramObj.put("monitored_person", monitoredPerson);
			// JSONObject.put rejects NaN or infinite doubles. Such a value lands in the catch
			// below, which only prints a trace, and the request is still posted with the keys put
			// before it.
			paramObj.put("longitude", centerLon);
			paramObj.put("latitude", centerLat);
			paramObj.put("radius", radius);
			paramObj.put("coord_type", coordType);
			paramObj.put("denoise", denoise);
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;

	}

	public String deleteEntity(String entityName) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/entity/delete";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("entity_name", entityName);
			paramObj.put("env_id", envId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;

	}

	public String deleteFence(String monitoredPerson, String fenceIds) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/fence/delete";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("env_id", envId);
			paramObj.put("monitored_person", monitoredPerson);
			// With fenceIds null the key is left out, and the body names only the person and
			// env_id.
			if (fenceIds != null) {
				paramObj.put("fence_ids", fenceIds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;

	}

	public String getDistance(String entityName, int startTime, int endTime,
			int isProcessed, String processOption, String supplementMode) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/track/getdistance";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("entity_name", entityName);
			paramObj.put("env_id", envId);
			paramObj.put("start_time", startTime);
			paramObj.put("end_time", endTime);
			// isProcessed 0 is the same as not passing it; any nonzero value, such as 1, is sent
			// unchanged.
			if (isProcessed != 0) {
				paramObj.put("is_processed", isProcessed);
			}
			if (processOption != null) {
				paramObj.put("process_option", processOption);
			}
			if (supplementMode != null) {
				paramObj.put("supplement_mode", supplementMode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;

	}

	public String getEndpoint() {
		return endpoint;
	}

	public String getHistoryAlarm(String monitoredPerson, String fenceIds,
			int start, int endTime) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/fence/historyalarm";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("monitored_person", monitoredPerson);
			paramObj.put("env_id", envId);
			if (fenceIds != null) {
				paramObj.put("fence_ids", fenceIds);
			}
			// This method's range keys are start and end_time, and each is left out when 0.
			if (start != 0) {
				paramObj.put("start", start);
			}
			if (endTime != 0) {
				paramObj.put("end_time", endTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;

	}

	public String getIotAccessKey() {
		return iotAccessKey;
	}

	public String getIotSecretKey() {
		return iotSecretKey;
	}

	public String getLatestPoint(String entityName, String processOption) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/track/getlatestpoint";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("entity_name", entityName);
			paramObj.put("env_id", envId);
			// Without processOption the body carries only entity_name and env_id.
			if (processOption != null) {
				paramObj.put("process_option", processOption);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;
	}

	public String getTrack(String entityName, int startTime, int endTime,
			int isProcessed, String processOption, int pageSize, int pageIndex) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/track/gettrack";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("entity_name", entityName);
			paramObj.put("env_id", envId);
			paramObj.put("start_time", startTime);
			paramObj.put("end_time", endTime);
			// Each of the four optional values is tested on its own. For example, pageSize 50 with
			// the other three unset sends page_size next to entity_name, env_id and the two times.
			if (isProcessed != 0) {
				paramObj.put("is_processed", isProcessed);
			}
			if (processOption != null) {
				paramObj.put("process_option", processOption);
			}
			if (pageIndex != 0) {
				paramObj.put("page_index", pageIndex);
			}
			if (pageSize != 0) {
				paramObj.put("page_size", pageSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;
	}

	public String listEntity(String filter, int pageSize, int pageIndex) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/entity/list";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("env_id", envId);
			// All three arguments are optional: listEntity(null, 0, 0) posts a body with env_id
			// alone.
			if (filter != null) {
				paramObj.put("filter", filter);
			}
			if (pageIndex != 0) {
				paramObj.put("page_index", pageIndex);
			}
			if (pageSize != 0) {
				paramObj.put("page_size", pageSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;
	}

	public String queryStatus(String monitoredPerson, String fenceIds) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/fence/querystatus";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("env_id", envId);
			paramObj.put("monitored_person", monitoredPerson);
			if (fenceIds != null) {
				paramObj.put("fence_ids", fenceIds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;
	}

	/**
	 * The client itself does not use endpoint; URLs are formed on each call, so a new endpoint
	 * takes effect without rebuilding anything.
	 */
	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	/**
	 * Takes effect on the next request, because every method reads envId when it builds its body.
	 */
	public void setEnvId(int envId) {
		this.envId = envId;
	}

	public void setIotAccessKey(String iotAccessKey) {
		this.iotAccessKey = iotAccessKey;
	}

	public void setIotSecretKey(String iotSecretKey) {
		this.iotSecretKey = iotSecretKey;
	}

	/**
	 * Same body rules as addEntity; only the path differs.
	 */
	public String updateEntity(String entityName, String entityDesc) throws IOException {
		String response = null;
		String url = endpoint + "/telematics/v1/entity/update";
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("entity_name", entityName);
			paramObj.put("env_id", envId);
			if (entityDesc != null) {
				paramObj.put("entity_desc", entityDesc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		response = this.postMethod(url, paramObj);
		return response;
	}
}
