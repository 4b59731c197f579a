/*
 * Shows year, month and day wheels side by side and reports the combined date through a callback.
 * The year list is fixed, while the month and day lists are held in state and rebuilt whenever any
 * wheel index changes. Each wheel writes only its own index. A single effect keyed on all three
 * indices reads them back, rebuilds the dependent lists and calls onTime.
 */
package timechoice.wheel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.theme.Dimens
import app.theme.TextSizes
import app.util.CommonUtils
import app.util.DateFactory
import app.util.getDayOfMonth
import app.util.getMaxDayOfMonth
import app.util.getMinDayOfMonth
import app.util.getMonthOfYear
import app.util.getYear
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.widgets.timeChoice.TimeModel
import timechoice.picker.PickerDefaults
import timechoice.picker.WheelPicker
import java.util.Calendar

@Composable
fun WheelTimeRow(
    selected: Calendar = Calendar.getInstance(),
    startDate: Calendar = DateFactory.createDate(1992, 1, 1),
    endDate: Calendar = Calendar.getInstance(),
    onTime: (Calendar) -> Unit
) {
    val startYear = getYear(startDate)
    val endYear = getYear(endDate)
    // One entry per year, both ends included; 1992 to 2024 gives 33 entries with indices 0 to 32,
    // and a start year after the end year gives an empty list.
    val years = (startYear..endYear).mapIndexed { index, value ->
        TimeModel(value, index = index, des = "年")
    }
    // Remembered without keys, so later changes to startDate or endDate do not rebuild the year
    // list.
    val yearModels by remember {
        mutableStateOf(years)
    }
    // All three indices start at 0 and change only through the picker callbacks below.
    var yearIndex by remember {
        mutableStateOf(0)
    }


    // 获取月
    val initYear = yearModels[yearIndex].value
    // The first month and day lists are capped by selected, while the effect later rebuilds them
    // capped by endDate.
    val months = buildMonthModels(initYear, selected)
    // remember keeps only the first computed list, so later recompositions ignore the fresh months
    // value and only the effect replaces it.
    var monthModels by remember { mutableStateOf(months) }
    var monthIndex by remember {
        mutableStateOf(0)
    }
    val days = buildDayModels(
        year = CommonUtils.getOrLast(yearModels, yearIndex).value,
        month = CommonUtils.getOrLast(monthModels, monthIndex).value,
        maxLocal = selected
    )
    var dayModels by remember {
        mutableStateOf(days)
    }
    var dayIndex by remember {
        mutableStateOf(0)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Integer division of the screen width in dp; a width of 360 gives 120dp per wheel.
        val width = LocalConfiguration.current.screenWidthDp
        val itemWidth = (width / 3).dp
        // The wheel starts at the entry matching the year of selected and falls back to the first
        // entry when that year is outside the range.
        WheelPicker(
            selectedIndex = yearModels.firstOrNull { it.value == getYear(selected) }?.index
                ?: 0,
            size = DpSize(itemWidth, Dimens.dp150),
            items = yearModels.map { it.des },
            visibleCount = 5,
            textStyle = TextStyle(
                color = colorResource(id = R.color._FF333333),
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Bold
            ),
            colors = PickerDefaults.colors(
                shape = RoundedCornerShape(Dimens.dp0),
                containerColor = Color.White,
                selectedLineColor = null,
            ),
        ) {
            // Writing the index changes a key of the effect, which triggers the rebuild; the
            // lambda hands the same index back to the picker.
            yearIndex = it
            it
        }
        WheelPicker(
            selectedIndex = monthModels.firstOrNull { it.value == getMonthOfYear(selected) }?.index
                ?: 0,
            size = DpSize(itemWidth, Dimens.dp150),
            items = monthModels.map { it.des },
            visibleCount = 5,
            textStyle = TextStyle(
                color = colorResource(id = R.color._FF333333),
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Bold
            ),
            colors = PickerDefaults.colors(
                shape = RoundedCornerShape(Dimens.dp0),
                containerColor = Color.White,
                selectedLineColor = null,
            ),
        ) {
            monthIndex = it
            it
        }
        WheelPicker(
            selectedIndex = dayModels.firstOrNull { it.value == getDayOfMonth(selected) }?.index
                ?: 0,
            size = DpSize(itemWidth, Dimens.dp150),
            items = dayModels.map { it.des },
            visibleCount = 5,
            textStyle = TextStyle(
                color = colorResource(id = R.color._FF333333),
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Bold
            ),
            colors = PickerDefaults.colors(
                shape = RoundedCornerShape(Dimens.dp0),
                containerColor = Color.White,
                selectedLineColor = null,
            ),
        ) {
            dayIndex = it
            it
        }
    }
    // Rebuild the month and day lists for the current selection and report the chosen date
    LaunchedEffect(yearIndex, monthIndex, dayIndex) {
        // The month and day lists can shrink after a year or month change, so a stored index may
        // point past the new list's end. That is why each lookup here goes through getOrLast
        // rather than direct indexing.
        val year = CommonUtils.getOrLast(yearModels, yearIndex).value
        monthModels = buildMonthModels(year, endDate)
        val month = CommonUtils.getOrLast(monthModels, monthIndex).value
        dayModels = buildDayModels(year, month, endDate)
        val day = CommonUtils.getOrLast(dayModels, dayIndex).value
        // Runs on the first composition as well as on every index change.
        onTime(DateFactory.createDate(year, month, day))
    }
}

/**
 * Days of the given month; in the month of [maxLocal] the list ends at its day.
 */
fun buildDayModels(year: Int, month: Int, maxLocal: Calendar): List<TimeModel> {
    val calendar = DateFactory.createDate(year, month, 1)
    // Years before the bound get the whole month, and so do earlier months in the bound's year.
    // The bound's month, or a later one, stops at the bound's day: with a bound day of 17, the
    // list ends at 17.
    return if (year < getYear(maxLocal)) {
        buildTimeModels(getMinDayOfMonth(calendar), getMaxDayOfMonth(calendar), "日")
    } else if (year == getYear(maxLocal)) {
        if (month < getMonthOfYear(maxLocal)) {
            buildTimeModels(getMinDayOfMonth(calendar), getMaxDayOfMonth(calendar), "日")
        } else {
            buildTimeModels(getMinDayOfMonth(calendar), getDayOfMonth(maxLocal), "日")
        }
    } else {
        // A year after the bound uses the bound's own month, from its first day up to its day.
        buildTimeModels(getMinDayOfMonth(maxLocal), getDayOfMonth(maxLocal), "日")
    }
}

/**
 * Months of the given year; in the year of [maxLocal] the list ends at its month.
 */
fun buildMonthModels(year: Int, maxLocal: Calendar): List<TimeModel> {
    // A year before the bound's year gives 1 to 12; any other year gives 1 up to the bound's
    // month, so a bound month of 5 gives 1 to 5.
    return if (year < getYear(maxLocal)) buildTimeModels(1, 12, "月") else buildTimeModels(1, getMonthOfYear(maxLocal), "月")
}

/**
 * Values run from min to max inclusive while index counts from 0: (3, 5, "日") gives values 3, 4, 5
 * at indices 0, 1, 2. A min above max gives an empty list.
 */
fun buildTimeModels(min: Int, max: Int, unit: String): List<TimeModel> {
    return (min..max).mapIndexed { index, value ->
        TimeModel(value, index = index, des = unit)
    }
}
