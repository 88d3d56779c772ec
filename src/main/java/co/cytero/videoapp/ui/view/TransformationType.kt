package co.cytero.videoapp.ui.view

/**
 * The image transformations CyteroImageView's transformationTypes attribute combines, one bit each.
 */
enum class TransformationType(val value: Int) {
    CENTER_CROP(1),
    FIT_CENTER(2),
    CENTER_CROP_ON_ERROR(4),
    FIT_CENTER_ON_ERROR(8)
}
