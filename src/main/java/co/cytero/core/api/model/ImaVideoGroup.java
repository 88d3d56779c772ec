package co.cytero.core.api.model;

/**
 * A video group that ads (IMA) are requested for.
 */
public interface ImaVideoGroup {

    String getChannelsCode();

    String getChannelsTitle();

    String getBaseId();

    String getName();
}
