/*
 * Retrofit converter factory that passes plain-text bodies through as Strings in both directions.
 * For a String response type it reads the whole body into a String, and for a String request it
 * wraps the value as a text/plain body. Any other type gets null, which makes Retrofit try the
 * next registered factory.
 */
package co.cytero.common.data.youtube

import java.lang.reflect.Type

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

internal class ToStringConverterFactory: Converter.Factory(){

    override fun responseBodyConverter(type: Type?, annotations: Array<out Annotation>?, retrofit: Retrofit?): Converter<ResponseBody, *>? {
        if (String::class.java == type) return Converter<ResponseBody, String> { value -> value.string() }
        return null
    }

    override fun requestBodyConverter(type: Type?, parameterAnnotations: Array<out Annotation>?, methodAnnotations: Array<out Annotation>?, retrofit: Retrofit?): Converter<*, RequestBody>? {
        if (String::class.java == type) return Converter<String, RequestBody> { value -> RequestBody.create(MEDIA_TYPE, value) }
        return null
    }

    companion object {
        val MEDIA_TYPE = "text/plain".toMediaTypeOrNull()
    }
}
