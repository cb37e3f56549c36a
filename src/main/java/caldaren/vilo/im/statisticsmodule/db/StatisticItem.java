/*
 * Holds one statistics record: an id, an iv value, a numeric time with a cached text form, a cmd
 * code and a remainUrl. It is stored both through the object store (described by StatisticItem_
 * and written by StatisticItemCursor) and through the SQL table in StatisticTable. The time text
 * lives in timestr. setTime rewrites it, setTimestr and setFormattedTimestr replace it directly,
 * and getFormattedTime fills it from time only while it is still null.
 */
package caldaren.vilo.im.statisticsmodule.db;

import android.support.annotation.Keep;

import io.objectbox.annotation.Entity;

import java.text.DecimalFormat;

import re.vilo.framework.data.bean.BaseBean;

/**
 * statistic 表的数据单元
 */
@Keep
@Entity
public class StatisticItem extends BaseBean
{
	/**
	 * 主键ID
	 */
	private long _id;
	
	private int iv;
	
	/**
	 * 时间值
	 */
	private double time;
	
	/**
	 * 时间值的字符串形式
	 */
	private String timestr = null;
	
	/**
	 * 操作类型
	 */
	private int cmd;
	
	private String remainUrl;
	
	
	
	/**
	 * 获取主键ID
	 */
	public long getId()
	{
		return _id;
	}
	
	/**
	 * 设置ID
	 */
	public void setId(long new_id)
	{
		_id = new_id;
	}

	
	
	public int getIv()
	{
		return iv;
	}

	public void setIv(int new_iv)
	{
		iv = new_iv;
	}

	/**
	 * 获取double型时间值
	 */
	public double getTime()
	{
		return time;
	}

	/**
	 * 获取格式化时间，为空时按 time 生成
	 */
	public String getFormattedTime()
	{
	    // The formatted time is built lazily and cached. With the pattern ####.000, a time of
	    // 12.3456 becomes 12.346, and 0.5 becomes .500 because no integer digit is required.
	    if (timestr == null)
        timestr = new DecimalFormat("####.000").format(time);
        return timestr;
	}
	
	public void setTimestr(String timestr)
	{
		this.timestr = timestr;
	}
	
	/**
	 * 获取时间字符串
	 */
	public String getTimestr()
	{
		return timestr;
	}
	
	public void setFormattedTimestr(String timestr)
	{
	    this.timestr = timestr;
	}
	
	/**
	 * 设置时间值，并同步更新时间字符串
	 */
	public void setTime(double new_time)
	{
		time = new_time;
		// Keeps timestr in step with time, so a setTimestr call only wins if it comes after
		// setTime.
		setFormattedTimestr(new DecimalFormat("####.000").format(new_time));
	}

	
	
	/**
	 * 获取操作类型
	 */
	public int getCmd()
	{
		return cmd;
	}

	/**
	 * 设置操作类型
	 */
	public void setCmd(int new_cmd)
	{
		cmd = new_cmd;
	}
	
	
	public String getRemainUrl()
	{
		return remainUrl;
	}

	public void setRemainUrl(String new_remain_url)
	{
		remainUrl = new_remain_url;
	}
	
	
	@Override
	public String toString() {
		return "StatisticItem{" +
				"_id=" + _id +
				", iv=" + iv +
				", time=" + time +
				", timestr='" + timestr + '\'' +
				", cmd=" + cmd +
				", remainUrl='" + remainUrl + '\'' +
				'}';
	}
}
