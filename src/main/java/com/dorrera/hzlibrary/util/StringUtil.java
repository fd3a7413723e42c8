/*
 * Static helpers for null-like checks, membership tests, regex validation, separator handling on
 * StringBuffers, masking, coloured or bold spans, URL encoding, number formatting with 万/K
 * suffixes or thousands commas, and relative-time labels. Most string helpers rely on isNull,
 * which treats null, empty and the text "null" in any case as empty. The separator helpers are
 * meant to be used in order: AppendNotEmptyStr adds each piece plus the separator, then
 * removeLastSplitSign trims the trailing one. timeDiff reduces a millisecond gap through a chain
 * of truncating unit conversions at the end of the class.
 */
package com.dorrera.hzlibrary.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * 同时转换万和K
     */
    public final static int THOUSAND_BOTH = 3;
    /**
     * 只转换为万
     */
    public final static int THOUSAND_TO_WAN = 2;
    /**
     * 只转换为K
     */
    public final static int THOUSAND_TO_K = 1;
    /**
     * 是否是数字
     */
    private static String numberPatternStr = "\\d+(\\.\\d+)?|-\\d+(\\.\\d+)?$";
    /**
     * 秒前
     */
    private final static String ONE_SECOND_AGO = "秒前";
    /**
     * 分钟前
     */
    private final static String ONE_MINUTE_AGO = "分钟前";
    /**
     * 小时前
     */
    private final static String ONE_HOUR_AGO = "小时前";
    /**
     * 天前
     */
    private final static String ONE_DAY_AGO = "天前";
    /**
     * 个月前
     */
    private final static String ONE_MONTH_AGO = "个月前";
    /**
     * 年前
     */
    private final static String ONE_YEAR_AGO = "年前";
    /**
     * 分钟
     */
    private final static long ONE_MINUTE = 60 * 1000;
    /**
     * 小时
     */
    private final static long ONE_HOUR = 60 * ONE_MINUTE;
    /**
     * 天
     */
    private final static long ONE_DAY = 24 * ONE_HOUR;
    /**
     * 周
     */
    private final static long ONE_WEEK = 7 * ONE_DAY;


    /**
     * 字符串是否为空值
     */
    public static boolean isNull(String string) {
        // The "null" comparison ignores case, so "NULL" and "Null" also count as empty, e.g. text
        // that came from serialising a null value.
        if (string == null) {
            return true;
        } else if (string.length() == 0) {
            return true;
        } else if (string.toLowerCase().equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * 对象是否为空值
     */
    public static boolean isNull(Object string) {
        // Same rules as the String overload, applied to toString(); an object whose toString() is
        // "null" counts as empty.
        if (string == null) {
            return true;
        } else if (string.toString().length() == 0) {
            return true;
        } else if (string.toString().toLowerCase().equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * 集合中是否存在指定字符串，如果字符串值为null,返回false
     */
    public static boolean isContains(String str, String... strs) {
        // Uses equals, so a null entry in strs never matches, and a null str returns false without
        // scanning.
        if (strs != null && str != null)
            for (String sss : strs) {
                if (str.equals(sss)) {
                    return true;
                }
            }
        return false;
    }


    /**
     * 集合中是否存在指定数字
     */
    public static boolean isContains(int str, int... strs) {
        if (strs != null)
            for (int sss : strs) {
                if (str == sss) {
                    return true;
                }
            }
        return false;
    }


    /**
     * 判断字符串是否是数字
     */
    public static boolean verifyTrueNumber(String str) {
        if (isNull(str)) return false;
        // matches() requires the whole string to fit one alternative: "12", "3.5" and "-3.5" pass,
        // while "1.", ".5" and "+3" fail. The pattern is recompiled on every call.
        Pattern pattern = Pattern.compile(numberPatternStr);
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * 判断手机号是否合法
     */
    public static boolean isPhoneNumber(String phone) {
        // The length test runs first, so only 11-character input reaches the regex; phone must be
        // non-null, since length() is called on it directly.
        if (phone.length() != 11) {
            return false;
        }
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * 集合中是否存在指定对象内存地址
     */
    public static boolean isObjContains(Object o, Object... os) {
        // Compares with ==, so only the same instance counts, never an equal copy.
        if (os != null && o != null)
            for (Object ooo : os) {
                if (o == ooo) {
                    return true;
                }
            }
        return false;
    }

    /**
     * 字符串相拼接
     */
    public static void AppendNotEmptyStr(StringBuffer sb, String str, String splitSign) {
        // Skips null and empty text, so no doubled separator appears; every appended piece carries
        // one trailing splitSign.
        if (str != null && str.length() != 0 && !str.equals("")) {
            sb.append(str).append(splitSign);
        }
    }

    /**
     * 删除字符串最后多余的连接符
     */
    public static void removeLastSplitSign(StringBuffer sb, String splitSign) {
        // Trims only when splitSign is the exact suffix: with "," the buffer "a,b," becomes "a,b",
        // while "a,b" stays as it is.
        if (sb.length() != 0 && sb.lastIndexOf(splitSign) == sb.length() - splitSign.length()) {
            sb.replace(sb.length() - splitSign.length(), sb.length(), "");
        }
    }

    /**
     * 删除字符串第一个多余的连接符
     */
    public static void removeFristSplitSign(StringBuffer sb, String splitSign) {
        if (sb.length() != 0 && sb.indexOf(splitSign) == 0) {
            sb.replace(0, splitSign.length(), "");
        }
    }

    /**
     * 中间部位不可见(***)
     *
     * @param source    原字符串
     * @param iconCount 开头保留的字符数
     * @param hideSize  结尾保留的字符数
     * @param replace   替换中间每个字符的文字
     * @return 处理后的字符串，不满足长度时返回原字符串
     */
    public static String hideMidleOfStr(String source, int iconCount, int hideSize, String replace) {
        StringBuilder sb = new StringBuilder();
        String tem = source;
        // The text must be longer than the two kept parts; otherwise it is returned unchanged.
        // Example: "13812345678" with 3, 4 and "*" keeps "138" and "5678" and replaces each of the
        // four middle characters with the whole replace string, giving "138****5678".
        if (!isNull(tem) && tem.length() > iconCount + hideSize) {
            for (int i = 0, le = tem.toCharArray().length; i < le; i++) {
                if (i < iconCount) {
                    sb.append(tem.toCharArray()[i]);
                } else if (i >= (le - hideSize)) {
                    sb.append(tem.toCharArray()[i]);
                } else {
                    sb.append(replace);
                }
            }
            source = sb.toString();
        }
        return source;
    }


    /**
     * 数字后补0
     */
    public static String endWithZero(String str) {
        if (str == null) {
            return "";
        }
        if (str.length() == 0) {
            return "";
        } else if (str.toLowerCase().equals("null")) {
            return "";
        }
        // Pads to two decimals: "5" becomes "5.00" and "5.1" becomes "5.10". "5.12" and "5." are
        // left unchanged, because the limit of -1 keeps an empty fraction part, whose length is 0.
        if (str.contains(".")) {
            if (str.split("\\.", -1)[1].length() == 1) {
                str = str + 0;
            }
        } else {
            str = str + ".00";
        }
        return str;
    }

    /**
     * 获取局部字符串颜色
     */
    private static SpannableString getColorSpannableText(SpannableString span, int start, int length, int color) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);//创建颜色对象
        // The span covers [start, start + length); EXCLUSIVE_EXCLUSIVE keeps text inserted later
        // at either edge unstyled.
        span.setSpan(colorSpan, start, length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 获取局部字符串颜色和加粗
     */
    public static SpannableString getColorAndSizeSpannableText(String txt, int start, int length, int color) {
        SpannableString span = new SpannableString(txt);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);//创建颜色对象
        StyleSpan sizeSpan = new StyleSpan(Typeface.BOLD);
        // Both spans share one range, so the coloured part is exactly the bold part.
        span.setSpan(colorSpan, start, length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(sizeSpan, start, length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }


    /**
     * 获取局部字符串颜色
     *
     * @param txt     文本内容
     * @param color   突出文字的颜色
     * @param needate 需要突出的文字
     * @return SpannableString 突出效果字符串
     */
    public static SpannableString getColorSpannableText(String txt, int color, String... needate) {
        SpannableString span = new SpannableString(txt);
        if (needate == null) return span;

        for (int i = 0, le = needate.length; i < le; i++) {
            // indexOf finds only the first occurrence, so a needle that repeats is coloured once;
            // needles that are absent are skipped.
            int index = txt.indexOf(needate[i]);
            if (index > -1) {
                span = StringUtil.getColorSpannableText(span, index, needate[i].length(), color);
            }
        }
        return span;
    }


    /**
     * 判断是否包含中文
     */
    public static boolean containChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否包含特殊字符
     */
    public static boolean containSpecialChar(String str) {
        Pattern p = Pattern.compile("[`~!@#$%^&*()+=\\-|{}':;'\",\\[\\].<>/?~\uff01@#\uff03\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否包含表情
     */
    public static boolean containEmoji(String str) {
        // find() succeeds on the first character that falls in any listed range, anywhere in the
        // string.
        Pattern p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDC00-\uD83E\uDFFF]|[\u2500-\u29FF]|[\u20D0-\u20F0]|[\u2B00-\u2BFF]|[\u3297-\u3299]|[\u2300-\u23FF]|[\u2190-\u21FF]|[\u24b6-\u24e9]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否包含空格
     */
    public static boolean containSpace(String str) {
        // Only the ASCII space is tested; tabs and other whitespace pass.
        if (str.contains(" ")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有非法字符（空格或表情）
     */
    public static boolean containIllegal(String str) {
        if (containSpace(str)) {
            return true;
        }
        if (containEmoji(str)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否包含表情 并给出提示
     */
    public static boolean contentIllegal(Context context, String str, String name) {
        if (containEmoji(str)) {
            Toast.makeText(context, name + "不能包含表情", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


    /**
     * 判断是否有非法字符 并给出提示
     */
    public static boolean containIllegal(Context context, String str, String name) {
        // The space check runs first, so text with both a space and an emoji gets only the space
        // toast.
        if (containSpace(str)) {
            Toast.makeText(context, name + "不能包含空格", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (containEmoji(str)) {
            Toast.makeText(context, name + "不能包含表情", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public static String encode(String link_url) {
        String result = "";
        // null, empty and "null" all return ""; if encoding throws, the initial "" is returned as
        // well.
        if (isNull(link_url)) {
            return "";
        }
        try {
            result = URLEncoder.encode(link_url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decode(String link_url) {
        String result = "";
        if (isNull(link_url)) {
            return "";
        }
        try {
            result = URLDecoder.decode(link_url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 千转万K
     *
     * @param thounds       转换的数字
     * @param keepThousands 转换方式（1，只转K，2，只转万，3，两者都转）
     * @return 转换后的字符串
     */
    public static String thounsandToKAndWan(int thounds, int keepThousands) {
        if (isNull(thounds)) return "0";
        String str = "0";

        boolean isWan = false;
        boolean isK = false;
        // Wan is tried before K, unless the mode is THOUSAND_TO_K. Example with THOUSAND_BOTH:
        // 12345 / 10000 = 1.2345, formatted "1.2", giving "1.2万". 9999 misses the wan branch;
        // 9.999 rounds to "10.0", which becomes "10K". In THOUSAND_TO_WAN mode, 5000 falls to the
        // plain branch and stays "5000".
        if (thounds > 9999 && keepThousands != THOUSAND_TO_K) {
            str = new DecimalFormat("##0.0").format(thounds / (float) 10000);
            isWan = true;
        } else if (thounds > 999 && keepThousands != THOUSAND_TO_WAN) {
            str = new DecimalFormat("##0.0").format(thounds / (float) 1000);
            isK = true;
        } else {
            str = thounds + "";
        }
        // Drops a ".0" fraction, so 10000 gives "1" before the suffix, "1万", not "1.0万".
        if (str.contains(".")) {
            String[] arr2 = str.split("\\.");
            if (arr2.length > 1) {
                if (arr2[1].equals("0"))
                    str = arr2[0];
            }
        }
        if (isWan)
            str = str + "万";
        if (isK)
            str = str + "K";

        return str;
    }


    /**
     * 使用千分位
     */
    public static String thousandToComma(int num) {
        String fomateStr;
        if (isNull(num)) {
            return "0";
        }
        // The pattern groups by three digits: 1234567 becomes "1,234,567" and -1234 becomes
        // "-1,234".
        BigDecimal big = new BigDecimal(num);
        DecimalFormat df = new DecimalFormat(",###,##0");
        fomateStr = df.format(big);
        return fomateStr;
    }


    /**
     * 去掉前两个字符后取空格前的日期部分
     */
    public static String dateAndTimeTodate(String str) {
        if (!isNull(str)) {
            // Input must have at least two characters, since substring(2) throws otherwise; the
            // result is the text after those two and before the first space.
            String[] split = str.substring(2).split(" ");
            if (split != null && split.length > 0) {
                return split[0];
            }
        }
        return "";
    }

    /**
     * 去掉前两个字符和毫秒部分，只保留到分钟
     */
    public static String dateAndTimeToTime(String str) {
        String temp = "";
        if (!isNull(str)) {
            // After dropping two characters, the text up to the first '.' is kept. If that still
            // has three colon-separated parts, the last part is dropped: "ab1 2:3:4.5" becomes "1
            // 2:3".
            String[] split = (str = str.substring(2)).split("\\.");
            if (split != null && split.length > 0) {
                temp = split[0];
            }
            split = temp.split(":");
            if (split != null && split.length > 2) {
                temp = split[0] + ":" + split[1];
            }
        }
        return temp;
    }


    /**
     * 转换时间格式到 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDate(long date) {
        // Formats epoch milliseconds in the device's default time zone; a new formatter per call
        // means no instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(date);
        return sdf.format(d);
    }


    /**
     * 时间换算
     *
     * @param strDate 要转换的时间
     * @return 距今的相对时间描述
     */
    public static String timeDiff(String strDate) throws ParseException {
        // The input must include milliseconds in this exact pattern, or parse throws
        // ParseException to the caller.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        //将字符串时间，转换为Date类型
        Date date = format.parse(strDate);
        //获取当前时间
        Date now = new Date();
        // A time in the future gives a negative diff, which lands in the first branch and is
        // clamped to "1秒前".
        long diff = now.getTime() - date.getTime();//毫秒差值

        if (diff < ONE_MINUTE) {
            long seconds = toSeconds(diff);
            return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        }
        if (diff < ONE_HOUR) {
            long minute = toMinutes(diff);
            return (minute <= 0 ? 1 : minute) + ONE_MINUTE_AGO;
        }
        if (diff < ONE_DAY) {
            long hour = toHours(diff);
            return (hour <= 0 ? 1 : hour) + ONE_HOUR_AGO;
        }
        if (diff < ONE_DAY * 2) {
            return "昨天";
        }
        if (diff < ONE_DAY * 30) {
            long days2 = toDays(diff);
            return (days2 <= 0 ? 1 : days2) + ONE_DAY_AGO;
        }
        // Months are whole 30-day blocks: a 45-day gap gives 1. The 336-day cut-off sits below
        // twelve such months.
        if (diff < ONE_DAY * 336) {
            long month = toMonths(diff);
            return (month <= 0 ? 1 : month) + ONE_MONTH_AGO;
        }
        // Years are months divided by 12, so gaps from 336 to 359 days give 0 and are clamped to
        // 1; for example, 340 days gives 11 months, then 0 years, shown as "1年前".
        long year = toYears(diff);
        return (year <= 0 ? 1 : year) + ONE_YEAR_AGO;
    }

    /**
     * Each unit helper divides the previous one, so truncation happens at every step; 119,999 ms
     * is 119 seconds and therefore 1 minute.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }

}
