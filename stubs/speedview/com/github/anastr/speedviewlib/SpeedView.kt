// Stand-in for the speedometer gauge of com.github.anastr:speedviewlib, which no registry here serves:
// only the members that McLockInVehicleActivity and app.gauge.parcel.SectionCreator call. It draws
// its sections as plain arcs and the speed as text.
package com.github.anastr.speedviewlib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.github.anastr.speedviewlib.components.Section
import com.github.anastr.speedviewlib.components.Style

class SpeedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val sections = ArrayList<Section>()
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
    }

    /** Kept for the callers; the stand-in never trembles. */
    var withTremble = true
    var maxSpeed = 100f
        set(value) { field = value; invalidate() }
    /** Width of the sections' arcs, in pixels. */
    var speedometerWidth = 30f * resources.displayMetrics.density
    /** Tick positions on the gauge, each between 0 and 1. */
    var ticks: List<Float> = emptyList()
        set(value) { field = value; invalidate() }
    /** Label of a tick from its index and its speed. */
    var onPrintTickLabel: ((Int, Float) -> CharSequence?)? = null
    private var speed = 0f

    fun setSpeedAt(speed: Float) {
        this.speed = speed.coerceIn(0f, maxSpeed)
        invalidate()
    }

    fun clearSections() {
        sections.forEach { it.d = null }
        sections.clear()
        invalidate()
    }

    fun addSections(list: List<Section>) {
        list.forEach { it.d = this }
        sections.addAll(list)
        invalidate()
    }

    /** Redraws the gauge after a section changed. */
    fun j() = invalidate()

    override fun onDraw(canvas: Canvas) {
        // The gauge is a 270 degree arc open at the bottom, from 135 degrees clockwise.
        val size = minOf(width, height).toFloat()
        for (section in sections) {
            val inset = section.width / 2 + section.f
            val oval = RectF(inset, inset, size - inset, size - inset)
            arcPaint.color = section.color
            arcPaint.strokeWidth = section.width
            arcPaint.strokeCap = if (section.style == Style.ROUND) Paint.Cap.ROUND else Paint.Cap.BUTT
            canvas.drawArc(oval, 135f + 270f * section.startOffset, 270f * (section.endOffset - section.startOffset), false, arcPaint)
        }
        textPaint.textSize = size / 12
        val inset = speedometerWidth + textPaint.textSize
        ticks.forEachIndexed { index, tick ->
            val label = onPrintTickLabel?.invoke(index, tick * maxSpeed) ?: "%.0f".format(tick * maxSpeed)
            val angle = Math.toRadians((135f + 270f * tick).toDouble())
            val radius = size / 2 - inset
            canvas.drawText(label.toString(), size / 2 + radius * Math.cos(angle).toFloat(),
                size / 2 + radius * Math.sin(angle).toFloat(), textPaint)
        }
        textPaint.textSize = size / 5
        canvas.drawText("%.0f km/h".format(speed), size / 2, size / 2 + textPaint.textSize / 3, textPaint)
    }
}
