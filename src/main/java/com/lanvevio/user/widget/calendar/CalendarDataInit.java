/*
 * Builds the flat list of DateBean rows behind the calendar. For the current month and the months
 * following it, getDaylist adds a month header, enough blank placeholders to put the 1st under its
 * weekday column, one bean per day, and placeholders to fill the last week. Holiday JSON from the
 * builder, or a built-in default, marks days as shifted workdays or holidays and fills a
 * yyyyMMdd-to-tag-name map for the adapter. initData then marks a begin and an end bean, either
 * from the builder's date strings or as today and the next real day. The instance is a lazily
 * created singleton, so only the first Builder passed in takes effect.
 */
package com.lanvevio.user.widget.calendar;

import android.util.Log;

import com.cyleto.common.utils.GsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CalendarDataInit {
    private DateBean startDate;
    private DateBean endDate;

    /**
     * Holds the parsed holidayList object. Its keys are "y" plus a four-digit year, and each value
     * is a map with holidayName, holiday and workday maps keyed by MMdd.
     */
    private Map mAllHolidayMap;
    /**
     * Filled in getDaylist with keys of the year string plus MMdd, which is the yyyyMMdd form the
     * adapter looks up.
     */
    private Map mHolidayTagNameMap = new HashMap();
    private ArrayList<String> mWorkday =new ArrayList<>();
    private ArrayList<String> mHoliday = new ArrayList<>();
    /**
     * Receives the whole row list once at the end of initData. The adapter is expected to index
     * this list.
     */
    private ArrayList<DateBean> dataAll = new ArrayList<>();//日历上全部view数据

    public Map getAllHolidayMap() {
        return mAllHolidayMap;
    }

    public Map getHolidayTagNameMap() {
        return mHolidayTagNameMap;
    }

    public ArrayList<String> getWorkday() {
        return mWorkday;
    }

    public ArrayList<String> getHoliday() {
        return mHoliday;
    }

    public ArrayList<DateBean> getDataAll() {
        return dataAll;
    }

    public static CalendarDataInit instance;

    /**
     * Double-checked creation: after the first call, the builder argument is ignored and the
     * existing instance is returned.
     */
    public static CalendarDataInit getInstance(Builder builder) {
        if (null == instance) {
            synchronized (CalendarDataInit.class) {
                if (null == instance) {
                    instance = new CalendarDataInit(builder);
                }
            }
        }
        return instance;
    }

    private Builder builder;
    private CalendarDataInit(Builder builder) {
        // When no JSON is supplied, a built-in holiday table is written into the caller's builder,
        // so that builder object is changed as well.
        if (builder.getJson() == null) {
            builder.setJson("{\"festival\":{\"1001\":\"国庆节\",\"1006\":\"老人节\",\"1024\":\"联合国日\",\"1224\":\"平安夜\",\"1225\":\"圣诞节\",\"0101\":\"元旦\",\"0214\":\"情人节\",\"0308\":\"妇女节\",\"0312\":\"植树节\",\"0315\":\"消费者权益日\",\"0401\":\"愚人节\",\"0405\":\"清明节\",\"0501\":\"劳动节\",\"0504\":\"青年节\",\"0512\":\"护士节\",\"0601\":\"儿童节\",\"0701\":\"建党节\",\"0801\":\"建军节\",\"0910\":\"教师节\",\"0928\":\"孔子诞辰\"},\"holidayList\":{\"y2020\":{\"holidayName\":{\"1001\":\"国庆\",\"0101\":\"元旦\",\"0124\":\"除夕\",\"0125\":\"春节\",\"0404\":\"清明\",\"0501\":\"劳动\",\"0625\":\"端午\"},\"holiday\":{\"1001\":true,\"1002\":true,\"1003\":true,\"1004\":true,\"1005\":true,\"1006\":true,\"1007\":true,\"1008\":true,\"0101\":true,\"0124\":true,\"0125\":true,\"0126\":true,\"0127\":true,\"0128\":true,\"0129\":true,\"0130\":true,\"0404\":true,\"0405\":true,\"0406\":true,\"0501\":true,\"0502\":true,\"0503\":true,\"0504\":true,\"0505\":true,\"0625\":true,\"0626\":true,\"0627\":true},\"workday\":{\"1010\":true,\"0119\":true,\"0201\":true,\"0426\":true,\"0509\":true,\"0628\":true,\"0927\":true}}}}");
        }
        this.builder = builder;
        // If parsing yields null, mAllHolidayMap stays null and getDaylist skips all holiday
        // marking, leaving every desc unset.
        Map data = GsonUtil.json2Bean(builder.getJson(),Map.class);
        if (data!= null){
            mAllHolidayMap = (Map) data.get("holidayList");
        }
        // initData reads the builder field, so it must run after the assignment above.
        initData();
    }

    public DateBean getStartDate() {
        return startDate;
    }

    public DateBean getEndDate() {
        return endDate;
    }

    /**
     * 日期、时间的计算 Calendar日历工具类
     *
     * @param months 表示要获取几个月的数据
     * @annotation 1. Date类获取时间戳的时候是毫秒级别 2.Calendar类中是year month 月份的正确值：Calendar.get(Calendar.MONTH)+1
     */
    private List<DateBean> getDaylist(int months) {
        List<DateBean> dayList = new ArrayList<>();
        try {
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat monthSdf = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat yearSdf = new SimpleDateFormat("yyyy");

            //结束日期
            Date startDate = new Date();
            calendar.setTime(startDate);
            // The end is the current day plus months, cut to midnight by formatting and parsing it
            // again. For months = 11, the loop visits the current month plus 11 more, because each
            // month's 1st is at or before that end day.
            calendar.add(Calendar.MONTH, months);//月份加months
            Date endDate = sdf.parse(sdf.format(new Date(calendar.getTimeInMillis())));//结束日
            // The walk starts at midnight on the 1st of the current month, so days already past in
            // this month are still listed.
            calendar.setTime(sdf.parse(sdf.format(startDate)));
            calendar.set(Calendar.DATE, 1);

            Calendar endCalendar = Calendar.getInstance();

            Log.e("tag", "calendar.getTimeInMillis()=" + calendar.getTimeInMillis() + "----------endDate.getTime()=" + endDate.getTime());
            long startTime = calendar.getTimeInMillis();
            while (calendar.getTimeInMillis() <= endDate.getTime()) {

                //添加月份
                DateBean monthDate = new DateBean();
                monthDate.setDate(calendar.getTime());
                monthDate.setMonthStr(monthSdf.format(monthDate.getDate()));
                monthDate.setItemType(DateBean.getItem_type_month());

                dayList.add(monthDate);


                // endCalendar walks the days of the month held by calendar. Going to the next
                // month's 1st and stepping back one day gives the last day, whatever the month's
                // length.
                endCalendar.setTime(calendar.getTime());
                endCalendar.set(Calendar.DATE, 1);
                endCalendar.add(Calendar.MONTH, 1);//下一个月的第一天
                endCalendar.add(Calendar.DATE, -1);//减一天,就是本月的最后一天
                Date monthEndDate = endCalendar.getTime();
                endCalendar.set(Calendar.DATE, 1);
                while (endCalendar.getTimeInMillis() <= monthEndDate.getTime()) {
                    int curDate = endCalendar.get(Calendar.DATE);
                    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and the grid starts on
                    // Sunday. A 1st falling on Wednesday (4) gets 3 placeholders, and a Sunday 1st
                    // gets none.
                    if (curDate == 1) {
                        //this is the first one    日=1，一=2，二=3，三=4，四=5，五=6，六=7
                        int weekDay = endCalendar.get(Calendar.DAY_OF_WEEK);
                        // 如果1号从周X开始 , 就自带 X-1 个占位
                        switch (weekDay) {
                            case 2:
                                addDatePlaceholder(dayList, 1, monthDate.getMonthStr());
                                break;
                            case 3:
                                addDatePlaceholder(dayList, 2, monthDate.getMonthStr());
                                break;
                            case 4:
                                addDatePlaceholder(dayList, 3, monthDate.getMonthStr());
                                break;
                            case 5:
                                addDatePlaceholder(dayList, 4, monthDate.getMonthStr());
                                break;
                            case 6:
                                addDatePlaceholder(dayList, 5, monthDate.getMonthStr());
                                break;
                            case 7:
                                addDatePlaceholder(dayList, 6, monthDate.getMonthStr());
                                break;
                            default:
                                break;
                        }
                    }
                    DateBean date = new DateBean();
                    date.setDate(endCalendar.getTime());
                    date.setMonthStr(monthDate.getMonthStr());
                    // The stored day is unpadded, for example "5". The padded copy exists only to
                    // build the lookup key below.
                    date.setDay(endCalendar.get(Calendar.DATE) +"");
                    String day = date.getDay();
                    if(!day.equals("")){
                        int curr = Integer.valueOf(day);
                        if(curr<10){
                            day = "0"+curr;
                        }
                    }
                    String key =  date.getMonthStr()+"-"+day;
                    String years = yearSdf.format(monthDate.getDate());

                    // The holiday maps are read again for every day of the month. Each year object
                    // must contain holidayName, holiday and workday, because their key sets are
                    // read without a null check.
                    if(mAllHolidayMap!=null){
                        Map holidayYear = (Map) mAllHolidayMap.get("y"+years);
                        if(holidayYear != null){
                            Map tag = (Map) holidayYear.get("holidayName");
                            Iterator iter = tag.keySet().iterator();
                            Object dayKey;
                            Object value;
                            while(iter.hasNext()) {
                                dayKey = iter.next();
                                value = tag.get(dayKey);
                                mHolidayTagNameMap.put(years+dayKey, value);
                            }
                            Map offDay = (Map) holidayYear.get("holiday");
                            iter = offDay.keySet().iterator();
                            while(iter.hasNext()) {
                                dayKey = iter.next();
                                mHoliday.add(monthDate.getYear()+dayKey);
                            }

                            Map workDay = (Map) holidayYear.get("workday");
                            iter = workDay.keySet().iterator();
                            while(iter.hasNext()) {
                                dayKey = iter.next();
                                mWorkday.add(monthDate.getYear()+dayKey);
                            }
                        }
                    }
                    // Workday is checked before holiday, so a key present in both lists ends with
                    // the holiday desc.
                    for(String worked : mWorkday){
                        if(key.replaceAll("-","").equals(worked)){
//            说明是工作日，是调休的工作日
                            date.setDesc("班");
                            break;
                        }
                    }
                    for(String relex : mHoliday){
                        if(key.replaceAll("-","").equals(relex)){
//               说明是假日
                            date.setDesc("假");
                            break;
                        }
                    }
                    dayList.add(date);

                    //this is the last one
                    if (endCalendar.getTimeInMillis() == monthEndDate.getTime()) {
                        int weekDay = endCalendar.get(Calendar.DAY_OF_WEEK);
                        //如果最后一天是周X结束，  就还剩 7-X 个占位
                        switch (weekDay) {
                            case 1:
                                addDatePlaceholder(dayList, 6, monthDate.getMonthStr());
                                break;
                            case 2:
                                addDatePlaceholder(dayList, 5, monthDate.getMonthStr());
                                break;
                            case 3:
                                addDatePlaceholder(dayList, 4, monthDate.getMonthStr());
                                break;
                            case 4:
                                addDatePlaceholder(dayList, 3, monthDate.getMonthStr());
                                break;
                            case 5:
                                addDatePlaceholder(dayList, 2, monthDate.getMonthStr());
                                break;
                            case 6:
                                addDatePlaceholder(dayList, 1, monthDate.getMonthStr());
                                break;
                            default:
                                break;
                        }

                    }
                    //next day
                    endCalendar.add(Calendar.DATE, 1);

                }

                // The log reports the 1st of the month just filled, using getWeekStr for the
                // weekday name.
                Log.e("tag", "日期：" + sdf.format(calendar.getTime()) + "----周" + getWeekStr(calendar.get(Calendar.DAY_OF_WEEK) + ""));

                //next Month
                calendar.add(Calendar.MONTH, 1);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayList;
    }

    /**
     * 往数组 添加一是占位的虚拟日期
     */
    private void addDatePlaceholder(List<DateBean> dayList, int placeholderCount, String monthStr) {
        for (int i = 0; i < placeholderCount; i++) {
            DateBean date = new DateBean();
            date.setMonthStr(monthStr);
            dayList.add(date);
        }
    }

    private void initData() {
        String startStr =builder.getStartStr();
        String endStr = builder.getEndStr();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The month count is fixed at 11 here rather than taken from the builder.
        List<DateBean> dayList = getDaylist(11);
        for (int i = 0; i < dayList.size(); i++) {
            DateBean date = dayList.get(i);
            //当前不是占位的虚拟日期
            if (date.date != null && date.day != null) {
                // The unpadded day, such as "5", still parses with the dd pattern. Formatting it
                // back gives two-digit fields for the comparisons below.
                String dateStr = date.getMonthStr() + "-" + date.getDay();
                Date curr = new Date();
                try {
                    curr = sdf.parse(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String date2Str = sdf.format(curr);
                String[] ds = date2Str.split("-");
                int year = Integer.parseInt(ds[0]);
                int month = Integer.parseInt(ds[1]);
                int day = Integer.parseInt(ds[2]);
                // In default mode, startStr and endStr must both split into three numeric parts on
                // "-", or parsing throws. The scan stops at the end match, so a start listed after
                // the end is never marked.
                if(builder.isDefault()){
                    String result[] = startStr.split("-");
                    int startYear = Integer.parseInt(result[0]);
                    int  startMonth = Integer.parseInt(result[1]);
                    int startDay = Integer.parseInt(result[2]);
                    if (year == startYear && month == startMonth && day == startDay) {
                        //将此日期设为开始日期
                        date.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
                        this.startDate = date;
                    }
                    String riqi [] = endStr.split("-");
                    //结束日期
                    int endYear = Integer.parseInt(riqi[0]);
                    int endMonth = Integer.parseInt(riqi[1]);
                    int endDay = Integer.parseInt(riqi[2]);
                    if (year == endYear && month == endMonth && day == endDay) {
                        date.setItemState(DateBean.ITEM_STATE_END_DATE);
                        this.endDate = date;
                        break;
                    }
                } else {
                    //设置当前日期
                    String cuur =sdf.format(new Date());
                    String currDate[] = cuur.split("-");
                    int startYear = Integer.parseInt(currDate[0]);
                    int startMonth = Integer.parseInt(currDate[1]);
                    int startDay = Integer.parseInt(currDate[2]);
                    if (startYear==year&&startMonth==month&&startDay==day) {
                        date.setItemState(DateBean.ITEM_STATE_BEGIN_DATE);
                        this.startDate = date;
                        //endDate SHOW 默认一天后的结束日期，跳过占位和月份标题
                        int endIndex = i + 1;
                        while (endIndex < dayList.size()
                                && (dayList.get(endIndex).date == null || dayList.get(endIndex).day == null)) {
                            endIndex++;
                        }
                        if (endIndex >= dayList.size()) {
                            endIndex = i + 1;
                        }
                        DateBean dateEnd = dayList.get(endIndex);
                        dateEnd.setItemState(DateBean.ITEM_STATE_END_DATE);
                        this.endDate = dateEnd;
                        break;
                    }
                }
            }
        }
        // Rows are appended rather than replaced. This runs once per instance because it is called
        // only from the constructor.
        dataAll.addAll(dayList);
    }

    /**
     * Maps a DAY_OF_WEEK string from 1 to 7 to a Chinese weekday name. Any other input comes back
     * unchanged, and it is used only in the log line.
     */
    private String getWeekStr(String weekStr) {
        if ("1".equals(weekStr)) {
            weekStr = "日";
        } else if ("2".equals(weekStr)) {
            weekStr = "一";
        } else if ("3".equals(weekStr)) {
            weekStr = "二";
        } else if ("4".equals(weekStr)) {
            weekStr = "三";
        } else if ("5".equals(weekStr)) {
            weekStr = "四";
        } else if ("6".equals(weekStr)) {
            weekStr = "五";
        } else if ("7".equals(weekStr)) {
            weekStr = "六";
        }
        return weekStr;
    }

    /**
     * Carries the construction options. Setters can change it until it is passed to getInstance,
     * and the constructor may still set its JSON.
     */
    public static class Builder {
        private String startStr;
        private String endStr;
        private boolean isDefault;
        private int allMonth;
        private String json;

        /**
         * startStr and endStr are read only when isDefault is true, and each must be in the
         * yyyy-MM-dd form split in initData.
         */
        public Builder(boolean isDefault,int allMonth,String json, String startStr, String endStr) {
            this.allMonth = allMonth;
            this.json = json;
            this.startStr = startStr;
            this.endStr = endStr;
            this.isDefault = isDefault;
        }

        public Builder() {
        };

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public int getAllMonth() {
            return allMonth;
        }

        public void setAllMonth(int allMonth) {
            this.allMonth = allMonth;
        }

        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }

        public String getStartStr() {
            return startStr;
        }

        public void setStartStr(String startStr) {
            this.startStr = startStr;
        }

        public String getEndStr() {
            return endStr;
        }

        public void setEndStr(String endStr) {
            this.endStr = endStr;
        }
    }
}
