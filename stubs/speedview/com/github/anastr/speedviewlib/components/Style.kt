// Stand-in for the end style of a speedviewlib gauge section (see ../SpeedView.kt).
package com.github.anastr.speedviewlib.components

enum class Style { BUTT, ROUND }
