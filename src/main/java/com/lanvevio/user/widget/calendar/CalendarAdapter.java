/*
 * Binds a flat list of DateBean items to a RecyclerView calendar, inflating a month header row or
 * a day cell according to each bean's item type. A day cell shows a relative label (today,
 * tomorrow, the day after), a greyed past day, a holiday tag name looked up in holidayTagMap, or
 * the plain day number, along with the bean's desc tag, which is coloured by whether it is the
 * holiday marker. The bean's item state then picks the cell background and the begin or end
 * caption. Clicks on either row kind go to the OnRecyclerviewItemClick listener with the holder's
 * current layout position.
 */
package com.lanvevio.user.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevio.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<DateBean> data = new ArrayList<>();
    private Context context;
    /**
     * Keys are date strings of the form yyyyMMdd with no separators, as built at the lookup below,
     * and values are cast to String when read.
     */
    private Map holidayTagMap;
    public CalendarAdapter(Context ctx, ArrayList<DateBean> data ,Map holidayTagMap) {
        this.context = ctx;
        this.data = data;
        this.holidayTagMap = holidayTagMap;
    }

    private OnRecyclerviewItemClick onRecyclerviewItemClick;

    public OnRecyclerviewItemClick getOnRecyclerviewItemClick() {
        return onRecyclerviewItemClick;
    }

    public void setOnRecyclerviewItemClick(OnRecyclerviewItemClick onRecyclerviewItemClick) {
        this.onRecyclerviewItemClick = onRecyclerviewItemClick;
    }

    public void setHolidayTagMap(Map holidayTagMap) {
        this.holidayTagMap =holidayTagMap;
    }


    public interface OnRecyclerviewItemClick {
        void onItemClick(View view, int postion);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The view type comes straight from the bean's item type via getItemViewType, and only the
        // day and month types get a holder here.
        if (type == DateBean.item_type_day) {
            //创建天
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_day, viewGroup, false);
            final DayViewHolder holder = new DayViewHolder(view);
            // The listener is attached once per holder at creation, and getLayoutPosition is read
            // at click time, so a recycled holder reports the row it currently shows. A null
            // listener makes the click do nothing.
            holder.itemView.setOnClickListener(v -> {
                        if (onRecyclerviewItemClick != null) {
                            onRecyclerviewItemClick.onItemClick(v, holder.getLayoutPosition());
                        }
                    }
            );
            return holder;
        } else if (type == DateBean.item_type_month) {
            //创建月
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_month, viewGroup, false);
            final MonthViewHolder holder = new MonthViewHolder(view);
            holder.itemView.setOnClickListener(v -> {
                        if (onRecyclerviewItemClick != null) {
                            onRecyclerviewItemClick.onItemClick(v, holder.getLayoutPosition());
                        }
                    }
            );
            return holder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position indexes data directly, so data must not change size without the adapter
        // being told, or getItemCount and this lookup disagree.
        DateBean bean = data.get(position);
        if (viewHolder instanceof MonthViewHolder) {
            MonthViewHolder holder = (MonthViewHolder) viewHolder;
            holder.tv_month.setText(bean.getMonthStr());
        } else {
            DayViewHolder holder = (DayViewHolder) viewHolder;
            holder.tv_desc.setText(bean.getDesc());
            // getDesc() is dereferenced here, so every bean bound as a day needs a non-null desc.
            // This includes placeholder beans.
            if(bean.getDesc().equals("假"))
                holder.tv_desc.setTextColor(context.getResources().getColor(R.color.blue));
            else {
                holder.tv_desc.setTextColor(context.getResources().getColor(R.color.moneycolor));
            }
            // today is captured once per bind and is used both as a formatted day string and as an
            // exact instant for the past-day test.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date today = new Date();
            String todays = sdf.format(today);
            String day = bean.getDay();
            // Pads a one-digit day so the built string matches the yyyy-MM-dd form of todays; for
            // example, day 5 becomes 05. A placeholder's empty day skips this and yields a string
            // that fails to parse.
            if(!day.equals("")){
                int curr = Integer.valueOf(day);
                if(curr<10){
                    day = "0"+curr;
                }
            }
            String date = bean.getMonthStr() + "-" + day;
            // If parsing fails, curr keeps this creation instant, which is later than today, so
            // that row never takes the greyed past branch.
            Date curr = new Date();
            try {
                curr = sdf.parse(date);
            } catch (ParseException e) {
            }
            // Holders are recycled, so the colour is reset before each branch below decides
            // whether to change it.
            holder.tv_day.setTextColor(Color.BLACK);
            //设置日历上面的文字
            if(date.equals(todays)){
                holder.tv_day.setText("今天");
            }else if(curr.getTime() < today.getTime()){
                holder.tv_day.setText(bean.getDay());
                holder.tv_day.setTextColor(Color.parseColor("#dadada"));//超过的日期显示灰色
            }else{
                // 比较是否为明天或后天
                String[] ts =todays.split("-");
                int year = Integer.parseInt(ts[0]);
                int month = Integer.parseInt(ts[1]);
                int day_old = Integer.parseInt(ts[2]);
                String dates = sdf.format(curr);
                ts = dates.split("-");
                int year_bean = Integer.parseInt(ts[0]);
                int month_bean = Integer.parseInt(ts[1]);
                int day_bean = Integer.parseInt(ts[2]);
                if(year == year_bean && month == month_bean &&(day_old + 1) ==day_bean ){ //明天
                    holder.tv_day.setText("明天");
                }else if(year == year_bean && month == month_bean &&(day_old + 2) ==day_bean ){ //后天
                    holder.tv_day.setText("后天");
                }else{
                    // Removing the dashes turns yyyy-MM-dd into the yyyyMMdd key that
                    // CalendarDataInit stores tag names under.
                    dates= dates.replaceAll("-","");//找假日
                    String hol = (String) holidayTagMap.get(dates);
                    if(hol==null) {
                        holder.tv_day.setText(bean.getDay());
                    }else {
                        holder.tv_day.setText(hol);
                    }
                }
            }
            //设置背景、选中状态
            if (bean.getItemState() == DateBean.ITEM_STATE_BEGIN_DATE
                    || bean.getItemState() == DateBean.ITEM_STATE_END_DATE) {
                holder.tv_day.setTextColor(Color.WHITE);
                holder.tv_check_in_check_out.setVisibility(View.VISIBLE);
                if (bean.getItemState() == DateBean.ITEM_STATE_BEGIN_DATE) {
                    holder.tv_check_in_check_out.setText("开始");
                    holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.img_btn_left));
                } else {
                    holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.img_btn_right));
                    holder.tv_check_in_check_out.setText("离店");
                }
            } else if (bean.getItemState() == DateBean.ITEM_STATE_SELECTED) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.blue_select));
                holder.tv_day.setTextColor(Color.BLACK);
                // INVISIBLE rather than GONE keeps the caption's space, so selected and plain
                // cells keep the same height as the begin and end cells.
                holder.tv_check_in_check_out.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.tv_check_in_check_out.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    /**
     * 月
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_month;

        public MonthViewHolder(View itemView) {
            super(itemView);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
        }
    }

    /**
     * 天
     */
    public class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_day;
        public TextView tv_check_in_check_out;
        public TextView tv_desc;
        public DayViewHolder(View view) {
            super(view);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_check_in_check_out = (TextView) view.findViewById(R.id.tv_check_in_check_out);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        }
    }
}
