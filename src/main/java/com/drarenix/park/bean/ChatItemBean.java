/*
 * Holds one chat conversation entry parsed from JSON: sender and receiver ids and nicknames, an
 * avatar, the latest message data and an unread count. Three setters, for lastReceive, lastMessage
 * and lastMsgTime, do not store their input as given. They read it as seconds since the epoch and
 * append three zeros to get milliseconds. They then keep only the yyyy-MM-dd date in the device's
 * default time zone, so their getters return a date string.
 */
package com.drarenix.park.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * <p>
 * 描述: 消息
 */
public class ChatItemBean {

    private String id;

    private String session;   //消息id

    @JsonName("from_user_id")
    private String fromUserId;  //发出者id

    @JsonName("from_nickname")
    private String fromNickName;   //发出者昵称

    @JsonName("to_user_id")
    private String toUserId;   // 接收者id

    @JsonName("to_nickname")
    private String toNickName;  //接收者昵称

    @JsonName("to_head_image")
    private String toHeadImage; //和你对话的用户头像

    @JsonName("last_receive")
    private String lastReceive;   //最后一条消息发出时间

    @JsonName("last_message")
    private String lastMessage;

    @JsonName("last_msg_content")
    private String lastMsgContent;

    @JsonName("last_msg_time")
    private String lastMsgTime;

    /**
     * The unread count is text; parse it before testing it against zero.
     */
    @JsonName("new_msg_count")
    private String newMsgCount; //未读消息数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getToHeadImage() {
        return toHeadImage;
    }

    public void setToHeadImage(String toHeadImage) {
        this.toHeadImage = toHeadImage;
    }

    public String getLastReceive() {
        return lastReceive;
    }

    public void setLastReceive(String lastReceive) {
        // Example: "86400" becomes "86400000" ms, which formats as 1970-01-02 in UTC. Because
        // Calendar.getInstance uses the default zone, far west of UTC the same value gives
        // 1970-01-01. An empty string becomes "000", which parses as 0 and yields the epoch date.
        if(lastReceive!=null){
            try {
                // SimpleDateFormat is not thread-safe, so creating it per call keeps concurrent
                // setter calls from sharing one formatter. Locale.US keeps the output digits in
                // ASCII.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar mCalendar = Calendar.getInstance();
                // The code appends digits to the text rather than multiplying. A fractional or
                // non-digit value, or one too long for a long, therefore throws
                // NumberFormatException. The empty catch then leaves the field holding its
                // previous value.
                mCalendar.setTimeInMillis(Long.parseLong(lastReceive+"000"));
                this.lastReceive = sdf.format(mCalendar.getTime());
            }catch (NumberFormatException e){
            }
        }else{
            // A null argument clears the field to null.
            this.lastReceive = lastReceive;
        }
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        // The same seconds-to-date conversion runs here, so getLastMessage returns a yyyy-MM-dd
        // string, or the old value after a parse failure.
        if(lastMessage!=null){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(Long.parseLong(lastMessage+"000"));
                this.lastMessage = sdf.format(mCalendar.getTime());
            }catch (NumberFormatException e){
            }
        }else{
            this.lastMessage = lastMessage;
        }
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public String getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(String lastMsgTime) {
        // Unlike the two setters above, there is no else branch here, so a null argument leaves
        // the earlier value in place instead of clearing it.
        if(lastMsgTime!=null){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(Long.parseLong(lastMsgTime+"000"));
                this.lastMsgTime = sdf.format(mCalendar.getTime());
            }catch (NumberFormatException e){
            }
        }
    }

    public String getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(String newMsgCount) {
        this.newMsgCount = newMsgCount;
    }
}
