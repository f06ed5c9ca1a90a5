/*
 * Builds an asynchronous Handler for a looper, whose messages are not held back by the sync
 * barriers the framework inserts during frame drawing. From API 28, Handler.createAsync is called
 * by reflection. Earlier versions use the hidden three-argument constructor with async true when
 * it exists, and a plain Handler otherwise. The companion's init builds a main-looper dispatcher
 * once and discards it.
 */
package threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class MainHandler {
    companion object {
        init {
            // Builds the main-thread handler eagerly; any failure is ignored.
            runCatching {
                MainHandler.createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
            }.getOrNull()
        }

        @Volatile
        private var choreographer: Choreographer? = null

        @JvmStatic
        fun createHandler(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= 28) {
                val createAsync = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)
                return createAsync as Handler
            } else {
                var asyncConstructor: Constructor<Handler>? = null
                val asyncHandler: Handler
                try {
                    asyncConstructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    )
                } catch (ignored: NoSuchMethodException) {
                }
                // When the hidden constructor is absent, the returned Handler is an ordinary
                // synchronous one.
                if (asyncConstructor != null) {
                    asyncHandler = asyncConstructor.newInstance(looper, null, true)
                } else {
                    asyncHandler = Handler(looper)
                }
                return asyncHandler
            }
        }
    }
}
