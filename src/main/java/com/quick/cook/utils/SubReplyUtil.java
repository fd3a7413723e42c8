package com.quick.cook.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import com.dorrera.hzlibrary.util.StringUtil;
import com.quick.cook.R;
import com.quick.cook.vo.CookReplyReplyVo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds reply lines as HTML, then turns every ★ that it inserts in bold into the author icon.
 */
public class SubReplyUtil {

	private static String escapeText(String text) {
		// String.valueOf turns null into "null". Encoding makes names and content render as text
		// instead of markup in Html.fromHtml.
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	private static boolean isMarked(Spanned spanned, int start, int end) {
		// Only the inserted ★ is wrapped in bold; names and content are encoded and carry no bold.
		return spanned.getSpans(start, end, StyleSpan.class).length > 0;
	}

	public static Spanned createReplyList(Context context, CookReplyReplyVo reply) {
		String nickname = reply.getNickname();
        String parentNickname = reply.getToNickName();
        
        String contented = "<font color='#4997f9'>" + escapeText(nickname) + "</font>";//发布人昵称
        // getCookerId() must not be null, or equals throws.
        if(reply.getCookerId().equals(reply.getUserId())){//是否为楼主
            contented += " <b>★</b>";
        }
        if (! StringUtil.isNull(parentNickname)) {
            contented += " 回复";
            contented += "<font color='#4997f9'>" + escapeText(parentNickname) + "</font>";
            if(reply.getCookerId().equals(reply.getToUserId())){//是否为楼主
                contented += " <b>★</b>";
            }
        }
        // Status 1 shows the content. Any other value shows content_error in grey.
        if(reply.getStatus() == 1){
        	contented += " ：" + escapeText(reply.getContent());
        }else{
            contented += " ：<font color='#d0d0d0'>"+ context.getResources().getString(R.string.content_error) +"</font>";
        }
        Spanned spanned = Html.fromHtml(contented);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spanned);
        // Matching runs on the parsed text, so the offsets fit the builder. Only a ★ inside the
        // inserted bold becomes the icon; one inside a name or the content stays as text.
        Pattern p = Pattern.compile("★"); // 用正则表达式匹配★为图片
        Matcher m = p.matcher(spanned);
        while (m.find()) {
            if (!isMarked(spanned, m.start(), m.end())) continue;
            builder.setSpan(new ImageSpan(context,R.drawable.icon_zuozhe), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
	}
	
	public static Spanned createReplyReplyList(Context context, CookReplyReplyVo item) {
		String contented_reply = "回复" + " <font color='#4997f9'>"
                + escapeText(item.getToNickName()) + "</font>";
        if(item.getCookerId().equals(item.getToUserId())){//是否为楼主
        	// The space after ★ here is kept, unlike in createReplyList.
        	contented_reply += " <b>★</b> ";
        }
        if(item.getTargetStatus() == 1){
        	contented_reply += "：" + escapeText(item.getTargetContent());
        }else{
        	contented_reply += "：<font color='#d0d0d0'>"+ context.getResources().getString(R.string.content_error) +"</font>";
        }
        Spanned spanned = Html.fromHtml(contented_reply);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spanned);
        Pattern p = Pattern.compile("★"); // 用正则表达式匹配★为图片
        Matcher m = p.matcher(spanned);
        while (m.find()) {
            if (!isMarked(spanned, m.start(), m.end())) continue;
            builder.setSpan(new ImageSpan(context,R.drawable.icon_zuozhe), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
	}
}
