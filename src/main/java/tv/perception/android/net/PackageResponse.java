/*
 * Wraps one package parsed from the package field, and afterProcess adds it to session state.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.state.SessionState;

/**
 * {@link ApiResponse} implementation for a single package.
 *
 */
public class PackageResponse extends ApiResponse
{
	@JsonProperty("package")
	private tv.perception.android.model.Package pckg;

	@Override
	public void afterProcess()
	{
		SessionState.addPackage(pckg);
	}

	public tv.perception.android.model.Package getPackage()
	{
		return pckg;
	}
}
