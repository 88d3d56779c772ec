package app.mainhandler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

object MainHandlerHolder {
    /**
     * Any failure while building the async handler is swallowed, so mainHandler is null instead of
     * failing class initialisation.
     */
    val mainHandler: HandlerDispatcher? = runCatching {
        createMainHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    /**
     * Creates a [Handler] for [looper]. When [weDoAsync] is set, an asynchronous handler is
     * created through `Handler.createAsync` on API 28+, or through the hidden async
     * constructor on older versions (plain handler if that constructor is missing).
     */
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createMainHandler(looper: Looper, weDoAsync: Boolean): Handler {
        if (weDoAsync) {
            val hClazz = Handler::class.java
            if (Build.VERSION.SDK_INT >= 28) {
                // createAsync is a static method, hence the null receiver.
                return hClazz.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                // Looks up the (Looper, Callback, boolean async) constructor. If it does not
                // exist, this falls back to a plain synchronous handler.
                val constructor: Constructor<Handler> = try {
                    hClazz.getDeclaredConstructor(
                            Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType,)
                } catch (e: NoSuchMethodException) { // fallback when the async constructor is not available
                    return Handler(looper)
                }
                // The callback is null and the async flag is true.
                return constructor.newInstance(looper, null, true)
            }
        } else {
            return Handler(looper)
        }
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
