package tv.perception.android.library.player;

/**
 * The common-encryption schemes a DRM stream can use.
 */
public enum DrmEncryptionMethod {
    CENC_AES_CTR,
    CBCS_AES_CBC
}
