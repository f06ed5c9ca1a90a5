// Stand-in for a section of the speedviewlib gauge (see ../SpeedView.kt): the stretch of the gauge
// from startOffset to endOffset (0 to 1), drawn as an arc of its colour and width.
package com.github.anastr.speedviewlib.components

import com.github.anastr.speedviewlib.SpeedView

class Section @JvmOverloads constructor(
    val startOffset: Float,
    val endOffset: Float,
    val color: Int,
    val width: Float,
    val style: Style = Style.BUTT
) {
    /** Padding between the gauge's edge and the arc, in pixels. */
    var f = 0f
    /** The gauge that shows this section, if any. */
    var d: SpeedView? = null
}
