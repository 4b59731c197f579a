/*
 * Opens a DatePickerBuilder dialog on a bare activity, presses its positive button and reads the
 * Date handed to the callback. The main looper is idled first so the callback has run. Calendar
 * months count from zero, so month 4 is May and month 3 is April. Each Calendar.getInstance()
 * keeps the current time of day; only year, month and day are set.
 */
package picker

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.widget.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.Screens
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DatePickerBuilderTest {

    /** A start date after the allowed range is offered, and submitted, as the range's last month. */
    @Test
    fun submittedDateStaysInRange() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var picked: Date? = null
        val first = Calendar.getInstance().apply { set(2020, 0, 1) }
        val last = Calendar.getInstance().apply { set(2024, 4, 15) }
        // Only the first two of the six fields are shown, and the start date of 1 Jan 2030 lies
        // past 15 May 2024, the range's end.
        DatePickerBuilder(activity, { date, _ -> picked = date })
            .setVisibleFields(booleanArrayOf(true, true, false, false, false, false))
            .setRangeDate(first, last)
            .setDate(Calendar.getInstance().apply { set(2030, 0, 1) })
            .build().show()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chosen = Calendar.getInstance().apply { time = picked!! }
        assertEquals(2024, chosen.get(Calendar.YEAR))
        assertEquals(4, chosen.get(Calendar.MONTH))
    }

    /** 31 Jan 2024, its year moved back to the range's first (from 5 Apr 2023): the last day of April, the first month allowed. */
    @Test
    fun aYearMovedToTheRangesFirstKeepsTheDayInTheAllowedMonth() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var picked: Date? = null
        DatePickerBuilder(activity, { date, _ -> picked = date })
            .setRangeDate(Calendar.getInstance().apply { set(2023, 3, 5) }, Calendar.getInstance().apply { set(2024, 11, 31) })
            .setDate(Calendar.getInstance().apply { set(2024, 0, 31) })
            .build().show()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val year = Screens.views(dialog.window!!.decorView).filterIsInstance<NumberPicker>().first()
        // Setting the value does not call the picker's listener, so the change from 2024 to 2023
        // is delivered by hand through the shadow.
        year.value = 2023
        shadowOf(year).onValueChangeListener.onValueChange(year, 2024, 2023)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chosen = Calendar.getInstance().apply { time = picked!! }
        // Expected as year, zero-based month and day: 2023, April, 30.
        assertEquals(listOf(2023, 3, 30), listOf(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH)))
    }
}
