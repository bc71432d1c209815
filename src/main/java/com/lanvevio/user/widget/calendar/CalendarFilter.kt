/*
 * Keeps one shared calendar state: a map of holiday names, lists of holiday and workday date keys,
 * and the selected start and end times. The lists stay empty until initTimeMapOrList runs. That
 * method parses a JSON literal into nested maps and flattens each year's entries into keys made of
 * the year digits followed by a four-digit day key. getInstance lazily creates the shared object;
 * it is the only public way to reach it.
 */
package com.lanvevio.user.widget.calendar

import com.lanvevio.user.widget.filter.filter.util.FilterUtils
import com.cyleto.common.utils.GsonUtil

class CalendarFilter{
    /**
     * Maps each year-plus-day key to the name string from that year's "holidayName" object. It is
     * not cleared between calls, so a repeated parse writes the same keys again.
     */
    var holidayTagMap:HashMap<String,String> = hashMapOf()
    var workdayList:ArrayList<String> = arrayListOf()
    var holidayList:ArrayList<String> = arrayListOf()
    var startTime:String="" //开始时间
    var endTime:String=""   //结束时间


    companion object{
        @Volatile
        private var instance :CalendarFilter?=null
        private fun setInstance(filter: CalendarFilter){
            instance = filter
        }
        fun getInstance(): CalendarFilter? {
            if (instance==null){
                synchronized(FilterUtils::class.java){
                    if(instance==null){
                        instance = CalendarFilter()
                    }
                }
            }
            return instance
        }
    }


    /**
     * 设置已选时间，并解析节假日名称、假日和调休工作日
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    fun initTimeMapOrList(startTime:String,endTime:String){
        // The map and cast steps below assume this exact nesting. A missing key or a differently
        // typed value throws on the cast.
        val map = GsonUtil.json2Bean(
            "{\"festival\":{\"1001\":\"\u56fd\u5e86\u8282\",\"1006\":\"\u8001\u4eba\u8282\",\"1024\":\"\u8054\u5408\u56fd\u65e5\",\"1224\":\"\u5e73\u5b89\u591c\",\"1225\":\"\u5723\u8bde\u8282\",\"0101\":\"\u5143\u65e6\",\"0214\":\"\u60c5\u4eba\u8282\",\"0308\":\"\u5987\u5973\u8282\",\"0312\":\"\u690d\u6811\u8282\",\"0315\":\"\u6d88\u8d39\u8005\u6743\u76ca\u65e5\",\"0401\":\"\u611a\u4eba\u8282\",\"0405\":\"\u6e05\u660e\u8282\",\"0501\":\"\u52b3\u52a8\u8282\",\"0504\":\"\u9752\u5e74\u8282\",\"0512\":\"\u62a4\u58eb\u8282\",\"0601\":\"\u513f\u7ae5\u8282\",\"0701\":\"\u5efa\u515a\u8282\",\"0801\":\"\u5efa\u519b\u8282\",\"0910\":\"\u6559\u5e08\u8282\",\"0928\":\"\u5b54\u5b50\u8bde\u8fb0\"},\"holidayList\":{\"y2020\":{\"holidayName\":{\"1001\":\"\u56fd\u5e86\",\"0101\":\"\u5143\u65e6\",\"0124\":\"\u9664\u5915\",\"0125\":\"\u6625\u8282\",\"0404\":\"\u6e05\u660e\",\"0501\":\"\u52b3\u52a8\",\"0625\":\"\u7aef\u5348\"},\"holiday\":{\"1001\":true,\"1002\":true,\"1003\":true,\"1004\":true,\"1005\":true,\"1006\":true,\"1007\":true,\"1008\":true,\"0101\":true,\"0124\":true,\"0125\":true,\"0126\":true,\"0127\":true,\"0128\":true,\"0129\":true,\"0130\":true,\"0404\":true,\"0405\":true,\"0406\":true,\"0501\":true,\"0502\":true,\"0503\":true,\"0504\":true,\"0505\":true,\"0625\":true,\"0626\":true,\"0627\":true},\"workday\":{\"1010\":true,\"0119\":true,\"0201\":true,\"0426\":true,\"0509\":true,\"0628\":true,\"0927\":true}}}}",
            Map::class.java
        )

        // 键为 "y" + 年份，日期键拼接年份后存入
        // The lists are refilled on each call, not appended to.
        holidayList.clear()
        workdayList.clear()
        val yearsMap = map["holidayList"] as Map<*, *>
        for (yearKey in yearsMap.keys) {
            // replace strips every "y", so a key "yABCD" gives "ABCD".
            val year = (yearKey as String).replace("y", "")
            val yearMap = yearsMap[yearKey] as Map<*, *>

            val nameMap = yearMap["holidayName"] as Map<*, *>
            for (dayKey in nameMap.keys) {
                val day = dayKey as String
                // For example, day key "wxyz" under year "ABCD" is stored as "ABCDwxyz".
                holidayTagMap["$year$day"] = nameMap[day] as String
            }

            // Only the keys are used; the true values are ignored.
            for (day in (yearMap["holiday"] as Map<*, *>).keys) {
                holidayList.add(year + day)
            }

            for (day in (yearMap["workday"] as Map<*, *>).keys) {
                workdayList.add(year + day)
            }
        }

        // These are set only after parsing succeeds. If a cast throws, the previous times remain.
        this.startTime=startTime
        this.endTime=endTime
    }
}
