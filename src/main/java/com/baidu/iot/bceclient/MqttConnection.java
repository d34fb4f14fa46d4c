/*
 * Wraps one Paho MqttClient to publish device locations as JSON and to log the location messages
 * that arrive. createClient must run first: it builds the client once, registers this object as
 * its callback and connects with a persistent session. Every other method uses that client without
 * a null check. publishLocation, connectiontoMytopic and connectionLost reconnect through
 * connectToBroker, which uses a clean session instead. Paho then calls messageArrived and
 * deliveryComplete.
 */
package com.baidu.iot.bceclient;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.util.Date;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttConnection implements MqttCallback {

	String topic;
	/**
	 * QoS for publishing; clientqos below applies only to the subscription. The constructor sets
	 * both to 1.
	 */
	int qos;
	int clientqos;
	String broker;
	String clientId;
	String myname;
	String password;
	Context service;
	MqttClient sampleClient = null;
	MemoryPersistence persistence;

	public MqttConnection(String topic, String broker, String clientmane,
			String area) {
		this.topic = topic;
		this.qos = 1;
		this.clientqos = 1;
		this.broker = broker;
		this.clientId = "";
		this.myname = clientmane;
		// In both connect paths the area argument becomes the broker password and clientmane the
		// user name.
		this.password = area;
		persistence = new MemoryPersistence();
	}

	/**
	 * Returns false only on MqttException. Its clean session makes the broker drop earlier
	 * subscriptions and queued messages on each reconnect made this way.
	 */
	private boolean connectToBroker() {
		try {
			MqttConnectOptions connOpts = new MqttConnectOptions();
			connOpts.setUserName(myname);
			connOpts.setPassword(password.toCharArray());
			connOpts.setCleanSession(true);
			if (!sampleClient.isConnected()) {
				sampleClient.connect(connOpts);
			}

		} catch (MqttException e) {
			return false;
		}
		return true;
	}

	private void subscribetotopic() {
		try {

			if (sampleClient.isConnected()) {
				sampleClient.subscribe(topic.trim(), clientqos);
			}
		} catch (IllegalArgumentException e) {
			Log.e("mqtt", "subscribe failed - illegal argument", e);
		} catch (MqttException e) {
			Log.e("mqtt", "subscribe failed - MqttException", e);
		}
	}

	public void closeConnection() {
		try {
			// The inner finally closes the client even if disconnect throws; the outer catch only
			// prints that failure.
			try {
				if (sampleClient.isConnected()) {
					sampleClient.disconnect();
				}
			} finally {
				sampleClient.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------callback functions---------------------------------------------------
	@Override
	public void connectionLost(Throwable cause) {
		Log.w("MQTT", "Connection lost!");
		if(connectToBroker())

		;
	}

	public void connectiontoMytopic() {
		if(connectToBroker());
	}

	public void createClient(String name) {
		try {
			// The client is built only once; later calls keep the first id and just register the
			// callback and reconnect.
			if (sampleClient == null) {
				this.clientId = name;
				sampleClient = new MqttClient(broker, clientId, persistence);
			}
			MqttConnectOptions connOpts = new MqttConnectOptions();

			// Set this wrapper as the callback handler
			sampleClient.setCallback(this);
			// Unlike connectToBroker, this uses a persistent session, which keeps subscriptions
			// and queued QoS 1 messages across reconnects.
			connOpts.setCleanSession(false);
			connOpts.setUserName(myname);
			connOpts.setPassword(password.toCharArray());
			if (!sampleClient.isConnected()) {
				sampleClient.connect(connOpts);
			}
		} catch (MqttException e) {
			Log.d("MQTT", e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		Log.d("MQTT_delivered",
				"Location has been deliverd, timestamp: "
						+ new Date(System.currentTimeMillis()).toString());
	}

	@Override
	public void messageArrived(String topicName, MqttMessage message)
			throws JSONException {
		System.out.println("topic: " + topicName);
		System.out.println("message: " + message.toString());

		// The payload must be a JSON object with a msgtype key; otherwise the JSONException
		// propagates to Paho.
		JSONObject jsonobj = new JSONObject(message.toString());
		String msgType = jsonobj.getString("msgtype").trim();
		if (msgType.equals("Location")) {
			Log.d("MQTT_sub",
					"Longitude: " + jsonobj.getString("longtitude").trim());
			Log.d("MQTT_sub",
					"Latitude: " + jsonobj.getString("latitude").trim());
		}
	}

	public void publishLocation(String accountId, String entityName, int envId,
			Location location) throws MqttException {
		MqttMessage message = new MqttMessage();
		JSONObject obj = new JSONObject();
		try {
			obj.put("request_id", UUID.randomUUID().toString());
			obj.put("account_id", accountId);
			obj.put("entity_name", entityName);
			obj.put("env_id", envId); // all number should should be sent as an
										// int which has no ""
			obj.put("latitude", location.getLatitude());
			obj.put("longitude", location.getLongitude());
			// Seconds, not milliseconds: 12345678 ms becomes 12345.
			obj.put("loc_time", System.currentTimeMillis() / 1000L);
			obj.put("coord_type_input", "wgs84");
		} catch (Exception e) {
			e.printStackTrace();
		}
		message.setPayload(obj.toString().getBytes());
		message.setQos(qos);
		// One reconnect attempt; if it fails, publish throws MqttException to the caller.
		if (!sampleClient.isConnected()) {
			if(connectToBroker());
		}
		sampleClient.publish(topic.trim(), message);
	}
}
