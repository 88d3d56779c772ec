/*
 * JSON-mapped, read-only description of one stream option: protocol, container, DRM type, segment
 * timing counts and a licence message string.
 */
package tv.perception.android.model;

import app.content.ContainerFormat;
import app.content.StreamProtocol;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

import tv.perception.android.library.player.DrmType;

@Getter
public class ApiProtocolInfo
{
	@JsonProperty("protocol")
	private StreamProtocol protocol;

	@JsonProperty("container")
	private ContainerFormat container;
	
	@JsonProperty("drmType")
	private DrmType drmType;
	
	@JsonProperty("segmentDuration")
	private int segmentDuration;
	
	@JsonProperty("numberOfSegmentsForLive")
	private int numberOfSegmentsForLive;

	@JsonProperty("axinomLicenceMessage")
	private String axinomLicenceMessage;
}
