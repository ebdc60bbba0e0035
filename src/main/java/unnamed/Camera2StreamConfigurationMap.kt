/*
 * Wraps a platform StreamConfigurationMap behind the pipe's CameraStreamConfigurationMap interface
 * so callers can get back either the raw map or this wrapper by asking for its type.
 */
package unnamed

import android.hardware.camera2.params.StreamConfigurationMap
import androidx.camera.camera2.pipe.CameraStreamConfigurationMap
import kotlin.reflect.KClass

class Camera2StreamConfigurationMap(
    private var streamConfigMap: StreamConfigurationMap
) : CameraStreamConfigurationMap {

    /**
     * Matches only the exact requested class, so any other type, even a supertype such as Any,
     * gets null instead of an exception.
     */
    override fun <T : Any> unwrapAs(type: KClass<T>): T? {
        return when (type) {
            StreamConfigurationMap::class -> streamConfigMap as T
            Camera2StreamConfigurationMap::class -> this as T
            else -> null
        }
    }

    override fun toString(): String = streamConfigMap.toString()
}
