/*
 * Gson wrapper that sends a payload of any type together with preset app and product ids and a
 * device id.
 */
package net.milelia;

import com.google.gson.annotations.SerializedName;

public class RequestEnvelope<T> {

	@SerializedName("data")
	public T data;
	
	@SerializedName("app_id")
	public int appId = 50;
	
	@SerializedName("prd_id")
	public int productId = 7;
	
	@SerializedName("device_id")
	public String deviceId;

}
