/*
 * Holds single sign-on settings that Jackson fills from the annotated JSON fields. The class has
 * getters only, so its values come solely from deserialization. GrantType pairs each constant with
 * a lowercase string, and toString returns that string in place of the constant name.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This class holds the SSO parameters for the external IAM.
 *
 */
public class ApiSsoParameters
{
	// The URL to trigger SSO authentication
	@JsonProperty("loginUrl")
	private String loginUrl;
	// The URL to trigger SSO logout
	@JsonProperty("logoutUrl")
	private String logoutUrl;
	@JsonProperty("authorisationUrl")
	private String authorisationUrl;
	@JsonProperty("clientId")
	private String clientId;
	@JsonProperty("clientSecret")
	private String clientSecret;
	@JsonProperty("redirectUrl")
	private String redirectUrl;
	@JsonProperty("grantType")
	private GrantType grantType;
	@JsonProperty("oauthScope")
	private String oauthScope;

	public String getLoginUrl()
	{
		return loginUrl;
	}

	public String getLogoutUrl()
	{
		return logoutUrl;
	}

	public String getAuthorisationUrl()
	{
		return authorisationUrl;
	}

	public String getClientId()
	{
		return clientId;
	}

	public String getClientSecret()
	{
		return clientSecret;
	}

	public String getRedirectUrl()
	{
		return redirectUrl;
	}

	public GrantType getGrantType()
	{
		return grantType;
	}

	public String getOauthScope()
	{
		return oauthScope;
	}

	public enum GrantType
	{
		AUTHORISATION_CODE("authorisation_code"),
		AUTHORISATION_TOKEN("authorisation_token"),
		PASSWORD("password");

		final String value;

		GrantType(String value)
		{
			this.value = value;
		}

		/**
		 * Returns the stored string, so AUTHORISATION_CODE formats as authorisation_code; any code
		 * that turns a GrantType into text gets this value rather than the constant name.
		 */
		@Override
		public String toString()
		{
			return value;
		}
	}
}
