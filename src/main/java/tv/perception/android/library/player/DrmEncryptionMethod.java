package tv.perception.android.library.player;

/**
 * Common-encryption schemes a DRM-protected stream can use: AES-CBC with pattern (cbcs) or AES-CTR
 * (cenc).
 */
public enum DrmEncryptionMethod {
    CBCS_AES_CBC,
    CENC_AES_CTR
}
