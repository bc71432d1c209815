/*
 * Builds the fixed catalog of twenty room facilities, each a title with its icon, and turns string
 * status lists into catalog entries. allList creates new objects on every call, so a mapping
 * method can set isEnable without touching entries another caller holds. getRoomStatusList reads a
 * list of flags by position, while getRoomStatusListText first matches facility titles and falls
 * back to the positional reading only when no title matches.
 */
package com.lanvevio.user.ui.rent.bean;

import com.lanvevio.user.R;

import java.util.ArrayList;

public class RoomInfoEnu {

    /**
     * The order here is the index contract for getRoomStatusList: flag i applies to entry i, so
     * inserting or reordering entries shifts every flag.
     */
    static public ArrayList<RoomInfoStatusBean> allList() {
        ArrayList<RoomInfoStatusBean> allList = new ArrayList<RoomInfoStatusBean>();
        RoomInfoStatusBean bean = new RoomInfoStatusBean("床", R.drawable.chuang);

        allList.add(bean);

        bean = new RoomInfoStatusBean("衣柜", R.drawable.yigui);

        allList.add(bean);
        bean = new RoomInfoStatusBean("马桶", R.drawable.matong);

        allList.add(bean);

        bean = new RoomInfoStatusBean("空调", R.drawable.kongtiao);

        allList.add(bean);


        bean = new RoomInfoStatusBean("电视", R.drawable.dianshi);
        allList.add(bean);


        bean = new RoomInfoStatusBean("书桌", R.drawable.shuzuo);
        allList.add(bean);

        bean = new RoomInfoStatusBean("窗帘", R.drawable.chuanglian);
        allList.add(bean);

        bean = new RoomInfoStatusBean("镜子", R.drawable.jingzi);
        allList.add(bean);

        bean = new RoomInfoStatusBean("椅子", R.drawable.yizhi);
        allList.add(bean);

        bean = new RoomInfoStatusBean("灯", R.drawable.deng);
        allList.add(bean);

        bean = new RoomInfoStatusBean("飘窗", R.drawable.piaochuang);
        allList.add(bean);

        bean = new RoomInfoStatusBean("餐桌", R.drawable.canzuo);
        allList.add(bean);

        bean = new RoomInfoStatusBean("wifi", R.drawable.wifi);
        allList.add(bean);

        bean = new RoomInfoStatusBean("洗衣机", R.drawable.xiyiji);
        allList.add(bean);

        bean = new RoomInfoStatusBean("冰箱", R.drawable.bingxiang);
        allList.add(bean);

        bean = new RoomInfoStatusBean("阳台", R.drawable.yangtai);
        allList.add(bean);

        bean = new RoomInfoStatusBean("热水器", R.drawable.reshuiqi);
        allList.add(bean);

        bean = new RoomInfoStatusBean("燃气灶", R.drawable.ranqizhao);
        allList.add(bean);

        bean = new RoomInfoStatusBean("浴霸", R.drawable.yuba);
        allList.add(bean);

        bean = new RoomInfoStatusBean("沙发", R.drawable.shafa);
        allList.add(bean);

        return allList;

    }

    /**
     * Maps flags by position: entry i becomes the isEnable of facility i. With fewer than 20
     * entries the result is empty; entries past the twentieth are left out.
     */
    static public ArrayList<RoomInfoStatusBean> getRoomStatusList(ArrayList<String> statusList) {

        ArrayList<RoomInfoStatusBean> reList = new ArrayList<>();

        ArrayList<RoomInfoStatusBean> allList = allList();

        // The size check keeps statusList.get(i) in bounds for all twenty catalog indices; for
        // example, flags ["1","0",...] mark the first facility enabled and the second disabled.
        if (statusList.size() >= 20) {
            for (int i = 0; i < allList.size(); i++) {
                RoomInfoStatusBean status = allList.get(i);
                status.isEnable = statusList.get(i);
                reList.add(status);
            }
        }
        return reList;

    }

    static public ArrayList<RoomInfoStatusBean> getRoomStatusListText(ArrayList<String> statusList) {

        ArrayList<RoomInfoStatusBean> reList = new ArrayList<>();

        ArrayList<RoomInfoStatusBean> allList = allList();

        for (int i = 0; i < allList.size(); i++) {
            RoomInfoStatusBean status = allList.get(i);
            // Titles are matched exactly, through equals. Matched entries are set to "1",
            // unmatched ones are dropped, and results follow catalog order, so ["wifi","空调"]
            // yields 空调 before wifi.
            if (statusList.contains(status.title)) {
                status.isEnable = "1";
                reList.add(status);
            }
        }

        // When no title matched, the list is read as positional flags instead. A list of twenty
        // "0"/"1" strings takes this path, and a shorter list that matches no title gives an empty
        // result.
        if (reList.size() <= 0) {
            reList.addAll(getRoomStatusList(statusList));
        }

        return reList;

    }
}
