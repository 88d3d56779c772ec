package tv.perception.android.model;

public interface StreamResolution {
}
