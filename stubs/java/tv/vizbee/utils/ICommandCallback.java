// Stand-in for the Vizbee sender SDK (casting to TV devices; not served on Maven Central). No cast
// device is ever found, so nothing is sent anywhere.
package tv.vizbee.utils;

public interface ICommandCallback<T> {

    void onSuccess(T result);

    void onFailure(VizbeeError error);
}
