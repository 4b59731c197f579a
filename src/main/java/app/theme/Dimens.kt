package app.theme

import androidx.compose.ui.unit.dp

@Suppress("MagicNumber")
object Dimens {
    /** The object itself, for callers that read it as Dimens.instance. */
    val instance: Dimens get() = this

    /**
     * Under MainTheme one dp equals screen width divided by 357, so these are fractions of width,
     * not fixed sizes. At 1080 px wide, dp16 is about 48 px. Each name spells its value, so a
     * changed number needs a new name.
     */
    val dp0 = 0.dp
    /**
     * Values below 1 can fall under a pixel. At 1080 px wide, 0.1 dp is about 0.3 px.
     */
    val dp0_1 = 0.1f.dp
    val dp0_2 = 0.2f.dp
    val dp0_3 = 0.3f.dp
    val dp0_5 = 0.5.dp
    val dp1 = 1.dp
    val dp1_5 = 1.5f.dp
    val dp2 = 2.dp
    val dp2_5 = 2.5.dp
    val dp3 = 3.dp
    val dp4 = 4.dp
    val dp4_5 = 4.5.dp
    val dp5 = 5.dp
    val dp6 = 6.dp
    val dp7 = 7.dp
    val dp8 = 8.dp
    val dp9 = 9.dp
    val dp10 = 10.dp
    val dp11 = 11.dp
    val dp12 = 12.dp
    val dp13 = 13.dp
    val dp14 = 14.dp
    val dp15 = 15.dp
    val dp16 = 16.dp
    val dp17 = 17.dp
    val dp18 = 18.dp
    val dp19 = 19.dp
    val dp20 = 20.dp
    val dp21 = 21.dp
    val dp22 = 22.dp
    val dp23 = 23.dp
    val dp24 = 24.dp
    val dp25 = 25.dp
    val dp26 = 26.dp
    val dp27 = 27.dp
    val dp28 = 28.dp
    val dp29 = 29.dp
    val dp30 = 30.dp
    val dp31 = 31.dp
    val dp32 = 32.dp
    val dp33 = 33.dp
    val dp34 = 34.dp
    val dp35 = 35.dp
    val dp36 = 36.dp
    val dp37 = 37.dp
    val dp38 = 38.dp
    val dp39 = 39.dp
    val dp40 = 40.dp
    val dp41 = 41.dp
    val dp42 = 42.dp
    val dp43 = 43.dp
    val dp44 = 44.dp
    val dp45 = 45.dp
    val dp46 = 46.dp
    val dp47 = 47.dp
    val dp48 = 48.dp
    val dp49 = 49.dp
    val dp50 = 50.dp
    val dp51 = 51.dp
    val dp52 = 52.dp
    val dp53 = 53.dp
    val dp54 = 54.dp
    val dp55 = 55.dp
    val dp56 = 56.dp
    val dp57 = 57.dp
    val dp58 = 58.dp
    val dp59 = 59.dp
    val dp60 = 60.dp
    val dp61 = 61.dp
    val dp62 = 62.dp
    val dp63 = 63.dp
    val dp64 = 64.dp
    val dp65 = 65.dp
    val dp66 = 66.dp
    val dp67 = 67.dp
    val dp68 = 68.dp
    val dp69 = 69.dp
    val dp70 = 70.dp
    val dp71 = 71.dp
    val dp72 = 72.dp
    val dp73 = 73.dp
    val dp74 = 74.dp
    val dp75 = 75.dp
    val dp76 = 76.dp
    val dp77 = 77.dp
    val dp78 = 78.dp
    val dp79 = 79.dp
    val dp80 = 80.dp
    val dp81 = 81.dp
    val dp82 = 82.dp
    val dp83 = 83.dp
    val dp84 = 84.dp
    val dp85 = 85.dp
    val dp86 = 86.dp
    val dp87 = 87.dp
    val dp88 = 88.dp
    val dp89 = 89.dp
    val dp90 = 90.dp
    val dp91 = 91.dp
    val dp92 = 92.dp
    val dp93 = 93.dp
    val dp94 = 94.dp
    val dp95 = 95.dp
    val dp96 = 96.dp
    val dp97 = 97.dp
    val dp98 = 98.dp
    val dp99 = 99.dp
    val dp100 = 100.dp
    val dp109 = 109.dp
    val dp108 = 108.dp
    val dp110 = 110.dp
    val dp119 = 119.dp
    val dp120 = 120.dp
    val dp125 = 125.dp
    val dp126 = 126.dp
    val dp128 = 128.dp
    val dp130 = 130.dp
    val dp138 = 138.dp
    val dp140 = 140.dp
    val dp145 = 145.dp
    val dp150 = 150.dp
    val dp152 = 152.dp
    val dp155 = 155.dp
    val dp180 = 180.dp
    val dp200 = 200.dp
    val dp220 = 220.dp
    val dp262 = 262.dp
    val dp282 = 282.dp
    val dp340 = 340.dp
    val dp339 = 339.dp
    /**
     * Values above 357 dp are wider than the whole screen under MainTheme's density.
     */
    val dp380 = 380.dp
    val dp430 = 430.dp
    val dp450 = 450.dp
}
