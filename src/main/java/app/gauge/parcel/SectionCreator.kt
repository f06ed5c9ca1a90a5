/*
 * Rebuilds a gauge Section from a Parcel: five values go to the constructor, then one more float
 * is read into f, and d?.j() runs only when d is non-null.
 */
package app.gauge.parcel

import android.os.Parcel
import android.os.Parcelable
import com.github.anastr.speedviewlib.components.Section
import com.github.anastr.speedviewlib.components.Style

class SectionCreator : Parcelable.Creator<Section> {

    override fun createFromParcel(parcel: Parcel): Section {
        // Values must be read in the same order they were written: float, float, int, float, then
        // a serialized Style; any other order gives wrong values.
        return Section(
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readSerializable() as Style
        ).apply {
            f = parcel.readFloat()
            d?.j()
        }
    }

    override fun newArray(size: Int): Array<Section?> {
        return arrayOfNulls(size)
    }
}
