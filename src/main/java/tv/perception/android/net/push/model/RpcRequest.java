/*
 * Builds an outgoing JSON-RPC message: setters fill id, method and params, the version is fixed at
 * 2.0, and NON_NULL keeps unset fields out of the JSON.
 */
package tv.perception.android.net.push.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * A JSON-RPC 2.0 message sent over the push WebSocket.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RpcRequest {
	@JsonProperty("jsonrpc")
	private final String jsonrpc = "2.0";

	/**
	 * Boxed so that a request without setId serializes with no id member.
	 */
	@JsonProperty("id")
	private Integer id;

	@JsonProperty("method")
	private String method;

	@JsonProperty("params")
	private HashMap<String, Object> params;

	public void setId(int id) {
		this.id = id;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}
}
