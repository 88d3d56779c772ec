/*
 * Jackson-mapped API answer with one flag, existingSubscriber, which reads false when the JSON
 * omits it.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StartOtpLoginResponse extends ApiResponse {
	@JsonProperty("existingSubscriber")
	private boolean existingSubscriber;

	public boolean getExistingSubscriber() {
		return existingSubscriber;
	}
}
