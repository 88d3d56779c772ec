/*
 * Source-retained annotation for annotation classes that holds an int array and is dropped at
 * compile time.
 */
package co.cytero.common.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class CyteroIntDef(val value: IntArray)
