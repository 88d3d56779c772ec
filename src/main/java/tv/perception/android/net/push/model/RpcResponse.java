/*
 * Maps an incoming JSON-RPC reply to a result or an error with code and message; both levels skip
 * unknown members such as jsonrpc and id.
 */
package tv.perception.android.net.push.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A JSON-RPC 2.0 message received over the push WebSocket: a result or an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RpcResponse {
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Error {
		@JsonProperty("code")
		private int code;

		@JsonProperty("message")
		private String message;

		public int getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * Typed Object, so Jackson fills it with maps, lists or plain values.
	 */
	@JsonProperty("result")
	private Object result;

	@JsonProperty("error")
	private Error error;

	public Object getResult() {
		return result;
	}

	public Error getError() {
		return error;
	}
}
