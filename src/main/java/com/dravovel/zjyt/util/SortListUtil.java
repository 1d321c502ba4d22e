/*
 * Orders songs by name. Each song goes into one of five groups by the first character of its name,
 * each group is sorted by the first pinyin letter of that character, and the groups are then
 * joined in a fixed order. cn2FirstSpell maps characters to pinyin initials with pinyin4j,
 * getFirstSpell applies it to a single character, and comparatorArrayList sorts a list in place
 * with that key.
 */
package com.dravovel.zjyt.util;

import com.dravovel.zjyt.mode.SingleSong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 
 * 功能：排序工具类
 * 
 *
 */
public class SortListUtil {

	/**
	 * 功能：ArrayList<SingleSong>按歌名排序(中文,英文,特殊字符)
	 * @param list  （要排序的集合）
	 */
	public static List<SingleSong> sortArrayList(List<SingleSong> list) {
        String chineseRegex = "[\u4e00-\u9fa5]";// 对应中文
        String lowerRegex = "[a-z]";// 对应小写
        String upperRegex = "[A-Z]";// 对应大写
        String digitRegex = "[0-9]";// 对应数字
        List<SingleSong> chlist = new ArrayList<SingleSong>();// 存放中文
        List<SingleSong> egslist = new ArrayList<SingleSong>();// 存放小写
        List<SingleSong> egblist = new ArrayList<SingleSong>();// 存放大写
        List<SingleSong> numlist = new ArrayList<SingleSong>();// 存放数字
        List<SingleSong> otherlist = new ArrayList<SingleSong>();// 存放其它
        String temp = "";
        for (int i = 0; i<list.size(); i++) {
            // Only the first character decides the group, and an empty name makes substring throw
            // StringIndexOutOfBoundsException.
            temp = list.get(i).getSongName().toString().substring(0, 1);
            if(temp.matches(chineseRegex)){ // 如果是中文
                chlist.add(list.get(i));
            }else{
                if(temp.matches(lowerRegex)){ // 如果是英文小写
                    egslist.add(list.get(i));
                }else{
                    if(temp.matches(upperRegex)){ // 如果是英文大写
                        egblist.add(list.get(i));
                    }else{
                        if(temp.matches(digitRegex)){ // 如果是数字
                            numlist.add(list.get(i));
                        }else{
                            otherlist.add(list.get(i)); // 其他非中文、英文、数字
                        }
                    }
                }
            }
        }
        // Each call sorts its group list in place, so the return value is not needed here.
        comparatorArrayList(chlist);
        comparatorArrayList(numlist);
        comparatorArrayList(egslist);
        comparatorArrayList(egblist);
        comparatorArrayList(otherlist);
        // 按数字、小写、大写、中文、其它的顺序合并
        List<SingleSong> arrayList = new ArrayList<SingleSong>();
        // The final order is digits, lowercase, uppercase, Chinese, then everything else. For
        // example, "9 Lives", "abc" and "Zed" come out in that order, all before any Chinese
        // title.
        arrayList.addAll(numlist);
        arrayList.addAll(egslist);
        arrayList.addAll(egblist);
        arrayList.addAll(chlist);
        arrayList.addAll(otherlist);

		return arrayList;
    }
    
    /**
     * 功能：汉字转换成汉语拼音首字母
     * @param chinese  汉字字符串
     */
    public static String cn2FirstSpell(String chinese) {
		StringBuffer pybf = new StringBuffer();
		char[] arr = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
		for (int i = 0; i < arr.length; i++) {
			// Characters above 128 are looked up as hanzi, and pinyin4j returns null for those
			// with no reading, so they add nothing. ASCII characters pass through unchanged and
			// keep their case.
			if (arr[i] > 128) {
				try {
					String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(
							arr[i], defaultFormat);
					if (pinyins != null) {
						// A character with several readings uses only the first reading, and only
						// the first letter of that reading.
						pybf.append(pinyins[0].charAt(0));
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pybf.append(arr[i]);
			}
		}
		return pybf.toString().replaceAll("//W", "").trim();
	}
    
    /**
     * 功能：取字符串第一个字的汉语拼音首字母
     * @param  str  （要转换的汉字）
     */
    public static String getFirstSpell(String str) {
        // The key is one character long, so two names that start with the same letter compare as
        // equal.
        return cn2FirstSpell(str.substring(0,1));
	}
    /**
     * 功能：ArrayList<SingleSong>按歌名首字母排序
     * @param list  （要排序的集合）
     */
    public static List<SingleSong> comparatorArrayList(List<SingleSong> list) {
    	 // Collections.sort is stable, so songs whose keys tie keep their input order. A name
    	 // whose first character has no pinyin gets an empty key and sorts first in its group.
    	 Collections.sort(list, new Comparator<SingleSong>() {
    	 @Override public int compare(SingleSong arg0, SingleSong arg1) {
    		 return getFirstSpell(arg0.getSongName())
    		 	.compareTo(getFirstSpell(arg1.getSongName()));
    	 }});
    	 return list;
    }
}
