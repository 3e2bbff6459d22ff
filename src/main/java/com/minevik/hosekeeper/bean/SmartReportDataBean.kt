/*
 * Pairs two titles and three subtitles with a list of `Monitor` entries; every field defaults to
 * empty.
 */
package com.minevik.hosekeeper.bean

import java.util.ArrayList

data class SmartReportDataBean(
    var title1: String = "",
    var title2: String = "",
    var subTitle1: String = "",
    var subTitle2: String = "",
    var subTitle3: String = "",
    var data: ArrayList<Monitor> = arrayListOf()

)
