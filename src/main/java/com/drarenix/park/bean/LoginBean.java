/*
 * Holds the signed-in user's profile, token, message flags, bank details and default plate, parsed
 * from JSON, and persists them between runs. save writes the whole object with Java serialization
 * to data.bat in the app's files directory. read loads that file back and casts it to LoginBean,
 * and remove deletes it. All three build the same path, so they must change together. copy
 * refreshes an existing instance from another one while leaving its token alone.
 */
package com.drarenix.park.bean;

import android.content.Context;

import com.belvebex.library.basis.gadget.FileSaveHandler;
import com.belvebex.library.json.annotation.JsonName;

import java.io.File;
import java.io.Serializable;

/**
 * <p>
 * 描述: 用户登录数据
 */
public class LoginBean extends BasisBean implements Serializable {

    /**
     * Saved files carry this value. Java deserialization rejects a data.bat written under a
     * different value or an incompatible class shape, so change it only when old saved logins may
     * be discarded.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    @JsonName("phone")
    private String mobile;

    private String token;

    @JsonName("nickname")
    private String nickName;

    @JsonName("head_image")
    private String avatar;

    @JsonName("cert_image")
    private String idCardImage;

    @JsonName("cert_number")
    private String cardId;

    /**
     * sessionId comes from session_id, and copy carries it over along with the other message
     * fields.
     */
    @JsonName("session_id")
    private String sessionId;  //系统消息Key

    @JsonName("new_position")
    private String newPosition;  //当前进行的订单

    /**
     * These flags hold "0" or "1" as text. A check like "1".equals(newMessage) also handles a null
     * field.
     */
    @JsonName("new_message")
    private String newMessage;  //是否有新消息     0没有   1有

    @JsonName("new_chat")
    private String newChat;  //进行中是否有会话    0没有   1有

    @JsonName("new_retail")
    private String newRetail;  //         0没有   1有

    /**
     * randomString is written to data.bat by save along with every other field, because none of
     * them is marked transient.
     */
    @JsonName("random_string")
    private String randomString;  //环信 IM用户密码

    @JsonName("house_bank")
    private String bank;  //开户行

    @JsonName("bank_card")
    private String bankCard;   //银行卡号

    @JsonName("bank_type")
    private String bankType;   //0 信用卡 1 借记卡
    @JsonName("real_name")
    private String realName; //绑定银行卡的用户真实姓名

    /**
     * Saving serializes this object as well. With a non-null plate, save throws
     * NotSerializableException unless PlateItemBean implements Serializable. Fields inherited from
     * BasisBean are written only if BasisBean itself is Serializable.
     */
    @JsonName("default_plate")
    private PlateItemBean defaultPlate;  //默认车牌


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIdCardImage() {
        return idCardImage;
    }

    public void setIdCardImage(String idCardImage) {
        this.idCardImage = idCardImage;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNewPosition() {
        return newPosition;
    }

    public void setNewPosition(String newPosition) {
        this.newPosition = newPosition;
    }

    public String getNewMessage() {
        return newMessage;
    }

    public void setNewMessage(String newMessage) {
        this.newMessage = newMessage;
    }

    public String getNewChat() {
        return newChat;
    }

    public void setNewChat(String newChat) {
        this.newChat = newChat;
    }

    public String getNewRetail() {
        return newRetail;
    }

    public void setNewRetail(String newRetail) {
        this.newRetail = newRetail;
    }

    public String getRandomString() {
        return randomString;
    }

    public void setRandomString(String randomString) {
        this.randomString = randomString;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public PlateItemBean getDefaultPlate() {
        return defaultPlate;
    }

    public void setDefaultPlate(PlateItemBean defaultPlate) {
        this.defaultPlate = defaultPlate;
    }

    /**
     * Copies every field except token, one by one, so a newly added field is skipped unless it is
     * also added here. defaultPlate is copied by reference, so both beans then share one
     * PlateItemBean. A null argument throws NullPointerException at the first assignment.
     */
    public void copy(LoginBean loginBean) {
        this.id = loginBean.id;
        this.mobile = loginBean.mobile;
        this.nickName = loginBean.nickName;
        this.avatar = loginBean.avatar;
        this.idCardImage = loginBean.idCardImage;
        this.cardId = loginBean.cardId;
        this.sessionId = loginBean.sessionId;
        this.newPosition = loginBean.newPosition;
        this.newMessage = loginBean.newMessage;
        this.newChat = loginBean.newChat;
        this.newRetail = loginBean.newRetail;
        this.randomString = loginBean.randomString;
        this.bank = loginBean.bank;
        this.bankCard = loginBean.bankCard;
        this.bankType = loginBean.bankType;
        this.realName = loginBean.realName;
        this.defaultPlate = loginBean.defaultPlate;
    }

    public void save(Context context) {
        // getFilesDir is the app's internal storage directory. The fixed name data.bat means there
        // is one stored login record per install.
        File filePath = context.getFilesDir();
        FileSaveHandler.saveObject(filePath.getAbsolutePath() + "/data.bat", this);
    }

    public static LoginBean read(Context context) {
        File filePath = context.getFilesDir();
        // The cast throws ClassCastException if the file holds another type. A null returned by
        // readObject passes through the cast as null.
        return (LoginBean) FileSaveHandler.readObject(filePath.getAbsolutePath() + "/data.bat");
    }

    public static void remove(Context context) {
        File filePath = context.getFilesDir();
        // This removes the same data.bat that save writes and read loads.
        FileSaveHandler.removeObject(filePath.getAbsolutePath() + "/data.bat");
    }
}
