package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.DefaultContentLanguage;

import app.state.SessionState;

/**
 * ApiResponse implementation for getting all languages from the specific platform.
 *
 */
public class ContentLanguagesResponse extends ApiResponse
{

	/** List of available ContentLanguage */
	@JsonProperty("languages")
	private ArrayList<ContentLanguage> languages;

	/** Language ID of default primary subtitle track */
	@JsonProperty("defaultPrimarySubtitleLanguageId")
	private int defaultPrimarySubtitleLanguageId;

	/** Language ID of default secondary subtitle track */
	@JsonProperty("defaultSecondarySubtitleLanguageId")
	private int defaultSecondarySubtitleLanguageId;

	/** Language ID of default primary audio track */
	@JsonProperty("defaultPrimaryAudioLanguageId")
	private int defaultPrimaryAudioLanguageId;

	/** Language ID of default secondary audio track */
	@JsonProperty("defaultSecondaryAudioLanguageId")
	private int defaultSecondaryAudioLanguageId;

	@Override
	public void afterProcess()
	{
		// Common error handling runs first; the session update below happens only when
		// errorType is zero.
		super.afterProcess();
		if (errorType != 0)
		{
			return;
		}

		// Update list of available languages
		SessionState.setContentLanguages(languages);

		// Update default language
		DefaultContentLanguage defaultLanguage = new DefaultContentLanguage();
		// Ids missing from the JSON stay 0 because the fields are primitive int. languages may be
		// null and is passed on unchanged.
		defaultLanguage.setDefaultPrimarySubtitleLanguageId(defaultPrimarySubtitleLanguageId);
		defaultLanguage.setDefaultSecondarySubtitleLanguageId(defaultSecondarySubtitleLanguageId);
		defaultLanguage.setDefaultPrimaryAudioLanguageId(defaultPrimaryAudioLanguageId);
		defaultLanguage.setDefaultSecondaryAudioLanguageId(defaultSecondaryAudioLanguageId);
		SessionState.setDefaultLanguage(defaultLanguage);
	}
}
