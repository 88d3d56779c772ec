package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of login, loginWithOTP and loginSSO: the new session id.
 */
public class LoginResponse extends ApiResponse {
	@JsonProperty("sessionId")
	private String session;

	public String getSession() {
		return session;
	}
}
