/*
 * Collects usage statistics in static state: an array of 25 numbered slots, counters keyed by id
 * and value, and plain per-id counters. buildReport joins them into a pipe-separated string and
 * stores it in the QQRMS_Report preferences. sendReport later reads the stored string, sends it
 * through HallMessageHandler and clears it. Nothing in this class resets the in-memory counters
 * after a build.
 */
package com.tencent.qqgame.client.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.client.scene.HallMessageHandler;
import com.tencent.qqgame.ui.widget.ScreenManager;

import java.util.Enumeration;
import java.util.Hashtable;

public class ReportStats {

	// 静态信息
	// ==========
	static private int[] counters = new int[25];

	static final private Hashtable intCounters = new Hashtable();

	static final private Hashtable keyedCounters = new Hashtable();

	/**
	 * Times are in milliseconds, since secondsBetween divides by 1000; startTime and endTime feed
	 * slot 6.
	 */
	static public long startTime = 0;

	static public long pauseTime = 0;

	static public long resumeTime = 0;

	static public long endTime = 0;// 游戏结束时间
	
	private static String reportPrefsName = "QQRMS_Report";

	/**
	 * 计算两个时间之间的秒数，超过一天时按一天计
	 */
	static public int secondsBetween(long startime, long endtime) {
		// 防止开始时间为0这种意外情况
		if (startime > 0 && endtime - startime > 24 * 3600
				* 1000) {
			return (int) (24 * 3600);
		} else {
			return (int) ((startime > 0 && endtime - startime >= 0) ? (endtime - startime)
					/ 1000
					: 0);
		}
	}
	
	public static void buildReport() {
		StringBuffer result = new StringBuffer();

		// The layout is "|182|", then the 25 slot values each followed by "|", then "0000|", then
		// the keyed counts as key_count joined by commas, "|", the int counts, and a final "|".
		// Hashtable order is not fixed, so the order of entries can vary.
		result.append("|");

		result.append(182);
		result.append("|");

		// 填补动态填充的数据
		fillDerivedSlots();
		
		for (int i = 0; i < counters.length; i++) {
			result.append(counters[i]);
			result.append("|");
		}
		result.append('0');
		result.append('0');
		result.append('0');
		result.append('0');
		result.append("|");
		for (Enumeration e = keyedCounters.keys(); e.hasMoreElements();) {
			Object element = e.nextElement();
			result.append(element + "_" + keyedCounters.get(element));
			if (e.hasMoreElements()) {
				result.append(",");
			} else {
				break;
			}
		}

		result.append("|");
		for (Enumeration e = intCounters.keys(); e.hasMoreElements();) {
			Object element = e.nextElement();
			result.append(element + "_" + intCounters.get(element));
			if (e.hasMoreElements()) {
				result.append(",");
			} else {
				break;
			}
		}

		result.append("|");

		saveReportToRms(result.toString());
	}

	public static void incrementSlot(int slotIndex) {
		// Indices outside the array are ignored.
		if ((slotIndex >= 0) && (slotIndex < counters.length)) {
			counters[slotIndex]++;
		}
	}

	public static void setSlotValue(int slotIndex, int value) {
		if ((slotIndex >= 0) && (slotIndex < counters.length)) {
			counters[slotIndex] = value;
		}
	}

	/**
	 * 添加一个组合计数器
	 */
	public static void incrementKeyedCount(int id, int value, int range) {
		Integer intValue;
		Object key;

		// The key is id_value-range when range is 0 or more, and id_value otherwise; for example,
		// (3,10,20) gives "3_10-20" and (3,10,-1) gives "3_10".
		String keyStr = id
				+ "_"
				+ ((range > -1) ? (value + "-" + range) : new Integer(value)
						.toString());

		key = keyedCounters.get(keyStr);

		// An existing count is incremented by one, and a value that is not an Integer is put back
		// unchanged.
		if (key != null) {
			try {
				intValue = new Integer(((Integer) key).intValue() + 1);
			} catch (Exception e) {
				keyedCounters.put(keyStr, key);
				return;
			}
			try {
				keyedCounters.remove(keyStr);
				key = intValue;
			} catch (Exception e) {
				key = intValue;
			}
		} else {
			key = new Integer(1);
		}

		keyedCounters.put(keyStr, key);
	}

	private static void saveReportToRms(String report) {
		SharedPreferences.Editor report_saver = ScreenManager.getInstance().getContext().getSharedPreferences(reportPrefsName, 0).edit();
		report_saver.putString("report", report);
		report_saver.commit();
		System.out.println("saveReportToRms,report=" + report);
	}

	public static void sendReport() {
		System.out.println(">>> sendReport");
		String report = loadReportFromRms();
		if (report != null && report.length() > 0) {
			System.out.println("  send report data:" + report);
			// 发送报告
			HallMessageHandler.sendMsg_getHallUrl_FF(report);
			// The stored report is cleared after sending so it is not sent twice, and an empty
			// string means nothing is pending.
			saveReportToRms("");
		}
	}

	/**
	 * 添加一个单独的计数器
	 */
	public static void incrementIntCount(int id) {
		Integer intValue;
		Integer key = new Integer(id);

		Object count = intCounters.get(key);

		if (count != null) {
			try {
				intValue = new Integer(((Integer) count).intValue() + 1);
			} catch (Exception e) {
				intCounters.put(key, count);
				return;
			}
			try {
				intCounters.remove(key);
				count = intValue;
			} catch (Exception e) {
				count = intValue;
			}
		} else {
			count = new Integer(1);
		}
		intCounters.put(key, count);
	}

	/**
	 * 填写固定的统计槽位和游戏时长
	 */
	private static void fillDerivedSlots() {
		// Slots 4, 5, 7 and 8 are overwritten on every build and slot 6 becomes the play time, so
		// values set earlier in these slots are lost.
		counters[4] = 0;

		counters[5] = 6;

		// # 6 游戏时长（秒） 
		counters[6] = secondsBetween(startTime, endTime);
 
		counters[7] = 0;
		
		counters[8] = 0;
 
	}
	
	private static String loadReportFromRms() {
		Context context = ScreenManager.getInstance().getContext();
		SharedPreferences report_reader = context.getSharedPreferences(reportPrefsName, 0);
		String data = report_reader.getString("report","");
		return data;
	}

	
}
